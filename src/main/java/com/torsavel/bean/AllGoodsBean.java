package com.torsavel.bean;

/**
 * 全部商品分类实体类
 */
public class AllGoodsBean {

	private String id; // 分类id
	private String fid; // 上级分类id
	private String title; // 标题
	private String icon; // 图标
	private String url; // 跳转链接

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
