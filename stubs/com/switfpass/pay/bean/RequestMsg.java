/*
 * Stand-in for SwiftPass's RequestMsg (com.switfpass.pay.bean, the SwiftPass/威富通 pay SDK jar).
 */
package com.switfpass.pay.bean;

public class RequestMsg {
    private String tokenId;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
