/*
 * Mutable holder of ten wx_-prefixed string fields for one order: app id, merchant id, body text,
 * nonce, signature, notify URL, out trade number, client IP, total fee and trade type. Every
 * value, the fee included, is a String, so this class does no parsing, range checking or
 * formatting. Each setter replaces its field, and each getter returns it, or null if it was never
 * set.
 */
package com.torsavel.bean;

public class ProductBean {

	/**
	 * The signature is stored exactly as given; nothing here recomputes it when any other field
	 * changes.
	 */
	private String wx_sign;

	public String getWx_sign() {
		return wx_sign;
	}

	public void setWx_sign(String wx_sign) {
		this.wx_sign = wx_sign;
	}

	public String getWx_appid() {
		return wx_appid;
	}

	public void setWx_appid(String wx_appid) {
		this.wx_appid = wx_appid;
	}

	public String getWx_body() {
		return wx_body;
	}

	public void setWx_body(String wx_body) {
		this.wx_body = wx_body;
	}

	public String getWx_mch_id() {
		return wx_mch_id;
	}

	public void setWx_mch_id(String wx_mch_id) {
		this.wx_mch_id = wx_mch_id;
	}

	public String getWx_nonce_str() {
		return wx_nonce_str;
	}

	public void setWx_nonce_str(String wx_nonce_str) {
		this.wx_nonce_str = wx_nonce_str;
	}

	public String getWx_notity_url() {
		return wx_notity_url;
	}

	public void setWx_notity_url(String wx_notity_url) {
		this.wx_notity_url = wx_notity_url;
	}

	public String getWx_out_trade_no() {
		return wx_out_trade_no;
	}

	public void setWx_out_trade_no(String wx_out_trade_no) {
		this.wx_out_trade_no = wx_out_trade_no;
	}

	public String getWx_spbill_create_ip() {
		return wx_spbill_create_ip;
	}

	public void setWx_spbill_create_ip(String wx_spbill_create_ip) {
		this.wx_spbill_create_ip = wx_spbill_create_ip;
	}

	public String getWx_total_fee() {
		return wx_total_fee;
	}

	public void setWx_total_fee(String wx_total_fee) {
		this.wx_total_fee = wx_total_fee;
	}

	public String getWx_trade_type() {
		return wx_trade_type;
	}

	public void setWx_trade_type(String wx_trade_type) {
		this.wx_trade_type = wx_trade_type;
	}

	private String wx_appid;
	private String wx_body;
	private String wx_mch_id;
	private String wx_nonce_str;
	private String wx_notity_url;
	private String wx_out_trade_no;

	private String wx_spbill_create_ip;

	/**
	 * The fee is kept as text, so no numeric conversion or validation happens in this class.
	 */
	private String wx_total_fee;
	private String wx_trade_type;


}
