package com.torsavel.bean;

import java.util.List;

/**
 * 用户信息实体类 (user_info.do 返回的用户字段)
 */
public class UserBean {

	private String userId; // 用户id
	private String oauth_token; // 登录令牌
	private String nickName; // 昵称
	private String user_icon; // 头像
	private String mobilePhone; // 绑定手机号
	private int level; // 会员等级, 0 为非会员
	private String levelName; // 会员等级名称
	private String icon; // 会员等级图标
	private String degree; // 夺宝等级
	private String rechargeSales; // 会员充值折扣
	private String partnerFlag; // 是否合伙人 1:是
	private String account_remain_amount; // 可用夺宝币
	private String goods_card_amount; // 购物卡余额
	private String red_gift_cnt; // 红包
	private String score_cnt; // 积分
	private String commision_amount; // 可提现佣金
	private String tg_brokerage_sum; // 推广佣金总额
	private String is_sign_in; // 今日是否已签到 1:是 0:否
	private String sign_in_days; // 连续签到天数
	private String share_title; // 邀请分享标题
	private String share_content; // 邀请分享内容
	private String invite_link; // 邀请链接
	private String invite_qrcode; // 邀请二维码
	private String app_qrcode; // 下载二维码
	private String deliver_address_default; // 默认收货地址id
	private List<AddressBean> deliver_address_array; // 收货地址列表
	private List<UserBankBean> deliver_bank_array; // 银行卡列表

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getRechargeSales() {
		return rechargeSales;
	}

	public void setRechargeSales(String rechargeSales) {
		this.rechargeSales = rechargeSales;
	}

	public String getPartnerFlag() {
		return partnerFlag;
	}

	public void setPartnerFlag(String partnerFlag) {
		this.partnerFlag = partnerFlag;
	}

	public String getAccount_remain_amount() {
		return account_remain_amount;
	}

	public void setAccount_remain_amount(String account_remain_amount) {
		this.account_remain_amount = account_remain_amount;
	}

	public String getGoods_card_amount() {
		return goods_card_amount;
	}

	public void setGoods_card_amount(String goods_card_amount) {
		this.goods_card_amount = goods_card_amount;
	}

	public String getRed_gift_cnt() {
		return red_gift_cnt;
	}

	public void setRed_gift_cnt(String red_gift_cnt) {
		this.red_gift_cnt = red_gift_cnt;
	}

	public String getScore_cnt() {
		return score_cnt;
	}

	public void setScore_cnt(String score_cnt) {
		this.score_cnt = score_cnt;
	}

	public String getCommision_amount() {
		return commision_amount;
	}

	public void setCommision_amount(String commision_amount) {
		this.commision_amount = commision_amount;
	}

	public String getTg_brokerage_sum() {
		return tg_brokerage_sum;
	}

	public void setTg_brokerage_sum(String tg_brokerage_sum) {
		this.tg_brokerage_sum = tg_brokerage_sum;
	}

	public String getIs_sign_in() {
		return is_sign_in;
	}

	public void setIs_sign_in(String is_sign_in) {
		this.is_sign_in = is_sign_in;
	}

	public String getSign_in_days() {
		return sign_in_days;
	}

	public void setSign_in_days(String sign_in_days) {
		this.sign_in_days = sign_in_days;
	}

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

	public String getInvite_link() {
		return invite_link;
	}

	public void setInvite_link(String invite_link) {
		this.invite_link = invite_link;
	}

	public String getInvite_qrcode() {
		return invite_qrcode;
	}

	public void setInvite_qrcode(String invite_qrcode) {
		this.invite_qrcode = invite_qrcode;
	}

	public String getApp_qrcode() {
		return app_qrcode;
	}

	public void setApp_qrcode(String app_qrcode) {
		this.app_qrcode = app_qrcode;
	}

	public String getDeliver_address_default() {
		return deliver_address_default;
	}

	public void setDeliver_address_default(String deliver_address_default) {
		this.deliver_address_default = deliver_address_default;
	}

	public List<AddressBean> getDeliver_address_array() {
		return deliver_address_array;
	}

	public void setDeliver_address_array(List<AddressBean> deliver_address_array) {
		this.deliver_address_array = deliver_address_array;
	}

	public List<UserBankBean> getDeliver_bank_array() {
		return deliver_bank_array;
	}

	public void setDeliver_bank_array(List<UserBankBean> deliver_bank_array) {
		this.deliver_bank_array = deliver_bank_array;
	}

}
