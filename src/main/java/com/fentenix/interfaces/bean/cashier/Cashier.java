package com.fentenix.interfaces.bean.cashier;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.AppSession;
import com.fentenix.interfaces.network.protocol.response.BegSessionRspponse;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 收银台数据：订单、计费点、支付方式、充值方式与账户（金额单位：分）
 */
public class Cashier {

	private static final String PREFS = "fentenix_cashier";
	private static final String KEY_LAST_PAY_TYPE = "last_pay_type";

	private static Cashier instance;

	private String transID;
	private String appName;
	private String waresName;
	private String mobileCardConfig;
	private List<Feeinfo_Schema> feeinfoSchema = new ArrayList<Feeinfo_Schema>();
	private List<Paytype_Schema> paytypeSchema = new ArrayList<Paytype_Schema>();
	private List<Paytype_Schema> chargetypeSchema = new ArrayList<Paytype_Schema>();
	private Paytype_Schema currPaytypeSchema;

	private String loginName;
	private String userType;
	private long balance;
	private int noPwdLimit;
	private List<PaySchemaBean> cardBindBeans = new ArrayList<PaySchemaBean>();
	private List<String> activityList = new ArrayList<String>();

	private Cashier() {
	}

	public static synchronized Cashier instance() {
		if (instance == null) {
			instance = new Cashier();
		}
		return instance;
	}

	/** 进入收银台前清空上一次的数据 */
	public void init() {
		transID = null;
		appName = null;
		waresName = null;
		mobileCardConfig = null;
		feeinfoSchema = new ArrayList<Feeinfo_Schema>();
		paytypeSchema = new ArrayList<Paytype_Schema>();
		chargetypeSchema = new ArrayList<Paytype_Schema>();
		currPaytypeSchema = null;
		loginName = null;
		userType = null;
		balance = 0;
		noPwdLimit = 0;
		cardBindBeans = new ArrayList<PaySchemaBean>();
		activityList = new ArrayList<String>();
	}

	public void notifyFeeInfo(Order_Schema order) {
		transID = order.TransID;
		appName = order.AppName;
		waresName = order.WaresName;
		mobileCardConfig = order.MobileCardCfg;
		feeinfoSchema = order.FeeInfo == null ? new ArrayList<Feeinfo_Schema>()
				: new ArrayList<Feeinfo_Schema>(Arrays.asList(order.FeeInfo));
	}

	/** 更新支付方式，默认选中上次使用的方式 */
	public void notifyPayTypeInfo(Order_Schema order) {
		paytypeSchema = order.PayTypeList == null ? new ArrayList<Paytype_Schema>()
				: new ArrayList<Paytype_Schema>(Arrays.asList(order.PayTypeList));
		currPaytypeSchema = paytypeSchema.isEmpty() ? null : paytypeSchema.get(0);
		int last = prefs(AppSession.getInstance().getContext()).getInt(KEY_LAST_PAY_TYPE, -1);
		for (Paytype_Schema payType : paytypeSchema) {
			if (payType.PayType == last) {
				currPaytypeSchema = payType;
			}
		}
	}

	public void nofityChargeTypeInfo(Paytype_Schema[] rechrTypeList) {
		chargetypeSchema = new ArrayList<Paytype_Schema>(Arrays.asList(rechrTypeList));
	}

	public void notifyAccountChanged(Account_Schema account) {
		loginName = account.LoginName;
		userType = account.UserType;
		balance = account.Balance;
		noPwdLimit = account.NoPwdLimit;
		cardBindBeans = account.CardBind == null ? new ArrayList<PaySchemaBean>()
				: new ArrayList<PaySchemaBean>(Arrays.asList(account.CardBind));
	}

	/** 账户资源变化：余额为各资源之和 */
	public void notifyAccountChanged(Resource_Schema[] resources) {
		if (resources == null) {
			return;
		}
		long sum = 0;
		for (Resource_Schema resource : resources) {
			sum += resource.Balance;
		}
		balance = sum;
	}

	/** 卡已与账户绑定：item[0] 为绑定号，记到当前支付方式 */
	public void notifyAccountChangedCardBind(String[] item) {
		if (item == null || item.length == 0 || currPaytypeSchema == null) {
			return;
		}
		PaySchemaBean bind = getCurCardBind(currPaytypeSchema.PayType);
		if (bind == null) {
			bind = new PaySchemaBean();
			bind.PayType = currPaytypeSchema.PayType;
			cardBindBeans.add(bind);
		}
		bind.BindID = item[0];
	}

	public void notifyActivityInfo(BegSessionRspponse rsp) {
		activityList = rsp.ActivityList == null ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(rsp.ActivityList));
	}

	public void notifyPayTypeSelChanged(Paytype_Schema payType) {
		currPaytypeSchema = payType;
	}

	public void updateLastPayType(Context context, Paytype_Schema payType) {
		prefs(context).edit().putInt(KEY_LAST_PAY_TYPE, payType.PayType).commit();
	}

	public String getTransID() {
		return transID;
	}

	public String getAppName() {
		return appName;
	}

	public String getWaresName() {
		return waresName;
	}

	public String getMobileCardConfig() {
		return mobileCardConfig;
	}

	public List<Feeinfo_Schema> getmFeeinfoSchema() {
		return feeinfoSchema;
	}

	public Feeinfo_Schema getmCurrFeeinfoSchema() {
		return feeinfoSchema.isEmpty() ? null : feeinfoSchema.get(0);
	}

	public List<Paytype_Schema> getmPaytypeSchema() {
		return paytypeSchema;
	}

	public Paytype_Schema getmCurrPaytypeSchema() {
		return currPaytypeSchema;
	}

	/** 可用的支付方式：应付金额在该方式的限额内 */
	public List<Paytype_Schema> getmFilterPaytypeSchema() {
		List<Paytype_Schema> result = new ArrayList<Paytype_Schema>();
		for (Paytype_Schema payType : paytypeSchema) {
			int pay = getFinalPay(payType);
			if (pay >= payType.Minpayfee && (payType.MaxPayFee <= 0 || pay <= payType.MaxPayFee)) {
				result.add(payType);
			}
		}
		return result;
	}

	public List<Paytype_Schema> getmChargetypeSchema() {
		return chargetypeSchema;
	}

	/** 某支付方式可选的充值面额（元） */
	public List<Integer> getChargeValueWith(Paytype_Schema payType) {
		List<Integer> result = new ArrayList<Integer>();
		for (Paytype_Schema chargeType : chargetypeSchema) {
			if (chargeType.PayType == payType.PayType && chargeType.ChargeValue != null) {
				for (int value : chargeType.ChargeValue) {
					result.add(value);
				}
			}
		}
		return result;
	}

	/** 当前计费点按当前支付方式折扣后的应付金额 */
	public int getFinalPay() {
		return getFinalPay(currPaytypeSchema);
	}

	public int getFinalPay(Paytype_Schema payType) {
		Feeinfo_Schema fee = getmCurrFeeinfoSchema();
		return discount(fee == null ? 0 : fee.Price, payType);
	}

	/** 充值 value 元按当前支付方式折扣后的应付金额 */
	public int getFinalChargePrice(int value) {
		return discount(value * 100, currPaytypeSchema);
	}

	private int discount(int price, Paytype_Schema payType) {
		if (payType == null || payType.Discount <= 0) {
			return price;
		}
		return price * payType.Discount / 100;
	}

	public long getBalance() {
		return balance;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getUserType() {
		return userType;
	}

	public int getNoPwdLimit() {
		return noPwdLimit;
	}

	public List<PaySchemaBean> getCardBindBeans() {
		return cardBindBeans;
	}

	public PaySchemaBean getCurCardBind(int payType) {
		for (PaySchemaBean bind : cardBindBeans) {
			if (bind.PayType == payType) {
				return bind;
			}
		}
		return null;
	}

	public boolean isBankCardBind() {
		return !cardBindBeans.isEmpty();
	}

	public void clearBankCardBind() {
		cardBindBeans.clear();
	}

	public List<String> getActivityList() {
		return activityList;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
