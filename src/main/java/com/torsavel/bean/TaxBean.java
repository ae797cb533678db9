/*
 * Serializable, mutable record for one taxed goods item: id, title, description, detail page,
 * params, country, images, remain and sold counts, price before and with tax, purchase limit,
 * postage, an over time and a system time. The accessors only store and return values, so the
 * class computes nothing. The with-tax price is whatever the caller sets and is never derived from
 * goods_money.
 */
package com.torsavel.bean;

import java.io.Serializable;
import java.util.List;

public class TaxBean implements Serializable{
    /**
     * A fixed serialVersionUID keeps the stream version stable, so data written before a
     * compatible field change still deserializes instead of failing with InvalidClassException.
     */
    private static final long serialVersionUID = -3996561587370193258L;
    /**
     * goods_id is a String here, while PrizeBean keeps its goods_id as an int.
     */
    private String goods_id;

    public String getGoods_params() {
        return goods_params;
    }

    public void setGoods_params(String goods_params) {
        this.goods_params = goods_params;
    }

    private String goods_params;
    private int goods_remain_count;
    private int goods_sold_count;


    public int getGoods_remain_count() {
        return goods_remain_count;
    }

    public String getGoods_country() {
        return goods_country;
    }

    public void setGoods_country(String goods_country) {
        this.goods_country = goods_country;
    }

    private String goods_country;

    public void setGoods_remain_count(int goods_remain_count) {
        this.goods_remain_count = goods_remain_count;
    }

    public int getGoods_sold_count() {
        return goods_sold_count;
    }

    public void setGoods_sold_count(int goods_sold_count) {
        this.goods_sold_count = goods_sold_count;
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

    /**
     * List itself is not Serializable, so serializing this object works only when the list
     * assigned here is of a serializable class; otherwise writeObject throws
     * NotSerializableException.
     */
    private List<String> goods_image;
    private String goods_desc;
    private String goods_detail_page;
    private String goods_title;

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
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

    public double getGoods_money() {
        return goods_money;
    }

    public void setGoods_money(double goods_money) {
        this.goods_money = goods_money;
    }

    public double getGoods_money_with_tax() {
        return goods_money_with_tax;
    }

    public void setGoods_money_with_tax(double goods_money_with_tax) {
        this.goods_money_with_tax = goods_money_with_tax;
    }

    public long getGoods_over_time() {
        return goods_over_time;
    }

    public void setGoods_over_time(long goods_over_time) {
        this.goods_over_time = goods_over_time;
    }

    public int getGoods_limit() {
        return goods_limit;
    }

    public void setGoods_limit(int goods_limit) {
        this.goods_limit = goods_limit;
    }

    public int getGoods_postage() {
        return goods_postage;
    }

    public void setGoods_postage(int goods_postage) {
        this.goods_postage = goods_postage;
    }

    /**
     * Both prices are doubles, so a value like 0.1 is stored as a binary approximation, and sums
     * or comparisons of these amounts can show small rounding differences.
     */
    private double goods_money;
    private double goods_money_with_tax;
    private long goods_over_time;
    private int goods_limit;
    private int goods_postage;
    /**
     * goods_over_time and system_time are primitive longs, so each reads as 0 until set.
     */
    private long system_time;

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }
}
