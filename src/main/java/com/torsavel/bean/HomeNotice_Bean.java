package com.torsavel.bean;

/**
 * 首页公告实体类
 */
public class HomeNotice_Bean {

	private String title; // 公告标题
	private String url; // 公告链接

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
