/*
 * Builds the app's custom dialogs and hands them back unshown, each wired to listeners or
 * activities supplied by the caller. Most builders subclass Dialog anonymously and inflate their
 * layout in onCreate, so views are looked up only when the dialog is first shown; the bottom-sheet
 * builders instead fill the dialog window at once. Most builders also store the dialog in an
 * instance field, and the click handlers read that field when clicked to dismiss it. The
 * verification-code dialog shares timer, isTimerRun, time and dialog_tv_send with runTimer,
 * iniTime and setLavetime to drive a 120-second resend countdown. Nested interfaces and adapters
 * carry the user's choices back to the caller.
 */
package com.torsavel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.Tools.KeyboardDialog;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.record.RecordFragment;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserRechargeAct2;
import com.torsavel.bean.AddressBean;
import com.torsavel.bean.PrizeShareBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.myinterface.OnGoodsAddDialogButClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的消息框
 */
public class DialogGetter {

    /**
     * Assigned by getHintDialog, getHintDialogRequestCode and getHintDialog2. Their button
     * handlers read this field at click time, so they act on whichever of those dialogs this
     * DialogGetter built last.
     */
    private Dialog hintDialog = null;
    private Dialog callDialog = null;
    private Dialog overdueDialog = null;
    private Dialog czDialog = null;
    /**
     * Built by getRechargeMoneyDialog. Both of its buttons read this field to dismiss.
     */
    private Dialog rechargeMoneyDialog = null;
    /**
     * Shared by getUserInfoImgDialog, getAddressSelectDialog, getBankSelectDialog and
     * getGoodsAddDialog. Only the goods dialog's add button dismisses through it, so it acts on
     * the last of these four built.
     */
    private Dialog repaymentDialog = null;
    /**
     * Set by getTimeSelectDialog. TimeSelectDialog is given this DialogGetter when it is built.
     */
    Dialog timeSelectDialog = null;
    private Dialog jsdCardDialog = null;
    private Dialog ygCodeDialog = null;
    private Dialog qrcodeDialog = null;
    private Dialog exchangeDialog = null;
    private Dialog confirmAddressDialog = null;
    private Dialog giftDialog = null;
    private Dialog paySuccessDialog = null;
    private Dialog partnerDataDialog = null;
    private Dialog partnerDescDialog = null;
    private Dialog rechargeDialog = null;
    private Dialog contactDialog = null;
    private Dialog ygMemberDialog = null;
    private Dialog payOrderMemberDialog = null;
    private Dialog prizeShareDialog = null;
    private Dialog prizePicShareDialog = null;
    /**
     * Count field of the goods dialog. It is kept in a field because the plus, minus and add
     * handlers reparse its text on every click.
     */
    EditText cntEdit;
    /**
     * Upper bound for the goods count, copied from maxCnt in getGoodsAddDialog. The plus button
     * checks it, and KeyboardDialog.setRegion receives it.
     */
    private int maxCntLimit;
    /**
     * Holds the code typed into the verification dialog on submit. It is set to null before a
     * resend, so that request carries no code.
     */
    private String code;
    /**
     * Resend label of the most recently created verification dialog. runTimer and setLavetime
     * write its colour and text.
     */
    TextView dialog_tv_send;
    /**
     * Seconds left in the resend countdown. runTimer sets it to 120, the Timer thread decrements
     * it, and setLavetime reads it through iniTime.
     */
    private int time;


    //支付成功并购买yg码
    public Dialog getPaySuccessDialog(Context context, final View.OnClickListener ensureListener, CharSequence hint, final MyApplication myApp, final boolean isCancel) {
        // Payment-success dialog. hint and isCancel are captured now, and the layout is built in
        // onCreate on first show. Both buttons navigate somewhere and then dismiss through the
        // paySuccessDialog field.
        paySuccessDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @SuppressLint("InflateParams")
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_pay_success, null);
                // isCancel only hides or shows the cancel button. Its click handler is attached in
                // both cases.
                if (isCancel) {
                    layout.findViewById(R.id.dialog_pay_btn_cancel).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(R.id.dialog_pay_btn_cancel).setVisibility(View.GONE);
                }

                layout.findViewById(R.id.dialog_pay_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Returns to MainAct2 with fragment=goods. CLEAR_TOP together with
                        // SINGLE_TOP reuses an existing MainAct2 and drops the activities above
                        // it, instead of stacking a new copy.
                        Intent intent = new Intent(context, MainAct2.class);
                        intent.putExtra("fragment", "goods");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        paySuccessDialog.dismiss();

                    }
                });
                layout.findViewById(R.id.dialog_pay_btn_ensure).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The caller's listener runs before any navigation, so its work happens
                        // first. A null ensureListener throws here, before the dialog is
                        // dismissed.
                        ensureListener.onClick(v);

                        Intent intent = new Intent();
                        // Any exception in this block, including one from reading the user id
                        // through getUseInfoVo(), leads to the catch branch. That branch opens
                        // UserLoginAct with select=user instead of the record screen.
                        try
                        {
                            // The record activity is addressed by its class name string, with
                            // act=yg_buy_single_record and current_user_id as extras.
                            intent.setClassName(context, "com.torsavel.act.record.RecordAct");
                            intent.putExtra("act", "yg_buy_single_record");
                            intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
                            context.startActivity(intent);
                            paySuccessDialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            intent.setClass(context, UserLoginAct.class);
                            intent.putExtra("select", "user");
                            context.startActivity(intent);
                            paySuccessDialog.dismiss();
                        }

                    }
                });
                TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_pay_hint);
                tv_hint.setText(hint);
                setContentView(layout);
            }
        };
        return paySuccessDialog;
    }

    /**
     * Loading dialog. The static customProgressDialog holds the instance most recently made by
     * createDialog, and setMessage and setTitile work on and return that instance.
     */
    public static class CustomProgressDialog extends Dialog {

        /**
         * Shared across all CustomProgressDialog objects. Each createDialog call replaces it.
         */
        private static CustomProgressDialog customProgressDialog = null;

        public CustomProgressDialog(Context context) {
            super(context);
        }

        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * Sets the content view immediately rather than in onCreate. That lets setMessage find the
         * message view before show() is called. createDialog must run before setMessage, or the
         * static instance is null.
         */
        public static CustomProgressDialog createDialog(Context context) {
            customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
            customProgressDialog.setContentView(R.layout.dialog_loading);
            return customProgressDialog;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (customProgressDialog == null) {

            }

        }

        public CustomProgressDialog setTitile(String strTitle) {
            return customProgressDialog;
        }

        private TextView tvMsg = null;

        /**
         * Looks up the message TextView once, on the static instance, and caches it in tvMsg.
         * Later calls only change its text. Returns the static instance so calls can be chained.
         */
        public CustomProgressDialog setMessage(String strMessage) {
            if (tvMsg == null)
            {
                tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
            }

            tvMsg.setText(strMessage);

            return customProgressDialog;
        }

    }

    /**
     * Back-key cancel is allowed, but touching outside the loading dialog does not close it.
     */
    public CustomProgressDialog getLoginDialog(Context context, String message) {
        CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * 提示框
     */
    public Dialog getHintDialog(final Context context, final View.OnClickListener ensureListener, CharSequence hint, final boolean isCancel) {
        // Simple hint dialog. Ensure runs the caller's listener and then dismisses. Cancel, shown
        // only when isCancel is true, just dismisses.
        hintDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_hint, null);
                if (isCancel) {
                    layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
                }
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ensureListener.onClick(v);
                        hintDialog.dismiss();
                    }
                });
                TextView view = (TextView) layout.findViewById(R.id.dialog_tv_title);
                TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_tv_hint);
                // hint is a CharSequence, so styled text passed by the caller keeps its spans.
                tv_hint.setText(hint);
                setContentView(layout);
            }
        };
        return hintDialog;
    }

    /**
     * SMS verification dialog. It shows the phone number, and lets the user request a code and
     * then submit it. Both actions go through refreshDataRequestCode: a resend with a null code, a
     * submit with the typed code. Success comes back through codeListener; the dialog itself does
     * not wait for it.
     */
    public Dialog getHintDialogRequestCode(final Context context, CharSequence hint, final boolean isCancel, final String mobile_phone, final String jsd_card_id, final MyApplication myApp, final RecordFragment.CodeResultListener codeListener) {
        hintDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_hint_request_code, null);
                TextView mobileText = (TextView) layout.findViewById(R.id.dialog_tv_mobile);
                mobileText.setText("认证手机号    " + mobile_phone);
                final EditText dialog_tv_code = (EditText) layout.findViewById(R.id.dialog_tv_code);

                // With isCancel true, any countdown still running from an earlier dialog is
                // stopped when this one is created. The fresh send label therefore starts out
                // clickable.
                if (isCancel)
                {
                    layout.findViewById(R.id.dialog_btn_code_cancel).setVisibility(View.VISIBLE);
                    if (null != timer)
                    {
                        timer.cancel();
                        timer = null;
                        isTimerRun = false;
                    }

                }
                else
                {
                    layout.findViewById(R.id.dialog_btn_code_cancel).setVisibility(View.GONE);
                }

                // Stops the countdown before closing, so later ticks do not keep rewriting the
                // closed dialog's label.
                layout.findViewById(R.id.dialog_btn_code_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != timer)
                        {
                            timer.cancel();
                            timer = null;
                            isTimerRun = false;
                        }
                        hintDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_code_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only emptiness is checked. With an empty field a toast is shown and the
                        // dialog stays open.
                        code = dialog_tv_code.getText().toString();
                        if (code.length() <= 0)
                        {
                            Toast.makeText(context, "验证码不能为空!", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // Sends the code, stops the countdown and closes at once. The outcome
                            // arrives later through codeListener.codeResult.
                            refreshDataRequestCode(context, mobile_phone, code, jsd_card_id, myApp, codeListener);

                            if (null != timer)
                            {
                                timer.cancel();
                                timer = null;
                                isTimerRun = false;
                            }
                            hintDialog.dismiss();
                        }

                    }
                });

                TextView tv_verify = (TextView) layout.findViewById(R.id.dialog_tv_verify);
                tv_verify.setText(hint);

                dialog_tv_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while the flag is set and the field has text only clears the flag;
                        // any other tap empties the field and sets the flag. Example: focus sets
                        // the flag, the user types 1234 and taps, so the flag clears and 1234
                        // stays; a second tap erases the text and sets the flag again.
                        if ((isKeyBoardShowing) && (dialog_tv_code.getText().toString().length() > 0))
                        {
                            isKeyBoardShowing = false;

                        }
                        else
                        {
                            dialog_tv_code.getText().clear();
                            isKeyBoardShowing = true;
                        }

                    }
                });

                // Keeps isKeyBoardShowing equal to the field's focus state, which the tap handler
                // above depends on.
                dialog_tv_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus)
                        {
                            isKeyBoardShowing = true;
                        }
                        else
                        {
                            isKeyBoardShowing = false;
                        }

                    }
                });

                // Stored in the shared field so that runTimer and setLavetime, outside this
                // dialog, can update it.
                dialog_tv_send = (TextView) layout.findViewById(R.id.dialog_tv_send);
                dialog_tv_send.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // A resend is ignored while a countdown runs. Otherwise the stored code is
                        // set to null and the field cleared before the request, and then a new
                        // 120-second countdown starts.
                        if (!isTimerRun)
                        {
                            code = null;
                            dialog_tv_code.setText("");
                            refreshDataRequestCode(context, mobile_phone, code, jsd_card_id, myApp, codeListener);
                            runTimer();

                        }
                    }
                });

                setContentView(layout);
            }
        };
        return hintDialog;
    }

    /**
     * True from runTimer until the countdown ends or a handler cancels the timer. It blocks
     * resends in between.
     */
    private boolean isTimerRun = false;

    /**
     * Starts the resend countdown. The label turns gray and shows 120 at once. After one second,
     * and then every second, the Timer thread decrements time and posts to iniTime, so the label
     * changes on the handler's thread: 119, 118 and so on. The tick that brings time to 0 ends it
     * in setLavetime.
     */
    private void runTimer() {

        timer = new Timer();
        isTimerRun = true;
        time = 120;
        dialog_tv_send.setTextColor(dialog_tv_send.getResources().getColor(R.color.app_text_gray1));
        setLavetime(time);

        //计时器线程
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                time--;
                iniTime.sendEmptyMessage(0);
            }
        }, 1000, 1000);//1000毫秒后首次运行，之后每1000毫秒运行一次
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates this DialogGetter. The message itself carries nothing; handleMessage just rereads
     * the shared time field.
     */
    Handler iniTime = new Handler()//接收计时器消息并刷新倒计时显示
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setLavetime(time);
        }

    };

    /**
     * Positive values show the seconds left. At zero or below the timer is cancelled, the run flag
     * is cleared and the resend text comes back, but the gray colour set by runTimer stays.
     * Example: the 120th tick makes time 0 and ends the countdown.
     */
    private void setLavetime(int time) {
        //时间还在计算
        if (time > 0)
        {
            dialog_tv_send.setText(time + "秒后可重新发送");
        }

        //计时结束
        else
        {
            timer.cancel();
            timer = null;
            isTimerRun = false;
            dialog_tv_send.setText(R.string.register_codeagain_down);
        }
    }

    private Timer timer = null;

    /**
     * Sends the request through myApp.getProtocol().requestCodeInfo with the fixed types sms and
     * jsdai_card. The listener reports back to codeListener only on success with a non-null
     * response code, and then always with true; a failure reports nothing.
     */
    private boolean refreshDataRequestCode(final Context context, final String mobile_phone, final String code, String jsd_card_id, final MyApplication myApp, final RecordFragment.CodeResultListener codeListener) {
        boolean ret = false;

        final MyHttpCache.ResultListener req_listener = new MyHttpCache.ResultListener() {

            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum responseCode) {
                if (isSucc && responseCode != null)
                {
                    codeListener.codeResult(true);

                    return true;
                }
                else
                {
                    return false;

                }
            }
        };

        String codeType = "sms";
        String cardType = "jsdai_card";

        myApp.getProtocol().requestCodeInfo(context, false, codeType, mobile_phone, code, cardType, null, null, null, req_listener);

        return ret;
    }

    /**
     * Flag shared by the code field's tap and focus handlers in getHintDialogRequestCode.
     */
    private boolean isKeyBoardShowing = false;

    /**
     * 确认购物车上送的地址接口
     */

    public Dialog getConfirmAddressDialog(final Context context, final MyApplication myApp, final String type, final AddressBean addressBean, final OnAddresseListener addressListener) {
        // Shows the cart's address for confirmation and builds the JSON that is handed to
        // addressListener. For types 5, 6 and 7 a radio choice is required first, and that choice
        // sets agreeRecharge. This dialog never closes itself after confirming; closing is left to
        // the caller.
        confirmAddressDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;
            // Per-dialog choice value, defaulting to 0. For types 5 to 7, ensure stays disabled
            // until a radio button is picked, so the default is never sent for those types without
            // a choice.
            String agreeRecharge = "0";

            @SuppressLint("InflateParams")
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_confirm_address, null);

                layout.findViewById(R.id.dialog_confirm_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmAddressDialog.dismiss();
                    }
                });

                final TextView dialog_confirm_warm_prompt = (TextView) layout.findViewById(R.id.dialog_confirm_warm_prompt);

                final RadioGroup dialog_confirm_address_group = (RadioGroup) layout.findViewById(R.id.dialog_confirm_address_group);
                final RadioButton dialog_confirm_address_alipay = (RadioButton) layout.findViewById(R.id.dialog_confirm_address_alipay);
                final RadioButton dialog_confirm_address_duobao = (RadioButton) layout.findViewById(R.id.dialog_confirm_address_duobao);
                final RadioButton dialog_confirm_address_goods = (RadioButton) layout.findViewById(R.id.dialog_confirm_address_goods);

                final Button dialog_confirm_ensure = (Button) layout.findViewById(R.id.dialog_confirm_ensure);

                // The radio choices map to 1, 2 and 0 for the alipay, duobao and goods buttons.
                // Any change enables ensure.
                dialog_confirm_address_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == dialog_confirm_address_alipay.getId())
                        {
                            agreeRecharge = "1";
                        }
                        else if (checkedId == dialog_confirm_address_duobao.getId())
                        {
                            agreeRecharge = "2";
                        }
                        else if (checkedId == dialog_confirm_address_goods.getId())
                        {
                            agreeRecharge = "0";
                        }
                        dialog_confirm_ensure.setEnabled(true);
                    }
                });

                dialog_confirm_ensure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Alipay account and name are required when the choice is 1 or when type
                        // is 4. Example: type 4 hides the radio group, leaving agreeRecharge at 0,
                        // but both fields are still checked; type 6 with the duobao choice gives 2
                        // and skips the check.
                        if (agreeRecharge.equals("1") || type.equals("4"))
                        {
                            if (addressBean.getAlipay() == null || "".equals(addressBean.getAlipay()))
                            {
                                myApp.showToastInfo("请填写支付宝账号");
                                return;
                            }
                            else if (addressBean.getZfbName() == null || "".equals(addressBean.getZfbName()))
                            {
                                myApp.showToastInfo("请填写支付宝真实姓名");
                                return;
                            }
                        }
                        try
                        {
                            // If building the JSON throws, the error is only printed and
                            // addressListener is not called.
                            JSONObject object = new JSONObject();
                            object.put("province", addressBean.getProvince());
                            object.put("city", addressBean.getCity());
                            object.put("area", addressBean.getArea());
                            object.put("street", addressBean.getDetail());
                            object.put("postcode", "");
                            object.put("consignee", addressBean.getName());
                            object.put("mobile", addressBean.getPhone());
                            // Null alipay fields are sent as empty strings so that both keys are
                            // always present.
                            object.put("zfbAccount", (addressBean.getAlipay() == null) ? "" : addressBean.getAlipay());
                            object.put("zfbName", (addressBean.getZfbName() == null) ? "" : addressBean.getZfbName());
                            object.put("agreeRecharge", agreeRecharge);
                            addressListener.confirmAddress(object.toString());
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                // Only types 5, 6 and 7 show the choice group and the warm prompt, and start with
                // ensure disabled; every other type can confirm at once.
                if (type.equals("5") || type.equals("6") || type.equals("7"))
                {
                    dialog_confirm_address_group.setVisibility(View.VISIBLE);
                    dialog_confirm_warm_prompt.setVisibility(View.VISIBLE);
                    dialog_confirm_ensure.setEnabled(false);
                }
                else
                {
                    dialog_confirm_address_group.setVisibility(View.GONE);
                    dialog_confirm_warm_prompt.setVisibility(View.GONE);
                    dialog_confirm_ensure.setEnabled(true);
                }
                layout.findViewById(R.id.dialog_confirm_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmAddressDialog.dismiss();
                    }
                });

                TextView dialog_confirm_name = (TextView) layout.findViewById(R.id.dialog_confirm_name);
                TextView dialog_confirm_telephone = (TextView) layout.findViewById(R.id.dialog_confirm_telephone);
                TextView dialog_confirm_alipay = (TextView) layout.findViewById(R.id.dialog_confirm_alipay);
                TextView dialog_confirm_alipay_name = (TextView) layout.findViewById(R.id.dialog_confirm_alipay_name);
                TextView dialog_confirm_address = (TextView) layout.findViewById(R.id.dialog_confirm_address);

                dialog_confirm_name.setText("收货人：" + addressBean.getName());
                dialog_confirm_telephone.setText("手机号：" + addressBean.getPhone());

                // Missing alipay data is shown as a not-yet-added placeholder, the same test the
                // ensure check uses.
                if (addressBean.getAlipay() == null || "".equals(addressBean.getAlipay()))
                {
                    dialog_confirm_alipay.setText("支付宝账号：暂未添加");
                }
                else
                {
                    dialog_confirm_alipay.setText("支付宝账号：" + addressBean.getAlipay());
                }
                if (addressBean.getZfbName() == null || "".equals(addressBean.getZfbName()))
                {
                    dialog_confirm_alipay_name.setText("支付宝真实姓名：暂未添加");
                }
                else
                {
                    dialog_confirm_alipay_name.setText("支付宝真实姓名：" + addressBean.getZfbName());
                }

                dialog_confirm_address.setText("收货地址：" + addressBean.getProvince() + addressBean.getCity() + addressBean.getArea() + addressBean.getDetail());

                setContentView(layout);
            }
        };
        return confirmAddressDialog;
    }

    /**
     * YG码提示框
     */
    public Dialog getHintYGCodeDialog(final Context context, final View.OnClickListener ensureListener, final List<String> codelist, final String title) {
        // Lists the given codes under a title. Ensure only calls the caller's listener and leaves
        // dismissing to it.
        ygCodeDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;
            ScrollView dialog_scrollView;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_ygcode, null);

                layout.findViewById(R.id.dialog_ygcode_ensure).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ensureListener.onClick(v);
                    }
                });
                TextView dialog_title_text = (TextView) layout.findViewById(R.id.dialog_title_text);
                TextView tv_title = (TextView) layout.findViewById(R.id.dialog_tv_ygcode);
                dialog_title_text.setText(title);

                // Codes are joined with no separator, so the layout decides how they wrap.
                // Example: 1001 and 1002 show as 10011002.
                StringBuilder code_text = new StringBuilder();
                dialog_scrollView = (ScrollView) layout.findViewById(R.id.dialog_scrollView);
                for (int i = 0; i < codelist.size(); i++)
                {
                    code_text.append(codelist.get(i));
                }
                tv_title.setText(code_text.toString());

                setContentView(layout);
            }
        };
        return ygCodeDialog;
    }


    /**
     * 提示框
     */
    public Dialog getHintDialog2(final Context context, final View.OnClickListener ensureListener, final View.OnClickListener cancelListener, CharSequence hint) {
        // Two-button hint. Each button runs its own caller listener first and then dismisses.
        hintDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_hint, null);
                layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onClick(v);
                        hintDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ensureListener.onClick(v);
                        hintDialog.dismiss();
                    }
                });
                TextView view = (TextView) layout.findViewById(R.id.dialog_tv_title);
                TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_tv_hint);
                tv_hint.setText(hint);
                setContentView(layout);
            }
        };
        // Not cancelable, so neither the back key nor a touch outside closes it; only the two
        // buttons do.
        hintDialog.setCancelable(false);
        return hintDialog;
    }

    /**
     * 呼叫
     */
    public Dialog getCallDialog(final Context context, final String number) {
        // Support-call dialog. The number is shown, and the call button opens the dialer with it.
        callDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_call_us, null);
                layout.findViewById(R.id.dialog_btn_call_telphone).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                        callDialog.dismiss();

                    }
                });
                layout.findViewById(R.id.dialog_btn_call_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
                TextView dialog_tv_call_title = (TextView) layout.findViewById(R.id.dialog_tv_call_title);
                dialog_tv_call_title.setText("24小时客服电话");
                TextView dialog_tv_call_telphone = (TextView) layout.findViewById(R.id.dialog_tv_call_telphone);
                dialog_tv_call_telphone.setText(number);
                setContentView(layout);
            }
        };
        return callDialog;
    }

    /**
     * 二维码
     */
    public Dialog getQrcode(final Context context, final String qrcode, final GetQrcodeListener qrcodeLinListener) {
        // Each call makes its own BitmapUtils with disk caching off and the no-image icon for both
        // loading and failure.
        final BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

        qrcodeDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_qrcode, null);

                layout.findViewById(R.id.idcard_image_exit).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        qrcodeDialog.dismiss();
                    }
                });

                final TextView dialog_qrcode_number = (TextView) layout.findViewById(R.id.dialog_qrcode_number);
                ImageView qrcode_image = (ImageView) layout.findViewById(R.id.dialog_qrcode_image);
                // The qrcode string is given to BitmapUtils as the image source, and the same
                // string is passed on to the save listener.
                bitmapUtils.display(qrcode_image, qrcode);
                Button dialog_copy_wxnumber = (Button) layout.findViewById(R.id.dialog_copy_wxnumber);
                dialog_copy_wxnumber.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // Copies the trimmed text of the number view from the layout, not any
                        // parameter, and then confirms with a toast.
                        String wxnumber = dialog_qrcode_number.getText().toString();
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(wxnumber.trim());
                        Toast.makeText(context, "微信号复制成功", Toast.LENGTH_SHORT).show();
                    }
                });

                Button dialog_save_image = (Button) layout.findViewById(R.id.dialog_save_image);
                dialog_save_image.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // Saving is left entirely to the listener; the dialog stays open.
                        qrcodeLinListener.qrCodeLinstener(context, qrcode);
                    }
                });
                setContentView(layout);
            }
        };
        return qrcodeDialog;
    }

    //获取二维码接口
    public interface GetQrcodeListener {
        /**
         * Called when the save button is tapped, with the context and qrcode string given to
         * getQrcode.
         */
        void qrCodeLinstener(Context context, String qrcode);
    }


    /**
     * 兑换弹出层
     */
    public Dialog getExchange(final Context context, final String type, String title, final String exchangeNumber, final OnExchangeListener exchangeLister) {
        // Exchange or transfer dialog. Type virtual_money_in converts points to coins at 1000
        // points per coin; type commision_out_transfer moves commission. The input is checked
        // against the available amount in exchangeNumber before the listener is called.
        exchangeDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_exchange, null);
                TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
                dialog_title.setText(title);
                layout.findViewById(R.id.dialog_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exchangeDialog.dismiss();
                    }
                });
                final TextView dialog_exchange_scale = (TextView) layout.findViewById(R.id.dialog_exchange_scale);
                final TextView dialog_exchange_number = (TextView) layout.findViewById(R.id.dialog_exchange_number);
                final TextView dialog_exchange_money = (TextView) layout.findViewById(R.id.dialog_exchange_money);
                final TextView exchange_title = (TextView) layout.findViewById(R.id.exchange_title);
                final EditText exchange_number = (EditText) layout.findViewById(R.id.exchange_number);
                TextView exchange_unit = (TextView) layout.findViewById(R.id.exchange_unit);
                if (type.equals("commision_out_transfer"))
                {
                    dialog_exchange_scale.setVisibility(View.GONE);
                    dialog_exchange_number.setText("可转佣金：" + exchangeNumber + "夺宝币");
                    exchange_title.setText("转账金额：");
                    exchange_unit.setText("夺宝币");
                }
                else if (type.equals("virtual_money_in"))
                {
                    dialog_exchange_number.setText("可兑换积分：" + exchangeNumber);
                    // Integer division shows whole coins only. Example: 2500 points show 2.
                    int exchangeValue = Integer.parseInt(exchangeNumber);
                    dialog_exchange_money.setText("可兑换金额：" + exchangeValue / 1000 + " 夺宝币");
                    exchange_title.setText("兑换积分数：");
                }
                Button dialg_exchange_btn = (Button) layout.findViewById(R.id.dialg_exchange_btn);
                dialg_exchange_btn.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("UseValueOf")
                    @Override
                    public void onClick(View v) {

                        final String number = exchange_number.getText().toString();
                        if (number.equals("") || number == null)
                        {
                            Toast.makeText(context, R.string.user_exchange, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The available amount goes through Double and intValue, so a
                            // fractional value is truncated. Example: 2500.9 becomes 2500.
                            Double d = new Double(exchangeNumber);
                            int sum = d.intValue();
                            if (Integer.parseInt(number) <= 0)
                            {
                                Toast.makeText(context, "请输入大于零的值", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                if (type.equals("virtual_money_in"))
                                {
                                    // Points must be a multiple of 1000 and no more than the
                                    // amount available. Example: with 2500 available, 2000 calls
                                    // exchange with 2; 1500 shows a toast and keeps the dialog
                                    // open; 3000 shows a toast and closes it.
                                    if (Integer.parseInt(number) % 1000 != 0)
                                    {
                                        Toast.makeText(context, "兑换积分为1000的倍数！", Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        if (sum >= Integer.parseInt(number))
                                        {
                                            int n = Integer.parseInt(number) / 1000;
                                            exchangeLister.exchange(String.valueOf(n));
                                        }
                                        else
                                        {
                                            Toast.makeText(context, "积分不足", Toast.LENGTH_LONG).show();

                                        }
                                        // Closes whether or not the exchange went through, once
                                        // the multiple-of-1000 check passes.
                                        exchangeDialog.dismiss();
                                    }

                                }
                                else if (type.equals("commision_out_transfer"))
                                {
                                    // Transfers pass the raw typed amount to the listener. The
                                    // dialog closes in both outcomes.
                                    if (sum >= Integer.parseInt(number))
                                    {
                                        exchangeLister.exchange(number);
                                    }
                                    else
                                    {
                                        Toast.makeText(context, "转账金额不能大于佣金可用金额", Toast.LENGTH_LONG).show();
                                    }
                                    exchangeDialog.dismiss();

                                }

                            }
                        }
                    }
                });
                setContentView(layout);
            }

        };

        return exchangeDialog;
    }

    //申请提现接口
    public interface OnExchangeListener {
        /**
         * Receives the coin count for an exchange or the typed amount for a transfer, both as
         * strings.
         */
        void exchange(String number);
    }

    //确认地址传值接口
    public interface OnAddresseListener {
        /**
         * Receives the JSON text built by the confirm-address dialog.
         */
        public void confirmAddress(String json);

    }

    /**
     * Fixed path under the external storage directory, overwritten by every save.
     */
    private final File previewTempFile = new File(Environment.getExternalStorageDirectory() + "/.wblog-images/" + "previewTempFile.jpg");

    /**
     * Replaces the preview file with the bitmap as PNG. If creating the file fails, the error is
     * only printed and the write is still tried. Write failures are printed too, so the caller
     * gets no signal.
     */
    public void savePreviewBitmap(Bitmap bitmap) {
        if (previewTempFile.exists())
        {
            previewTempFile.delete();
        }
        try
        {
            previewTempFile.getParentFile().mkdirs();
            previewTempFile.createNewFile();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }

        FileOutputStream fOut;
        try
        {
            fOut = new FileOutputStream(previewTempFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 夺宝币充值弹框
     */
    public Dialog getCZDialog(final Context context, final TextView textView) {
        // Copies the typed amount into the caller's TextView and closes. With an empty field
        // nothing happens and the dialog stays open.
        czDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_recharge, null);
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        czDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditText editText = (EditText) layout.findViewById(R.id.dialog_cz_je);
                        CharSequence t = editText.getText();

                        if (!TextUtils.isEmpty(t))
                        {
                            textView.setText(editText.getText());
                            czDialog.dismiss();
                        }

                    }
                });
                setContentView(layout);
            }
        };
        return czDialog;
    }

    /**
     * 用户充值充值弹框
     */
    public Dialog getRechargeMoneyDialog(final Context context, final TextView textView) {
        // Recharge amount dialog. The target TextView is reset to 0 when the dialog is created.
        // Each button posts a message with what 112 and the amount string as obj to
        // UserRechargeAct2.myHandler, so that handler must exist before either button is used.
        rechargeMoneyDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                textView.setText("0");
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_recharge, null);
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        textView.setText("0");
                        Message message = UserRechargeAct2.myHandler.obtainMessage();
                        message.obj = "0";
                        message.what = 112;
                        UserRechargeAct2.myHandler.sendMessage(message);
                        rechargeMoneyDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditText editText = (EditText) layout.findViewById(R.id.dialog_cz_je);
                        // An empty field sends 0, the same as cancel.
                        String inputMoney = "0";
                        if (!TextUtils.isEmpty(editText.getText()))
                        {
                            inputMoney = editText.getText().toString();
                        }
                        textView.setText(inputMoney);
                        Message message = UserRechargeAct2.myHandler.obtainMessage();
                        message.obj = inputMoney;
                        message.what = 112;
                        UserRechargeAct2.myHandler.sendMessage(message);
                        rechargeMoneyDialog.dismiss();

                    }
                });
                setContentView(layout);
            }
        };
        return rechargeMoneyDialog;
    }


    /**
     * 登录过期提示框
     */
    public Dialog getOverdueDialog(final Context context) {
        // Login-expired notice with a single button, which opens UserLoginAct. Both the cancel and
        // dismiss listeners finish the context, so it must be an Activity; the activity closes
        // however the dialog is left, including after the button.
        overdueDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_hint, null);
                layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
                layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        overdueDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, UserLoginAct.class));
                        overdueDialog.dismiss();
                    }
                });
                TextView tv_title = (TextView) layout.findViewById(R.id.dialog_tv_title);
                tv_title.setVisibility(View.GONE);
                TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_tv_hint);
                tv_hint.setText(context.getString(R.string.login_overdue));
                setContentView(layout);
            }
        };
        overdueDialog.setOnCancelListener(new Dialog.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                ((Activity) context).finish();
            }
        });
        overdueDialog.setOnDismissListener(new Dialog.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                ((Activity) context).finish();
            }
        });

        return overdueDialog;
    }


    //时间选择框
    public Dialog getTimeSelectDialog(final Context context, final RecordAct.ClickResultListener clickListener) {
        // Building is left to TimeSelectDialog, which gets this DialogGetter, the context and the
        // click listener.
        timeSelectDialog = new TimeSelectDialog(this, context, R.style.dialog_style, context, clickListener);
        timeSelectDialog.setOnCancelListener(new Dialog.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        timeSelectDialog.setOnDismissListener(new Dialog.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        return timeSelectDialog;
    }

    /**
     * Adapter for the bottom-sheet lists. It shows each array element as a String, and when
     * array_id is given it puts the matching id into a hidden view. Both arrays are indexed by the
     * same position, so array_id must be at least as long as array.
     */
    class RepaymentAdapter extends BaseAdapter {

        Object[] rapaymentlist_id;
        Object[] rapaymentlist;
        Context context;

        public RepaymentAdapter(Context context, Object[] array, Object[] array_id) {
            this.context = context;
            this.rapaymentlist = array;
            this.rapaymentlist_id = array_id;
        }

        @Override
        public int getCount() {
            return rapaymentlist.length;
        }

        @Override
        public Object getItem(int position) {
            return rapaymentlist[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.dialog_bank_select_listitem, null);
                holder.tv_repayment = (TextView) convertView.findViewById(R.id.tv_repayment);
                holder.tv_repayment_id = (TextView) convertView.findViewById(R.id.tv_repayment_id);
                holder.tv_repayment_id.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binds text only when the list has items. getCount already returns zero for an empty
            // array, so no rows are built then.
            if (rapaymentlist.length > 0)
            {
                holder.tv_repayment.setText((String) rapaymentlist[position]);
                if (rapaymentlist_id != null)
                {
                    holder.tv_repayment_id.setText((String) rapaymentlist_id[position]);
                }

            }
            return convertView;
        }
    }

    /**
     * 用户信息图片选项弹框
     */
    public Dialog getUserInfoImgDialog(final Context context, AdapterView.OnItemClickListener itemClickListener, String title, Object[] array) {
        // Bottom-sheet list for the user-info picture options. The window is filled here rather
        // than in onCreate, full width at the bottom with the popup animation. Item taps go
        // straight to the caller's listener, and this code does not dismiss on a tap.
        repaymentDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_user_info_img, null);
        ListView listView = (ListView) view.findViewById(R.id.repayment_list);
        listView.setOnItemClickListener(itemClickListener);
        TextView tv_title = (TextView) view.findViewById(R.id.repayment_dialog_title);
        tv_title.setText(title);
        RepaymentAdapter adapter = new RepaymentAdapter(context, array, null);
        listView.setAdapter(adapter);

        Window window = repaymentDialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.popup_anim_style);
        repaymentDialog.setCanceledOnTouchOutside(true);
        return repaymentDialog;
    }

    /**
     * 默认地址选择弹框
     */
    public Dialog getAddressSelectDialog(final Context context, AdapterView.OnItemClickListener itemClickListener, String title, Object[] array, Object[] array_id) {
        // Same bottom sheet, built from the address layout. Here the adapter also gets array_id,
        // so each row holds its hidden id.
        repaymentDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_bank_select, null);
        ListView listView = (ListView) view.findViewById(R.id.repayment_list);
        listView.setOnItemClickListener(itemClickListener);
        TextView tv_title = (TextView) view.findViewById(R.id.repayment_dialog_title);
        tv_title.setText(title);
        RepaymentAdapter adapter = new RepaymentAdapter(context, array, array_id);
        listView.setAdapter(adapter);

        Window window = repaymentDialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.popup_anim_style);
        repaymentDialog.setCanceledOnTouchOutside(true);
        return repaymentDialog;
    }

    /**
     * 赠送礼物弹框
     */
    public Dialog getGiftSelectDialog(final Context context, final GiftOnItemClickListener itemClick, String title, List<String> array, List<String> array_id) {
        // Centered single-choice gift list. The content is placed on the window in onCreate.
        // Confirm passes the selected index, or -1 if none, to itemClick and does not dismiss.
        giftDialog = new Dialog(context, R.style.dialog_style) {
            private ScrollView dialog_scrollView = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dialog_gift_selected, null);
                ListView listView = (ListView) view.findViewById(R.id.gift_list);
                TextView tv_title = (TextView) view.findViewById(R.id.gift_dialog_title);
                tv_title.setText(title);
                ImageView gift_dialog_exit = (ImageView) view.findViewById(R.id.gift_dialog_exit);
                gift_dialog_exit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        giftDialog.dismiss();
                    }
                });
                final GiftAdapter adapter = new GiftAdapter(context, array, array_id);
                listView.setAdapter(adapter);
                TextView gift_enture = (TextView) view.findViewById(R.id.gift_enture);
                gift_enture.setVisibility(View.VISIBLE);
                gift_enture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // getIsSelect reads the adapter's selection map, so the index is a list
                        // position, not an id.
                        itemClick.setOnItem(adapter.getIsSelect());
                    }
                });
                Window window = giftDialog.getWindow();
                window.setContentView(view);
                window.setGravity(Gravity.CENTER);
                window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.popup_anim_style);
                giftDialog.setCanceledOnTouchOutside(true);
            }
        };
        return giftDialog;
    }

    //赠送礼物接口
    public interface GiftOnItemClickListener {
        /**
         * Receives the selected gift position, or -1 when nothing is checked.
         */
        void setOnItem(int position);
    }

    /**
     * 充值选择银行卡接口
     */
    public Dialog getBankSelectDialog(final Context context, AdapterView.OnItemClickListener itemClickListener, String title, Object[] array) {
        // Bank list using the same bottom-sheet setup as address selection, without ids.
        repaymentDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_bank_select, null);
        ListView listView = (ListView) view.findViewById(R.id.repayment_list);
        listView.setOnItemClickListener(itemClickListener);
        TextView tv_title = (TextView) view.findViewById(R.id.repayment_dialog_title);
        tv_title.setText(title);
        RepaymentAdapter adapter = new RepaymentAdapter(context, array, null);
        listView.setAdapter(adapter);

        Window window = repaymentDialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.popup_anim_style);
        repaymentDialog.setCanceledOnTouchOutside(true);
        return repaymentDialog;
    }

    /**
     * Holder shared by RepaymentAdapter and GiftAdapter; each fills only its own views.
     */
    class ViewHolder {
        TextView tv_repayment_id;
        TextView tv_repayment;
        TextView tv_gift_id;
        TextView tv_gift_name;
        CheckBox tv_gift_check;
        TextView dialog_card_item_money;
        TextView dialog_card_item_text;
        TextView dialog_card_item_number;
    }

    /**
     * 购物车添加商品弹框
     */
    public Dialog getGoodsAddDialog(final Context context, int butType, String cntMark, String periodsMark,
                                    int maxCnt, int maxLimit, final int priceArea, final boolean isAging, final int maxAging, final OnGoodsAddDialogButClick onGoodsAddDialogButClick) {
        // Bottom sheet for adding goods. It sets the count and number of periods, then passes both
        // to onGoodsAddDialogButClick and dismisses. With maxLimit above 0 the count is fixed to
        // maxLimit: its field is disabled and plus and minus do nothing. Otherwise plus is capped
        // at maxCnt and minus stops at priceArea.
        repaymentDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_goods_add, null);
        maxCntLimit = maxCnt;
        Button addBut = (Button) view.findViewById(R.id.dialog_goods_add_but);
        // butType 1 and 2 only change the add button's label and colours; any other value keeps
        // the layout's own look.
        if (butType == 1)
        {
            addBut.setText("立即夺宝");
            addBut.setTextColor(context.getResources().getColor(R.color.white));
            addBut.setBackgroundColor(context.getResources().getColor(R.color.orange));
        }
        else if (butType == 2)
        {
            addBut.setText("加入购物车");
            addBut.setTextColor(context.getResources().getColor(R.color.orange));
            addBut.setBackgroundResource(R.drawable.dialog_detail_addbut);
        }

        LinearLayout periodsLayout = (LinearLayout) view.findViewById(R.id.dialog_goods_detail_periodsLayout);
        TextView cntMarkText = (TextView) view.findViewById(R.id.dialog_goods_detail_cnt_mark);
        TextView periodsMarkText = (TextView) view.findViewById(R.id.dialog_goods_detail_periods_mark);

        // A blank or whitespace-only mark hides the text but keeps its space, since INVISIBLE
        // still takes up layout room.
        if (cntMark.trim().equals("") || cntMark.trim().length() <= 0)
        {
            cntMarkText.setVisibility(View.INVISIBLE);
        }
        else
        {
            cntMarkText.setVisibility(View.VISIBLE);
            // A positive maxLimit replaces the given mark with the purchasable count.
            if (maxLimit > 0)
            {
                cntMarkText.setText("当前商品可购买" + maxLimit + "人次");
            }
            else
            {
                cntMarkText.setText(cntMark);
            }

        }
        if (periodsMark.trim().equals("") || periodsMark.trim().length() <= 0)
        {
            periodsMarkText.setVisibility(View.INVISIBLE);
        }
        else
        {
            periodsMarkText.setVisibility(View.VISIBLE);
            periodsMarkText.setText(periodsMark);
        }

        cntEdit = (EditText) view.findViewById(R.id.dialog_goods_detail_cnt_value);
        if (maxLimit > 0)
        {
            cntEdit.setText("" + maxLimit);
            cntEdit.setEnabled(false);
        }
        else
        {
            // Without a fixed limit the count field gets the range maxCntLimit and 1 from
            // KeyboardDialog.setRegion.
            KeyboardDialog.setRegion(context, cntEdit, maxCntLimit, 1);
        }
        final EditText periodsEdit = (EditText) view.findViewById(R.id.dialog_goods_detail_periods_value);

        view.findViewById(R.id.dialog_goods_detail_cnt_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(maxLimit > 0)
                {

                }
                else
                {
                    // The count is reparsed from the field on every tap, so typed changes count
                    // too. Example: maxCnt 10 and field 10 gives a toast instead of 11.
                    int cnt = Integer.valueOf(cntEdit.getText().toString());
                    if (cnt < maxCntLimit)
                    {
                        cnt++;
                        cntEdit.setText("" + cnt);
                    }
                    else
                    {
                        Toast.makeText(context, "购买次数已达上限", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        view.findViewById(R.id.dialog_goods_detail_cnt_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(maxLimit > 0)
                {

                }
                else
                {
                    int cnt = Integer.valueOf(cntEdit.getText().toString());
                    // Decrements never go below priceArea. Example: priceArea 5 and field 6 gives
                    // 5; the next tap leaves 5.
                    if (cnt > priceArea)
                    {
                        cnt--;
                        cntEdit.setText("" + cnt);
                    }
                }
            }
        });

        view.findViewById(R.id.dialog_goods_detail_periods_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isAging)
                {
                    Toast.makeText(context, "此商品不支持多期", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Periods are only stepped when isAging is true, up to maxAging. Otherwise
                    // both period buttons show a toast.
                    int cnt = Integer.valueOf(periodsEdit.getText().toString());
                    if (cnt < maxAging)
                    {
                        cnt++;
                        periodsEdit.setText("" + cnt);
                    }
                    else
                    {
                        Toast.makeText(context, "期数已达上限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        view.findViewById(R.id.dialog_goods_detail_periods_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isAging)
                {
                    Toast.makeText(context, "此商品不支持多期", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    int cnt = Integer.valueOf(periodsEdit.getText().toString());
                    // The number of periods never goes below 1.
                    if (cnt > 1)
                    {
                        cnt--;
                        periodsEdit.setText("" + cnt);
                    }
                }
            }
        });
        addBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are parsed as integers at click time and passed as count and
                // periods.
                onGoodsAddDialogButClick.onGoodsAddDialogButClick(Integer.valueOf(cntEdit.getText().toString()), Integer.valueOf(periodsEdit.getText().toString()));
                repaymentDialog.dismiss();
            }
        });


        Window window = repaymentDialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.popup_anim_style);
        repaymentDialog.setCanceledOnTouchOutside(true);
        return repaymentDialog;
    }

    /**
     * Single-choice adapter. isSelect maps each position to its checked state, and a checkbox
     * listener keeps at most one entry true.
     */
    class GiftAdapter extends BaseAdapter {
        List<String> array_id;
        List<String> array;
        Context context;
        ViewHolder holder;
        private Map<Integer, Boolean> isSelect;
        CheckBox checkBoxid = null;

        private GiftAdapter(Context context, List<String> array, List<String> array_id) {
            this.array = array;
            this.array_id = array_id;
            this.context = context;
            isSelect = new HashMap<Integer, Boolean>();
            // The map is sized from array_id, so array_id must be non-null and as long as array.
            for (int i = 0; i < array_id.size(); i++)
            {
                isSelect.put(i, false);
            }
        }

        /**
         * Returns the key of the first true entry found while iterating the map, or -1. Since the
         * listener keeps at most one entry true, that is the single selected position.
         */
        public int getIsSelect() {
            for (Integer i : isSelect.keySet())
            {
                if (isSelect.get(i))
                {
                    return i;
                }
            }
            return -1;

        }

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public Object getItem(int position) {
            return array.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null)
            {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.dialog_gift_select_listitem, null);
                holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
                holder.tv_gift_id = (TextView) convertView.findViewById(R.id.tv_gift_id);
                holder.tv_gift_check = ((CheckBox) convertView.findViewById(R.id.tv_gift_check));
                holder.tv_gift_id.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            if (array.size() > 0)
            {
                holder.tv_gift_name.setText(array.get(position));
                if (array_id != null)
                {
                    holder.tv_gift_id.setText(array_id.get(position));
                }
                // The listener is attached before setChecked. On a recycled row, setChecked may
                // then fire it for this row's own position with its stored value, which leaves the
                // map as it was.
                holder.tv_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked)
                        {
                            // Checking a row clears every other position, and notifyDataSetChanged
                            // rebinds the visible boxes to match. Example: checking row 2 while
                            // row 0 is checked sets 0 to false and 2 to true.
                            for (int i = 0; i < array_id.size(); i++)
                            {
                                if (i != position)
                                {
                                    isSelect.put(i, false);
                                }
                            }
                        }
                        isSelect.put(position, isChecked);
                        GiftAdapter.this.notifyDataSetChanged();

                    }
                });
                holder.tv_gift_check.setChecked((isSelect.get(position)) ? true : false);
            }
            return convertView;
        }
    }

    /**
     * 提交合伙人资料弹框
     */
    public Dialog getPartnerDataDialog(final Context context, final String user_id, final GetPartnerDataListener partnerDataListener) {
        // Partner info form. Submit runs the text through the AppTools checks and, when they pass,
        // calls the listener with the text and dismisses. When a check fails, the dialog shows a
        // toast and stays open.
        partnerDataDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;
            String partner_info;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_partner_data, null);
                final EditText dialog_partner_info = (EditText) layout.findViewById(R.id.dialog_partner_info);
                layout.findViewById(R.id.dialog_partner_info_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        partner_info = dialog_partner_info.getText().toString();

                        // Text that fails checkStringNoNull, or is empty, gets the cannot-be-empty
                        // toast. Text that passes both but fails checkStringWithHtmlTag gets the
                        // illegal-character toast.
                        if (AppTools.checkStringNoNull(partner_info))
                        {
                            if (partner_info != null && !partner_info.equals(""))
                            {
                                if (!AppTools.checkStringWithHtmlTag(partner_info))
                                {
                                    Toast.makeText(context, "提交内容中包含非法字符", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            else
                            {
                                Toast.makeText(context, "提交内容不可为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        else
                        {
                            Toast.makeText(context, "提交内容不可为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        partnerDataListener.qrPartnerDataLinstener(context, partner_info);
                        partnerDataDialog.dismiss();
                    }
                });
                layout.findViewById(R.id.dialog_yanzhen_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        partnerDataDialog.dismiss();
                    }
                });
                setContentView(layout);
            }
        };
        return partnerDataDialog;
    }

    /**
     * 获取伙伴宣传资料
     */
    public interface GetPartnerDataListener {
        /**
         * Receives the submitted partner text in the qrcode parameter.
         */
        public void qrPartnerDataLinstener(Context context, String qrcode);
    }


    /**
     * 合伙人描述信息
     */
    public Dialog getPartnerDescDialogDialog(final Context context) {
        // Static partner description whose only action is close.
        partnerDescDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_partner_desc, null);
                layout.findViewById(R.id.dialog_part_desc_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        partnerDescDialog.dismiss();
                    }
                });

                setContentView(layout);
            }
        };
        return partnerDescDialog;
    }

    /**
     * 充值规则弹框
     */
    public Dialog getRechargeRuleDialog(final Context context, final String rule) {
        // Shows the given rule text with a close button.
        rechargeDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_recharge_rule, null);
                TextView recharge_rebate_rule = (TextView) layout.findViewById(R.id.dialog_recharge_rule);
                recharge_rebate_rule.setText(rule);
                layout.findViewById(R.id.dialog_recharge_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rechargeDialog.dismiss();
                    }
                });

                setContentView(layout);
            }
        };
        return rechargeDialog;
    }


    /**
     * 获取ICode达到限制次数提示层
     */
    public Dialog getContactDialog(final MyApplication myApp, final String phone_number, final String levelNumber, final Context context) {
        // Shows how many verification attempts were used. The contact button closes this dialog
        // and then opens a call dialog for phone_number, built through myApp.getDialogGetter()
        // rather than through this instance.
        contactDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_contact_us, null);
                TextView dialog_contact_us_num = (TextView) layout.findViewById(R.id.dialog_contact_us_num);
                dialog_contact_us_num.setText("您已超过" + levelNumber + "次认证机会");
                Button dialog_contact_us_bnt = (Button) layout.findViewById(R.id.dialog_contact_us_bnt);
                dialog_contact_us_bnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactDialog.dismiss();
                        Dialog callDialog = myApp.getDialogGetter().getCallDialog(context, phone_number);
                        callDialog.show();
                    }
                });
                layout.findViewById(R.id.dialog_contact_us_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactDialog.dismiss();
                    }
                });
                setContentView(layout);
            }
        };
        return contactDialog;
    }

    //yg会员提示成为会员弹框
    public Dialog getYgMemberDialog(final Context context) {
        // Membership prompt. Know-more dismisses first and then opens WebViewVideoAct with
        // GlobalConfig.URL_MEMBER as the url extra.
        ygMemberDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_yg_member, null);
                layout.findViewById(R.id.yg_member_know_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ygMemberDialog.dismiss();
                        Intent intent = new Intent(context, WebViewVideoAct.class);
                        intent.putExtra("url", GlobalConfig.URL_MEMBER);
                        context.startActivity(intent);

                    }
                });
                layout.findViewById(R.id.yg_member_close_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ygMemberDialog.dismiss();
                    }
                });
                setContentView(layout);
            }
        };

        return ygMemberDialog;
    }

    //yg会员订单提示是否成为会员
    public Dialog getYgOrderMemberDialog(final Context context) {
        // Membership notice for orders with only a close button.
        payOrderMemberDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_yg_order_member, null);
                layout.findViewById(R.id.yg_order_member_close_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payOrderMemberDialog.dismiss();
                    }
                });

                setContentView(layout);
            }
        };
        return payOrderMemberDialog;
    }

    /**
     * 抽奖功能弹出框
     */
    public Dialog getPrizeShareDialog(final Context context, final String shareSwitch, final PrizeShareBean shareBean, final ShareOnClickListener shareOnClick) {
        // Prize-share dialog. The share message is split on the pipe character, and shareSwitch
        // picks between styled and plain text. The share button calls shareOnClick and then
        // dismisses; close only dismisses.
        prizeShareDialog = new Dialog(context, R.style.dialog_style) {
            LinearLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflater.inflate(R.layout.dialog_prize_share, null);
                TextView dialog_prize_info = (TextView) layout.findViewById(R.id.dialog_prize_info);
                if (shareBean != null)
                {
                    String shareBeanMessage = shareBean.getPublishShareMessage();
                    try
                    {
                        // Any exception while building the text falls back to the raw message, for
                        // example a message without a pipe, where message[1] does not exist.
                        String[] message = shareBeanMessage.split("\\|");
                        if (shareSwitch != null && !"".equals(shareSwitch))
                        {
                            if (shareSwitch.equals("1"))
                            {
                                // Money and commission are truncated to integers, and the
                                // commission is scaled to a percent. Example: message A|B,
                                // giveMoney 5.8 and commission 0.15 give A, a red 5, the cash
                                // text, a red 15%, then B.
                                double giveMoney = shareBean.getGiveMoney();
                                double commissionPer = shareBean.getCommission_percentage();
                                int giveMoneyInt = (int) giveMoney;
                                int commissionInt = (int) (commissionPer * 100);
                                dialog_prize_info.setText(Html.fromHtml(message[0] + "<font color=\"#dd2726\" >" + giveMoneyInt + "</font>" + "元现金+" + "<font color=\"#dd2726\" >" + commissionInt + "%" + "</font>" + message[1]));
                            }
                            else
                            {
                                // Any other non-empty switch joins the two parts plainly. A null
                                // or empty switch leaves the layout's default text.
                                dialog_prize_info.setText(message[0] + message[1]);
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        dialog_prize_info.setText(shareBeanMessage);
                    }
                }

                layout.findViewById(R.id.dialog_prize_shareBnt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareOnClick.setOnClick();
                        prizeShareDialog.dismiss();

                    }
                });
                layout.findViewById(R.id.dialog_prize_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prizeShareDialog.dismiss();
                    }
                });

                setContentView(layout);
            }
        };
        return prizeShareDialog;
    }


    /**
     * Picture version of the share prompt. Tapping the image calls shareOnClick but leaves the
     * dialog open; only the close view dismisses it.
     */
    public Dialog getPrizePicShareDialog(final Context context, final ShareOnClickListener shareOnClick) {

        prizePicShareDialog = new Dialog(context, R.style.dialog_style) {
            RelativeLayout layout = null;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (RelativeLayout) inflater.inflate(R.layout.dialog_prize_pic_share, null);

                layout.findViewById(R.id.dialog_prize_pic_image).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        shareOnClick.setOnClick();

                    }
                });
                layout.findViewById(R.id.dialog_prize_pic_close).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        prizePicShareDialog.dismiss();

                    }
                });

                setContentView(layout);
            }
        };
        return prizePicShareDialog;
    }

    //抽奖页面分享接口
    public interface ShareOnClickListener {
        /**
         * Called by both prize dialogs when the user picks share.
         */
        void setOnClick();
    }

}
