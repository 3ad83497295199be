/*
 * Stands for one collected goods item: its id, name and image URL, with no getter for the name.
 */
package com.example.model;

public class GoodsCollection {
	private int goodsID;
	private String goodsName;
	private String goodsImg;

	public int getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(int goodsID) {
		this.goodsID = goodsID;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}
}
