/*
 * Pairs a goods_id and a goods_stage with an int con, exposed through plain getters and setters;
 * con is 0 until set.
 */
package com.torsavel.bean;

public class Goods_Announce_CountDown {
	
	
	private String goods_id;
	private String goods_stage;
	private int con;

	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_stage() {
		return goods_stage;
	}
	public void setGoods_stage(String goods_stage) {
		this.goods_stage = goods_stage;
	}
	public int getCon() {
		return con;
	}
	public void setCon(int con) {
		this.con = con;
	}
}
