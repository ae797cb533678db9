/*
 * Holds one bind-card response: the supported banks, the current step result, the bound cards and
 * the card BIN data. getCardBinInfo pairs a user's card with a supported bank that accepts its
 * type. getInternalIndexByBankCardId finds the chosen card's position in the bound list. update
 * copies a newer response into this one in place. processResDto must be non-null on this object
 * and on any response passed to update.
 */
package com.talrinor.wepay.kuang.bankcard;

import com.talrinor.wepay.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 快捷绑卡返回数据
 */
public class CardProcessResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 支持的银行列表
     */
    public List<BankInfo> supportBankInfoResDtoList;

    /**
     * 绑卡结果
     */
    public PayResult2 processResDto;

    /**
     * 用户绑定的银行卡列表
     */
    public List<BankCard> userBindBankCardResDtoList;

    /**
     * 银行卡BIN返回信息
     */
    public BankCardInfo bankCardBinResDto;

    /**
     * 获取卡BIN信息
     */
    public BankCardInfo getCardBinInfo(BankCardInfo bankCardInfo) {
        // Returns null when there are no supported banks or no card.
        if (CollectionUtils.isEmpty(supportBankInfoResDtoList) || bankCardInfo == null) {
            return null;
        }
        for (BankInfo bankInfo : supportBankInfoResDtoList) {
            // Each entry's bankCodeEn must be non-null, since equals is called on it.
            if (bankInfo.bankCodeEn.equals(bankCardInfo.bankCodeEn)) {
                // && binds before ||, so a bank matches when it supports credit and the card is
                // CREDIT, or supports debit and the card is DEBIT. A bank with the right code but
                // the wrong type is skipped, and the scan goes on.
                if (bankInfo.supportCredit && CardTypeUtil.isCreditCard(bankCardInfo.bankCardType) || bankInfo.supportDebit && CardTypeUtil.isDebitCard(bankCardInfo.bankCardType)) {
                    // Mutates the instance passed in and returns that same instance.
                    bankCardInfo.setBankInfo(bankInfo);
                    return bankCardInfo;
                }
            }
        }
        return null;
    }

    /**
     * 获取选择的银行卡的索引位置
     */
    public int getInternalIndexByBankCardId() {
        // -1 means there is no list or no chosen id. Every card in the list needs a non-null id,
        // because equals is called on it.
        if (CollectionUtils.isEmpty(userBindBankCardResDtoList) || processResDto.bankCardId == null) {
            return -1;
        }
        for (int i = 0; i < userBindBankCardResDtoList.size(); i++) {
            if (userBindBankCardResDtoList.get(i).getBankCardIndex().equals(processResDto.bankCardId)) {
                // The first match wins, so a duplicate id yields the lower index.
                return i;
            }
        }
        return -1;
    }

    /**
     * 用新返回的数据更新当前数据
     *
     * @param mergerCardList 是否合并银行卡列表,true:新列表为空时保留原列表     false:直接使用新列表
     */
    public void update(CardProcessResult defaultProcessResult, boolean mergerCardList) {
        if (defaultProcessResult == null) {
            return;
        }
        // An empty or null new bank list keeps the old one.
        supportBankInfoResDtoList = CollectionUtils.isEmpty(defaultProcessResult.supportBankInfoResDtoList) ? supportBankInfoResDtoList : defaultProcessResult.supportBankInfoResDtoList;
        this.processResDto.processCode = defaultProcessResult.processResDto.processCode;
        this.processResDto.bankCardMessage = defaultProcessResult.processResDto.bankCardMessage;
        this.processResDto.mobileMessage = defaultProcessResult.processResDto.mobileMessage;
        this.processResDto.signFailMessage = defaultProcessResult.processResDto.signFailMessage;
        this.processResDto.needInputBirthday = defaultProcessResult.processResDto.needInputBirthday;
        this.processResDto.canUsePayPwd = defaultProcessResult.processResDto.canUsePayPwd;

        this.processResDto.securityCardHolderIdCard = defaultProcessResult.processResDto.securityCardHolderIdCard;
        this.processResDto.securityCardHolderName = defaultProcessResult.processResDto.securityCardHolderName;
        // Example: with mergerCardList true, a null new card list keeps the old list; with false,
        // the list becomes null.
        if (mergerCardList) {
            userBindBankCardResDtoList = CollectionUtils.isEmpty(defaultProcessResult.userBindBankCardResDtoList) ? userBindBankCardResDtoList : defaultProcessResult.userBindBankCardResDtoList;
        } else {
            userBindBankCardResDtoList = defaultProcessResult.userBindBankCardResDtoList;
        }
        // bankCardId is overwritten even when the new value is null, and
        // getInternalIndexByBankCardId then returns -1.
        this.processResDto.bankCardId = defaultProcessResult.processResDto.bankCardId;
    }
}
