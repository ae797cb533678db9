/*
 * Holds one home-page response: a res_code and res_msg plus four lists, three of HomePage_Bean and
 * one of HomeNotice_Bean. No list is created here, so each getter returns null until its setter is
 * called, and callers must check before iterating.
 */
package com.torsavel.bean;

import java.util.List;

public class HomePage_ListBean {
	private int res_code;
	private String res_msg;

	/**
	 * 轮播广告
	 */
	private List<HomePage_Bean> slide_list;

	/**
	 * ad_list has the same element type as the slide and menu lists but is a separate list;
	 * filling one does not fill the others.
	 */
	private List<HomePage_Bean> ad_list;
	/**
	 * 金刚区
	 */
	private List<HomePage_Bean> menu_list;

	private List<HomeNotice_Bean> notice_list;
	
	

	public int getRes_code() {
		return res_code;
	}

	public void setRes_code(int res_code) {
		this.res_code = res_code;
	}

	public String getRes_msg() {
		return res_msg;
	}

	public void setRes_msg(String res_msg) {
		this.res_msg = res_msg;
	}

	public List<HomePage_Bean> getSlide_list() {
		return slide_list;
	}

	public void setSlide_list(List<HomePage_Bean> slide_list) {
		this.slide_list = slide_list;
	}

	public List<HomePage_Bean> getMenu_list() {
		return menu_list;
	}

	public void setMenu_list(List<HomePage_Bean> menu_list) {
		this.menu_list = menu_list;
	}

	public List<HomeNotice_Bean> getNotice_list() {
		return notice_list;
	}

	public void setNotice_list(List<HomeNotice_Bean> notice_list) {
		this.notice_list = notice_list;
	}

	public List<HomePage_Bean> getAd_list() {
		return ad_list;
	}

	public void setAd_list(List<HomePage_Bean> ad_list) {
		this.ad_list = ad_list;
	}

}
