package com.torsavel.netroid;

import com.torsavel.bean.YgGoodsBean;

import java.util.List;

/**
 * 商品请求返回结果
 */
public class Request_Bean {

	private int res_code;
	private String res_msg;
	private List<YgGoodsBean> yg_goods_array;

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

	public List<YgGoodsBean> getYg_goods_array() {
		return yg_goods_array;
	}

	public void setYg_goods_array(List<YgGoodsBean> yg_goods_array) {
		this.yg_goods_array = yg_goods_array;
	}

}
