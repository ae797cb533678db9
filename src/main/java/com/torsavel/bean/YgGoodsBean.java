/*
 * Serializable, mutable record of one goods period: images, titles, price and discount, stage,
 * participation counts (total, taken, remaining, per-purchase limit), the announced result and
 * winner, the current user's codes and buy status, and fields such as isClick, requestTimes,
 * timeDifference and position. Most members are plain accessor pairs. equals matches two objects
 * by goods_sid when both have a non-empty one, and otherwise by goods_id plus goods_stage.
 * hashCode returns a constant so that this rule stays consistent with hashing. Several fields
 * start at -1 or an empty string instead of Java's default zero values.
 */
package com.torsavel.bean;

import java.io.Serializable;
import java.util.List;

public class YgGoodsBean implements Serializable {

	private String goods_id;
	private List<String> goods_image;

	private String goods_detail_page;
	private String goods_title;
	/**
	 * Starts as an empty string, not null, so a read before any setter returns ""; goods_subTitle
	 * further down is a separate field with its own accessors.
	 */
	private String goods_sub_title = "";
	private int remain_cnt;
	private int goods_can_show;
	private int goods_can_buyall;
	private int goods_can_preSell;
	private double goods_money;
	/**
	 * The discount is an int, while goods_money is a double.
	 */
	private int goods_money_discount;
	private String goods_stage;
	private int goods_total;
	private int goods_have;
	private int goods_remain;
	private int goods_limit;
	private int goods_price_area;
	/**
	 * goods_announce_time and system_time are boxed Longs, so they stay null until set, and
	 * unboxing a null one into a long throws NullPointerException.
	 */
	private Long goods_announce_time;
	private Long system_time;
	private String goods_announce_num;
	private String goods_announce_user_id;
	private String goods_announce_user_nickname;
	private String goods_announce_user_icon;
	private int goods_announce_user_buy;
	private String goods_announce_user_ip;
	private int goods_buy_cnt;
	/**
	 * The codes are kept as one string exactly as received and are not split into a list anywhere
	 * in this class.
	 */
	private String goods_buy_codelist;
	private int goods_period_max;
	private int APP_canShowNext;
	private String goods_online_period;
	private int isClick = 0;
	private String goods_subTitle;
	private String subTitle_color;

    public String getSubTitle_color() {
        return subTitle_color;
    }

    public void setSubTitle_color(String subTitle_color) {
        this.subTitle_color = subTitle_color;
    }

    public String getGoods_subTitle() {
        return goods_subTitle;
    }

    public void setGoods_subTitle(String goods_subTitle) {
        this.goods_subTitle = goods_subTitle;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public String getGoods_sub_title() {
        return goods_sub_title;
    }

    public void setGoods_sub_title(String goods_sub_title) {
        this.goods_sub_title = goods_sub_title;
    }

    public String getGoods_online_period() {
        return goods_online_period;
    }

    public void setGoods_online_period(String goods_online_period) {
        this.goods_online_period = goods_online_period;
    }

    /**
     * 剩余成员数
     */
    public int getRemain_cnt() {
        return remain_cnt;
    }

    public void setRemain_cnt(int remain_cnt) {
        this.remain_cnt = remain_cnt;
    }

    /**
     * 是否可预售
     * @return
     */
    public int getGoods_can_preSell() {
        return goods_can_preSell;
    }

    public void setGoods_can_preSell(int goods_can_preSell) {
        this.goods_can_preSell = goods_can_preSell;
    }

	/**
	 * 用户单次最大可购买该商品的周期数
	 * 
	 * @return
	 */
	public int getGoods_period_max() {
		return goods_period_max;
	}

	public void setGoods_period_max(int goods_period_max) {
		this.goods_period_max = goods_period_max;
	}

	/**
	 * 是否可以点击下一页 1:可以 0:不可以
	 * 
	 * @return
	 */
	public int getAPP_canShowNext() {
		return APP_canShowNext;
	}

	/**
	 * The parameter name differs from the field, so the assignment needs no this qualifier.
	 */
	public void setAPP_canShowNext(int aPP_canShowNext) {
		APP_canShowNext = aPP_canShowNext;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public List<String> getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(List<String> goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_detail_page() {
		return goods_detail_page;
	}

	public void setGoods_detail_page(String goods_detail_page) {
		this.goods_detail_page = goods_detail_page;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	/**
	 * 是否可以显示
	 * 
	 * @return
	 */
	public int getGoods_can_show() {
		return goods_can_show;
	}

	public void setGoods_can_show(int goods_can_show) {
		this.goods_can_show = goods_can_show;
	}

	/**
	 * 是否可以一元购买 1:可以 0:不可以
	 * 
	 * @return
	 */
	public int getGoods_can_buyall() {
		return goods_can_buyall;
	}

	public void setGoods_can_buyall(int goods_can_buyall) {
		this.goods_can_buyall = goods_can_buyall;
	}

	public double getGoods_money() {
		return goods_money;
	}

	public void setGoods_money(double goods_money) {
		this.goods_money = goods_money;
	}

	/**
	 * 折扣
	 * 
	 * @return
	 */
	public int getGoods_money_discount() {
		return goods_money_discount;
	}

	public void setGoods_money_discount(int goods_money_discount) {
		this.goods_money_discount = goods_money_discount;
	}

	/**
	 * 期号
	 */
	public String getGoods_stage() {
		return goods_stage;
	}

	public void setGoods_stage(String goods_stage) {
		this.goods_stage = goods_stage;
	}

	/**
	 * 该期商品总人次
	 * 
	 * @return
	 */
	public int getGoods_total() {
		return goods_total;
	}

	public void setGoods_total(int goods_total) {
		this.goods_total = goods_total;
	}

	/**
	 * 参与度
	 * 
	 * @return
	 */
	public int getGoods_have() {
		return goods_have;
	}

	public void setGoods_have(int goods_have) {
		this.goods_have = goods_have;
	}

	/**
	 * 剩余人次
	 * 
	 * @return
	 */
	public int getGoods_remain() {
		return goods_remain;
	}

	public void setGoods_remain(int goods_remain) {
		this.goods_remain = goods_remain;
	}

	/**
	 * 单次购买上限人次
	 * 
	 * @return
	 */
	public int getGoods_limit() {
		return goods_limit;
	}

	public void setGoods_limit(int goods_limit) {
		this.goods_limit = goods_limit;
	}

	/**
	 * 区域价
	 * 
	 * @return
	 */
	public int getGoods_price_area() {
		return goods_price_area;
	}

	public void setGoods_price_area(int goods_price_area) {
		this.goods_price_area = goods_price_area;
	}

	/**
	 * 开奖时间
	 */
	public Long getGoods_announce_time() {
		return goods_announce_time;
	}

	public void setGoods_announce_time(Long goods_announce_time) {
		this.goods_announce_time = goods_announce_time;
	}

	/**
	 * 抽奖号码
	 */
	public String getGoods_announce_num() {
		return goods_announce_num;
	}

	public void setGoods_announce_num(String goods_announce_num) {
		this.goods_announce_num = goods_announce_num;
	}

	/**
	 * 中奖人用户id
	 */
	public String getGoods_announce_user_id() {
		return goods_announce_user_id;
	}

	public void setGoods_announce_user_id(String goods_announce_user_id) {
		this.goods_announce_user_id = goods_announce_user_id;
	}

	/**
	 * 中奖用户昵称
	 */
	public String getGoods_announce_user_nickname() {
		return goods_announce_user_nickname;
	}

	public void setGoods_announce_user_nickname(
			String goods_announce_user_nickname) {
		this.goods_announce_user_nickname = goods_announce_user_nickname;
	}

	/**
	 * 中奖人用户头像
	 */
	public String getGoods_announce_user_icon() {
		return goods_announce_user_icon;
	}

	public void setGoods_announce_user_icon(String goods_announce_user_icon) {
		this.goods_announce_user_icon = goods_announce_user_icon;
	}

	/**
	 * 中奖人购买次数
	 * 
	 * @return
	 */
	public int getGoods_announce_user_buy() {
		return goods_announce_user_buy;
	}

	public void setGoods_announce_user_buy(int goods_announce_user_buy) {
		this.goods_announce_user_buy = goods_announce_user_buy;
	}

	/**
	 * 获取中奖人的ip
	 * 
	 * @return
	 */
	public String getGoods_announce_user_ip() {
		return goods_announce_user_ip;
	}

	public void setGoods_announce_user_ip(String goods_announce_user_ip) {
		this.goods_announce_user_ip = goods_announce_user_ip;
	}

	/**
	 *
	 * @return goods_buy_cnt:会改变,不可用于本地缓存和判断状态
	 * 
	 */
	public int getGoods_buy_cnt() {
		return goods_buy_cnt;
	}

	public void setGoods_buy_cnt(int goods_buy_cnt) {
		this.goods_buy_cnt = goods_buy_cnt;
	}

	/**
	 * 本产品本期我的所有商品号码.服务器返回的是字符串
	 * 
	 * @return String
	 */
	public String getGoods_buy_codelist() {
		return goods_buy_codelist;
	}

	public void setGoods_buy_codelist(String goods_buy_codelist) {
		this.goods_buy_codelist = goods_buy_codelist;
	}

	/**
	 * 系统时间
	 * 
	 * @return
	 */
	public Long getSystem_time() {
		return system_time;
	}

	public void setSystem_time(Long system_time) {
		this.system_time = system_time;
	}

	@Override
	public String toString() {
		// Appends most fields but leaves out goods_images, shareUrl, shareTitle, goods_bid and
		// goods_sid, even though equals uses goods_sid for identity.
		return "YgGoodsBean [goods_id=" + goods_id + ", goods_image="
				+ goods_image + ", goods_detail_page=" + goods_detail_page
				+ ", goods_title=" + goods_title + ", goods_sub_title="
				+ goods_sub_title + ", remain_cnt=" + remain_cnt
				+ ", goods_can_show=" + goods_can_show + ", goods_can_buyall="
				+ goods_can_buyall + ", goods_can_preSell=" + goods_can_preSell
				+ ", goods_money=" + goods_money + ", goods_money_discount="
				+ goods_money_discount + ", goods_stage=" + goods_stage
				+ ", goods_total=" + goods_total + ", goods_have=" + goods_have
				+ ", goods_remain=" + goods_remain + ", goods_limit="
				+ goods_limit + ", goods_price_area=" + goods_price_area
				+ ", goods_announce_time=" + goods_announce_time
				+ ", system_time=" + system_time + ", goods_announce_num="
				+ goods_announce_num + ", goods_announce_user_id="
				+ goods_announce_user_id + ", goods_announce_user_nickname="
				+ goods_announce_user_nickname + ", goods_announce_user_icon="
				+ goods_announce_user_icon + ", goods_announce_user_buy="
				+ goods_announce_user_buy + ", goods_announce_user_ip="
				+ goods_announce_user_ip + ", goods_buy_cnt=" + goods_buy_cnt
				+ ", goods_buy_codelist=" + goods_buy_codelist
				+ ", goods_period_max=" + goods_period_max
				+ ", APP_canShowNext=" + APP_canShowNext
				+ ", goods_online_period=" + goods_online_period
				+ ", isClick=" + isClick + ", goods_subTitle=" + goods_subTitle
				+ ", subTitle_color=" + subTitle_color + ", goods_buy_status="
				+ goods_buy_status + ", goods_class_id=" + goods_class_id
				+ ", timeDifference=" + timeDifference + ", requestTimes="
				+ requestTimes + ", is_speed=" + is_speed + ", position="
				+ position + "]";
	}

	/**
	 * Starts at -1, outside the 0 to 10 codes listed on the getter, so an unset status can be told
	 * apart from status 0.
	 */
	private int goods_buy_status = -1;

	/**
	 * 一元赚 0,还差3元中奖; 1,还差1元中奖; 2,本期您已中奖; 3,已中奖，待分享; 4,已中奖，奖品待发货;
	 * 
	 * 一元购 5,判断是否售罄;
	 * 
	 * 其他 6,即将揭晓 7,揭晓中 8,本期您已中奖; 9,本期您有购买待揭晓; 10,判断是否买完;
	 * 
	 * @return
	 */
	public int getGoods_buy_status() {
		return goods_buy_status;
	}

	public void setGoods_buy_status(int goods_buy_status) {
		this.goods_buy_status = goods_buy_status;
	}

	/**
	 * Defaults to an empty string rather than null.
	 */
	private String goods_class_id = "";

	public String getGoods_class_id() {
		return goods_class_id;
	}

	public void setGoods_class_id(String goods_class_id) {
		this.goods_class_id = goods_class_id;
	}

	/**
	 * Starts at -1 until a caller sets a value; this class never computes the difference itself.
	 */
	private long timeDifference = -1;

	/**
	 * 时间差来决定获取商品数据请求间隔
	 * 
	 * @return
	 */
	public long getTimeDifference() {
		return timeDifference;
	}

	public void setTimeDifference(long timeDifference) {
		this.timeDifference = timeDifference;
	}

	/**
	 * Counter that starts at 0; its accessors are final, so subclasses cannot override them.
	 */
	private int requestTimes = 0;

	public final int getRequestTimes() {
		return requestTimes;
	}

	public final void setRequestTimes(int requestTimes) {
		this.requestTimes = requestTimes;
	}

	/**
	 * A second image list, separate from goods_image; setting one never changes the other.
	 */
	private List<String> goods_images;

	private String is_speed;

	private String shareUrl;
	private String shareTitle;

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getGoods_bid() {
		return goods_bid;
	}

	public void setGoods_bid(String goods_bid) {
		this.goods_bid = goods_bid;
	}

	public String getGoods_sid() {
		return goods_sid;
	}

	public void setGoods_sid(String goods_sid) {
		this.goods_sid = goods_sid;
	}

	// 当前品牌ID
	private String goods_bid;
	// 当前商品ID
	private String goods_sid;

	/**
	 * Two objects are equal by goods_sid when both carry a non-empty one, otherwise by goods_id
	 * and goods_stage; any argument that is not a YgGoodsBean, null included, gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof YgGoodsBean) {
			YgGoodsBean bean = (YgGoodsBean) o;
			// If either side's goods_sid is null or empty, the id-and-stage rule applies. Example:
			// sid "12" against sid "", both with goods_id "5" and goods_stage "100", compares id
			// and stage and returns true.
			if (getGoods_sid() == null || "".equals(getGoods_sid())
					|| (bean.getGoods_sid() == null || "".equals(bean
							.getGoods_sid()))) {
				// This branch calls equals on this object's goods_id and goods_stage, so both must
				// be non-null here; a null value on the other object just compares unequal.
				return ((this.goods_id.equals(bean.getGoods_id())) && (this.goods_stage
						.equals(bean.getGoods_stage())));
			} else {
				// Both sids are non-empty here, so "12" and "12" are equal even when their
				// goods_stage values differ.
				return this.goods_sid.equals(bean.getGoods_sid());
			}
		} else {
			return false;
		}
	}

	/**
	 * Every instance hashes to 0, so all of them share one bucket in a HashMap or HashSet, and
	 * each lookup compares against those entries with equals.
	 */
	@Override
	public int hashCode() {
		// equals 可按 goods_sid 或按 goods_id+goods_stage 判断相等，因此返回固定值以保持一致
		return 0;
	}

	public List<String> getGoods_images() {
		return goods_images;
	}

	public void setGoods_images(List<String> goods_images) {
		this.goods_images = goods_images;
	}

	public String getIs_speed() {
		return is_speed;
	}

	public void setIs_speed(String is_speed) {
		this.is_speed = is_speed;
	}

	/**
	 * Defaults to -1 until set, which keeps it distinct from the valid index 0; like requestTimes,
	 * its accessors are final.
	 */
	private int position = -1;

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}


}
