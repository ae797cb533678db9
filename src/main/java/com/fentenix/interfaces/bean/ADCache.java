package com.fentenix.interfaces.bean;

/**
 * 收银台广告
 */
public class ADCache {

	private static ADCache instance;

	private String adInfo;

	public static synchronized ADCache getInstance() {
		if (instance == null) {
			instance = new ADCache();
		}
		return instance;
	}

	public void notifyInitOrUpdate(String adInfo) {
		this.adInfo = adInfo;
	}
}
