package com.torsavel.bean;

/**
 * 商品分类实体类
 */
public class CategoryBean {

	private int id; // 分类id
	private String name; // 分类名称
	private String type; // 分类类型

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
