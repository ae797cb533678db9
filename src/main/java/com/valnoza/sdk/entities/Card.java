package com.valnoza.sdk.entities;

/**
 * 支付渠道/键盘按键
 */
public class Card {
    private String id; // 图标名称
    private String name; // 显示名称
    private int type; // 渠道类型

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
