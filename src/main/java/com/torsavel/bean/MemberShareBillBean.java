package com.torsavel.bean;

/**
 * 会员分享收益明细
 */
public class MemberShareBillBean {

	private long addTime; // 时间
	private String name; // 购买会员名称
	private String image; // 图片
	private int shareNumber; // 赠予虚拟股权
	private int lotteryNumber; // 赠予抽奖次数
	private String rechargeNo; // 订单号
	private int money; // 金额

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getShareNumber() {
		return shareNumber;
	}

	public void setShareNumber(int shareNumber) {
		this.shareNumber = shareNumber;
	}

	public int getLotteryNumber() {
		return lotteryNumber;
	}

	public void setLotteryNumber(int lotteryNumber) {
		this.lotteryNumber = lotteryNumber;
	}

	public String getRechargeNo() {
		return rechargeNo;
	}

	public void setRechargeNo(String rechargeNo) {
		this.rechargeNo = rechargeNo;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

}
