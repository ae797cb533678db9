/*
 * Holds three int totals with plain accessors. Because they are ints, they cannot carry fractional
 * amounts, and each is 0 until set.
 */
package com.torsavel.bean;

/**
 * 会员分享所得收益总和
 */
public class MemberShareTotalBean {
	private int moneyTotal;
	private int shareTotal; // 分享收益
	private int lotteryNumber;

	public void setMoneyTotal(int moneyTotal) {
		this.moneyTotal = moneyTotal;
	}

	public int getMoneyTotal() {
		return moneyTotal;
	}

	public int getLotteryNumber() {
		return lotteryNumber;
	}

	public void setLotteryNumber(int lotteryNumber) {
		this.lotteryNumber = lotteryNumber;
	}

	public int getShareTotal() {
		return shareTotal;
	}

	public void setShareTotal(int shareTotal) {
		this.shareTotal = shareTotal;
	}

}
