/*
 * Holds one review as the comment list shows it: the author's name and head photo, the time, the
 * text, an appended review, the goods' material, size and style, and the URLs of its photos.
 */
package com.example.model;

public class Comment {
	private int id;
	private String userId;
	private String name;
	/**
	 * Shown as the author name in comment rows, and kept apart from name, which has only a setter
	 * here.
	 */
	private String uName;
	private String headUrl;
	private String commentTime;
	private String commentContent;
	private String appendComment;
	/**
	 * When this is empty, the adapter hides the material-and-size line even if size is set.
	 */
	private String caizhi;
	private String size;
	private String style;
	/**
	 * Starts as an empty array rather than null, so a comment built without images reports length
	 * 0 and its photo grid is hidden.
	 */
	private String[] commentImgs = new String[0];

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getAppendComment() {
		return appendComment;
	}

	public void setAppendComment(String appendComment) {
		this.appendComment = appendComment;
	}

	public String getCaizhi() {
		return caizhi;
	}

	public void setCaizhi(String caizhi) {
		this.caizhi = caizhi;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String[] getCommentImgs() {
		return commentImgs;
	}

	public void setCommentImgs(String[] commentImgs) {
		this.commentImgs = commentImgs;
	}
}
