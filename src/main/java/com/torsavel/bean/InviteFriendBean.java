package com.torsavel.bean;

/**
 * 邀请好友实体类
 */
public class InviteFriendBean {

	private String phone; // 好友手机号
	private String msg; // 邀请短信内容
	private String url; // 头像
	private long invite_time; // 邀请时间

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getInvite_time() {
		return invite_time;
	}

	public void setInvite_time(long invite_time) {
		this.invite_time = invite_time;
	}

}
