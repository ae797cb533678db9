package com.torsavel.bean;

/**
 * 个人夺宝记录实体类
 */
public class RecordBean_new {

	private String gid; // 商品id
	private String period; // 期号
	private String title; // 商品标题
	private String image; // 商品图片
	private String is_speed; // 是否极速购
	private String status; // 状态 进行中/揭晓中/已揭晓
	private int buyTimes; // 已参与人次
	private int totalTimes; // 总需人次
	private int userYgCount; // 本期夺宝人次
	private String winYgCount; // 获得者本期参与人次
	private String userNickName; // 获得者昵称
	private String userWinCode; // 幸运号码
	private long announceTime; // 揭晓时间

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIs_speed() {
		return is_speed;
	}

	public void setIs_speed(String is_speed) {
		this.is_speed = is_speed;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getBuyTimes() {
		return buyTimes;
	}

	public void setBuyTimes(int buyTimes) {
		this.buyTimes = buyTimes;
	}

	public int getTotalTimes() {
		return totalTimes;
	}

	public void setTotalTimes(int totalTimes) {
		this.totalTimes = totalTimes;
	}

	public int getUserYgCount() {
		return userYgCount;
	}

	public void setUserYgCount(int userYgCount) {
		this.userYgCount = userYgCount;
	}

	public String getWinYgCount() {
		return winYgCount;
	}

	public void setWinYgCount(String winYgCount) {
		this.winYgCount = winYgCount;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserWinCode() {
		return userWinCode;
	}

	public void setUserWinCode(String userWinCode) {
		this.userWinCode = userWinCode;
	}

	public long getAnnounceTime() {
		return announceTime;
	}

	public void setAnnounceTime(long announceTime) {
		this.announceTime = announceTime;
	}

}
