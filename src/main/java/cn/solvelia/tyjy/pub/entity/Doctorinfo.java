/*
 * Mutable doctor profile bean whose fields all start null and are filled through the setters. did
 * is a boxed Long, so it can be null and must be checked before unboxing. sex is kept as text
 * here, while SelectDoctorEntity keeps it as an int.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 医生信息
 */
public class Doctorinfo {
	/** 医生id */
	private Long did;
	/** 真实姓名 */
	private String realname;
	/** 昵称 */
	private String nickname;
	/** 头像 */
	private String picture;
	/** 医院 */
	private String hospital;
	/** 简介 */
	private String introduction;
	/** 职称 */
	private String title;
	/** 性别 1男 */
	private String sex;

	/**
	 * Returns null when no id was set.
	 */
	public Long getDid() {
		return did;
	}

	public void setDid(Long did) {
		this.did = did;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
