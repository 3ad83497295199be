/*
 * Mirrors the collection table's columns (id, url and title) and adds a boolean love flag that the
 * table does not store.
 */
package com.example.model;

public class InfoCollection {
	private int artId;
	private String url;
	private String title;
	private boolean love;

	public InfoCollection() {
	}

	/**
	 * The argument order differs from the field order, because url and title come before the id.
	 */
	public InfoCollection(String url, String title, int artId, boolean love) {
		this.url = url;
		this.title = title;
		this.artId = artId;
		this.love = love;
	}

	public int getArtId() {
		return artId;
	}

	public void setArtId(int artId) {
		this.artId = artId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isLove() {
		return love;
	}

	public void setLove(boolean love) {
		this.love = love;
	}
}
