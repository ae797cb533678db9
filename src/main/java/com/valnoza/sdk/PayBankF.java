/*
 * Drives the last step of a card payment: it shows the chosen card, asks the server to send an SMS
 * verification code, and submits the code the user types to complete the payment. Card and order
 * details arrive through the argument Bundle and are reread in onCreateView, while the layout,
 * widgets and drawables are looked up by name in a separate resource APK through ReflectResource.
 * Each network call runs on its own thread, stores its Netable result in a field and posts back to
 * mHandler to update the UI. PayActivity.actionFlag decides between the debit and the credit code
 * request, and a payment result code of "0000" opens PayResultF.
 */
package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Card;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.T;

import java.util.ArrayList;

public class PayBankF extends Fragment {

    private ImageButton backup_btn, keyboard_btn;
    private Button last_btn, code_btn, pay_btn;
    private Button confirm_btn;
    private LinearLayout bankcard_content_ll;//密码输入区
    private RelativeLayout cardbgrel, usefuldate_rel, cvn2_rel;
    private RelativeLayout creditContentRel, bankContentRel, keyboardLayout;
    private GridView gridview_home;
    private CreditAdapter adapter;
    private EditText code_et;
    private ProgressDialog progressDialog;
    /**
     * Holds the nine keypad entries, named "1" to "9", that init adds for the grid adapter.
     */
    private ArrayList<Card> cardList = new ArrayList<>();
    private ReflectResource resR;
    /**
     * Each background thread posts through this Handler to get back to the thread whose looper it
     * was bound to before touching views or the dialog.
     */
    private Handler mHandler = new Handler();
    /**
     * Order and merchant data from the caller; it is sent with every request and, on payment
     * success, supplies the product name and amount.
     */
    private Netable verifi;
    private String orderid, card, idCard, name, phone, validthru, cvv2;
    private NetConnection conn;
    private TextView bankname_tv, cardnum_tv, cardtype_tv;
    /**
     * Tracks whether keyboardLayout is shown; each click on the password area flips it and the
     * visibility together.
     */
    private boolean isOpen;
    /**
     * Last result of each request, written by its worker thread and read in the posted Runnable;
     * null is reported to the user as a network problem.
     */
    private Netable bankResult, creditResult, payResult;
    private String bankName;

    /**
     * Needed so the framework can recreate the fragment; the fields are then refilled from the
     * saved arguments in onCreateView.
     */
    public PayBankF() {
    }

    /**
     * Copies each value into a field and into the argument Bundle, because onCreateView reads
     * everything back from the Bundle and the fields alone would be lost when the fragment is
     * recreated. verifi goes in with putSerializable, so Netable is a Serializable type.
     */
    public PayBankF(Netable verifi,
                    String orderid,
                    String card,
                    String idCard,
                    String name,
                    String phone,
                    String validthru,
                    String cvv2,
                    String bankname
    ) {
        bankName = bankname;
        this.verifi = verifi;
        this.orderid = orderid;
        this.card = card;
        this.idCard = idCard;
        this.name = name;
        this.phone = phone;
        this.validthru = validthru;
        this.cvv2 = cvv2;
        Bundle args = new Bundle();
        args.putSerializable("verifi", verifi);
        args.putString("orderid", orderid);
        args.putString("card", card);
        args.putString("idCard", idCard);
        args.putString("name", name);
        args.putString("phone", phone);
        args.putString("validthru", validthru);
        args.putString("cvv2", cvv2);
        args.putString("bankName", bankName);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires that arguments were set, as the argument constructor does; a fragment made only
        // with the empty constructor has no Bundle to read here.
        verifi = (Netable) getArguments().getSerializable("verifi");
        orderid = getArguments().getString("orderid");
        card = getArguments().getString("card");
        idCard = getArguments().getString("idCard");
        name = getArguments().getString("name");
        phone = getArguments().getString("phone");
        validthru = getArguments().getString("validthru");
        cvv2 = getArguments().getString("cvv2");
        bankName = getArguments().getString("bankName");
        // Resources come from the APK named by DataManager.ResAPK and are resolved under the
        // package given to ReflectResource, not from this app's R class.
        Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(getActivity(), "credit_layout");
        // init must run before setListener, because the listeners are attached to the widgets that
        // init looks up.
        init(view);
        setListener();
        return view;
    }

    // 初始化View
    private void init(View view) {
        // Created once here and shared by all three request methods.
        conn = new NetConnection(getActivity(), 60000, 60000);
        bankname_tv = (TextView) resR.getResApkWidgetView(view, "bankname_tv");
        backup_btn = (ImageButton) resR.getResApkWidgetView(view, "backup_btn");
        keyboard_btn = (ImageButton) resR.getResApkWidgetView(view, "keyboard_btn");
        confirm_btn = (Button) resR.getResApkWidgetView(view, "confirm_btn");
        last_btn = (Button) resR.getResApkWidgetView(view, "last_btn");
        cardnum_tv = (TextView) resR.getResApkWidgetView(view, "cardnum_tv");
        cardtype_tv = (TextView) resR.getResApkWidgetView(view, "cardtype_tv");
        code_btn = (Button) resR.getResApkWidgetView(view, "code_btn");
        pay_btn = (Button) resR.getResApkWidgetView(view, "pay_btn");
        code_et = (EditText) resR.getResApkWidgetView(view, "code_et");

        cardbgrel = (RelativeLayout) resR.getResApkWidgetView(view, "cardbgrel");
        usefuldate_rel = (RelativeLayout) resR.getResApkWidgetView(view, "usefuldate_rel");
        bankcard_content_ll = (LinearLayout) resR.getResApkWidgetView(view, "bankcard_content_ll");
        cvn2_rel = (RelativeLayout) resR.getResApkWidgetView(view, "cvn2_rel");

        cardbgrel.setBackgroundDrawable(resR.getResApkDrawable("pay_card_bg"));
        usefuldate_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        cvn2_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        code_et.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        bankcard_content_ll.setBackgroundDrawable(resR.getResApkDrawable("zsht_pass_bg"));
        bankcard_content_ll.setVisibility(View.GONE);
        creditContentRel = (RelativeLayout) resR.getResApkWidgetView(view, "bankcard_password_cvn2_usefuldate_creditcard_content_rel");
        bankContentRel = (RelativeLayout) resR.getResApkWidgetView(view, "bankcard_password_cvn2_usefuldate_bankcard_content_rel");
        keyboardLayout = (RelativeLayout) resR.getResApkWidgetView(view, "new_pp_keyboardLayout");

        // A StateListDrawable uses the first entry whose states match, so pressed-and-enabled is
        // listed before plain enabled; a disabled button falls through to the disabled image.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_pressed"));
        drawable.addState(new int[]{android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_normal"));
        drawable.addState(new int[]{-android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_disabled"));
        pay_btn.setBackgroundDrawable(drawable);


        // Gives the code button a distinct look while smsCountdown keeps it disabled; the pressed
        // entry uses the same image as the normal one.
        StateListDrawable authDraw = new StateListDrawable();
        authDraw.addState(new int[]{-android.R.attr.state_enabled}, resR.getResApkDrawable("zsht_btn_authcode_disabled"));
        authDraw.addState(new int[]{android.R.attr.state_enabled}, resR.getResApkDrawable("zsht_btn_authcode_normal"));
        authDraw.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_pressed}, resR.getResApkDrawable("zsht_btn_authcode_normal"));
        code_btn.setBackgroundDrawable(authDraw);
        bankname_tv.setText(bankName);
        // An actionFlag of 11 labels the card as a debit card here and selects the debit code
        // request in setListener; any other value is treated as a credit card.
        if (PayActivity.actionFlag == 11) {
            cardtype_tv.setText("储蓄卡");
        } else {
            cardtype_tv.setText("信用卡");

        }
        // Replaces the placeholder 9999 in the layout text with the last four card digits; if the
        // text were "**** 9999" and the card ended in 1234, it would read "**** 1234". card must
        // have at least four characters or substring throws.
        cardnum_tv.setText(cardnum_tv.getText().toString().replace("9999", card.substring(card.length() - 4)));
        // The credit details, bank details and keyboard areas all start hidden.
        creditContentRel.setVisibility(View.GONE);
        bankContentRel.setVisibility(View.GONE);
        keyboardLayout.setVisibility(View.GONE);

        // Builds the nine keypad entries in display order, 1 through 9.
        Card c = new Card();
        c.setName("1");
        cardList.add(c);
        c = new Card();
        c.setName("2");
        cardList.add(c);
        c = new Card();
        c.setName("3");
        cardList.add(c);
        c = new Card();
        c.setName("4");
        cardList.add(c);
        c = new Card();
        c.setName("5");
        cardList.add(c);
        c = new Card();
        c.setName("6");
        cardList.add(c);
        c = new Card();
        c.setName("7");
        cardList.add(c);
        c = new Card();
        c.setName("8");
        cardList.add(c);
        c = new Card();
        c.setName("9");
        cardList.add(c);

        gridview_home = (GridView) resR.getResApkWidgetView(view, "keyboard_gv");

        adapter = new CreditAdapter(getActivity(), "idcard_keyboard_gridview_item", cardList, resR);

        gridview_home.setAdapter(adapter);
        confirm_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_keyboard_bg_confirm_btn"));
        backup_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_btn_password_gray"));
        backup_btn.setImageDrawable(resR.getResApkDrawable("zsht_keyboard_backup_portrait"));
        keyboard_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_btn_password_gray"));
        keyboard_btn.setImageDrawable(resR.getResApkDrawable("zsht_hide_keyboard_landscape"));
        last_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_btn_password_white"));

        // Made non-cancelable so the user cannot dismiss it while a request runs; each request
        // shows it and its posted Runnable cancels it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("加载中,请稍候");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Starts the countdown as soon as the view is built, so the code button stays disabled for
        // the first 120 seconds.
        smsCountdown();
    }

    private void setListener() {
        bankcard_content_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    isOpen = false;
                    keyboardLayout.setVisibility(View.GONE);
                } else {
                    isOpen = true;
                    keyboardLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is read on every click, so the request sent follows the current
                // actionFlag even though the card type label was fixed in init.
                boolean isBank = PayActivity.actionFlag == 11 ? true : false;

                if (isBank) {
                    doBankRequest(card,
                            idCard,
                            name,
                            phone);
                } else
                    doCreitRequest(card,
                            idCard,
                            name,
                            phone,
                            validthru,
                            cvv2);

            }
        });

        code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables pay for any non-empty code, so one character is enough, and clearing the
                // field disables it again.
                String content = code_et.getText().toString();
                if (content.length() > 0) {
                    pay_btn.setEnabled(true);
                } else {
                    pay_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the progress dialog appears.
                hideInputMethod();
                String code = code_et.getText().toString();
                doBankPayment( code);
            }
        });
    }


    /**
     * Asks the server to send a verification code for a debit card; the blocking call runs on a
     * new thread and the result is handled through mHandler.
     */
    private void doBankRequest(final String card,
                               final String idCard,
                               final String name,
                               final String phone
    ) {
        progressDialog.show();
        new Thread() {
            public void run() {
                super.run();
                bankResult = conn.debitPhonecode(
                        verifi,
                        orderid,
                        card,
                        idCard,
                        name,
                        phone
                );
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        // The fragment may have been detached while the request ran; the dialog is
                        // still cancelled, but nothing else touches the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        if (bankResult != null) {
                            // On success, the order id returned by the server and the card holder
                            // details are kept in the static BankConstants fields for other code
                            // to read, and the countdown restarts.
                            if ("0000".equals(bankResult.getCode())) {

                                BankConstants.Orderid=bankResult.getOrderid();
                                BankConstants.CardNumber=card;
                                BankConstants.PersonID=idCard;
                                BankConstants.AccountName=name;
                                BankConstants.PhoneNumber=phone;
                                smsCountdown();
                            } else {
                                // Any code other than "0000" shows the server's own message.
                                T.show(getActivity(), bankResult.getMessage(), 1);
                            }
                        } else
                            T.show(getActivity(), "网络不给力", 1);
                    }
                });
            }
        }.start();
    }

    /**
     * Same flow as doBankRequest, but for a credit card: it also sends the expiry (validthru) and
     * cvv2 and stores both in BankConstants on success.
     */
    private void doCreitRequest(final String card,
                                final String idCard,
                                final String name,
                                final String phone,
                                final String validthru,
                                final String cvv2
    ) {
        progressDialog.show();
        new Thread() {
            public void run() {
                super.run();
                creditResult = conn.creditPhonecode(
                        verifi,
                        orderid,
                        card,
                        idCard,
                        name,
                        phone,
                        validthru,
                        cvv2
                );
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        if (getActivity() == null) {
                            return;
                        }
                        if (creditResult != null) {
                            if ("0000".equals(creditResult.getCode())) {
                                BankConstants.Orderid=creditResult.getOrderid();
                                BankConstants.CardNumber=card;
                                BankConstants.PersonID=idCard;
                                BankConstants.AccountName=name;
                                BankConstants.PhoneNumber=phone;
                                BankConstants.VALIDTHRU=validthru;
                                BankConstants.CVV2=cvv2;

                                smsCountdown();
                            } else {
                                T.show(getActivity(), creditResult.getMessage(), 1);
                            }

                        } else
                            T.show(getActivity(), "网络不给力", 1);
                    }
                });
            }
        }.start();
    }

    /**
     * Sends the typed code with the order id; apart from the pay button being enabled only for
     * non-empty text, no check is made on the code here.
     */
    private void doBankPayment( final String code) {
        progressDialog.show();
        new Thread() {
            public void run() {
                super.run();
                payResult = conn.bankPayment(
                        verifi,
                        orderid,
                        code
                );
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        if (getActivity() == null) {
                            return;
                        }
                        if (payResult != null) {
                            // On success, PayActivity swaps in PayResultF with the product name
                            // and amount taken from verifi.
                            if ("0000".equals(payResult.getCode())) {
                                ((PayActivity) getActivity()).changeFrament(8,
                                        new PayResultF(verifi.getMerinfo().getProductname(),verifi.getPaymoney()));

                            } else {
                                T.show(getActivity(), payResult.getMessage(), 1);
                            }
                        } else
                            T.show(getActivity(), "网络不给力", 1);
                    }
                });
            }
        }.start();
    }


    /**
     * Disables the code button and counts down on a background thread: after one second it shows
     * 119, then one less each second down to 0, and after the 120th second it restores the plain
     * label and re-enables the button. Each update is posted to mHandler because only the UI
     * thread may change the button.
     */
    private void smsCountdown() {
        code_btn.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 119; i >= 0; i--) {
                        // Copied into a final local because the posted Runnable captures it, while
                        // i keeps changing on each pass of the loop.
                        final int temp = i;
                        sleep(1000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                code_btn.setText("获取验证码(" + temp + ")");
                            }
                        });
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            code_btn.setText("获取验证码");
                            code_btn.setEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    // If sleep is interrupted, the loop stops here and the posts that restore the
                    // label and re-enable the button are skipped.
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Any failure, for example getCurrentFocus returning null when no view has focus, is caught
     * and printed, so the pay click still goes on to the request.
     */
    public void hideInputMethod() {
        try {
            InputMethodManager im = ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
            im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
