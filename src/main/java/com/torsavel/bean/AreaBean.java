package com.torsavel.bean;

/**
 * 省市区实体类
 */
public class AreaBean {

	private int id; // 地区代码
	private String name; // 地区名称
	private int status; // 选中状态 1:选中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
