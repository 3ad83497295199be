/*
 * Holds one message of a numeric type. It carries the order and goods it refers to (ids, order
 * number, goods name, style, material and size), times for the message, the appointment and the
 * adding, a delivery address, a user name with a stylist image, and text content. The user, order
 * and goods ids and the order number have setters only.
 */
package com.example.model;

public class MyMessage {
	/**
	 * All kinds of message share this class, so any field whose setter is never called stays null,
	 * or 0 for the ints.
	 */
	private int type;
	private int userId;
	private int orderId;
	private int goodsId;
	private String orderNo;
	private String time;
	private String appointmentTime;
	/**
	 * Spelled addres in the field, the getter and the setter alike.
	 */
	private String addres;
	private String goodsName;
	private String style;
	private String goodsCaizhi;
	private String size;
	private String add_time;
	private String user_name;
	private String stylist_img;
	/**
	 * Free text of the message; the other fields carry its structured details.
	 */
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public String getAddres() {
		return addres;
	}

	public void setAddres(String addres) {
		this.addres = addres;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getGoodsCaizhi() {
		return goodsCaizhi;
	}

	public void setGoodsCaizhi(String goodsCaizhi) {
		this.goodsCaizhi = goodsCaizhi;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getStylist_img() {
		return stylist_img;
	}

	public void setStylist_img(String stylist_img) {
		this.stylist_img = stylist_img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
