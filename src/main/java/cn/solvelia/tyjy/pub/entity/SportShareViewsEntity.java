/*
 * Mutable bean for one post in the sports circle, together with its nested comments. Primitives
 * such as likeCount and addTime read as 0 when absent, and likeMark is kept as text. The comment
 * list starts as an empty ArrayList, and the getter returns that same list, so changes made
 * through it change the post.
 */
package cn.solvelia.tyjy.pub.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动圈中的一条分享：谁（picture、nickname）在完成视频任务svTitle后发表的心得comment，
 * 第dayCount次，获赞数likeCount，我是否赞过likeMark（"0"未赞，"1"已赞），发表时间addTime（毫秒），
 * 以及它的评论和回复。show只在客户端使用：true时展开全部评论。
 */
public class SportShareViewsEntity {
	private long id;
	private String picture;
	private String nickname;
	private String comment;
	private String svTitle;
	private int dayCount;
	private int likeCount;
	private String likeMark;
	private long addTime;
	/** 没有评论时为空列表 */
	private List<SportCommentViewsEntity> sportCommentViews = new ArrayList<SportCommentViewsEntity>();
	/**
	 * Defaults to false, so a new post starts with its comments collapsed until the UI changes the
	 * flag.
	 */
	private boolean show;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getSvTitle() {
		return svTitle;
	}

	public void setSvTitle(String svTitle) {
		this.svTitle = svTitle;
	}

	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public String getLikeMark() {
		return likeMark;
	}

	public void setLikeMark(String likeMark) {
		this.likeMark = likeMark;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public List<SportCommentViewsEntity> getSportCommentViews() {
		return sportCommentViews;
	}

	/**
	 * Replaces the list outright; passing null undoes the empty-list default, and
	 * getSportCommentViews then returns null.
	 */
	public void setSportCommentViews(List<SportCommentViewsEntity> sportCommentViews) {
		this.sportCommentViews = sportCommentViews;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
