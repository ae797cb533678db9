package com.valnoza.sdk.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 支付服务器返回的数据
 */
public class Netable implements Serializable {
    private String code; // 返回码,0000 为成功
    private String message; // 返回信息(扫码下单时为二维码图片地址)
    private MerInfo merinfo; // 商户订单信息
    private String paymoney; // 支付金额
    private String orderid; // 平台订单号
    private String merid; // 商户号
    private String md5key; // 签名密钥
    private String deskey; // 卡号卡密加密密钥
    private String appid; // 微信 appid
    private String mchId; // 收款商户号
    private ArrayList<Paychannelinfo> paychannelinfo; // 开通的支付渠道
    private String[] phonecardmoney; // 充值卡面额
    private Netable[] gamecardtype; // 游戏点卡类型及面额
    private String stockname; // 点卡名称
    private String bizclass; // 点卡类别
    private String quotavalue; // 点卡面额
    private String bankname; // 银行名称
    private String alipayorderinfo; // 支付宝订单信息
    private Map<String, String> wechatpayorderinfo; // 微信订单信息
    private String state; // 订单状态,4 为已支付
    private String url; // 协议页面地址

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public MerInfo getMerinfo() {
        return merinfo;
    }

    public String getPaymoney() {
        return paymoney;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getMerid() {
        return merid;
    }

    public String getMd5key() {
        return md5key;
    }

    public String getDeskey() {
        return deskey;
    }

    public String getAppid() {
        return appid;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public ArrayList<Paychannelinfo> getPaychannelinfo() {
        return paychannelinfo;
    }

    public String[] getPhonecardmoney() {
        return phonecardmoney;
    }

    public Netable[] getGamecardtype() {
        return gamecardtype;
    }

    public String getStockname() {
        return stockname;
    }

    public String getBizclass() {
        return bizclass;
    }

    public String getQuotavalue() {
        return quotavalue;
    }

    public String getBankname() {
        return bankname;
    }

    public String getAlipayorderinfo() {
        return alipayorderinfo;
    }

    public void setAlipayorderinfo(String alipayorderinfo) {
        this.alipayorderinfo = alipayorderinfo;
    }

    public Map<String, String> getWechatpayorderinfo() {
        return wechatpayorderinfo;
    }

    public void setWechatpayorderinfo(Map<String, String> wechatpayorderinfo) {
        this.wechatpayorderinfo = wechatpayorderinfo;
    }

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
