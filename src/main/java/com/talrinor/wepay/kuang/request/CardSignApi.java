/*
 * Builds and sends the requests for a bank-card payment flow: starting a trade, pre-signing,
 * signing a new or already-bound card, paying, verifying a pay password and fetching a
 * certificate. Each method copies the merchant and trade fields of a TradeInfo, plus card and UI
 * inputs, into a protocol parameter object and hands it to onlineExecute with the caller's
 * notifier. signByUiState picks one of three signing methods from the UI state's processTypeName,
 * and resign simply delegates to it. Most methods start with a guard that returns without sending
 * anything or calling the notifier when required input is missing.
 */
package com.talrinor.wepay.kuang.request;

import android.content.Context;
import android.text.TextUtils;

import com.talrinor.maframe.ResultNotifier;
import com.talrinor.wepay.TradeInfo;
import com.talrinor.wepay.cache.EncryptedNetClient;
import com.talrinor.wepay.kuang.bankcard.BankCard;
import com.talrinor.wepay.kuang.bankcard.CardFormData;
import com.talrinor.wepay.kuang.bankcard.CardProcessResult;
import com.talrinor.wepay.kuang.bankcard.CardSelectState;
import com.talrinor.wepay.kuang.bankcard.CertificateResult;
import com.talrinor.wepay.kuang.bankcard.PayResult3;
import com.talrinor.wepay.kuang.protocol.CertificateParam;
import com.talrinor.wepay.kuang.protocol.PayByBindCardSmsParam;
import com.talrinor.wepay.kuang.protocol.PayByNewCardSmsParam;
import com.talrinor.wepay.kuang.protocol.PayByPayPwdParam;
import com.talrinor.wepay.kuang.protocol.PreSignParam;
import com.talrinor.wepay.kuang.protocol.SetPayPwdParam;
import com.talrinor.wepay.kuang.protocol.SignByBindCardParam;
import com.talrinor.wepay.kuang.protocol.SignByNewCardParam;
import com.talrinor.wepay.kuang.protocol.StartParam;
import com.talrinor.wepay.kuang.protocol.WepayProtocols;
import com.talrinor.wepay.kuang.ui.WePayUiData;
import com.talrinor.wepay.model.ImageModel;

/**
 * ImageModel supplies onlineExecute and the mContext field used below, since neither is declared
 * in this class.
 */
public final class CardSignApi extends ImageModel {
	static {
        // Runs once, when the class is initialized, so WepayProtocols is added to
        // EncryptedNetClient before any instance can issue a request.
        EncryptedNetClient.addProtocol(new WepayProtocols());
    }

    public CardSignApi(Context context) {
        super(context);
    }

    /**
     * 预签名
     */
    public final void preSign(final TradeInfo tradeInfo, ResultNotifier<CardProcessResult> notifier) {
        // A null tradeInfo sends nothing and the notifier is never called, so the caller gets no
        // callback at all.
        if(tradeInfo != null) {

            // StartParam carries only the fifteen merchant and trade fields copied below, with no
            // card or UI input.
            StartParam args = new StartParam();
            args.merchantToken = tradeInfo.token;
            args.merchantJdPin = tradeInfo.merchantJdPin;
            args.merchantOuterOrderNum = tradeInfo.merchantOuterOrderNum;
            args.merchantMobile = tradeInfo.merchantMobile;
            args.merchantUserId = tradeInfo.merchantUserId;
            args.merchantSign = tradeInfo.merchantSign;
            args.merchantNum = tradeInfo.merchantNum;
            args.merchantRemark = tradeInfo.merchantRemark;
            args.merchantTradeNum = tradeInfo.tradeNum;
            args.merchantTradeName = tradeInfo.tradeName;
            args.merchantTradeDescription = tradeInfo.tradeDescription;
            args.merchantTradeTime = tradeInfo.tradeTime;
            args.merchantTradeAmount = tradeInfo.tradeAmount;
            args.merchantCurrency = tradeInfo.currency;
            args.merchantNotifyUrl = tradeInfo.notifyUrl;
            onlineExecute(args, notifier);
        }
    }

    /**
     * 根据界面状态选择签约方式。
     */
    public final void signByUiState(WePayUiData uiState, BankCard sourceCard, CardFormData formData, TradeInfo tradeInfo, ResultNotifier<CardProcessResult> notifier) {
    	// uiState is read without a check, so it must be non-null. The request is dropped when
    	// tradeInfo is null, processTypeName is empty, or there is neither formData nor sourceCard
    	// and the UI mobile or card number is also empty. For example, with both objects null and
    	// bankCardNum "", nothing is sent.
    	if(tradeInfo == null || TextUtils.isEmpty(uiState.processTypeName)
    			|| (formData == null && sourceCard == null && (TextUtils.isEmpty(uiState.mobile) || TextUtils.isEmpty(uiState.bankCardNum))))
    		return;
    	// Matching is case-sensitive, and any other processTypeName sends nothing. Every branch
    	// forces SMS use to true. The bind-card branch passes no CVV or validity, and it still
    	// returns inside signBindCard if sourceCard is null, even though the guard above let that
    	// case through because the mobile and card number were set.
    	if(uiState.processTypeName.equals("PRESIGN"))
    		preSignBindCard(uiState.mobile, uiState.bankCardNum, uiState.state, tradeInfo, true, notifier);
    	else if(uiState.processTypeName.equals("signByNewBankCard"))
    		preSignNewCard(uiState.mobile, uiState.savedMobile, tradeInfo, formData, true, uiState.state, notifier);
    	else if(uiState.processTypeName.equals("signByBindBankCard"))
    		signBindCard(uiState.mobile, null, null, sourceCard, tradeInfo, true, notifier);
    }

    /**
     * 支付：新卡凭短信验证码，已绑定卡凭支付密码或短信验证码。
     */
	public final void pay(String uiCardHolderMobile, BankCard sourceCard, String formCvv, String formValidDate,
			CardFormData formData, CardSelectState selectState, TradeInfo tradeInfo, ResultNotifier<PayResult3> notifier) {
		// Nothing is sent without tradeInfo and selectState, or when neither a new-card form nor a
		// bound card is given.
		if(tradeInfo == null || selectState == null || (formData == null && sourceCard == null))
    		return;
    	// The new-card SMS request is chosen only when formData exists and a check code is set.
    	// Otherwise the bound-card path runs. For example, with formData present but an empty
    	// checkcode, it falls to the bound-card path, which needs sourceCard.
    	if (formData == null || TextUtils.isEmpty(selectState.checkcode)){
    		if (sourceCard != null) {
    			// The pay password takes precedence: if both payPwd and checkcode are set, only
    			// the password request is sent. If both are empty, nothing is sent and the
    			// notifier is not called.
    			if (!TextUtils.isEmpty(selectState.payPwd)) {
    	    		PayByPayPwdParam args = new PayByPayPwdParam();
    	    		args.uiBankCardSource = sourceCard.bankCardSource;
    	    		args.uiBankCardId = sourceCard.bankCardId;
    	    		args.uiBankCardType = sourceCard.bankCardType;
    	    		args.uiCardHolderMobile = uiCardHolderMobile;
    	    		args.merchantToken = tradeInfo.token;
    	    		args.merchantMobile = tradeInfo.merchantMobile;
    	    		args.merchantJdPin = tradeInfo.merchantJdPin;
    	    		args.merchantOuterOrderNum = tradeInfo.merchantOuterOrderNum;
    	    		args.merchantUserId = tradeInfo.merchantUserId;
    	            args.merchantSign = tradeInfo.merchantSign;
    	            args.merchantNum = tradeInfo.merchantNum;
    	            args.merchantRemark = tradeInfo.merchantRemark;
    	            args.merchantTradeNum = tradeInfo.tradeNum;
    	            args.merchantTradeName = tradeInfo.tradeName;
    	            args.merchantTradeDescription = tradeInfo.tradeDescription;
    	            args.merchantTradeTime = tradeInfo.tradeTime;
    	            args.merchantTradeAmount = tradeInfo.tradeAmount;
    	            args.merchantCurrency = tradeInfo.currency;
    	            args.merchantNotifyUrl = tradeInfo.notifyUrl;
    	    		// On the bound-card paths, CVV and validity come from the separate form
    	    		// arguments, because the BankCard supplies only source, id and type.
    	    		args.uiBankCardCvv = formCvv;
    	    		args.uiBankCardValid = formValidDate;
    	    		args.uiBirthday = selectState.birthday;
    	    		args.uiPwd = selectState.payPwd == null ? "" : selectState.payPwd;
    	    		onlineExecute(args, notifier);
    			} else if(!TextUtils.isEmpty(selectState.checkcode)) {
    	    		PayByBindCardSmsParam args = new PayByBindCardSmsParam();
    	    		args.uiBankCardSource = sourceCard.bankCardSource;
    	    		args.uiBankCardId = sourceCard.bankCardId;
    	    		args.uiBankCardType = sourceCard.bankCardType;
    	    		args.uiCardHolderMobile = uiCardHolderMobile;
    	    		args.merchantToken = tradeInfo.token;
    	    		args.merchantMobile = tradeInfo.merchantMobile;
    	    		args.merchantJdPin = tradeInfo.merchantJdPin;
    	    		args.merchantOuterOrderNum = tradeInfo.merchantOuterOrderNum;
    	    		args.merchantUserId = tradeInfo.merchantUserId;
    	            args.merchantSign = tradeInfo.merchantSign;
    	            args.merchantNum = tradeInfo.merchantNum;
    	            args.merchantRemark = tradeInfo.merchantRemark;
    	            args.merchantTradeNum = tradeInfo.tradeNum;
    	            args.merchantTradeName = tradeInfo.tradeName;
    	            args.merchantTradeDescription = tradeInfo.tradeDescription;
    	            args.merchantTradeTime = tradeInfo.tradeTime;
    	            args.merchantTradeAmount = tradeInfo.tradeAmount;
    	            args.merchantCurrency = tradeInfo.currency;
    	            args.merchantNotifyUrl = tradeInfo.notifyUrl;
    	    		args.uiBankCardCvv = formCvv;
    	    		args.uiBankCardValid = formValidDate;
    	    		args.uiBirthday = selectState.birthday;
    	    		args.uiSms = selectState.checkcode == null ? "" : selectState.checkcode;
    	            onlineExecute(args, notifier);
    			}
    		}        		
    	} else{
    		// Card details here come from formData, so the formCvv and formValidDate arguments are
    		// not used on this path.
    		PayByNewCardSmsParam args = new PayByNewCardSmsParam();
    		args.merchantToken = tradeInfo.token;
    		args.merchantMobile = tradeInfo.merchantMobile;
    		args.uiCardHolderMobile = uiCardHolderMobile;
    		args.merchantJdPin = tradeInfo.merchantJdPin;
    		args.merchantOuterOrderNum = tradeInfo.merchantOuterOrderNum;
    		args.merchantUserId = tradeInfo.merchantUserId;
            args.merchantSign = tradeInfo.merchantSign;
            args.merchantNum = tradeInfo.merchantNum;
            args.merchantRemark = tradeInfo.merchantRemark;
            args.merchantTradeNum = tradeInfo.tradeNum;
            args.merchantTradeName = tradeInfo.tradeName;
            args.merchantTradeDescription = tradeInfo.tradeDescription;
            args.merchantTradeTime = tradeInfo.tradeTime;
            args.merchantTradeAmount = tradeInfo.tradeAmount;
            args.merchantCurrency = tradeInfo.currency;
            args.merchantNotifyUrl = tradeInfo.notifyUrl;
            args.uiBirthday = selectState.birthday;
            args.uiSms = selectState.checkcode == null ? "" : selectState.checkcode;
            if(formData != null) {
                args.uiCardHolderIdCard = formData.idCard;
                args.uiCardHolderName = formData.userName;
                args.uiBankCodeEn = formData.bankCodeEn;
                args.uiBankCardNum = formData.bankCardNum;
                args.uiBankCardType = formData.bankCardType;
                args.uiBankCardValid = formData.valid;
                args.uiBankCardCvv = formData.cvv;
            }
    		onlineExecute(args, notifier);
        }
    }
    
    /**
     * 新卡签约，将卡信息、手机信息等发送到服务端完成签约。
     */
	public final void preSignNewCard(String uiCardHolderMobile, String backupHolderMobile, final TradeInfo tradeInfo,
			CardFormData formData, Boolean isUseSms, String uiPreSignSource, ResultNotifier<CardProcessResult> notifier) {
		// Both tradeInfo and formData are required. Without either, nothing is sent.
		if(tradeInfo != null && formData != null) {
			SignByNewCardParam args = new SignByNewCardParam();
			// The boxed Boolean is passed through unchanged, so a null isUseSms reaches the
			// request as null.
			args.uiUseSms = isUseSms;
			if(formData != null) {
	            args.uiCardHolderIdCard = formData.idCard;
	            args.uiCardHolderName = formData.userName;
	            args.uiBankCodeEn = formData.bankCodeEn;
	            args.uiBankCardNum = formData.bankCardNum;
	            args.uiBankCardType = formData.bankCardType;
	            args.uiBankCardValid = formData.valid;
	            args.uiBankCardCvv = formData.cvv;
	            args.uiCardBankName = formData.bankName;
			}
			// uiPreSignSource and backupHolderMobile are filled from uiState.state and
			// uiState.savedMobile when this is called from signByUiState.
			args.uiPreSignSource = uiPreSignSource;
			args.uiCardHolderMobile = uiCardHolderMobile;
			args.merchantToken = tradeInfo.token;
			args.merchantMobile = tradeInfo.merchantMobile;
			args.merchantJdPin = tradeInfo.merchantJdPin;
			args.merchantOuterOrderNum = tradeInfo.merchantOuterOrderNum;
			args.merchantUserId = tradeInfo.merchantUserId;
			args.merchantSign = tradeInfo.merchantSign;
			args.merchantNum = tradeInfo.merchantNum;
			args.merchantRemark = tradeInfo.merchantRemark;
			args.merchantTradeNum = tradeInfo.tradeNum;
			args.merchantTradeName = tradeInfo.tradeName;
			args.merchantTradeDescription = tradeInfo.tradeDescription;
			args.merchantTradeTime = tradeInfo.tradeTime;
			args.merchantTradeAmount = tradeInfo.tradeAmount;
			args.merchantCurrency = tradeInfo.currency;
			args.merchantNotifyUrl = tradeInfo.notifyUrl;
			args.backupHolderMobile = backupHolderMobile;
			onlineExecute(args, notifier);
		}
	}
    
    /**
     *  预签约
     */
    public final void preSignBindCard(String uiCardHolderMobile, String uiBankCardNum, String uiPreSignSource,
    		final TradeInfo tradeInfo, Boolean isUseSms,  ResultNotifier<CardProcessResult> notifier) {
    	// Only tradeInfo is checked. A direct caller may pass a null or empty mobile or card
    	// number, and they are sent as given.
    	if(tradeInfo != null) {
        	PreSignParam args = new PreSignParam();
        	args.uiUseSms = isUseSms;
            args.merchantToken = tradeInfo.token;
            args.uiCardHolderMobile = uiCardHolderMobile;
            args.merchantJdPin = tradeInfo.merchantJdPin;
            args.merchantOuterOrderNum = tradeInfo.merchantOuterOrderNum;
            args.merchantMobile = tradeInfo.merchantMobile;
            args.merchantUserId = tradeInfo.merchantUserId;
            args.uiBankCardNum = uiBankCardNum;
            args.merchantSign = tradeInfo.merchantSign;
            args.merchantNum = tradeInfo.merchantNum;
            args.merchantRemark = tradeInfo.merchantRemark;
            args.merchantTradeNum = tradeInfo.tradeNum;
            args.merchantTradeName = tradeInfo.tradeName;
            args.merchantTradeDescription = tradeInfo.tradeDescription;
            args.merchantTradeTime = tradeInfo.tradeTime;
            args.merchantTradeAmount = tradeInfo.tradeAmount;
            args.merchantCurrency = tradeInfo.currency;
            args.merchantNotifyUrl = tradeInfo.notifyUrl;
            args.uiPreSignSource = uiPreSignSource;
            onlineExecute(args, notifier);
    	}
    }
    
    /**
     * 提交支付密码；merchantToken 为空时使用订单的 token。
     */
	public final void verifyPayPwd(String uiMoblie, String merchantToken, String maskMobile, TradeInfo tradeInfo, String payPwd, ResultNotifier<PayResult3> notifier) {
    	// tradeInfo is dereferenced without a check, so it must be non-null. Only four of its
    	// fields are copied, unlike the full trade copy in the other requests.
    	SetPayPwdParam arg = new SetPayPwdParam();
    	// This value is replaced below. The final token is the merchantToken argument when it is
    	// non-empty, otherwise tradeInfo.token. For example, passing "" or null sends the order's
    	// token.
    	arg.merchantToken = tradeInfo.token;
    	arg.merchantJdPin = tradeInfo.merchantJdPin;
    	arg.merchantSign = tradeInfo.merchantSign;
    	arg.merchantNum = tradeInfo.merchantNum;
    	arg.merchantToken = TextUtils.isEmpty(merchantToken) ? tradeInfo.token : merchantToken;
    	arg.uiMoblie = uiMoblie;
    	arg.uiPayPwd = payPwd;
    	arg.maskMobile = maskMobile;
    	onlineExecute(arg, notifier);
    }
    
    /**
     * 绑定卡签约，可附带信用卡 CVV 或有效期。
     */
	public final void signBindCard(String uiCardHolderMobile, String formCardCvv, String formCardValid, BankCard bankCard, 
			final TradeInfo tradeInfo, Boolean isUseSms, ResultNotifier<CardProcessResult> notifier) {
		// Both the trade and the bound card are required. Without either, the notifier is not
		// called.
		if(tradeInfo == null || bankCard == null) {
			return;
		}
		SignByBindCardParam args = new SignByBindCardParam();
		args.uiBankCardSource = bankCard.bankCardSource;
		args.uiBankCardId = bankCard.bankCardId;
		args.uiBankCardType = bankCard.bankCardType;
		args.uiUseSms = isUseSms;
		args.uiCardHolderMobile = uiCardHolderMobile;
		// CVV and validity may be null: signByUiState passes null for both, and they are sent as
		// null.
		args.uiBankCardCvv = formCardCvv;
		args.uiBankCardValid = formCardValid;
		args.merchantToken = tradeInfo.token;
		args.merchantMobile = tradeInfo.merchantMobile;
		args.merchantJdPin = tradeInfo.merchantJdPin;
		args.merchantOuterOrderNum = tradeInfo.merchantOuterOrderNum;
		args.merchantUserId = tradeInfo.merchantUserId;
		args.merchantSign = tradeInfo.merchantSign;
		args.merchantNum = tradeInfo.merchantNum;
		args.merchantRemark = tradeInfo.merchantRemark;
		args.merchantTradeNum = tradeInfo.tradeNum;
		args.merchantTradeName = tradeInfo.tradeName;
		args.merchantTradeDescription = tradeInfo.tradeDescription;
		args.merchantTradeTime = tradeInfo.tradeTime;
		args.merchantTradeAmount = tradeInfo.tradeAmount;
		args.merchantCurrency = tradeInfo.currency;
		args.merchantNotifyUrl = tradeInfo.notifyUrl;
		onlineExecute(args, notifier);
	}
	
    /**
     * 重新签约
     */
    public final void resign(WePayUiData mUiState, BankCard sourceCard, 
      		 CardFormData formData, TradeInfo tradeInfo, ResultNotifier<CardProcessResult> notifier){
    	// This method has the same guards and dispatch as signByUiState, so an unknown process
    	// type or missing input again sends nothing.
    	signByUiState(mUiState, sourceCard, formData, tradeInfo, notifier);
    }
    
    /**
     * 获取证书
     */
    public final void fetchCertificate(String md5, ResultNotifier<CertificateResult> notifier) {
    	// Only the MD5 string is sent, with no trade data, and md5 is not checked for null or
    	// emptiness.
    	CertificateParam param = new CertificateParam();
    	param.sdkCertificateMD5 = md5;
    	// This request runs through CertificateTask's execute with the inherited context instead
    	// of onlineExecute. The same notifier is passed in two argument positions.
    	new CertificateTask(this, notifier, param, notifier).execute(mContext);
    }

}
