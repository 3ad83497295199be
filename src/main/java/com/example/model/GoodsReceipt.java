/*
 * Stores one delivery address entry: an id, the recipient's name, a phone, the address text and a
 * defaultType number. MyApplication keeps the chosen entry for the pay screen.
 */
package com.example.model;

public class GoodsReceipt {
	private int id;
	private String userName;
	private String phone;
	private String address;
	/**
	 * A plain int that nothing here checks; its values are whatever the code filling this object
	 * sets.
	 */
	private int defaultType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getDefaultType() {
		return defaultType;
	}

	public void setDefaultType(int defaultType) {
		this.defaultType = defaultType;
	}
}
