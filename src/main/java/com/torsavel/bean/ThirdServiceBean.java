package com.torsavel.bean;

/**
 * 第三方服务实体类
 */
public class ThirdServiceBean {

	private String title; // 标题
	private String icon; // 图标
	private String url; // 链接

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
