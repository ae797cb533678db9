/*
 * Produces canned card-binding and payment responses locally instead of contacting a server. The
 * constructor builds a fixed list of supported banks and two bound cards. The static mockRequest
 * chooses a response by the runtime type of the RequestParam, fills a CardProcessResult,
 * BankCardInfo or PayResult3, logs the request and response as JSON, and passes the Result to the
 * callback on the calling thread. mockScene is the one mutable field the branches share; the
 * StartParam branch reads it without always assigning it first, so a Start response can depend on
 * which request came before. readAll drains an InputStream into a byte array.
 */
package com.talrinor.wepay.cache;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.network.protocol.RequestParam;
import com.talrinor.wepay.kuang.bankcard.BankCardInfo;
import com.talrinor.wepay.kuang.bankcard.PayResult3;
import com.talrinor.wepay.kuang.bankcard.CardProcessResult;
import com.talrinor.wepay.kuang.bankcard.PayResult2;
import com.talrinor.wepay.kuang.bankcard.BankInfo;
import com.talrinor.wepay.kuang.bankcard.BankCard;
import com.talrinor.wepay.kuang.protocol.BoundCardParam;
import com.talrinor.wepay.kuang.protocol.BoundCardSmsParam;
import com.talrinor.wepay.kuang.protocol.CardBinParam;
import com.talrinor.wepay.kuang.protocol.SignByNewCardParam;
import com.talrinor.wepay.kuang.protocol.PreSignParam;
import com.talrinor.wepay.kuang.protocol.StartParam;
import com.talrinor.wepay.kuang.protocol.PayByNewCardSmsParam;
import com.talrinor.wepay.kuang.protocol.PayByPayPwdParam;
import com.talrinor.wepay.kuang.protocol.SignByBindCardParam;
import com.talrinor.wepay.kuang.protocol.SetPayPwdParam;
import com.talrinor.wepay.kuang.protocol.PayByBindCardSmsParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Answers wallet requests with canned data instead of contacting the server.
 */
@SuppressLint("DefaultLocale")
public final class MockHttpClient {
    public static Map<String, Object> sharedStore = null;

    /**
     * Selects which canned variant a request branch produces: 0 and positive values pick normal
     * flows, and negative values pick failure flows (-1 sign or pay failure, -2 to -4 other error
     * codes). Every branch of mockRequest except StartParam assigns this field before testing it,
     * and it keeps that value afterwards. For example, a BoundCardParam request leaves it at -1,
     * so a following StartParam carrying only merchantToken ends in the signFail response.
     */
    int mockScene = 0;

    /**
     * Number of banks the constructor builds. The name and flag arrays hold ten entries, so only
     * indices 0 to 8 are used; the value must stay at 10 or below or the loop indexes past the
     * arrays.
     */
    int bankCount = 9;

    /**
     * Supported-bank list, filled once by the constructor and returned by reference as
     * supportBankInfoResDtoList in every StartParam response.
     */
    ArrayList<BankInfo> banks = new ArrayList<BankInfo>();

    /**
     * The two bound cards, with ids "0" and "1", returned by reference as
     * userBindBankCardResDtoList in StartParam and PreSignParam responses.
     */
    ArrayList<BankCard> bankCards = new ArrayList<BankCard>();

    ArrayList<BankCard> extraBankCards = new ArrayList<BankCard>();


    /**
     * Builds the fixture data once per client: bankCount BankInfo entries from parallel arrays,
     * followed by two bound cards. The arrays are indexed by the same bank position, so reordering
     * one array without the others changes which flags a bank gets.
     */
    public MockHttpClient() {
        String[] bankCodes = { "中国银行", "工商银行", "建设银行", "农业银行", "交通银行", "招商银行", "浦发银行", "中信银行", "华夏银行", "光大银行" };
        String[] bankCodeEn = { "BC", "ICBC", "CBC", "ABC", "CTB", "CMB", "DSB", "CITIC", "HXB", "SB" };

        // Credit support is set on even indices and debit support on odd ones, so each bank
        // supports exactly one card type. For example, index 0 is credit-only and index 1 is
        // debit-only.
        boolean[] creditFlags = new boolean[10];
        creditFlags[0] = true;
        creditFlags[2] = true;
        creditFlags[4] = true;
        creditFlags[6] = true;
        creditFlags[8] = true;

        // Among the credit banks, CVV is required at indices 0, 2 and 6. The debit banks have
        // these flags false, and they only matter where supportCredit is true.
        boolean[] creditCvvNeed = new boolean[10];
        creditCvvNeed[0] = true;
        creditCvvNeed[2] = true;
        creditCvvNeed[6] = true;

        // Expiry validity is required at indices 0, 2 and 4. Combined with the CVV flags, index 0
        // needs both, index 4 needs validity only, index 6 needs CVV only, and index 8 needs
        // neither.
        boolean[] creditValidNeed = new boolean[10];
        creditValidNeed[0] = true;
        creditValidNeed[2] = true;
        creditValidNeed[4] = true;

        boolean[] debitFlags = new boolean[10];
        debitFlags[1] = true;
        debitFlags[3] = true;
        debitFlags[5] = true;
        debitFlags[7] = true;
        debitFlags[9] = true;

        // The rank is the loop index as a string, so the banks rank "0" to "8" in array order.
        // Every bank gets the same logo, service number and agreement URL.
        for (int i = 0; i < bankCount; i++) {
            BankInfo bank = new BankInfo();
            bank.bankName = bankCodes[i];
            bank.rank = String.valueOf(i);
            bank.bankCodeEn = bankCodeEn[i];

            bank.bankLogo = "http://pic1.ooopic.com/00/86/32/01bOOOPIC9c.jpg";
            bank.bankServiceTel = "95555";

            bank.supportCredit = creditFlags[i];
            bank.creditNeedCvv = creditCvvNeed[i];
            bank.creditNeedValid = creditValidNeed[i];
            bank.supportDebit = debitFlags[i];

            bank.creditCardAgreementUrl = "http://www.sohu.com";

            banks.add(bank);
        }

        // First bound card: id "0", a debit card that needs no CVV completion or validity update.
        BankCard bc1 = new BankCard();
        bc1.bankCardNum4 = "9239";
        bc1.bankName = "中国工商银行";
        bc1.bankCardType = "DEBIT";
        bc1.bankCardId = "0";
        bc1.needCompleteCVV = false;
        bc1.needUpdateValid = false;
        bc1.bankCardSource = "WY";

        bankCards.add(bc1);

        // Second bound card: id "1", a credit card that needs both CVV completion and a validity
        // update, which exercises the card-completion paths.
        BankCard bc2 = new BankCard();
        bc2.bankCardNum4 = "8888";
        bc2.bankName = "中国招商银行";
        bc2.bankCardType = "CREDIT";
        bc2.needCompleteCVV = true;
        bc2.needUpdateValid = true;
        bc2.bankCardId = "1";
        bc2.bankCardSource = "JD";

        bankCards.add(bc2);
    }

    /**
     * Copies the input to the output in 4096-byte chunks until read returns -1, and returns the
     * total number of bytes copied. Neither stream is closed here, so the caller keeps ownership
     * of both.
     */
    private static long copyStream(final InputStream in, final OutputStream out)
        throws IOException {
        final byte buffer[] = new byte[4096];
        long byteCount = 0;
        int len = 0;
        // A read that returns 0 bytes does not end the loop; only -1, meaning end of stream, does.
        while ((-1 != (len = in.read(buffer)))) {
            out.write(buffer, 0, len);
            byteCount += len;
        }
        return byteCount;
    }

    /**
     * Builds a canned response for the type of the given request and hands it to the callback.
     */
    static void mockRequest(MockHttpClient client, RequestParam param, Callbackable callback) {
        // The code is 0 for every response, including the signFail and payFail variants, so
        // callers must read the outcome from processCode rather than from the result code.
        Result result = new Result<>();
        result.code = 0;
        // The request is serialized with a new Gson instance. A null param logs a placeholder
        // instead, and then matches no instanceof test below, so it ends in the final-else-free
        // branch with result.obj left null.
        Log.d("MockAsyncHttpClient",
                new StringBuilder("mock request:")
                .append(param == null ? "mock请求数据为空" : new Gson().toJson(param))
                .toString());
        // The StartParam checks run in sequence and later ones overwrite earlier ones. Token, pin
        // and user id are checked in that order, followed by the all-empty case and then the
        // failure scenes, so the last matching block decides processCode.
        if (param instanceof StartParam) {
            StartParam initParam = (StartParam) param;
            result.message = "";
            CardProcessResult processInfo = new CardProcessResult();
            processInfo.processResDto = new PayResult2();
            // Every Start response carries the shared bank list, whatever the input.
            processInfo.supportBankInfoResDtoList = client.banks;
            // A non-empty merchantToken selects the bound-card picker and attaches both bound
            // cards.
            if (!TextUtils.isEmpty(initParam.merchantToken)) {
                processInfo.processResDto.processCode = "selectBankCard";
                processInfo.processResDto.merchantShortName = "示例商户";
                processInfo.userBindBankCardResDtoList = client.bankCards;
            }
            // With mockScene set to 0, a non-empty merchantJdPin gives the bound-card picker with
            // its own merchant name, SMS and password options turned off, and preselected card id
            // "2".
            if (!TextUtils.isEmpty(initParam.merchantJdPin)) {
                client.mockScene = 0;
                if (client.mockScene == 0) {
                    processInfo.processResDto.processCode = "selectBankCard";
                    processInfo.processResDto.merchantShortName = "示例商户pin";
                    processInfo.processResDto.bankCardMessage = null;
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.userBindBankCardResDtoList = client.bankCards;
                    processInfo.processResDto.bankCardId = "2";
                }
            }
            // A non-empty merchantUserId overrides the processCode set by the token or pin blocks
            // with smsPayConfirm and leaves their other fields in place.
            if (!TextUtils.isEmpty(initParam.merchantUserId)) {
                processInfo.processResDto.processCode = "smsPayConfirm";
            }
            // When all three identifiers are empty, the scene is forced to 0 and the flow starts
            // at card and mobile entry with no bound cards attached. Because mockScene is 0, the
            // scene-1 block below does not apply.
            if (TextUtils.isEmpty(initParam.merchantToken) && TextUtils.isEmpty(initParam.merchantJdPin)
                    && TextUtils.isEmpty(initParam.merchantUserId)) {
                client.mockScene = 0;
                if (client.mockScene == 0) {
                    processInfo.processResDto.processCode = "inputCardAndMobile";
                    processInfo.processResDto.merchantShortName = "示例商户";
                    processInfo.processResDto.bankCardMessage = null;
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                } else {
                    processInfo.userBindBankCardResDtoList = client.bankCards;
                }
                if (client.mockScene == 1) {
                    processInfo.processResDto.processCode = "selectBankCard";
                    processInfo.processResDto.merchantShortName = "示例商户";
                    processInfo.processResDto.bankCardId = "1";
                }
            }
            // These failure scenes are reached only through a mockScene value left over from an
            // earlier request, since this branch itself assigns only 0. For example, after a
            // BoundCardParam request the value is -1 and any Start response whose identifiers are
            // not all empty becomes signFail.
            if (client.mockScene == -1) {
                processInfo.processResDto.processCode = "signFail";
                processInfo.processResDto.bankCardMessage = null;
                processInfo.processResDto.mobileMessage = null;
                processInfo.processResDto.needInputBirthday = false;
                processInfo.processResDto.canUsePayPwd = false;
                processInfo.processResDto.signFailMessage = "签约失败啦！！签约失败啦！！";
                processInfo.processResDto.bankCardId = "0";
            }
            // Scene -2 skips straight to the result step for card "0".
            if (client.mockScene == -2) {
                processInfo.processResDto.processCode = "result";
                processInfo.processResDto.bankCardMessage = null;
                processInfo.processResDto.mobileMessage = null;
                processInfo.processResDto.needInputBirthday = false;
                processInfo.processResDto.canUsePayPwd = false;
                processInfo.processResDto.bankCardId = "0";
            }
            // In the PreSign branch, result.message ends up empty whether or not the mobile is
            // empty, because it is assigned again right after the check.
            result.obj = processInfo;
        } else if (param instanceof PreSignParam) {
            PreSignParam cardParam = (PreSignParam) param;
            if (TextUtils.isEmpty(cardParam.uiCardHolderMobile)) {
                result.message = "error: mobile is empty";
            }
            result.message = "";
            CardProcessResult processInfo = new CardProcessResult();
            processInfo.processResDto = new PayResult2();
            BankCardInfo cardBin = new BankCardInfo();
            // The card number is copied into the card-bin object on both paths, but the object is
            // attached to the response only on the non-SMS path.
            cardBin.bankcardNum = cardParam.uiBankCardNum;
            // SMS path: confirm by SMS with the card's last four digits in the message and
            // password payment allowed.
            if (cardParam.uiUseSms) {
                client.mockScene = 0;
                if (client.mockScene == 0) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    // uiBankCardNum must be non-null and at least four characters long, or
                    // substring throws and the callback is never reached. For example,
                    // "6222020012349876" yields "9876".
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(index"
                            + cardParam.uiBankCardNum.substring(cardParam.uiBankCardNum.length() - 4) + ")付款,";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = true;
                }
                if (client.mockScene == -1) {
                    processInfo.processResDto.processCode = "signFail";
                    processInfo.processResDto.bankCardMessage = null;
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.processResDto.signFailMessage = "签约失败啦！！签约失败啦！！";
                    processInfo.processResDto.bankCardId = "0";
                }
            } else {
                // Non-SMS path: scene 1 fills the card bin as a credit card of bank code "BC". The
                // scene is then reset to 0, so the response asks for card details, with the
                // birthday required and the holder's ID and name pre-filled.
                client.mockScene = 1;
                if (client.mockScene == 0) {
                    cardBin.bankCodeEn = "BC";
                    cardBin.bankCardType = "DEBIT";
                } else if (client.mockScene == 1) {
                    cardBin.bankCodeEn = "BC";
                    cardBin.bankCardType = "CREDIT";
                } else if (client.mockScene == 2) {
                    cardBin.bankCodeEn = "ICBC";
                    cardBin.bankCardType = "DEBIT";
                } else if (client.mockScene == 3) {
                    cardBin.bankCodeEn = "ABC";
                    cardBin.bankCardType = "CREDIT";
                }
                processInfo.bankCardBinResDto = cardBin;
                // After this reset mockScene stays 0, so the next StartParam request sees scene 0.
                client.mockScene = 0;
                if (client.mockScene == 0) {
                    processInfo.processResDto.processCode = "inputBankCardInfo";
                    processInfo.processResDto.bankCardMessage = null;
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = true;
                    processInfo.processResDto.canUsePayPwd = true;
                    processInfo.processResDto.securityCardHolderIdCard = "110101199001010000";
                    processInfo.processResDto.securityCardHolderName = "张三";
                }
                if (client.mockScene == 1) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(1234)付款，";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = true;
                    processInfo.processResDto.canUsePayPwd = true;
                    processInfo.userBindBankCardResDtoList = client.bankCards;
                    processInfo.processResDto.bankCardId = "0";
                }
                if (client.mockScene == -1) {
                    processInfo.processResDto.processCode = "signFail";
                    processInfo.processResDto.bankCardMessage = null;
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.processResDto.signFailMessage = "签约失败啦！！签约失败啦！！";
                    processInfo.processResDto.bankCardId = "0";
                }
            }
            // In the BoundCardParam branch, the scene is fixed at -1, so this request always
            // answers signFail for card "0". The -1 also stays in mockScene, and a later
            // StartParam that does not reset it sees it.
            result.obj = processInfo;
        } else if (param instanceof BoundCardParam) {
            client.mockScene = -1;
            BoundCardParam boundCardParam = (BoundCardParam) param;
            result.message = "";
            CardProcessResult processInfo = new CardProcessResult();
            processInfo.processResDto = new PayResult2();
            if (client.mockScene == 0) {
                processInfo.processResDto.processCode = "smsPayConfirm";
                processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(index"
                        + boundCardParam.wyBankCardIndex + ")付款,";
                processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                processInfo.processResDto.needInputBirthday = false;
                processInfo.processResDto.canUsePayPwd = false;
            }
            if (client.mockScene == -1) {
                processInfo.processResDto.processCode = "signFail";
                processInfo.processResDto.bankCardMessage = null;
                processInfo.processResDto.mobileMessage = null;
                processInfo.processResDto.needInputBirthday = false;
                processInfo.processResDto.canUsePayPwd = false;
                processInfo.processResDto.signFailMessage = "签约失败啦！！签约失败啦！！";
                processInfo.processResDto.bankCardId = "0";
            }
            result.obj = processInfo;
        } else if (param instanceof SignByBindCardParam) {
            // Both SMS and non-SMS paths set scene 0 and answer smsPayConfirm naming uiBankCardId.
            // They differ only in the flags: the SMS path needs neither birthday nor password, and
            // the non-SMS path allows both.
            SignByBindCardParam selectParam = (SignByBindCardParam) param;
            result.message = "";
            CardProcessResult processInfo = new CardProcessResult();
            processInfo.processResDto = new PayResult2();
            if (selectParam.uiUseSms) {
                client.mockScene = 0;
                if (client.mockScene == 0) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(index"
                            + selectParam.uiBankCardId + ")付款,";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                }
                if (client.mockScene == -1) {
                    processInfo.processResDto.processCode = "signFail";
                    processInfo.processResDto.bankCardMessage = null;
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.processResDto.signFailMessage = "签约失败啦！！签约失败啦！！";
                    processInfo.processResDto.bankCardId = "0";
                }
            } else {
                client.mockScene = 0;
                if (client.mockScene == 0) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(index"
                            + selectParam.uiBankCardId + ")付款,";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = true;
                    processInfo.processResDto.canUsePayPwd = true;
                } else if (client.mockScene == -1) {
                    processInfo.processResDto.processCode = "signFail";
                    processInfo.processResDto.bankCardMessage = null;
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.processResDto.signFailMessage = "签约失败啦！！签约失败啦！！";
                    processInfo.processResDto.bankCardId = "0";
                }
            }
            result.obj = processInfo;
        } else if (param instanceof BoundCardSmsParam) {
            BoundCardSmsParam boundCardParam = (BoundCardSmsParam) param;
            // The bound-card SMS step is fixed at scene 0: smsPayConfirm naming wyBankCardIndex,
            // with password payment allowed and no birthday.
            client.mockScene = 0;
            result.message = "";
            CardProcessResult processInfo = new CardProcessResult();
            processInfo.processResDto = new PayResult2();
            if (client.mockScene == 0) {
                processInfo.processResDto.processCode = "smsPayConfirm";
                processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(index"
                        + boundCardParam.wyBankCardIndex + ")付款,";
                processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                processInfo.processResDto.needInputBirthday = false;
                processInfo.processResDto.canUsePayPwd = true;
            }
            if (client.mockScene == -1) {
                processInfo.processResDto.processCode = "signFail";
                processInfo.processResDto.bankCardMessage = null;
                processInfo.processResDto.mobileMessage = null;
                processInfo.processResDto.needInputBirthday = false;
                processInfo.processResDto.canUsePayPwd = false;
                processInfo.processResDto.signFailMessage = "签约失败啦！！签约失败啦！！";
                processInfo.processResDto.bankCardId = "0";
            }
            result.obj = processInfo;
        } else if (param instanceof SignByNewCardParam) {
            SignByNewCardParam cardInfoParam = (SignByNewCardParam) param;
            CardProcessResult processInfo = new CardProcessResult();
            processInfo.processResDto = new PayResult2();
            // New-card signing with SMS answers smsPayConfirm with the last four digits and
            // password payment allowed. The same four-character minimum on uiBankCardNum applies
            // here and on the non-SMS path.
            if (cardInfoParam.uiUseSms) {
                client.mockScene = 0;
                if (client.mockScene == 0) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(index"
                            + cardInfoParam.uiBankCardNum.substring(cardInfoParam.uiBankCardNum.length() - 4) + ")付款,";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = true;
                }
                if (client.mockScene == -1) {
                    processInfo.processResDto.processCode = "signFail";
                    processInfo.processResDto.bankCardMessage = null;
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.processResDto.signFailMessage = "签约失败啦！！签约失败啦！！";
                    processInfo.processResDto.bankCardId = "0";
                }
            } else {
                result.message = "";
                // Without SMS, scene 0 gives smsPayConfirm with the birthday required and password
                // payment disabled. The numbered alternatives below are chosen only when this
                // assignment is changed.
                client.mockScene = 0;
                if (client.mockScene == 0) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡("
                            + cardInfoParam.uiBankCardNum.substring(cardInfoParam.uiBankCardNum.length() - 4) + ")付款,";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = true;
                    processInfo.processResDto.canUsePayPwd = false;
                } else if (client.mockScene == 1) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡("
                            + cardInfoParam.uiBankCardNum.substring(cardInfoParam.uiBankCardNum.length() - 4) + ")付款,";
                    processInfo.processResDto.mobileMessage = "（手机尾号2234）";
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = true;
                } else if (client.mockScene == 2) {
                    processInfo.processResDto.processCode = "payPwdPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(1234)付款，";
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = true;
                    processInfo.processResDto.bankCardId = "0";
                } else if (client.mockScene == 3) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(1234)付款，";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.processResDto.bankCardId = "0";
                } else if (client.mockScene == 4) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(1234)付款，";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.processResDto.bankCardId = "0";
                } else if (client.mockScene == 5) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(1234)付款，";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = true;
                    processInfo.processResDto.bankCardId = "0";
                } else if (client.mockScene == 6) {
                    processInfo.processResDto.processCode = "smsPayConfirm";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡(1234)付款，";
                    processInfo.processResDto.mobileMessage = "（手机尾号1234）";
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = true;
                    processInfo.processResDto.bankCardId = "0";
                } else if (client.mockScene == 7) {
                    processInfo.processResDto.processCode = "inputBankCardInfo";
                    processInfo.processResDto.bankCardMessage = null;
                    processInfo.processResDto.mobileMessage = null;
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.processResDto.bankCardId = "0";
                }
                if (client.mockScene == -1) {
                    processInfo.processResDto.processCode = "signFail";
                    processInfo.processResDto.bankCardMessage = "使用中国银行储蓄卡("
                            + cardInfoParam.uiBankCardNum.substring(cardInfoParam.uiBankCardNum.length() - 4) + ")付款,";
                    processInfo.processResDto.mobileMessage = "（手机尾号3234）";
                    processInfo.processResDto.needInputBirthday = false;
                    processInfo.processResDto.canUsePayPwd = false;
                    processInfo.processResDto.signFailMessage = "签约失败了啦！！！";
                }
            }
            result.obj = processInfo;
        } else if (!(param instanceof PayByNewCardSmsParam) && !(param instanceof PayByBindCardSmsParam)
                && !(param instanceof PayByPayPwdParam)) {
            if (param instanceof CardBinParam) {
                // Scene 2 makes every card-bin lookup answer bank code "ICBC" with card type "DC",
                // whatever number was sent. These type codes ("DC"/"CC") differ from the
                // "DEBIT"/"CREDIT" used in the PreSign branch.
                client.mockScene = 2;
                result.obj = new BankCardInfo();
                result.message = "";
                BankCardInfo cardBin = new BankCardInfo();
                if (client.mockScene == 0) {
                    cardBin.bankCodeEn = "BC";
                    cardBin.bankCardType = "DC";
                } else if (client.mockScene == 1) {
                    cardBin.bankCodeEn = "BC";
                    cardBin.bankCardType = "CC";
                } else if (client.mockScene == 2) {
                    cardBin.bankCodeEn = "ICBC";
                    cardBin.bankCardType = "DC";
                } else if (client.mockScene == 3) {
                    cardBin.bankCodeEn = "ABC";
                    cardBin.bankCardType = "CC";
                }
                // Returns null instead of the bin object when the scene is -1, so callers must
                // handle a missing card bin.
                result.obj = client.mockScene == -1 ? null : cardBin;
            } else if (param instanceof SetPayPwdParam) {
                // Scene 1 selects the failed password-setting response. Its fields are written
                // through payResult.processResDto, which this branch does not create, so it relies
                // on PayResult3 supplying one.
                client.mockScene = 1;
                result.obj = new PayResult3();
                result.message = "";
                PayResult3 payResult = new PayResult3();
                if (client.mockScene == 0) {
                    payResult.processResDto.processCode = "setPwdSuccess";
                    payResult.processResDto.token = null;
                    payResult.processResDto.payResultTitle = "设置成功！";
                    payResult.processResDto.payResultMessage = "下次可以通过支付密码直接完成付款。\n您的\"示例钱包\" 账户（银行预留手机号）为：138****0000";
                } else if (client.mockScene == 1) {
                    payResult.processResDto.processCode = "setPwdFail";
                    payResult.processResDto.token = null;
                    payResult.processResDto.payResultTitle = "设置失败";
                    payResult.processResDto.payResultMessage = "失败原因：大概是密码格式不对！";
                }
                result.obj = payResult;
            }
        } else {
            // All three pay-confirmation types (new-card SMS, bound-card SMS and payment password)
            // share this branch. Scene 0 reports success with a fixed token and an offer to set a
            // payment password.
            client.mockScene = 0;
            result.message = "";
            PayResult3 payResult = new PayResult3();
            payResult.processResDto = new PayResult2();
            if (client.mockScene == 0) {
                payResult.processResDto.processCode = "paySuccess";
                payResult.processResDto.token = "33334444";
                payResult.processResDto.payResultTitle = "付款成功！";
                payResult.processResDto.payResultMessage = "我们强烈建议您设置“示例钱包”支付密码，再次支付无需短信验证，以节约您的时间";
                payResult.processResDto.canSetPayPwd = true;
            } else if (client.mockScene == 1) {
                payResult.processResDto.processCode = "paySuccess";
                payResult.processResDto.token = "33334444";
                payResult.processResDto.payResultTitle = "付款成功！";
                payResult.processResDto.payResultMessage = null;
                payResult.processResDto.canSetPayPwd = false;
            }
            if (client.mockScene == -1) {
                payResult.processResDto.processCode = "payFail";
                payResult.processResDto.token = null;
                payResult.processResDto.payResultTitle = "付款失败！";
                payResult.processResDto.payResultMessage = null;
                payResult.processResDto.canSetPayPwd = false;
            }
            // Negative scenes from -2 to -4 keep processCode "payError" and tell the errors apart
            // only by errorFlag: SMS code, payment password or birthday.
            if (client.mockScene == -2) {
                payResult.processResDto.processCode = "payError";
                payResult.processResDto.token = null;
                payResult.processResDto.payResultTitle = "付款失败！";
                payResult.processResDto.payResultMessage = null;
                payResult.processResDto.canSetPayPwd = true;
                payResult.processResDto.errorFlag = "smsError";
            }
            if (client.mockScene == -3) {
                payResult.processResDto.processCode = "payError";
                payResult.processResDto.token = null;
                payResult.processResDto.payResultTitle = null;
                payResult.processResDto.payResultMessage = null;
                payResult.processResDto.canSetPayPwd = true;
                payResult.processResDto.errorFlag = "payPwdError";
            }
            if (client.mockScene == -4) {
                payResult.processResDto.processCode = "payError";
                payResult.processResDto.token = null;
                payResult.processResDto.payResultTitle = null;
                payResult.processResDto.payResultMessage = null;
                payResult.processResDto.canSetPayPwd = true;
                payResult.processResDto.errorFlag = "birthError";
            }
            result.obj = payResult;
        }
        // The response is logged after it is fully built, with a placeholder when result.obj is
        // null, as for unknown request types or a -1 card bin.
        Log.d("MockAsyncHttpClient",
                new StringBuilder("mock response:")
                .append(result.obj == null ? "mock返回数据为空" : new Gson().toJson(result.obj))
                .toString());
        // The callback is invoked exactly once, synchronously on the caller's thread, unless
        // building the response threw first.
        callback.callback(result);
    }

    /**
     * Reads the stream to its end and returns every byte read. The stream is left open, and the
     * count returned by copyStream is discarded because the array length carries the same number.
     */
    public static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    /**
     * Each call creates and starts a new thread object with this client, the request and the
     * callback, and returns without waiting for a response.
     */
    public final void requestAsync(RequestParam param,
                                   Callbackable<String> callback) {
        new KeyExchangeThread(this, param, callback).start();
    }

    /**
     * Each call creates a new task with this client, the request and a typed Result callback, and
     * starts it through execute.
     */
    public final <DataType> void requestWithResult(RequestParam param,
                                                   Callbackable<Result<DataType>> callback) {
        new KeyExchangeTask(this, param, callback).execute("");
    }
}
