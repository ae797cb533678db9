/*
 * Holds one purchase record as a flat, serializable data object: who bought into a round of a
 * goods item, the goods details and counts, the announced result, shipping details, the attached
 * share post and several int display flags. It has no behaviour of its own. Fields are written and
 * read through plain accessor pairs, with no validation, no derived values and no required call
 * order. Unset fields keep Java defaults: zero for numbers, false for booleans and null for
 * references, except goods_class_id, which starts as an empty string. toString is the only method
 * that reads all fields together.
 */
package com.torsavel.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 夺宝记录
 *
 */
public class YgRecordBean implements Serializable {

	/**
	 * Java serialization compares this value with the one stored in a serialized stream. Changing
	 * it makes earlier serialized records fail to deserialize with InvalidClassException. Adding
	 * or removing fields while keeping the same value is tolerated, and missing fields take their
	 * defaults.
	 */
	private static final long	serialVersionUID	= 7618871507803523800L;

	/**
	 * Keys and labels are plain Strings; nothing in this class checks them for null, emptiness or
	 * format.
	 */
	private String				id;								// ygrecord主键
	private String				status;							// user_buy的状态
	private String				user_id;							// 夺宝人的user主键
	private String				user_icon;						// 夺宝人的头像
	private String				user_name;						// 夺宝人的名字
	private String				user_area;						// 夺宝人的地区
	/**
	 * These counts are primitive ints, so an unset count reads as 0 and cannot be told apart from
	 * an explicit zero.
	 */
	private int					user_buy;						// 夺宝人在本期购买的份数
	private int					user_goods_cnt;					// 表示自己被中了几次广电
	private long				user_time;						// 夺宝时间，为未付款用户的夺宝时间
	/**
	 * The setter stores the list reference as given, and the getter returns that same reference.
	 * Changes a caller makes to the list or its maps therefore show up in this record. The
	 * concrete list and map objects must also be serializable, or writing the record throws
	 * NotSerializableException.
	 */
	private List<Map<String, String>>	user_buy_multi;				// 分期购买之前几次的购买信息
	private String						user_stage_multi;				// 分期购买，第几期的分期购买

	private String						goods_back_period;			// 第几期回购
	private String						goods_id;						// ygrecord对应的goods主键
	/**
	 * The same reference sharing applies to goods_image, share_image and share_discuss_array: no
	 * copy is made on set or get.
	 */
	private List<String>					goods_image;					// goods的图片
	private String						goods_title;					// goods的名称
	private String						goods_type;					// goods的类别
	private String						goods_attr1;					// goods的属性1
	private String						goods_attr2;					// goods的属性2
	private String						goods_attr3;					// goods的属性3
	private String						goods_attr4;					// goods的属性4
	private String						goods_attr5;					// goods的属性5
	private String						goods_attr6;					// goods的属性6
	private String						goods_period_yet;				// goods的最近一期期数
	/**
	 * Totals and amounts are plain doubles with no rounding or currency handling here; any
	 * rounding is up to the code that sets them.
	 */
	private double						totalIncome;					// 累计收益
	private double						totalInvest;					// 累计投入
	private double						totalPrize;					// 累计奖品
	private double						goods_money;					// 价值
	private double						goods_money_discount;			// 优惠过后的价值(分期使用)
	/**
	 * goods_money_buy is a separate double from goods_money and goods_money_discount and is never
	 * derived from either.
	 */
	private double						goods_money_buy;
	private String						goods_stage;					// 分期付款第几期
	/**
	 * goods_total, goods_have and goods_remain are stored independently and never recomputed. With
	 * goods_total 100, setting goods_have to 37 leaves goods_remain at whatever was last set (0 if
	 * never), so a caller must set it to 63 itself if the three are to agree.
	 */
	private int							goods_total;					// 总需人次
	private int							goods_have;					// 已经参与的人次
	private int							goods_remain;					// 剩余的人次
	private String						goods_announce_user_degree;	// 开奖的用户的积分
	private String						goods_announce_user_mobile;	// 开奖的用户的手机
	/**
	 * A primitive long, so it reads as 0 until an announcement time is set.
	 */
	private long						goods_announce_time;			// 开奖的时间
	private String						goods_announce_num;			// 开奖的号码
	private String						goods_announce_user_id;		// 开奖用户的主键
	private String						goods_announce_user_name;		// 开奖的用户的名字
	/**
	 * Primitive int, 0 until set, like the other counts.
	 */
	private int							goods_announce_user_buy;		// 开奖的用户购买了几次
	/*
	 * 中奖物流: goods_post_status 为物流状态 为none:默认/waiting:待发货/done:物流正在走
	 * goods_post_company_no 为物流公司名称 goods_post_order_no 为物流编号
	 */
	private String						goods_post_company_no;
	/**
	 * The shipping fields are free text; the setters accept any string, including values outside
	 * the states listed above, and null.
	 */
	private String						goods_post_order_no;
	private String						goods_post_status;
	private String						user_order_id;				// user_order的主键，为null的表示未确认收货
	/**
	 * Unlike the other times, this is a boxed Long. It is null until set, and a caller that
	 * unboxes it into a long before a share time exists gets a NullPointerException.
	 */
	private Long						share_time;					// 期晒时间
	private String						share_title;					// 期晒的标题
	private List<String>					share_image;					// 晒单图片
	private String						share_subtitle;				// 期晒的副标题
	private String						share_content;				// 期晒的内容
	private String						goods_show_id;				// 期晒的主键
	private List<Map<String, String>>		share_discuss_array;			// 期晒的评论列表
	/**
	 * The flags are ints that default to 0; this class accepts any int and attaches no meaning to
	 * particular values.
	 */
	private int							user_order_can_show;			// 是否可以之际显示期晒信息
	private int							btn_tuigou_showing;			// 是否显示退购按钮
	private int							btn_genmai_showing;			// 是否显示跟买按钮
	private int							btn_querenshouhuo_showing;		// 是否显示确认收货按钮
	private int							btn_chakanwuliu_showing;		// 是否显示查看物流按钮
	/*
	 * 用于表示中奖记录
	 */
	private String						goods_announce_user_IP;		// 中奖人的IP地址
	private boolean						isLottery				= false;

	/**
	 * The setter accepts any int and stores it unchanged, so the 0/1 rule noted here is kept only
	 * by callers.
	 */
	private int							goods_limit;		// 回购商品限制 0限自己 1限制全部
	private int							goods_period_max;		// 该商品最大参与次数
	private int							goods_can_preSell;	// 商品是否可以预售
	/**
	 * Starts as an empty string rather than null, so getGoods_class_id returns a non-null value
	 * until a caller explicitly sets null.
	 */
	private String						goods_class_id			= "";	// 商品所属分类
	private int							goods_price_area;		// 回购商品价格区间

	/**
	 * Stored as a String; any text, including null, is kept exactly as given.
	 */
	private String						is_speed;

	/**
	 * JavaBeans introspection derives property names from these accessors. For example,
	 * getGoods_announce_user_buy yields the property goods_announce_user_buy, so renaming an
	 * accessor renames the property that introspecting tools see.
	 */
	public int getGoods_announce_user_buy() {
		return goods_announce_user_buy;
	}

	public void setGoods_announce_user_buy(int goods_announce_user_buy) {
		this.goods_announce_user_buy = goods_announce_user_buy;
	}

	public String getIs_speed() {
		return is_speed;
	}

	public void setIs_speed(String is_speed) {
		this.is_speed = is_speed;
	}

	public int getGoods_limit() {
		return goods_limit;
	}

	public void setGoods_limit(int goods_limit) {
		this.goods_limit = goods_limit;
	}

	public int getGoods_period_max() {
		return goods_period_max;
	}

	public void setGoods_period_max(int goods_period_max) {
		this.goods_period_max = goods_period_max;
	}

	public int getGoods_can_preSell() {
		return goods_can_preSell;
	}

	public void setGoods_can_preSell(int goods_can_preSell) {
		this.goods_can_preSell = goods_can_preSell;
	}

	public String getGoods_class_id() {
		return goods_class_id;
	}

	public void setGoods_class_id(String goods_class_id) {
		this.goods_class_id = goods_class_id;
	}

	public int getGoods_price_area() {
		return goods_price_area;
	}

	public void setGoods_price_area(int goods_price_area) {
		this.goods_price_area = goods_price_area;
	}

	/**
	 * The IP is kept as text with no format check; null is accepted.
	 */
	public String getGoods_announce_user_IP() {
		return goods_announce_user_IP;
	}

	public void setGoods_announce_user_IP(String goods_announce_user_IP) {
		this.goods_announce_user_IP = goods_announce_user_IP;
	}

	public String getGoods_announce_user_degree() {
		return goods_announce_user_degree;
	}

	public void setGoods_announce_user_degree(String goods_announce_user_degree) {
		this.goods_announce_user_degree = goods_announce_user_degree;
	}

	public String getGoods_announce_user_mobile() {
		return goods_announce_user_mobile;
	}

	public void setGoods_announce_user_mobile(String goods_announce_user_mobile) {
		this.goods_announce_user_mobile = goods_announce_user_mobile;
	}

	// 时候展示这个期晒
	public int getUser_order_can_show() {
		// Returns the stored int as is; 0 until set.
		return user_order_can_show;
	}

	public void setUser_order_can_show(int user_order_can_show) {
		this.user_order_can_show = user_order_can_show;
	}

	/**
	 * equals and hashCode are inherited from Object, so two records with the same id are not equal
	 * and hash differently. Anything that deduplicates records by id must compare getId values
	 * itself.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Accepts null; nothing here requires an id before other fields are set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public long getGoods_announce_time() {
		return goods_announce_time;
	}

	public void setGoods_announce_time(long goods_announce_time) {
		this.goods_announce_time = goods_announce_time;
	}

	public String getUser_order_id() {
		return user_order_id;
	}

	public void setUser_order_id(String user_order_id) {
		this.user_order_id = user_order_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public int getUser_buy() {
		return user_buy;
	}

	public void setUser_buy(int user_buy) {
		this.user_buy = user_buy;
	}

	public int getUser_goods_cnt() {
		return user_goods_cnt;
	}

	public void setUser_goods_cnt(int user_goods_cnt) {
		this.user_goods_cnt = user_goods_cnt;
	}

	/**
	 * Returns 0 when no time was set, because the field is a primitive long.
	 */
	public long getUser_time() {
		return user_time;
	}

	public double getGoods_money_buy() {
		return goods_money_buy;
	}

	public void setGoods_money_buy(double goods_money_buy) {
		this.goods_money_buy = goods_money_buy;
	}

	public void setUser_time(long user_time) {
		this.user_time = user_time;
	}

	public List<Map<String, String>> getUser_buy_multi() {
		return user_buy_multi;
	}

	public void setUser_buy_multi(List<Map<String, String>> user_buy_multi) {
		this.user_buy_multi = user_buy_multi;
	}

	public String getGoods_back_period() {
		return goods_back_period;
	}

	public void setGoods_back_period(String goods_back_period) {
		this.goods_back_period = goods_back_period;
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

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getGoods_attr1() {
		return goods_attr1;
	}

	public void setGoods_attr1(String goods_attr1) {
		this.goods_attr1 = goods_attr1;
	}

	public String getGoods_attr2() {
		return goods_attr2;
	}

	public void setGoods_attr2(String goods_attr2) {
		this.goods_attr2 = goods_attr2;
	}

	public String getGoods_attr3() {
		return goods_attr3;
	}

	public void setGoods_attr3(String goods_attr3) {
		this.goods_attr3 = goods_attr3;
	}

	public String getGoods_attr4() {
		return goods_attr4;
	}

	public void setGoods_attr4(String goods_attr4) {
		this.goods_attr4 = goods_attr4;
	}

	public String getGoods_attr5() {
		return goods_attr5;
	}

	public void setGoods_attr5(String goods_attr5) {
		this.goods_attr5 = goods_attr5;
	}

	public String getGoods_attr6() {
		return goods_attr6;
	}

	public void setGoods_attr6(String goods_attr6) {
		this.goods_attr6 = goods_attr6;
	}

	public double getGoods_money() {
		return goods_money;
	}

	public void setGoods_money(double goods_money) {
		this.goods_money = goods_money;
	}

	public String getGoods_period_yet() {
		return goods_period_yet;
	}

	public void setGoods_period_yet(String goods_period_yet) {
		this.goods_period_yet = goods_period_yet;
	}

	/**
	 * A static accessor for the serialization constant; it returns the same value regardless of
	 * instance. Because it is static, JavaBeans introspection does not treat it as a property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public double getGoods_money_discount() {
		return goods_money_discount;
	}

	public void setGoods_money_discount(double goods_money_discount) {
		this.goods_money_discount = goods_money_discount;
	}

	public String getGoods_stage() {
		return goods_stage;
	}

	public void setGoods_stage(String goods_stage) {
		this.goods_stage = goods_stage;
	}

	public int getGoods_total() {
		return goods_total;
	}

	public void setGoods_total(int goods_total) {
		this.goods_total = goods_total;
	}

	public int getGoods_have() {
		return goods_have;
	}

	public void setGoods_have(int goods_have) {
		this.goods_have = goods_have;
	}

	public int getGoods_remain() {
		return goods_remain;
	}

	public void setGoods_remain(int goods_remain) {
		this.goods_remain = goods_remain;
	}

	public String getGoods_announce_num() {
		return goods_announce_num;
	}

	public void setGoods_announce_num(String goods_announce_num) {
		this.goods_announce_num = goods_announce_num;
	}

	public String getGoods_announce_user_id() {
		return goods_announce_user_id;
	}

	public void setGoods_announce_user_id(String goods_announce_user_id) {
		this.goods_announce_user_id = goods_announce_user_id;
	}

	public String getGoods_announce_user_name() {
		return goods_announce_user_name;
	}

	public void setGoods_announce_user_name(String goods_announce_user_name) {
		this.goods_announce_user_name = goods_announce_user_name;
	}

	public String getGoods_post_status() {
		return goods_post_status;
	}

	public void setGoods_post_status(String goods_post_status) {
		this.goods_post_status = goods_post_status;
	}

	public String getGoods_post_company_no() {
		return goods_post_company_no;
	}

	public void setGoods_post_company_no(String goods_post_company_no) {
		this.goods_post_company_no = goods_post_company_no;
	}

	public String getGoods_post_order_no() {
		return goods_post_order_no;
	}

	public void setGoods_post_order_no(String goods_post_order_no) {
		this.goods_post_order_no = goods_post_order_no;
	}

	public Long getShare_time() {
		return share_time;
	}

	/**
	 * Passing null clears the share time, and getShare_time then returns null again.
	 */
	public void setShare_time(Long share_time) {
		this.share_time = share_time;
	}

	public String getGoods_show_id() {
		return goods_show_id;
	}

	public void setGoods_show_id(String goods_show_id) {
		this.goods_show_id = goods_show_id;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	/**
	 * Returns the stored list itself, so adding or removing images through it changes this record.
	 */
	public List<String> getShare_image() {
		return share_image;
	}

	public void setShare_image(List<String> share_image) {
		this.share_image = share_image;
	}

	public String getShare_subtitle() {
		return share_subtitle;
	}

	public void setShare_subtitle(String share_subtitle) {
		this.share_subtitle = share_subtitle;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	/**
	 * Each map in the list is whatever the caller supplied; this class reads no particular keys
	 * from it.
	 */
	public List<Map<String, String>> getShare_discuss_array() {
		return share_discuss_array;
	}

	public void setShare_discuss_array(List<Map<String, String>> share_discuss_array) {
		this.share_discuss_array = share_discuss_array;
	}

	public double getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}

	public double getTotalInvest() {
		return totalInvest;
	}

	public void setTotalInvest(double totalInvest) {
		this.totalInvest = totalInvest;
	}

	public double getTotalPrize() {
		return totalPrize;
	}

	public void setTotalPrize(double totalPrize) {
		this.totalPrize = totalPrize;
	}

	public int getBtn_tuigou_showing() {
		return btn_tuigou_showing;
	}

	public void setBtn_tuigou_showing(int btn_tuigou_showing) {
		this.btn_tuigou_showing = btn_tuigou_showing;
	}

	public int getBtn_genmai_showing() {
		return btn_genmai_showing;
	}

	public void setBtn_genmai_showing(int btn_genmai_showing) {
		this.btn_genmai_showing = btn_genmai_showing;
	}

	public int getBtn_querenshouhuo_showing() {
		return btn_querenshouhuo_showing;
	}

	public void setBtn_querenshouhuo_showing(int btn_querenshouhuo_showing) {
		this.btn_querenshouhuo_showing = btn_querenshouhuo_showing;
	}

	public int getBtn_chakanwuliu_showing() {
		return btn_chakanwuliu_showing;
	}

	public void setBtn_chakanwuliu_showing(int btn_chakanwuliu_showing) {
		this.btn_chakanwuliu_showing = btn_chakanwuliu_showing;
	}

	public String getUser_stage_multi() {
		return user_stage_multi;
	}

	public void setUser_stage_multi(String user_stage_multi) {
		this.user_stage_multi = user_stage_multi;
	}

	/**
	 * Builds a one-line dump of every instance field, including isLottery. The order differs
	 * slightly from declaration order, with goods_period_yet coming before goods_back_period. The
	 * announced user's mobile and IP values are included, so they appear wherever the string is
	 * written.
	 */
	@Override
	public String toString() {
		// String concatenation passes each operand through String.valueOf, so null references,
		// including a null share_time, print as null instead of throwing. Lists and maps print
		// through their own toString, so a record with many images or comments gives a long
		// string. Doubles print in Java's default form, for example 12.5, or 1.0E7 for ten
		// million.
		return "YgRecordBean [id=" + id + ", status=" + status + ", user_id=" + user_id + ", user_icon=" + user_icon + ", user_name=" + user_name + ", user_area=" + user_area
				+ ", user_buy=" + user_buy + ", user_goods_cnt=" + user_goods_cnt + ", user_time=" + user_time + ", user_buy_multi=" + user_buy_multi + ", user_stage_multi="
				+ user_stage_multi + ", goods_period_yet=" + goods_period_yet + ", goods_back_period=" + goods_back_period + ", goods_id=" + goods_id + ", goods_image=" + goods_image
				+ ", goods_title=" + goods_title + ", goods_type=" + goods_type + ", goods_attr1=" + goods_attr1 + ", goods_attr2=" + goods_attr2 + ", goods_attr3=" + goods_attr3
				+ ", goods_attr4=" + goods_attr4 + ", goods_attr5=" + goods_attr5 + ", goods_attr6=" + goods_attr6 + ", totalIncome=" + totalIncome + ", totalInvest=" + totalInvest
				+ ", totalPrize=" + totalPrize + ", goods_money=" + goods_money + ", goods_money_discount=" + goods_money_discount + ", goods_money_buy=" + goods_money_buy
				+ ", goods_stage=" + goods_stage + ", goods_total=" + goods_total + ", goods_have=" + goods_have + ", goods_remain=" + goods_remain
				+ ", goods_announce_user_degree=" + goods_announce_user_degree + ", goods_announce_user_mobile=" + goods_announce_user_mobile + ", goods_announce_time="
				+ goods_announce_time + ", goods_announce_num=" + goods_announce_num + ", goods_announce_user_id=" + goods_announce_user_id + ", goods_announce_user_name="
				+ goods_announce_user_name + ", goods_announce_user_buy=" + goods_announce_user_buy + ", goods_post_company_no=" + goods_post_company_no + ", goods_post_order_no="
				+ goods_post_order_no + ", goods_post_status=" + goods_post_status + ", user_order_id=" + user_order_id + ", share_time=" + share_time + ", share_title=" + share_title
				+ ", share_image=" + share_image + ", share_subtitle=" + share_subtitle + ", share_content=" + share_content + ", goods_show_id=" + goods_show_id
				+ ", share_discuss_array=" + share_discuss_array + ", user_order_can_show=" + user_order_can_show + ", btn_tuigou_showing=" + btn_tuigou_showing
				+ ", btn_genmai_showing=" + btn_genmai_showing + ", btn_querenshouhuo_showing=" + btn_querenshouhuo_showing + ", btn_chakanwuliu_showing=" + btn_chakanwuliu_showing
				+ ", goods_announce_user_IP=" + goods_announce_user_IP + ", isLottery=" + isLottery + ", goods_limit=" + goods_limit + ", goods_period_max=" + goods_period_max
				+ ", goods_can_preSell=" + goods_can_preSell + ", goods_class_id=" + goods_class_id + ", goods_price_area=" + goods_price_area + ", is_speed=" + is_speed + "]";
	}

}
