/*
 * Mutable record of one prize entry. It holds a goods snapshot (id, title, images, stage, total,
 * announce number and time), the winner's purchase count and user id, and delivery data (courier
 * company, tracking number, post status, an address string plus a nested AddressBean). It also
 * holds payout data (send type, a bank_info string plus a nested UserBankBean) and share and
 * review fields. Each field has its own accessors, and no method checks or derives one value from
 * another. Callers must keep related pairs such as address and addressO consistent themselves.
 * toString joins every field into one line.
 */
package com.torsavel.bean;

import java.util.List;

public class PrizeBean{

	private String goods_announce_num;
	private String goods_can_show;
	private String goods_has_show;
	/**
	 * Primitive long, so an announce time that was never set reads back as 0, not null, and cannot
	 * be told apart from an explicit zero.
	 */
	private long goods_announce_time;
	private int goods_id;
	/**
	 * The setter stores the caller's list reference and the getter returns that same instance, so
	 * a change made through either side shows up in this object.
	 */
	private List<String> goods_image;
	private String goods_title;
	/**
	 * Kept as a long here, while YgGoodsBean in the same package keeps goods_stage as a String, so
	 * values copied between the two need converting.
	 */
	private long goods_stage;

	public String getPublish_share_online_time() {
		return publish_share_online_time;
	}

	public void setPublish_share_online_time(String publish_share_online_time) {
		this.publish_share_online_time = publish_share_online_time;
	}

	public String getShare_switch() {
		return share_switch;
	}

	public void setShare_switch(String share_switch) {
		this.share_switch = share_switch;
	}

	private String publish_share_online_time;
	private String share_switch;

	public long getCheck_time() {
		return check_time;
	}

	public void setCheck_time(long check_time) {
		this.check_time = check_time;
	}

	/**
	 * Primitive long like goods_announce_time, so it reads as 0 until set and toString prints it
	 * as a plain number.
	 */
	private long check_time;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private String remark;
	private String share_status;

	public String getShare_status() {
		return share_status;
	}

	public void setShare_status(String share_status) {
		this.share_status = share_status;
	}

	public String getIs_speed() {
		return is_speed;
	}

	public void setIs_speed(String is_speed) {
		this.is_speed = is_speed;
	}

	private String is_speed;

	public UserBankBean getUserBankBean() {
		return userBankBean;
	}

	public void setUserBankBean(UserBankBean userBankBean) {
		this.userBankBean = userBankBean;
	}

	/**
	 * Nested bank details, stored separately from the bank_info string; nothing here keeps the two
	 * in step.
	 */
	private UserBankBean userBankBean;

	public String getSend_type() {
		return send_type;
	}

	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}

	private String send_type;
	private String bank_info;

	public String getBank_info() {
		return bank_info;
	}

	public void setBank_info(String bank_info) {
		this.bank_info = bank_info;
	}

	public String getGoods_value() {
		return goods_value;
	}

	public void setGoods_value(String goods_value) {
		this.goods_value = goods_value;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	private String goods_value;
	private String goods_type;

	public AddressBean getAddressO() {
		return addressO;
	}

	public void setAddressO(AddressBean addressO) {
		this.addressO = addressO;
	}

	/**
	 * Structured address, distinct from the plain address string further down; string
	 * concatenation in toString prints it through its own toString, or as null when unset.
	 */
	private AddressBean addressO;
	public String getGoods_can_show() {
		return goods_can_show;
	}

	public void setGoods_can_show(String goods_can_show) {
		this.goods_can_show = goods_can_show;
	}

	public String getGoods_has_show() {
		return goods_has_show;
	}

	public void setGoods_has_show(String goods_has_show) {
		this.goods_has_show = goods_has_show;
	}

	public String getGoods_announce_num() {
		return goods_announce_num;
	}

	public void setGoods_announce_num(String goods_announce_num) {
		this.goods_announce_num = goods_announce_num;
	}

	public long getGoods_announce_time() {
		return goods_announce_time;
	}

	public void setGoods_announce_time(long goods_announce_time) {
		this.goods_announce_time = goods_announce_time;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public List<String> getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(List<String> goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	/**
	 * goods_total, user_buy and user_id are primitive ints, so each reads as 0 until its setter is
	 * called.
	 */
	public int getGoods_total() {
		return goods_total;
	}
	public long getGoods_stage() {
		return goods_stage;
	}

	public void setGoods_stage(long goods_stage) {
		this.goods_stage = goods_stage;
	}

	public void setGoods_total(int goods_total) {
		this.goods_total = goods_total;
	}

	public int getUser_buy() {
		return user_buy;
	}

	public void setUser_buy(int user_buy) {
		this.user_buy = user_buy;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	private int goods_total;
	private int user_buy;
	private int user_id;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getExpress_no() {
		return express_no;
	}

	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}

	public int getGoods_post_status() {
		return goods_post_status;
	}

	public void setGoods_post_status(int goods_post_status) {
		this.goods_post_status = goods_post_status;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * company and express_no are free-form strings, and goods_post_status is a primitive int that
	 * defaults to 0.
	 */
	private String company;
	private String express_no;
	private int goods_post_status;
	private String address;

	@Override
	public String toString() {
		// Builds a single line from every field; null references print as the text null, and the
		// image list prints through the list's own toString.
		return "PrizeBean [goods_announce_num=" + goods_announce_num
				+ ", goods_can_show=" + goods_can_show + ", goods_has_show="
				+ goods_has_show + ", goods_announce_time="
				+ goods_announce_time + ", goods_id=" + goods_id
				+ ", goods_image=" + goods_image + ", goods_title="
				+ goods_title + ", goods_stage=" + goods_stage
				+ ", goods_total=" + goods_total + ", user_buy=" + user_buy
				+ ", user_id=" + user_id + ", company=" + company
				+ ", express_no=" + express_no + ", goods_post_status="
				+ goods_post_status + ", address=" + address + ", goods_type="
				+ goods_type + ", goods_value=" + goods_value + ", send_type="
				+ send_type + ", bank_info=" + bank_info + ", is_speed="
				+ is_speed + ", share_status=" + share_status + ", check_time="
				+ check_time + ", remark=" + remark + ", share_switch="
				+ share_switch + ", publish_share_online_time="
				+ publish_share_online_time + ", addressO=" + addressO
				+ ", userBankBean=" + userBankBean + "]";
	}
}
