/*
 * Shows the payment methods enabled for one order and starts the payment the user picks. The order
 * object given to the constructor is saved in the fragment arguments and read back in
 * onCreateView. It then drives init, which turns the order's channel codes into list cards, and a
 * tap dispatches on the card type to the flow for that method. Each flow shows the shared progress
 * dialog, makes a blocking NetConnection call on a new thread, stores the response in a field, and
 * posts back through mHandler. From there it either switches PayActivity to another fragment or
 * shows an error. The Alipay flow continues through pay and mAliHandler, and the WeChat flow
 * through wxpay.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Card;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.entities.PayResult;
import com.valnoza.sdk.entities.Paychannelinfo;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.T;
import com.valnoza.sdk.util.encode.CryptTool;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("ValidFragment")
public class HomeF extends Fragment {
    /**
     * Built in init over cardList, so the row positions the click listener receives index straight
     * into cardList.
     */
    private MyAdapter adapter;
    /**
     * Filled only by init, one or two cards per recognised channel. Its order is the order of the
     * channels in the order object.
     */
    private ArrayList<Card> cardList = new ArrayList<>();
    private ListView mListView;
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the fragment. Worker threads post their UI follow-up through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Each field is written on a worker thread and then read in the runnable that thread posts.
     * The card, recharge and bank flows each use their own field. typeJhp reuses aliResult and
     * wxResult, so a Jhp request overwrites what the Alipay or WeChat flow stored.
     */
    private Netable result = null, bankResult = null, netableResult = null, wxResult = null, aliResult = null;
    /**
     * Parallel to numberResult: entry i names a run of game card entries and numberResult.get(i)
     * holds that run's quota values. Both are rebuilt on every typePlay response.
     */
    private ArrayList<String> typeResult = new ArrayList<>();
    private ArrayList<ArrayList<String>> numberResult = new ArrayList<>();
    private TextView tv_pay_money;
    private TextView name_tv;
    private NetConnection conn;
    private Netable verifi;
    private ReflectResource resR;
    /**
     * Set from the WeChat order response in typeWX. It must be set before wxpay runs, because
     * wxpay reads its "token_id" entry.
     */
    Map<String, String> resultunifiedorder;
    private IWXAPI msgApi;
    /**
     * Shared loading dialog. It is created in init and shown at the start of every flow. The
     * Alipay result dialog replaces it with a new instance when its button is pressed.
     */
    private ProgressDialog pd;
    private PayReq req;
    private String APPID;
    /**
     * Alipay result status parsed in mAliHandler. The OK-button listener reads it when the user
     * clicks, not when the dialog is built.
     */
    private int code = 0;

    /**
     * The framework recreates fragments through the public no-argument constructor. In that case
     * verifi comes only from the arguments bundle read in onCreateView.
     */
    public HomeF() {
    }

    /**
     * Puts the order into the arguments under "verifi" as well as the field, so onCreateView can
     * read it back in both construction paths.
     */
    public HomeF(Netable verifi) {
        this.verifi = verifi;
        Bundle args = new Bundle();
        args.putSerializable("verifi", verifi);
        setArguments(args);
    }

    // 调起支付宝支付
    public void pay(View view) {
        // Reads the order string that typeAli copies into verifi from the server response, so pay
        // must run after that copy. The view argument is not read.
        final String payInfo = verifi.getAlipayorderinfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // PayTask.pay blocks until the Alipay flow returns, which is why it runs on
                // payThread. The raw result string is handed back to mAliHandler as an
                // SDK_PAY_FLAG message for UI work.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mAliHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Message codes understood by mAliHandler. SDK_PAY_FLAG carries the raw Alipay result string,
     * and SDK_CHECK_FLAG carries an object that is only shown in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private final String TAG = "AliF2";
    /**
     * Text for the last Alipay status. It is set in mAliHandler and later reported to the listener
     * in the non-success branches of the dialog button.
     */
    private String resmsg = "";
    /**
     * Runs on the thread whose Looper it was bound to at construction. It is the only place that
     * turns an Alipay result into UI, a server-side check, and listener callbacks.
     */
    private Handler mAliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string. Only its resultStatus is used, and it is
                    // parsed as an integer into the shared code field.
                    final PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    code = Integer.valueOf(resultStatus);
                    Log.i(TAG, "返回码：" + code);

                    // The status selects only the dialog text. For example, 6001 gives the cancel
                    // message, and an unlisted status such as 5000 falls to the default failure
                    // text. The actual follow-up is decided later, when the button is clicked.
                    switch (code) {
                        case 9000:
                            resmsg = "支付已完成！";
                            break;
                        case 4000:
                            resmsg = "支付失败！";
                            break;
                        case 6001:
                            resmsg = "你取消了支付！";
                            break;
                        case 8000:
                            resmsg = "支付结果确认中,请稍等！";
                            break;
                        default:
                            resmsg = "支付失败！";
                            break;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle("支付宝支付");
                    builder.setMessage("支付结果:" + resmsg);
                    builder.setCancelable(false);

                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // A fresh dialog is made here because this listener can run
                                    // long after init's dialog was cancelled. It is assigned to
                                    // the shared pd, so later flows reuse this instance.
                                    pd = new ProgressDialog(getActivity());
                                    pd.setTitle("");
                                    pd.setMessage("加载中,请稍候");
                                    pd.setCancelable(false);
                                    pd.setCanceledOnTouchOutside(false);
                                    pd.show();
                                    // 查询支付结果
                                    if (code == 9000 || code == 8000) {
                                        // Statuses 9000 and 8000 are both checked against the
                                        // server, because 8000 means the result is still being
                                        // confirmed. Only the server's state decides success.
                                        Log.i(TAG, "原始订单信息:" + String.valueOf(verifi));

                                        new Thread() {
                                            @Override
                                            public void run() {
                                                pd.cancel();
                                                // getWxOrAliResult blocks on the network, so it runs
                                                // on this new thread. Its response lands in the
                                                // shared result field, and the verdict is posted
                                                // back through mAliHandler.
                                                result = conn
                                                        .getWxOrAliResult(verifi);
                                                mAliHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pd.cancel();
                                                        if (result != null) {
                                                            // Server state "4" is the only value treated as
                                                            // paid. Any other state reports RESULT_PAYCODE_ERROR
                                                            // to ValnoZaInterface.response, and a null response
                                                            // reports the unknown-status message.
                                                            if (result.getState()
                                                                    .equals("4")) {
                                                                Log.d(TAG,
                                                                        "支付成功!" + result.getState());
                                                                T.showShort(
                                                                        getActivity(),
                                                                        "支付成功");
                                                                // 支付宝支付成功
                                                                ((PayActivity) getActivity())
                                                                        .changeFrament(
                                                                                8,
                                                                                new PayResultF(
                                                                                        verifi.getMerinfo()
                                                                                                .getProductname(),
                                                                                        verifi.getPaymoney()));

                                                            } else {
                                                                // On this failure path the activity stays open, so
                                                                // the user can pick another method from the list.
                                                                ValnoZaInterface.response
                                                                        .responseData(ResponseListener.RESULT_PAYCODE_ERROR, "支付失败");
                                                                Log.d(TAG,
                                                                        result.getState() + "支付失败，3");
                                                                T.showShort(
                                                                        getActivity(),
                                                                        "支付失败，请您重新尝试或选取其他支付方式！");
                                                            }
                                                        } else {
                                                            ValnoZaInterface.response
                                                                    .responseData(ResponseListener.RESULT_PAYCODE_ERROR, "网络不给力,请查询支付状态");
                                                            Log.d(TAG,
                                                                    "result is null ，网络不给力，支付状态未知 3");
                                                            T.showShort(
                                                                    getActivity(),
                                                                    "网络不给力，您受累了，请重试！");
                                                        }
                                                    }
                                                });
                                            }
                                        }.start();
                                    } else if (code == 6001) {
                                        pd.cancel();
                                        ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, resmsg);
                                        Log.i(TAG, "result is null ----- 3");

                                    } else {
                                        pd.cancel();
                                        ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, resmsg);
                                        Log.i(TAG, "result is null ----- 3");
                                        T.showShort(getActivity(), "支付异常啦。。。。");
                                        getActivity().finish();
                                    }
                                    // Dismissed in every branch. In the 9000 and 8000 branches
                                    // this happens while the server check is still running on its
                                    // thread.
                                    dialog.dismiss();
                                }
                            });

                    // 显示
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                    break;

                }
                // Only shows msg.obj in a toast. The shown code never sends this message.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();

                    break;
                }
                default:
                    break;
            }
        }
    };

    // 微信支付
    public void wxpay() {
        // 微信支付所需的最低 API 版本
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        // Only continues when the installed WeChat reports an API level at or above the required
        // threshold. Otherwise a toast explains that WeChat is missing or too old.
        if (isPaySupported) {
            Toast.makeText(getActivity(), "当前手机支持微信支付", Toast.LENGTH_SHORT)
                    .show();
            RequestMsg msg = new RequestMsg();
            // Requires resultunifiedorder from typeWX. A map without "token_id" passes null into
            // the request.
            msg.setTokenId(resultunifiedorder.get("token_id")); //微信支付tokenId 必填
            msg.setTradeType(MainApplication.PAY_WX_WAP);//微信WAP固定传值
            // Hands the token and the WAP trade type to the SwiftPass plugin, which opens the H5
            // payment using the current activity.
            PayPlugin.unifiedH5Pay(getActivity(), msg);
        } else {
            Toast.makeText(getActivity(), "当前手机未安装微信或版本太低",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Always re-reads the order from the arguments, so both constructors end with verifi set
        // before init uses it.
        verifi = (Netable) getArguments().getSerializable("verifi");
        // The layout and widgets come from a separate resource APK (DataManager.ResAPK) and are
        // looked up by name through ReflectResource in package "com.valnoza.libs", not through R
        // ids.
        Resources res = GetOtherApkRes.getResources(getActivity(),
                DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(getActivity(), "home");
        // One NetConnection serves every flow in this fragment. init must run before setListener,
        // because setListener attaches to the mListView that init looks up.
        conn = new NetConnection(getActivity(), 10000, 10000);
        init(view);
        setListener();
        return view;
    }

    /**
     * Forwards msg to the SDK listener as RESULT_PAYCODE_ERROR, the same callback the payment
     * flows use for failures.
     */
    private void paramsError(String msg) {
        ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, msg);
    }

    private void init(View view) {
        // Maps each server channel code to cards, and codes not listed are skipped. For example,
        // channels ["100002", "100006"] give three rows: debit (type 1), credit (type 2), Alipay
        // (type 6). A repeated code adds its cards again.
        ArrayList<Paychannelinfo> channel = verifi.getPaychannelinfo();
        for (int i = 0; i < channel.size(); i++) {
            // "100002" is the only code that yields two cards, debit type 1 and credit type 2.
            // Both lead to doBankCardInit with different flags.
            if ("100002".equals(channel.get(i).getPaychannel())) {
                Card c1 = new Card();
                c1.setId("zsht_debit");
                c1.setName("储蓄卡");
                c1.setType(1);
                cardList.add(c1);
                Card c2 = new Card();
                c2.setId("zsht_credit");
                c2.setType(2);
                c2.setName("信用卡");
                cardList.add(c2);
            } else if ("100003".equals(channel.get(i).getPaychannel())) {

                Card c3 = new Card();
                c3.setType(4);
                c3.setId("czk_logo");
                c3.setName("充值卡");
                cardList.add(c3);
            } else if ("100004".equals(channel.get(i).getPaychannel())) {
                Card c4 = new Card();
                c4.setType(3);
                c4.setId("dk_logo");
                c4.setName("游戏点卡");
                cardList.add(c4);
            } else if ("100005".equals(channel.get(i).getPaychannel())) {
                Card c5 = new Card();
                c5.setType(5);
                c5.setId("wx_logo");
                c5.setName("微信支付");
                cardList.add(c5);
            } else if ("100006".equals(channel.get(i).getPaychannel())) {
                Card c6 = new Card();
                c6.setType(6);
                c6.setId("ali_logo");
                c6.setName("支付宝");
                cardList.add(c6);
            } else if ("100022".equals(channel.get(i).getPaychannel())) {
                Card c7 = new Card();
                c7.setType(7);
                c7.setId("valnoza_logo");
                c7.setName("聚合富支付");
                cardList.add(c7);
            }
        }

        // Created before any flow can run, because every tap handler calls pd.show() first. Not
        // cancelable, so it only closes when a posted runnable calls pd.cancel().
        pd = new ProgressDialog(getActivity());
        pd.setTitle("");
        pd.setMessage("加载中,请稍候");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        mListView = (ListView) resR.getResApkWidgetView(view, "mListView");
        // "pp_home_grid_item" is the row layout name resolved through resR, like the home layout.
        adapter = new MyAdapter(getActivity(), "pp_home_grid_item", cardList,
                resR);
        mListView.setAdapter(adapter);
        tv_pay_money = (TextView) resR.getResApkWidgetView(view,
                "tv_pay_money");
        name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
        // trim() is applied only to the product name. The amount is shown exactly as the order
        // gives it.
        name_tv.setText(verifi.getMerinfo().getProductname().trim());
        tv_pay_money.setText(verifi.getPaymoney());
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Dispatches on the card type set in init, not on the row position. Debit (type 1)
                // sends flag "2" and credit (type 2) sends "1" to doBankCardInit, and unknown
                // types do nothing.
                switch (cardList.get(position).getType()) {
                    case 1:
                        doBankCardInit("2");
                        break;
                    case 2:
                        doBankCardInit("1");
                        break;
                    case 4:
                        typeRecharge();
                        break;
                    case 3:
                        typePlay();
                        break;
                    case 6:
                        typeAli();
                        break;
                    case 5:
                        typeWX();
                        break;
                    case 7:
                        typeJhp();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 充值卡支付
    private void typeRecharge() {
        // Showing the dialog before the thread starts blocks further taps until the posted
        // runnable cancels it.
        pd.show();
        new Thread() {
            @Override
            public void run() {
                // Signature input is "merid=" + merchant id + "&paymoney=" + amount with the MD5
                // key appended directly. For example, merid 1001, amount 10.00 and key K give
                // "merid=1001&paymoney=10.00K" before hashing.
                String mac = "merid=" + verifi.getMerinfo().getMerid()
                        + "&paymoney=" + verifi.getPaymoney()
                        + verifi.getMd5key();// 签名信息
                // If md5Digest throws, the exception is only printed and mac still holds the
                // unhashed string built above, which is then sent.
                try {
                    mac = CryptTool.md5Digest(mac);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = conn.rechargeNumber(verifi, mac);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.cancel();
                        // The fragment may have been detached while the request ran. This check
                        // stops getActivity() from being used as null below, and it runs after
                        // pd.cancel().
                        if (getActivity() == null) {
                            return;
                        }
                        if (result != null) {
                            if ("0000".equals(result.getCode())) {
                                // A success code is not enough: an empty phone-card amount list
                                // means no card denomination fits the order, and the
                                // too-large-amount message is shown instead of RechargeF.
                                if (result.getPhonecardmoney().length > 0) {
                                    ((PayActivity) getActivity())
                                            .changeFrament(
                                                    4,
                                                    new RechargeF(
                                                            result.getPhonecardmoney(),
                                                            verifi));
                                } else {
                                    T.show(getActivity(),
                                            "金额太大,不适合此类支付方式", Toast.LENGTH_LONG);
                                }

                            } else {
                                T.show(getActivity(), result.getMessage(),
                                        Toast.LENGTH_LONG);
                            }
                        } else {
                            T.show(getActivity(), "网络不给力",
                                    Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }.start();
    }

    // 游戏点卡支付
    private void typePlay() {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                String mac = "merid=" + verifi.getMerinfo().getMerid()
                        + "&paymoney=" + verifi.getPaymoney()
                        + verifi.getMd5key();// 签名信息
                try {
                    mac = CryptTool.md5Digest(mac);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the same signature scheme as typeRecharge. The game card list arrives in
                // netableResult.
                netableResult = conn.playNumber(verifi, mac);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fresh lists for every response, so PlayCardF never receives groups left
                        // over from an earlier request.
                        typeResult = new ArrayList<>();
                        numberResult = new ArrayList<>();
                        if (netableResult != null
                                && netableResult.getGamecardtype() != null) {
                            String tmpName = "";
                            // Only consecutive entries with the same stockname are merged. For
                            // example, [A:10, A:20, B:30, A:50] gives typeResult [A, B, A] and
                            // numberResult [[10, 20], [30], [50]].
                            for (int i = 0; i < netableResult.getGamecardtype().length; i++) {
                                String stockname = netableResult.getGamecardtype()[i]
                                        .getStockname();
                                if (stockname.equals(tmpName)) {
                                    numberResult.get(numberResult.size() - 1).add(
                                            netableResult.getGamecardtype()[i]
                                                    .getQuotavalue() + "");
                                } else {
                                    tmpName = stockname;
                                    typeResult.add(tmpName);
                                    numberResult.add(new ArrayList<String>());
                                    numberResult.get(numberResult.size() - 1).add(
                                            netableResult.getGamecardtype()[i]
                                                    .getQuotavalue() + "");
                                }
                            }

                        }
                        // Grouping runs before this detach check, so it happens even when the
                        // fragment is gone. The result is then simply dropped.
                        pd.cancel();
                        if (getActivity() == null) {
                            return;
                        }
                        if (netableResult != null) {
                            if ("0000".equals(netableResult.getCode())) {
                                // An empty gamecardtype array leaves both lists empty, which is
                                // handled as too large an amount even when the code is "0000".
                                if (typeResult.size() > 0
                                        && numberResult.size() > 0) {
                                    ((PayActivity) getActivity())
                                            .changeFrament(
                                                    3,
                                                    new PlayCardF(
                                                            netableResult
                                                                    .getGamecardtype(),
                                                            verifi,
                                                            typeResult,
                                                            numberResult));
                                } else {
                                    T.show(getActivity(),
                                            "金额太大,不适合此类支付方式", Toast.LENGTH_LONG);
                                }
                            } else {
                                T.show(getActivity(),
                                        netableResult.getMessage(),
                                        Toast.LENGTH_LONG);
                            }
                        } else {
                            T.show(getActivity(), "网络不给力",
                                    Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }.start();
    }

    // 微信支付：5；支付宝支付：6
    private void typeWX() {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                // "5" selects WeChat in thirdPartyPayOrders, matching the comment above the
                // method, and "android" is sent as the platform.
                wxResult = conn.thirdPartyPayOrders(verifi, "5", "android");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.cancel();
                        if (getActivity() == null) {
                            return;
                        }
                        if (wxResult != null) {
                            if ("0000".equals(wxResult.getCode())) {
                                // The order id, merchant id and code are copied into verifi so
                                // later steps work from the server-issued order.
                                verifi.setWechatpayorderinfo(wxResult
                                        .getWechatpayorderinfo());
                                verifi.setMchId(wxResult.getMerid());
                                verifi.setOrderid(wxResult.getOrderid());
                                verifi.setCode(wxResult.getCode());
                                resultunifiedorder = wxResult
                                        .getWechatpayorderinfo();

                                // registerApp must run before wxpay, because wxpay queries msgApi,
                                // which is only created here.
                                msgApi = WXAPIFactory.createWXAPI(getActivity(),
                                        "YOUR_WECHAT_APP_ID");
                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                //先把registerApp被调用后，才能将参数传给微信
                                wxpay();
                            } else {
                                T.show(getActivity(), wxResult.getMessage(),
                                        Toast.LENGTH_LONG);
                                ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, wxResult.getMessage());
                                // A server-side rejection ends the whole payment activity after
                                // notifying the listener. A null response only shows a toast and
                                // leaves the list usable.
                                getActivity().finish();
                            }
                        } else {
                            T.show(getActivity(), "网络不给力",
                                    Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }.start();
    }

    private void typeAli() {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                // "6" selects Alipay. On success the order string is copied into verifi before pay
                // reads it.
                aliResult = conn.thirdPartyPayOrders(verifi, "6", "android");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.cancel();
                        if (getActivity() == null) {
                            return;
                        }
                        if (aliResult != null) {
                            if ("0000".equals(aliResult.getCode())) {
                                verifi.setAlipayorderinfo(aliResult
                                        .getAlipayorderinfo());
                                verifi.setOrderid(aliResult.getOrderid());
                                verifi.setMchId(aliResult.getMchId());
                                T.showShort(getActivity(), "开始调用支付宝支付...");
                                // Runs only after the server order succeeds. The Alipay SDK result
                                // then comes back through mAliHandler.
                                pay(getView());
                            } else {
                                T.show(getActivity(), aliResult.getMessage(),
                                        Toast.LENGTH_LONG);
                                ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR, aliResult.getMessage());
                                getActivity().finish();
                            }
                        } else {
                            T.show(getActivity(), "网络不给力",
                                    Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }.start();
    }

    private void typeJhp() {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                // The Alipay ("6") and WeChat ("5") requests run one after the other on the same
                // thread. Both responses are ready before the single posted runnable checks them.
                aliResult = conn.scanCodePayment(verifi, "6");
                wxResult = conn.scanCodePayment(verifi, "5");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.cancel();
                        if (getActivity() == null) {
                            return;
                        }
                        // JhpF opens only when both responses exist and both codes are "0000".
                        // Each response's message is passed as that channel's content.
                        if (aliResult != null && wxResult != null) {
                            if ("0000".equals(aliResult.getCode()) && "0000".equals(wxResult.getCode())) {
                                ((PayActivity) getActivity())
                                        .changeFrament(
                                                7,
                                                new JhpF(verifi, aliResult
                                                        .getMessage(),
                                                        wxResult.getMessage()));
                            } else {
                                // When either code is not "0000", the toast shows the Alipay
                                // response's message.
                                T.show(getActivity(), aliResult.getMessage(),
                                        Toast.LENGTH_LONG);
                            }
                        } else {
                            T.show(getActivity(), "网络不给力",
                                    Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }.start();
    }

    private void doBankCardInit(final String flagCredit) {
        pd.show();
        new Thread() {
            @Override
            public void run() {
                // flagCredit is "1" for the credit card row and "2" for the debit card row (see
                // setListener). It is sent unchanged to quickPayment.
                bankResult = conn.quickPayment(verifi, flagCredit);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.cancel();
                        if (getActivity() == null) {
                            return;
                        }
                        if (bankResult != null) {
                            if ("0000".equals(bankResult.getCode())) {
                                // Stores the new order id in the static BankConstants and resets
                                // the card-entry fields to empty strings, so the bank screens
                                // start without values from an earlier attempt.
                                BankConstants.Orderid = bankResult.getOrderid();
                                BankConstants.CardNumber = "";
                                BankConstants.PersonID = "";
                                BankConstants.AccountName = "";
                                BankConstants.PhoneNumber = "";
                                BankConstants.VALIDTHRU = "";
                                BankConstants.CVV2 = "";
                                // Credit ("1") opens PaymentF at fragment index 2, and any other
                                // flag opens it at index 1. Both receive the same order and order
                                // id.
                                if ("1".equals( flagCredit)) {
                                    ((PayActivity) getActivity())
                                            .changeFrament(2,
                                                    new PaymentF(verifi,
                                                            BankConstants.Orderid));
                                } else {
                                    ((PayActivity) getActivity())
                                            .changeFrament(1,
                                                    new PaymentF(verifi,
                                                            BankConstants.Orderid));
                                }


                            } else {
                                T.show(getActivity(), bankResult.getMessage(),
                                        Toast.LENGTH_LONG);
                            }
                        } else {
                            T.show(getActivity(), "网络不给力",
                                    Toast.LENGTH_LONG);
                        }

                    }
                });
            }
        }.start();
    }
}
