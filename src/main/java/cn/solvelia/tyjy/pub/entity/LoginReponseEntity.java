/*
 * Bundles the parts of a login response into one object: user, account and doctor info,
 * registration info, and a Mark of page flags, each with a getter and setter. Both constructors
 * only assign, and the empty one leaves every part null, so any part can be absent depending on
 * what the caller filled.
 */
package cn.solvelia.tyjy.pub.entity;

/***
 * 登录返回的实体类
 */
public class LoginReponseEntity {
	private Userinfo userinfo;
	private Accountinfo accountinfo;
	private Doctorinfo doctorinfo;
	private RegUserInfoReponseEntity regUserInfoReponse;
	private Mark mark;

	public RegUserInfoReponseEntity getRegUserInfoReponse() {
		return regUserInfoReponse;
	}

	public void setRegUserInfoReponse(
			RegUserInfoReponseEntity regUserInfoReponse) {
		this.regUserInfoReponse = regUserInfoReponse;
	}

	public LoginReponseEntity() {
	}



	/**
	 * Argument order is userinfo, accountinfo, doctorinfo, regUserInfoReponse, mark, and each
	 * reference is stored as given.
	 */
	public LoginReponseEntity(Userinfo userinfo, Accountinfo accountinfo,
			Doctorinfo doctorinfo,
			RegUserInfoReponseEntity regUserInfoReponse, Mark mark) {
		super();
		this.userinfo = userinfo;
		this.accountinfo = accountinfo;
		this.doctorinfo = doctorinfo;
		this.regUserInfoReponse = regUserInfoReponse;
		this.mark = mark;
	}

	public Doctorinfo getDoctorinfo() {
		return doctorinfo;
	}

	public void setDoctorinfo(Doctorinfo doctorinfo) {
		this.doctorinfo = doctorinfo;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}

	public Accountinfo getAccountinfo() {
		return accountinfo;
	}

	public void setAccountinfo(Accountinfo accountinfo) {
		this.accountinfo = accountinfo;
	}

	public Mark getMark() {
		return mark;
	}

	public void setMark(Mark mark) {
		this.mark = mark;
	}

}
