package com.torsavel.bean;

/**
 * 中奖分享实体类
 */
public class PrizeShareBean {

	private String share_title; // 分享标题
	private String share_content; // 分享内容
	private String share_url; // 分享链接
	private String img_url; // 分享图片
	private String publishShareMessage; // 晒单提示，以|分隔
	private double giveMoney; // 赠送现金
	private double commission_percentage; // 佣金比例

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getPublishShareMessage() {
		return publishShareMessage;
	}

	public void setPublishShareMessage(String publishShareMessage) {
		this.publishShareMessage = publishShareMessage;
	}

	public double getGiveMoney() {
		return giveMoney;
	}

	public void setGiveMoney(double giveMoney) {
		this.giveMoney = giveMoney;
	}

	public double getCommission_percentage() {
		return commission_percentage;
	}

	public void setCommission_percentage(double commission_percentage) {
		this.commission_percentage = commission_percentage;
	}

}
