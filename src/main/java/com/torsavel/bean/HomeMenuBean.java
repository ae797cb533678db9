package com.torsavel.bean;

/**
 * 首页菜单实体类
 */
public class HomeMenuBean {

	private String menu_icon; // 菜单图标
	private String menu_title; // 菜单标题
	private String menu_url; // 菜单链接

	public String getMenu_icon() {
		return menu_icon;
	}

	public void setMenu_icon(String menu_icon) {
		this.menu_icon = menu_icon;
	}

	public String getMenu_title() {
		return menu_title;
	}

	public void setMenu_title(String menu_title) {
		this.menu_title = menu_title;
	}

	public String getMenu_url() {
		return menu_url;
	}

	public void setMenu_url(String menu_url) {
		this.menu_url = menu_url;
	}

}
