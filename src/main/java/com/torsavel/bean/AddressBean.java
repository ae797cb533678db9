package com.torsavel.bean;

import java.io.Serializable;

/**
 * 收货地址实体类
 */
public class AddressBean implements Serializable {

	private String id; // 地址id
	private String name; // 收货人
	private String phone; // 手机
	private String province; // 省
	private String city; // 市
	private String area; // 区域
	private String detail; // 街道
	private String alipay; // 支付宝账号
	private String zfbName; // 支付宝真实姓名
	private String agreeRecharge; // 2:同意兑换夺宝币
	private String rechargeSn; // 充值交易号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAplipay(String alipay) {
		this.alipay = alipay;
	}

	public String getZfbName() {
		return zfbName;
	}

	public void setZfbName(String zfbName) {
		this.zfbName = zfbName;
	}

	public String getAgreeRecharge() {
		return agreeRecharge;
	}

	public void setAgreeRecharge(String agreeRecharge) {
		this.agreeRecharge = agreeRecharge;
	}

	public String getRechargeSn() {
		return rechargeSn;
	}

	public void setRechargeSn(String rechargeSn) {
		this.rechargeSn = rechargeSn;
	}

}
