/*
 * Carries a designer's user id, name and photo URL; only the id and the photo URL can be read
 * back.
 */
package com.example.model;

public class Designer {
	private int userId;
	private String userName;
	private String stylistImg;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStylistImg() {
		return stylistImg;
	}

	public void setStylistImg(String stylistImg) {
		this.stylistImg = stylistImg;
	}
}
