/*
 * Groups the user-info and account-info objects of one registration reply; the no-argument
 * constructor leaves both null.
 */
package cn.solvelia.tyjy.pub.entity;

public class RegisterReponseEntity {

	/**
	 * 用户信息
	 */
	private Userinfo userinfo;
	/**
	 * 账号信息
	 */
	private Accountinfo accountinfo;

	public RegisterReponseEntity() {
		super();
	}

	/**
	 * Stores both references as given; either may be null.
	 */
	public RegisterReponseEntity(Userinfo userinfo, Accountinfo accountinfo) {
		super();
		this.userinfo = userinfo;
		this.accountinfo = accountinfo;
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

}
