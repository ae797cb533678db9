package com.torsavel.bean;

/**
 * 首页轮播、菜单、广告实体类
 */
public class HomePage_Bean {

	private String title; // 标题
	private String icon; // 图片
	private String url; // 跳转链接

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
