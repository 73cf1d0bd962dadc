/*
 * Mutable bean for one entry in the walking rank. Every field except picture and nickname is a
 * primitive, so absent numbers read as 0. An absent likeMark therefore reads as not liked, and an
 * absent rank reads as 0, not as the -1 marker.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 健康大步走排行中的一条：某人某天的名次、步数和获赞。
 * rank为-1表示当天没有名次；likeMark为1表示我已为Ta点过赞。
 */
public class RankEntity {
	/** 排行记录ID（点赞时的wId） */
	private long id;
	private long uid;
	private String picture;
	private String nickname;
	private int rank;
	private int stepCount;
	/** 当天的时间（毫秒） */
	private long addDate;
	/**
	 * Total likes on this entry, which reads as 0 when absent.
	 */
	private int likeCount;
	private int likeMark;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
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

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	/**
	 * Milliseconds held in a primitive long, so the value is 0 when absent.
	 */
	public long getAddDate() {
		return addDate;
	}

	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getLikeMark() {
		return likeMark;
	}

	public void setLikeMark(int likeMark) {
		this.likeMark = likeMark;
	}
}
