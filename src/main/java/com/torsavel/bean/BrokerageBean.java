/*
 * Holds one brokerage record as plain fields with getters and setters and no logic of its own.
 * Nothing here checks or links values, so each field keeps its Java default (null, 0 or 0.0) until
 * set.
 */
package com.torsavel.bean;

public class BrokerageBean {

	private String mid;
	private String nickname;
	/**
	 * trade_type_str and the int trade_type are stored separately, and setting one never updates
	 * the other; the same holds for check_status and check_status_str.
	 */
	private String trade_type_str;
	private int trade_type;
	private String sn;
	private long add_time;
	private String change_type;
	private double money_total;
	private double money;

	private int check_status;

	private String check_status_str;

	public String getTrade_type_str() {
		return trade_type_str;
	}

	public void setTrade_type_str(String trade_type_str) {
		this.trade_type_str = trade_type_str;
	}

	public String getCheck_status_str() {
		return check_status_str;
	}

	public void setCheck_status_str(String check_status_str) {
		this.check_status_str = check_status_str;
	}

	public int getCheck_status() {
		return check_status;
	}

	public void setCheck_status(int check_status) {
		this.check_status = check_status;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getChange_type() {
		return change_type;
	}

	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getMoney_recharge() {
		return money_recharge;
	}

	public void setMoney_recharge(double money_recharge) {
		this.money_recharge = money_recharge;
	}

	public double getMoney_total() {
		return money_total;
	}

	public void setMoney_total(double money_total) {
		this.money_total = money_total;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(int trade_type) {
		this.trade_type = trade_type;
	}

	/**
	 * This is declared after the accessors but is an ordinary instance field like the rest. Its
	 * placement changes nothing, and it reads 0.0 until setMoney_recharge is called.
	 */
	private double money_recharge;
}
