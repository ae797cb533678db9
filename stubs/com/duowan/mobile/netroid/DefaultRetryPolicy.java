/*
 * Stand-in for Netroid's DefaultRetryPolicy (see Request): the timeout of each try, how many
 * retries after a timeout, and how much the timeout grows each retry.
 */
package com.duowan.mobile.netroid;

public class DefaultRetryPolicy {

	private int currentTimeoutMs;
	private int currentRetryCount;
	private final int maxNumRetries;
	private final float backoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		this.currentTimeoutMs = initialTimeoutMs;
		this.maxNumRetries = maxNumRetries;
		this.backoffMultiplier = backoffMultiplier;
	}

	int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	/** 还能重试时加长超时并返回 true */
	boolean retry() {
		if (currentRetryCount >= maxNumRetries) {
			return false;
		}
		currentRetryCount++;
		currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
		return true;
	}
}
