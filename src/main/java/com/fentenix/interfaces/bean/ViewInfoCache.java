package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

/**
 * 界面引导信息（注册引导、收银台引导）
 */
public class ViewInfoCache {

	private static ViewInfoCache instance;

	private View_Schema view = new View_Schema();

	public static synchronized ViewInfoCache getInstance() {
		if (instance == null) {
			instance = new ViewInfoCache();
		}
		return instance;
	}

	/** 应答未带界面信息时保留原值 */
	public void notifyInitOrUpdate(View_Schema view) {
		if (view != null) {
			this.view = view;
		}
	}

	public int getPayHubLeadFlag() {
		return view.PayHubLeadFlag;
	}

	public int getRegLeadFlag() {
		return view.getLeadRegFlag();
	}

	public String getRegInfo() {
		return view.RegInfo;
	}
}
