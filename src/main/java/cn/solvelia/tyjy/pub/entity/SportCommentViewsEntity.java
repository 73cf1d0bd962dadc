/*
 * Holds one comment: the author's id, nickname and picture, the comment text, and the id and
 * nickname of the user it answers.
 */
package cn.solvelia.tyjy.pub.entity;

public class SportCommentViewsEntity {
	/***
	 * 集合 comments : 评论集合 {
	 */

	/**
	 * Long atId; { 回复谁的ID
	 */
	private Long atId;
	/**
	 * String atIdNickname; { 回复谁的昵称;
	 */
	private String atIdNickname;
	/**
	 * long uid; { 当前评论人ID (userId)
	 */
	private long uid;
	/**
	 * String uidNickname; { 当前评论人NICKNAME
	 */
	private String uidNickname;
	/**
	 * String uidPicture; { 当前评论人图片
	 */
	private String uidPicture;
	/**
	 * String comment; { 评论内容
	 */
	private String comment;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUidNickname() {
		return uidNickname;
	}

	public void setUidNickname(String uidNickname) {
		this.uidNickname = uidNickname;
	}

	public String getUidPicture() {
		return uidPicture;
	}

	public void setUidPicture(String uidPicture) {
		this.uidPicture = uidPicture;
	}

	public String getAtIdNickname() {
		return atIdNickname;
	}

	public void setAtIdNickname(String atIdNickname) {
		this.atIdNickname = atIdNickname;
	}

	/**
	 * Returns null when atId was never set; unboxing that result into a long throws
	 * NullPointerException.
	 */
	public Long getAtId() {
		return atId;
	}

	public void setAtId(Long atId) {
		this.atId = atId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
