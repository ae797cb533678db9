/*
 * Holds a Partner object together with brokerage, invitation and recharge totals, all through
 * plain getters and setters with no checks between them.
 */
package com.torsavel.bean;

public class PartnerData {
	/**
	 * Null until setPartner is called; getPartner returns whatever was last set, including null.
	 */
	private Partner partner;

	public Partner getPartner() {
		return partner;
	}

	public void setPartner(Partner partner) {
		this.partner = partner;
	}

	public String getBrokerageTotal() {
		return brokerageTotal;
	}

	public void setBrokerageTotal(String brokerageTotal) {
		this.brokerageTotal = brokerageTotal;
	}

	public double getConsumerSumLimit() {
		return consumerSumLimit;
	}

	public void setConsumerSumLimit(double consumerSumLimit) {
		this.consumerSumLimit = consumerSumLimit;
	}

	public int getInvitationSum() {
		return invitationSum;
	}

	public void setInvitationSum(int invitationSum) {
		this.invitationSum = invitationSum;
	}

	public int getInvitationSumLimit() {
		return invitationSumLimit;
	}

	public void setInvitationSumLimit(int invitationSumLimit) {
		this.invitationSumLimit = invitationSumLimit;
	}

	public int getPartnerFlag() {
		return partnerFlag;
	}

	public void setPartnerFlag(int partnerFlag) {
		this.partnerFlag = partnerFlag;
	}

	public double getRechangSum() {
		return rechangSum;
	}

	public void setRechangSum(double rechangSum) {
		this.rechangSum = rechangSum;
	}

	/**
	 * brokerageTotal is a String while the other amounts are doubles or ints, so arithmetic that
	 * mixes them needs parsing. Limits and counts, such as invitationSum against
	 * invitationSumLimit, are not compared here.
	 */
	private String brokerageTotal;
	private double consumerSumLimit;
	private int invitationSum;
	private int invitationSumLimit;
	private int partnerFlag;
	private double rechangSum;

	private class partner {

	}
}
