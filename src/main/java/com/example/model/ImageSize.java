/*
 * Pairs an image URL with a width and a height, from which a caller can get the shape of the
 * image; for example, 800 and 600 give 4:3.
 */
package com.example.model;

public class ImageSize {
	private String img_original;
	private int img_width;
	private int img_height;

	public String getImg_original() {
		return img_original;
	}

	public void setImg_original(String img_original) {
		this.img_original = img_original;
	}

	public int getImg_width() {
		return img_width;
	}

	public void setImg_width(int img_width) {
		this.img_width = img_width;
	}

	public int getImg_height() {
		return img_height;
	}

	public void setImg_height(int img_height) {
		this.img_height = img_height;
	}
}
