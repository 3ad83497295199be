/*
 * Holds one information item of a numeric type, with a title, content, URL and id, plus a stylist
 * id, shop name, designer name and price.
 */
package com.example.model;

public class InfoText {
	private int type;
	private String title;
	private String content;
	private String url;
	private int id;
	/**
	 * Stylist id and price can only be set here, not read back.
	 */
	private int stylistId;
	private String shopName;
	private String designerName;
	private String price;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStylistId(int stylistId) {
		this.stylistId = stylistId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
