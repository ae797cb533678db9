/*
 * Shows a prepaid-card payment screen whose layout, widgets and drawables are looked up by name in
 * a separate resource APK through ReflectResource. The product name and amount come from the
 * Netable passed in, and the selectable amounts come from the result array through a list dialog.
 * The pay button is enabled only while both the card number and password fields are non-empty and
 * the agreement box is checked; three listeners recompute this same rule. Paying DES-encrypts and
 * Base64-encodes both fields with the deskey from verifi on a worker thread, then calls
 * NetConnection.payment. It posts back through mHandler either to switch to a PayResultF or to
 * show the server message.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Card;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.L;
import com.valnoza.sdk.util.T;
import com.valnoza.sdk.util.encode.DESCoder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Suppresses the lint warning about the fragment having a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class RechargeF extends Fragment {
    /**
     * Static and public, so every instance shares this value; it is passed to WebDialogF.setData
     * when the agreement page is opened.
     */
    public static String paychannel = "100003";
    private TextView bills_tv, agree_tv, name_tv;

    private ImageButton backup_btn, keyboard_btn;

    private GridView gridview_home;
    private CreditAdapter adapter;

    private Button confirm_btn, last_btn, pay_btn;
    private ArrayList<Card> cardList = new ArrayList<>();
    private FragmentManager manager;

    private CommonListDialog dialog;
    private WebDialogF agree;

    private RelativeLayout card_rel, code_rel, psw_ll, agree_rel, ce;
    private LinearLayout bc_ll;
    private ImageView arrows_iv;

    /**
     * Tracks whether ce is shown; it starts false, matching the GONE visibility set in init.
     */
    private boolean isOpen;

    private NetConnection conn;

    private CheckBox checkbox_cb;
    private EditText idcard_et, psw__et;
    private ReflectResource resR;

    /**
     * Replaced by the worker thread with the payment reply, then read on the handler's thread
     * after the post.
     */
    private Netable resutRe = new Netable(), verifi;

    private ProgressDialog pd;

    /**
     * Amount choices: entry 0 is shown first, and list dialog positions index into this same
     * array.
     */
    private String[] result = null;

    private TextView tv_pay_money;

    /**
     * Reused across payments; each press overwrites the same five keys before sending.
     */
    private HashMap<String, String> cardTable = new HashMap<String, String>();

    @SuppressLint("ValidFragment")
    public RechargeF() {
    }

    /**
     * Stores the values both in fields and in the arguments bundle, so an instance rebuilt through
     * the no-argument constructor still finds them in onCreateView.
     */
    public RechargeF(String[] result, Netable verifi) {
        this.result = result;
        this.verifi = verifi;
        Bundle args = new Bundle();
        args.putStringArray("result", result);
        args.putSerializable("verifi", verifi);
        setArguments(args);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the payment thread posts its
     * UI work through it.
     */
    private Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads both values back from the arguments rather than the fields, because the fields are
        // null on an instance rebuilt with the empty constructor.
        result = getArguments().getStringArray("result");
        verifi = (Netable) getArguments().getSerializable("verifi");
        // Resources come from the APK named by DataManager.ResAPK, and names are resolved against
        // the package com.valnoza.libs.
        Resources resce = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
        resR = new ReflectResource(resce, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(getActivity(), "recharge_layout");
        // init runs before setListener because the listeners use the views, dialog and progress
        // dialog that init creates.
        init(view);
        setListener();
        return view;
    }

    private void init(View view) {
        conn = new NetConnection(getActivity(), 600000, 600000);
        agree_tv = (TextView) resR.getResApkWidgetView(view, "agree_tv");
        idcard_et = (EditText) resR.getResApkWidgetView(view, "idcard_et");
        psw__et = (EditText) resR.getResApkWidgetView(view, "psw__et");
        bills_tv = (TextView) resR.getResApkWidgetView(view, "bills_tv");
        arrows_iv = (ImageView) resR.getResApkWidgetView(view, "arrows_iv");
        card_rel = (RelativeLayout) resR.getResApkWidgetView(view, "card_rel");
        // Several view names differ from their fields, for example code_ll fills code_rel and
        // new_ll fills ce.
        code_rel = (RelativeLayout) resR.getResApkWidgetView(view, "code_ll");
        psw_ll = (RelativeLayout) resR.getResApkWidgetView(view, "psw_ll");
        backup_btn = (ImageButton) resR.getResApkWidgetView(view, "backup_btn");
        keyboard_btn = (ImageButton) resR.getResApkWidgetView(view, "kb_btn");
        confirm_btn = (Button) resR.getResApkWidgetView(view, "confirm_btn");
        last_btn = (Button) resR.getResApkWidgetView(view, "last_btn");
        pay_btn = (Button) resR.getResApkWidgetView(view, "pay_btn");

        card_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        code_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        bc_ll = (LinearLayout) resR.getResApkWidgetView(view, "bc_ll");
        bc_ll.setBackgroundDrawable(resR.getResApkDrawable("zsht_pass_bg"));
        arrows_iv.setImageDrawable(resR.getResApkDrawable("arrows_n"));
        psw_ll.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        ce = (RelativeLayout) resR.getResApkWidgetView(view, "new_ll");
        checkbox_cb = (CheckBox) resR.getResApkWidgetView(view, "checkbox_cb");
        agree_rel = (RelativeLayout) resR.getResApkWidgetView(view, "agree_rel");

        // The negative attribute value matches the unchecked state, so the checkbox swaps between
        // the two drawables.
        StateListDrawable checkDraw = new StateListDrawable();
        checkDraw.addState(new int[]{android.R.attr.state_checked}, resR.getResApkDrawable("zsht_checkbox_selected"));
        checkDraw.addState(new int[]{-android.R.attr.state_checked}, resR.getResApkDrawable("zsht_checkbox_normal"));
        checkbox_cb.setBackgroundDrawable(resR.getResApkDrawable("zsht_null"));
        checkbox_cb.setButtonDrawable(checkDraw);

        // A StateListDrawable uses the first state set that matches, so pressed-and-enabled must
        // come before plain enabled, and the disabled entry matches only when enabled is absent.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, resR.getResApkDrawable("zsht_btn_complete_pressed"));
        drawable.addState(new int[]{android.R.attr.state_enabled}, resR.getResApkDrawable("zsht_btn_complete_normal"));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, resR.getResApkDrawable("zsht_btn_complete_disabled"));

        pay_btn.setBackgroundDrawable(drawable);

        tv_pay_money = (TextView) resR.getResApkWidgetView(view, "tv_pay_money");
        name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
        // Requires verifi and its merinfo to be non-null, or view creation fails here.
        name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
        tv_pay_money.setText(verifi.getPaymoney());
        // Hidden at start so the first tap on bc_ll, with isOpen false, shows it.
        ce.setVisibility(View.GONE);
        // Nine cards named 1 to 9 become the digit keys shown by CreditAdapter in the keyboard
        // grid.
        Card c1 = new Card();
        c1.setName("1");
        cardList.add(c1);
        Card c2 = new Card();
        c2.setName("2");
        cardList.add(c2);
        Card c3 = new Card();
        c3.setName("3");
        cardList.add(c3);
        Card c4 = new Card();
        c4.setName("4");
        cardList.add(c4);
        Card c5 = new Card();
        c5.setName("5");
        cardList.add(c5);
        Card c6 = new Card();
        c6.setName("6");
        cardList.add(c6);
        Card c7 = new Card();
        c7.setName("7");
        cardList.add(c7);
        Card c8 = new Card();
        c8.setName("8");
        cardList.add(c8);
        Card c9 = new Card();
        c9.setName("9");
        cardList.add(c9);

        // Needs result to hold at least one entry; the first one is the default amount sent as
        // cardmoney.
        bills_tv.setText(result[0]);

        gridview_home = (GridView) resR.getResApkWidgetView(view, "keyboard_gv");
        adapter = new CreditAdapter(getActivity(), "idcard_keyboard_gridview_item", cardList, resR);
        gridview_home.setAdapter(adapter);

        confirm_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_keyboard_bg_confirm_btn"));
        backup_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_btn_password_gray"));
        backup_btn.setImageDrawable(resR.getResApkDrawable("zsht_keyboard_backup_portrait"));
        keyboard_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_btn_password_gray"));
        keyboard_btn.setImageDrawable(resR.getResApkDrawable("zsht_hide_keyboard_landscape"));
        last_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_btn_password_white"));

        manager = getFragmentManager();
        agree = new WebDialogF();
        // Built from the same array as bills_tv, so a position picked in the dialog maps directly
        // to an amount.
        dialog = new CommonListDialog(result);

        pd = new ProgressDialog(getActivity());
        pd.setTitle("");
        pd.setMessage("加载中,请稍候");
        // Cannot be dismissed by the user, so it stays up until the posted result runnable calls
        // cancel.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
    }

    private void setListener() {
        psw__et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = psw__et.getText().toString();
                // Example: card "123", password empty and box checked gives disabled; typing one
                // password character enables it.
                if (content.length() > 0 && idcard_et.getText().toString().length() > 0 && checkbox_cb.isChecked()) {
                    pay_btn.setEnabled(true);
                } else {
                    pay_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idcard_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = idcard_et.getText().toString();
                // Same rule as the password watcher, checked from the card field's side.
                if (content.length() > 0 && psw__et.getText().toString().length() > 0 && checkbox_cb.isChecked()) {
                    pay_btn.setEnabled(true);
                } else {
                    pay_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        card_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show(manager, "dialog");
            }
        });

        dialog.setOnItemCheckListener(new CommonListDialog.OnIntemCheck() {
            @Override
            public void onItem(int position) {
                // Shows the chosen entry; the payment later reads the amount from this text view.
                bills_tv.setText(result[position]);
            }
        });

        bc_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isOpen and ce's visibility together so the two never disagree.
                if (isOpen) {
                    isOpen = false;
                    ce.setVisibility(View.GONE);
                } else {
                    isOpen = true;
                    ce.setVisibility(View.VISIBLE);
                }
            }
        });
        //支付
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Shown before the thread starts so no second tap reaches the button while the
                // request runs.
                pd.show();
                new Thread() {
                    public void run() {
                        L.D("getDeskey");
                        String cardID = idcard_et.getText().toString();
                        try {
                            // Both fields use the same key from verifi.getDeskey(); the ciphertext
                            // is Base64-encoded so it can travel as a string value.
                            cardID = DESCoder.encryptBASE64(DESCoder.desEncrypt(cardID.getBytes(), verifi.getDeskey().getBytes()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String cardPSW = psw__et.getText().toString();
                        try {
                            cardPSW = DESCoder.encryptBASE64(DESCoder.desEncrypt(cardPSW.getBytes(), verifi.getDeskey().getBytes()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The card and cardclass values are fixed; cardid and cardpassword carry
                        // the encoded input.
                        cardTable.put("card", "100003");
                        cardTable.put("cardclass", "0001");
                        cardTable.put("cardid", cardID);
                        cardTable.put("cardpassword", cardPSW);
                        // Takes the amount last placed in bills_tv, which is either result[0] or
                        // the dialog choice.
                        cardTable.put("cardmoney", bills_tv.getText().toString());
                        super.run();
                        // Blocking network call, which is why it runs on this worker thread and
                        // not the UI thread.
                        resutRe = conn.payment(verifi, cardTable);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Closes the progress dialog first so it is dismissed even when
                                // the fragment is no longer attached.
                                pd.cancel();
                                // The fragment may have been detached while the request ran;
                                // without an activity there is nothing to switch or toast.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Only code "0000" switches to the result page, built from the
                                // same product name and amount shown on this screen.
                                if ("0000".equals(resutRe.getCode())) {
                                    ((PayActivity) getActivity()).changeFrament(8, new PayResultF(verifi.getMerinfo().getProductname(), verifi.getPaymoney()));
                                } else {
                                    // Any other code, including a failed request's reply, shows
                                    // the server's message as a long toast.
                                    T.showLong(getActivity(), resutRe.getMessage());
                                }
                            }
                        });
                    }
                }.start();
            }
        });

        agree_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row toggles the box, which fires onCheckedChanged and recomputes the
                // pay button state.
                checkbox_cb.setChecked(!checkbox_cb.isChecked());
            }
        });

        checkbox_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Runs on every toggle, so unchecking disables pay even when both fields are
                // filled.
                if (idcard_et.getText().toString().length() > 0 && psw__et.getText().toString().length() > 0 && checkbox_cb.isChecked()) {
                    pay_btn.setEnabled(true);
                } else {
                    pay_btn.setEnabled(false);
                }
            }
        });

        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agree.setData(verifi, paychannel, "1");
                // Applied just before show so the agreement page opens without a title bar.
                agree.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                agree.show(manager, "web");
            }
        });
    }


}
