/*
 * Holds one goods item: its id, name, thumbnail URL and the time it was added, kept as text. Only
 * the id and the thumbnail can be read back.
 */
package com.example.model;

public class GoodsModel {
	private int goods_id;
	private String goods_name;
	private String goods_thumb;
	private String add_time;

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
