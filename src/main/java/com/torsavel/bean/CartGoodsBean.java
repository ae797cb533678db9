/*
 * Carries one cart entry as plain fields with getters and setters, plus a toString that joins most
 * fields into one line. No setter validates or relates values: a cart_buy_cnt larger than
 * goods_remain, or a negative goods_limit, is stored as given. Numeric fields start at 0 and
 * strings at null until set.
 */
package com.torsavel.bean;

public class CartGoodsBean {
   private int goods_canbuy;
   /**
    * goods_bid (a String) and goodsBid (an int) are two independent fields with similar names.
    * Each has its own accessor pair, and neither is derived from the other.
    */
   private String goods_bid;
   private String goods_sid;
   /**
    * is_speed is kept as a String, not a boolean, so callers compare its text rather than test a
    * flag.
    */
   private String is_speed;
   private String goods_id;
   private int goodsBid;
   private int goods_type;
   private int goods_price_area;
   private int goods_have;
   private int goods_isStop;
   /**
    * goods_stage and period_max are both Strings, so any numeric comparison between them needs
    * parsing by the caller.
    */
   private String goods_stage;
   private double goods_money;
   private String goods_title;
   private String period_max;
   private int goods_remain;
   private int goods_total;
   private String goods_image;
   private int goods_can_preSell;
   private int goods_limit;
   /**
    * cart_stage_cnt and cart_buy_cnt are separate counters with no link enforced here; changing
    * one leaves the other as it was.
    */
   private int cart_stage_cnt;
   private int cart_buy_cnt;
	public String getGoods_bid() {
	   return goods_bid;
   }
	public void setGoods_bid(String goods_bid) {
	   this.goods_bid = goods_bid;
   }
	public int getGoods_type() {
	   return goods_type;
   }
	public void setGoods_type(int goods_type) {
	   this.goods_type = goods_type;
   }
	public String getIs_speed() {
	   return is_speed;
   }
	public void setIs_speed(String is_speed) {
	   this.is_speed = is_speed;
   }
	public int getGoods_canbuy() {
	   return goods_canbuy;
   }
	public void setGoods_canbuy(int goods_canbuy) {
	   this.goods_canbuy = goods_canbuy;
   }
	public int getGoodsBid() {
	   return goodsBid;
   }
	public void setGoodsBid(int goodsBid) {
	   this.goodsBid = goodsBid;
   }
	public int getGoods_isStop() {
	   return goods_isStop;
   }
	public void setGoods_isStop(int goods_isStop) {
	   this.goods_isStop = goods_isStop;
   }
	public int getGoods_have() {
	   return goods_have;
   }
	public void setGoods_have(int goods_have) {
	   this.goods_have = goods_have;
   }
	public String getGoods_stage() {
	   return goods_stage;
   }
	public void setGoods_stage(String goods_stage) {
	   this.goods_stage = goods_stage;
   }
	public String getGoods_id() {
	   return goods_id;
   }
	public void setGoods_id(String goods_id) {
	   this.goods_id = goods_id;
   }
	public double getGoods_money() {
	   return goods_money;
   }
	public void setGoods_money(double goods_money) {
	   this.goods_money = goods_money;
   }
	public String getGoods_title() {
	   return goods_title;
   }
	public void setGoods_title(String goods_title) {
	   this.goods_title = goods_title;
   }
	public String getPeriod_max() {
	   return period_max;
   }
	public void setPeriod_max(String period_max) {
	   this.period_max = period_max;
   }
	public int getGoods_remain() {
	   return goods_remain;
   }
	public void setGoods_remain(int goods_remain) {
	   this.goods_remain = goods_remain;
   }
	public int getGoods_total() {
	   return goods_total;
   }
	public void setGoods_total(int goods_total) {
	   this.goods_total = goods_total;
   }
	public String getGoods_image() {
	   return goods_image;
   }
	public void setGoods_image(String goods_image) {
	   this.goods_image = goods_image;
   }
	public int getGoods_can_preSell() {
	   return goods_can_preSell;
   }
	public void setGoods_can_preSell(int goods_can_preSell) {
	   this.goods_can_preSell = goods_can_preSell;
   }
	public int getGoods_limit() {
	   return goods_limit;
   }
	public void setGoods_limit(int goods_limit) {
	   this.goods_limit = goods_limit;
   }
	public int getCart_stage_cnt() {
	   return cart_stage_cnt;
   }
	public void setCart_stage_cnt(int cart_stage_cnt) {
	   this.cart_stage_cnt = cart_stage_cnt;
   }
	public int getCart_buy_cnt() {
	   return cart_buy_cnt;
   }
	public void setCart_buy_cnt(int cart_buy_cnt) {
	   this.cart_buy_cnt = cart_buy_cnt;
   }
	public int getGoods_price_area() {
	   return goods_price_area;
   }
	public void setGoods_price_area(int goods_price_area) {
	   this.goods_price_area = goods_price_area;
   }
	public String getGoods_sid() {
	   return goods_sid;
   }
	public void setGoods_sid(String goods_sid) {
	   this.goods_sid = goods_sid;
   }
	/**
	 * Prints 18 of the 21 fields. goods_bid, goods_sid and goods_type are left out, so two beans
	 * that differ only in those give the same string. Null strings appear as "null" through
	 * concatenation, and goods_money uses Double's default formatting, for example 12.0 rather
	 * than 12.
	 */
	@Override
	public String toString() {
		return "CartGoodsBean [goods_stage=" + goods_stage + ", goods_id="
		      + goods_id + ", goods_money=" + goods_money + ", goods_title="
		      + goods_title + ", period_max=" + period_max + ", goods_remain="
		      + goods_remain + ", goods_total=" + goods_total + ", goods_have="
		      + goods_have + ", goods_image=" + goods_image
		      + ", goods_can_preSell=" + goods_can_preSell + ", goods_limit="
		      + goods_limit + ", cart_stage_cnt=" + cart_stage_cnt
		      + ", cart_buy_cnt=" + cart_buy_cnt + ", goods_price_area="
		      + goods_price_area + ", goodsBid=" + goodsBid + ", goods_isStop="
		      + goods_isStop + ", goods_canbuy=" + goods_canbuy + ", is_speed="
		      + is_speed + "]";
	}

	
}
