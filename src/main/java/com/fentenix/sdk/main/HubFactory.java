package com.fentenix.sdk.main;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付通道工厂：通道由各自的 JAR 包提供，按入口类名加载
 */
public class HubFactory {

	private static HubFactory instance;

	private final Map<String, PayChannelInterface> channels = new HashMap<String, PayChannelInterface>();

	private HubFactory() {
	}

	public static synchronized HubFactory getInstance() {
		if (instance == null) {
			instance = new HubFactory();
		}
		return instance;
	}

	/**
	 * @return 支付通道，通道 JAR 包未导入时为 null
	 */
	public synchronized PayChannelInterface creatPayChannel(String name, String entry) {
		PayChannelInterface channel = channels.get(name);
		if (channel != null) {
			return channel;
		}
		try {
			channel = (PayChannelInterface) Class.forName(entry).newInstance();
			channels.put(name, channel);
		} catch (Exception e) {
			LogUtil.error("支付通道未导入: " + name + " (" + entry + ")");
		}
		return channel;
	}
}
