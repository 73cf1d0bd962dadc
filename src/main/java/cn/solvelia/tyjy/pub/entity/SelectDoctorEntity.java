/*
 * Mutable bean for a doctor on the list and profile screens. did is a boxed Long that stays null
 * when absent, and DoctorListActivity turns it into text with String.valueOf, which gives "null"
 * in that case. sex is an int, so an absent value reads as 0.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 医生列表、医生资料中的医生
 */
public class SelectDoctorEntity {
	/** 医生id */
	private Long did;
	/** 头像 */
	private String picture;
	/** 真实姓名 */
	private String realname;
	/** 职称 */
	private String title;
	/** 简介 */
	private String introduction;
	/** 医院 */
	private String hospital;
	/** 性别 1男 */
	private int sex;

	/**
	 * Null when no id was set; check it before unboxing.
	 */
	public Long getDid() {
		return did;
	}

	public void setDid(Long did) {
		this.did = did;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
