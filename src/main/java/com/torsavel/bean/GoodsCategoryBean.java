/*
 * Holds one goods category's brand_id, class_id, name and price_area as Strings with plain
 * accessors; toString prints all four, showing null fields as "null".
 */
package com.torsavel.bean;

public class GoodsCategoryBean {

	private String brand_id;

	private String class_id;

	private String name;

	/**
	 * price_area is a String here, while CartGoodsBean stores goods_price_area as an int, so
	 * moving values between them needs conversion.
	 */
	private String price_area;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice_area() {
		return price_area;
	}

	public void setPrice_area(String price_area) {
		this.price_area = price_area;
	}

	
	@Override
	public String toString() {
		return "GoodsCategoryBean [brand_id=" + brand_id + ", class_id="
		      + class_id + ", name=" + name + ", price_area=" + price_area + "]";
	}

}
