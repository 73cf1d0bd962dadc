/*
 * Mutable user bean filled from two kinds of response: the userinfo from login or registration
 * fills the profile fields, and the data of im/getToken is parsed into it as well, where only the
 * token is read. Every field except uid is text, including numbers such as age, height and weight,
 * which callers must parse.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 用户信息（登录、注册返回的userinfo；im/getToken返回的token）
 */
public class Userinfo {
	/** 用户id */
	private Long uid;
	/** 昵称 */
	private String nickname;
	/** 头像 */
	private String picture;
	/** 来源 */
	private String source;
	/** 融云token */
	private String token;
	/** 年龄 */
	private String age;
	/** 身高 */
	private String height;
	/** 体重 */
	private String weight;
	/** 性别 1男 2女 */
	private String sex;
	/** 糖尿病类型 */
	private String type;
	/** 病程 */
	private String diabetesduration;

	/**
	 * Boxed Long that is null when absent; LoginNewActivity turns it into text with
	 * String.valueOf, which then gives "null".
	 */
	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Null unless set; the login screen only saves it when it is non-null.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDiabetesduration() {
		return diabetesduration;
	}

	public void setDiabetesduration(String diabetesduration) {
		this.diabetesduration = diabetesduration;
	}
}
