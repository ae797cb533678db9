package com.torsavel.bean;

import java.io.Serializable;

/**
 * 领奖方式实体类
 */
public class ChooseAddressWayBean implements Serializable {

	private String code; // 方式代码 dbb:夺宝币 yhk:银行卡 zfb:支付宝 sw:实物
	private String name; // 方式名称

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
