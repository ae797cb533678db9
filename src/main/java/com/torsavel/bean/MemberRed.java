/*
 * Holds one red-packet record as String fields with plain accessors and no logic.
 */
package com.torsavel.bean;

/**
 * 用户积分红包实体类
 */
public class MemberRed {
	
	/**
	 * Every field, including redMoney, limitMoney and redBalance, is a String. Comparing a balance
	 * with limitMoney or adding amounts therefore requires the caller to parse them first, and a
	 * non-numeric value fails only at that point.
	 */
	private String id; //红包id号
    private String rname; //红包代表的分数
    private String redMoney; //红包金额
    private String aid; //红包激活的具体时间点
    private String limitMoney; //该红包使用起点
    private String mid; //该红包使用用户
    private String redBalance; //红包余额
    private String type;//是否是普通现金红包

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}
	

	public String getRedMoney() {
		return redMoney;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getLimitMoney() {
		return limitMoney;
	}

	public void setLimitMoney(String limitMoney) {
		this.limitMoney = limitMoney;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getRedBalance() {
		return redBalance;
	}

	public void setRedBalance(String redBalance) {
		this.redBalance = redBalance;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * This is the setter that pairs with getRedMoney above. The order of declaration has no
	 * effect.
	 */
	public void setRedMoney(String redMoney) {
		this.redMoney = redMoney;
	}
	
	

}
