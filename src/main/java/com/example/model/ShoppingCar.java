/*
 * Holds one cart entry: a cart row id kept apart from the goods id, the goods name and image URL,
 * the chosen material and size, and money as a whole number. MyApplication.shops holds these for
 * the pay flow.
 */
package com.example.model;

public class ShoppingCar {
	private int carId;
	private int goodsId;
	private String name;
	private String url;
	private String caiZhi;
	private String size;
	/**
	 * An int, so a fractional amount must be held in a smaller unit or rounded before it is set.
	 */
	private int money;

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCaiZhi() {
		return caiZhi;
	}

	public void setCaiZhi(String caiZhi) {
		this.caiZhi = caiZhi;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
}
