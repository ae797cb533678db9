package com.torsavel.bean;

/**
 * 支付方式实体类
 */
public class RechargeTypeBean {

	private String type; // 支付方式代码
	private String name; // 支付方式名称
	private String icon; // 图标

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
