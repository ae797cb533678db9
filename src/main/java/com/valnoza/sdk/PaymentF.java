package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.DataFormat;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.T;

public class PaymentF extends Fragment {
    private EditText card_et;
    private EditText idcard_et;
    private EditText name_et;
    private EditText phone_et;
    private EditText useful_et;
    private EditText cvn2_et;
    private Button step_btn;
    private RelativeLayout bankcard_rel;
    private RelativeLayout idcard_rel;
    private RelativeLayout usefuldate_rel;
    private RelativeLayout cvn2_rel;
    private RelativeLayout name_rel;
    private RelativeLayout number_rel;
    private RelativeLayout agree_rel;
    private TextView agree_tv;
    private CheckBox checkbox_cb;
    private WebDialogF agree;
    private String orderid;
    private FragmentManager manager;
    private Handler mHandler = new Handler();
    private Netable verifi;
    private ProgressDialog pd;
    private NetConnection conn;
    private Netable bankResult;
    private Netable creditResult;
    private TextView name_tv;
    private TextView tv_pay_money;
    private ReflectResource resR;
    public static String paychannel = "100002";

    public PaymentF() {
    }

    public PaymentF(Netable verifi, String orderid) {
        this.verifi = verifi;
        this.orderid = orderid;
        Bundle args = new Bundle();
        args.putSerializable("verifi", verifi);
        args.putString("orderid", orderid);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        verifi = (Netable) getArguments().getSerializable("verifi");
        orderid = getArguments().getString("orderid");
        Resources res = GetOtherApkRes.getResources(getActivity(),
                DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(getActivity(), "paymentf");
        init(view);
        setListener();

        return view;

    }

    private void init(View view) {
        manager = getFragmentManager();
        agree = new WebDialogF();
        conn = new NetConnection(getActivity(), 60 * 1000, 60 * 1000);

        useful_et = (EditText) resR.getResApkWidgetView(view, "useful_et");
        cvn2_et = (EditText) resR.getResApkWidgetView(view, "cvn2_et");
        card_et = (EditText) resR.getResApkWidgetView(view, "card_et");
        idcard_et = (EditText) resR.getResApkWidgetView(view, "idcard_et");
        name_et = (EditText) resR.getResApkWidgetView(view, "name_et");
        phone_et = (EditText) resR.getResApkWidgetView(view, "phone_et");
        agree_tv = (TextView) resR.getResApkWidgetView(view, "agree_tv");
        step_btn = (Button) resR.getResApkWidgetView(view, "step_btn");
        bankcard_rel = (RelativeLayout) resR.getResApkWidgetView(view,
                "bankcard_rel");
        idcard_rel = (RelativeLayout) resR.getResApkWidgetView(view, "idcard_rel");
        usefuldate_rel = (RelativeLayout) resR.getResApkWidgetView(view, "usefuldate_rel");
        cvn2_rel = (RelativeLayout) resR.getResApkWidgetView(view, "cvn2_rel");
        name_rel = (RelativeLayout) resR.getResApkWidgetView(view, "name_rel");
        number_rel = (RelativeLayout) resR.getResApkWidgetView(view, "number_rel");
        checkbox_cb = (CheckBox) resR.getResApkWidgetView(view, "checkbox_cb");
        agree_rel = (RelativeLayout) resR.getResApkWidgetView(view, "agree_rel");
        bankcard_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        idcard_rel.setBackgroundDrawable(resR
                .getResApkDrawable("ni_background"));
        name_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        number_rel
                .setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        usefuldate_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        cvn2_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed,
                android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_pressed"));
        drawable.addState(new int[] {android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_normal"));
        drawable.addState(new int[] {-android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_disabled"));
        step_btn.setBackgroundDrawable(drawable);

        StateListDrawable checkDraw = new StateListDrawable();
        checkDraw
                .addState(
                        new int[] {android.R.attr.state_checked},
                        resR.getResApkDrawable("zsht_checkbox_selected"));
        checkDraw
                .addState(new int[] {-android.R.attr.state_checked},
                        resR.getResApkDrawable("zsht_checkbox_normal"));
        checkbox_cb.setBackgroundDrawable(resR.getResApkDrawable("zsht_null"));
        checkbox_cb.setButtonDrawable(checkDraw);

        tv_pay_money = (TextView) resR.getResApkWidgetView(view, "tv_pay_money");
        name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
        name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
        tv_pay_money.setText(verifi.getPaymoney());

        pd = new ProgressDialog(getActivity());
        pd.setTitle("");
        pd.setMessage("加载中,请稍候");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        initData();
    }

    private void initData() {
        card_et.setText(BankConstants.CardNumber);
        idcard_et.setText(BankConstants.PersonID);
        name_et.setText(BankConstants.AccountName);
        phone_et.setText(BankConstants.PhoneNumber);

        if (PayActivity.actionFlag == 1) {
            useful_et.setText("1");
            cvn2_et.setText("1");
            usefuldate_rel.setVisibility(View.GONE);
            cvn2_rel.setVisibility(View.GONE);
        } else {
            useful_et.setText(BankConstants.VALIDTHRU);
            cvn2_et.setText(BankConstants.CVV2);
            usefuldate_rel.setVisibility(View.VISIBLE);
            cvn2_rel.setVisibility(View.VISIBLE);
        }
        if (idcard_et.getText().toString().length() > 0
                && card_et.getText().toString().length() > 0
                && name_et.getText().toString().length() > 0
                && phone_et.getText().toString().length() > 0
                && useful_et.getText().toString().length() > 0
                && cvn2_et.getText().toString().length() > 0
                && checkbox_cb.isChecked()) {
            step_btn.setEnabled(true);
        } else {
            step_btn.setEnabled(false);
        }
    }

    private void setListener() {
        useful_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String content = useful_et.getText().toString();
                if (content.length() > 0
                        && card_et.getText().toString().length() > 0
                        && idcard_et.getText().toString().length() > 0
                        && name_et.getText().toString().length() > 0
                        && phone_et.getText().toString().length() > 0
                        && cvn2_et.getText().toString().length() > 0
                        && checkbox_cb.isChecked()) {
                    step_btn.setEnabled(true);
                } else {
                    step_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cvn2_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String content = cvn2_et.getText().toString();
                if (content.length() > 0
                        && card_et.getText().toString().length() > 0
                        && idcard_et.getText().toString().length() > 0
                        && name_et.getText().toString().length() > 0
                        && phone_et.getText().toString().length() > 0
                        && useful_et.getText().toString().length() > 0
                        && checkbox_cb.isChecked()) {
                    step_btn.setEnabled(true);
                } else {
                    step_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        card_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String content = card_et.getText().toString();
                if (content.length() > 0
                        && idcard_et.getText().toString().length() > 0
                        && name_et.getText().toString().length() > 0
                        && phone_et.getText().toString().length() > 0
                        && useful_et.getText().toString().length() > 0
                        && cvn2_et.getText().toString().length() > 0
                        && checkbox_cb.isChecked()) {
                    step_btn.setEnabled(true);
                } else {
                    step_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        idcard_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String content = idcard_et.getText().toString();
                if (content.length() > 0
                        && card_et.getText().toString().length() > 0
                        && name_et.getText().toString().length() > 0
                        && phone_et.getText().toString().length() > 0
                        && useful_et.getText().toString().length() > 0
                        && cvn2_et.getText().toString().length() > 0
                        && checkbox_cb.isChecked()) {
                    step_btn.setEnabled(true);
                } else {
                    step_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String content = name_et.getText().toString();
                if (content.length() > 0
                        && card_et.getText().toString().length() > 0
                        && idcard_et.getText().toString().length() > 0
                        && phone_et.getText().toString().length() > 0
                        && useful_et.getText().toString().length() > 0
                        && cvn2_et.getText().toString().length() > 0
                        && checkbox_cb.isChecked()) {
                    step_btn.setEnabled(true);
                } else {
                    step_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String content = phone_et.getText().toString();
                if (content.length() > 0
                        && card_et.getText().toString().length() > 0
                        && idcard_et.getText().toString().length() > 0
                        && name_et.getText().toString().length() > 0
                        && useful_et.getText().toString().length() > 0
                        && cvn2_et.getText().toString().length() > 0
                        && checkbox_cb.isChecked()) {
                    step_btn.setEnabled(true);
                } else {
                    step_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        step_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isBank = (PayActivity.actionFlag == 1);
                String card = card_et.getText().toString();
                String idCard = idcard_et.getText().toString();
                String name = name_et.getText().toString();
                String phone = phone_et.getText().toString();
                String validthru = useful_et.getText().toString();
                String cvv2 = cvn2_et.getText().toString();
                if (!DataFormat.checkCard(card)) {
                    T.showLong(getActivity(), "请输入12-19位卡号");
                    return;
                }
                if (!DataFormat.checkIdCard(idCard)) {
                    T.showLong(getActivity(), "身份证输入有误");
                    return;
                }
                if (!DataFormat.checkName(name)) {
                    T.showLong(getActivity(), "请输入2-5位开户名");
                    return;
                }
                if (!DataFormat.checkPhone(phone)) {
                    T.showLong(getActivity(), "手机号有误");
                    return;
                }
                if (!isBank && !DataFormat.checkVALIDTHRU(validthru)) {
                    T.showLong(getActivity(), "有效期如09/14就输入0914");
                    return;
                }
                if (!isBank && !DataFormat.checkCvv2(cvv2)) {
                    T.showLong(getActivity(), "卡安全码请输入卡背面的3位数字");
                    return;
                }
                Intent intent = new Intent();
                if (isBank) {
                    // 执行借记卡交易

                    doBankRequest(card, idCard, name, phone);

                } else {
                    // 执行信用卡交易

                    doCreitRequest(card, idCard, name, phone, validthru, cvv2);

                }
            }
        });
        agree_rel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox_cb.setChecked(!checkbox_cb.isChecked());
            }
        });
        agree_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                agree.setData(verifi, paychannel, "1");
                agree.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                agree.show(manager, "web");
            }
        });
        checkbox_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (idcard_et.getText().toString().length() > 0
                        && card_et.getText().toString().length() > 0
                        && name_et.getText().toString().length() > 0
                        && phone_et.getText().toString().length() > 0
                        && useful_et.getText().toString().length() > 0
                        && cvn2_et.getText().toString().length() > 0
                        && checkbox_cb.isChecked()) {
                    step_btn.setEnabled(true);
                } else {
                    step_btn.setEnabled(false);
                }
            }
        });
    }

    // 执行借记卡交易
    private void doBankRequest(final String card, final String idCard,
            final String name, final String phone) {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                bankResult = conn.debitPhonecode(verifi, orderid, card,
                        idCard, name, phone);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.cancel();
                        if (getActivity() == null) {
                            return;
                        }
                        if (bankResult != null) {
                            if ("0000".equals(bankResult
                                    .getCode())) {

                                BankConstants.Orderid = bankResult.getOrderid();
                                BankConstants.CardNumber = card;
                                BankConstants.PersonID = idCard;
                                BankConstants.AccountName = name;
                                BankConstants.PhoneNumber = phone;
                                ((PayActivity) getActivity())
                                        .changeFrament(
                                                11,
                                                new PayBankF(verifi, orderid,
                                                        card, idCard, name,
                                                        phone, "1",
                                                        "1", bankResult
                                                                .getBankname()));
                            } else {
                                T.show(getActivity(),
                                        bankResult.getMessage(), 1);
                            }
                        } else {
                            T.show(getActivity(), "网络不给力", 1);
                        }
                    }
                });
            }

        }.start();
    }

    // 执行信用卡交易
    private void doCreitRequest(final String card, final String idCard,
            final String name, final String phone, final String validthru,
            final String cvv2) {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                creditResult = conn.creditPhonecode(verifi, orderid, card,
                        idCard, name, phone, validthru, cvv2);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.cancel();
                        if (getActivity() == null) {
                            return;
                        }
                        if (creditResult != null) {
                            if ("0000"
                                    .equals(creditResult.getCode())) {
                                BankConstants.Orderid = creditResult
                                        .getOrderid();
                                BankConstants.CardNumber = card;
                                BankConstants.PersonID = idCard;
                                BankConstants.AccountName = name;
                                BankConstants.PhoneNumber = phone;
                                BankConstants.VALIDTHRU = validthru;
                                BankConstants.CVV2 = cvv2;
                                ((PayActivity) getActivity())
                                        .changeFrament(
                                                22,
                                                new PayBankF(verifi, orderid,
                                                        card, idCard, name,
                                                        phone, validthru,
                                                        cvv2,
                                                        creditResult
                                                                .getBankname()));
                            } else {
                                T.show(getActivity(),
                                        creditResult.getMessage(), 1);
                            }
                        } else {
                            T.show(getActivity(), "网络不给力", 1);
                        }
                    }
                });
            }
        }.start();
    }

}
