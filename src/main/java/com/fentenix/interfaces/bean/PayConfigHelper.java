package com.fentenix.interfaces.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付配置：服务端下发的参数与客户端配置
 */
public class PayConfigHelper {

	private static PayConfigHelper instance;

	private final Map<String, String> config = new HashMap<String, String>();
	private int payPwdChangeFlag;

	public static synchronized PayConfigHelper getInstance() {
		if (instance == null) {
			instance = new PayConfigHelper();
		}
		return instance;
	}

	/** 本地配置版本，未下发过时为 "0" */
	public String getCfgVersion() {
		String version = config.get("CfgVersion");
		return version == null ? "0" : version;
	}

	/** 参数列表，每项为 key=value */
	public void put(String[] paramList) {
		for (String param : paramList) {
			int i = param.indexOf('=');
			if (i > 0) {
				config.put(param.substring(0, i), param.substring(i + 1));
			}
		}
	}

	public void updateClientCfg(Map<String, String> clientCfg) {
		config.putAll(clientCfg);
	}

	public void setPayPwdChangeFlag(int flag) {
		this.payPwdChangeFlag = flag;
	}
}
