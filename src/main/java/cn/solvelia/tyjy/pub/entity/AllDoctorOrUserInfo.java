/*
 * Plain data holder for an entry that can stand for either a doctor or a user. It holds identity,
 * display, service and evaluation fields, each with a getter and setter pair. Nothing here checks
 * or converts values, so the meanings of type and of the two flag strings are set only by the
 * field notes.
 */
package cn.solvelia.tyjy.pub.entity;

public class AllDoctorOrUserInfo {
	/**
	 * An int id, separate from the long did; each is set through its own setter and neither is
	 * derived from the other.
	 */
	private int id;
	/**0:医生；1：用户**/
	private int type;
	/** 昵称 */
	private String nickname;
	/** 头像 */
	private String picture;
	/**  服务状态*/
	private String serviceState;
	/**剩余周数**/
	private int serviceWeek;
	/**是否有效**/
	private int isEffective;
	/** 真实姓名 */
	private String realName;
	/** 医生对病患本次服务是否已经评价 1：已评价；0：还没有评价 */
	private String evaluateFlag;
	/** 病患对于该医生是否满一周 ：1：已经满一周； 0:还没有满一周*/
	private String evaluaWeekFlag;
	/**
	 * Neither constructor sets it, so it stays 0 until setDid is called.
	 */
	private long did;
	
	
	/**
	 * Sets only the four identity and display fields; the service, evaluation and did fields keep
	 * Java defaults of 0 or null.
	 */
	public AllDoctorOrUserInfo(int id, int type, String nickname, String picture) {
		super();
		this.id = id;
		this.type = type;
		this.nickname = nickname;
		this.picture = picture;
	}
	/**
	 * Leaves every field at its default, for callers that fill the entry through setters.
	 */
	public AllDoctorOrUserInfo() {
		super();
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
	public int getServiceWeek() {
		return serviceWeek;
	}
	public void setServiceWeek(int serviceWeek) {
		this.serviceWeek = serviceWeek;
	}
	/**
	 * Stored as an int flag rather than a boolean, and 0 until set.
	 */
	public int getIsEffective() {
		return isEffective;
	}
	public void setIsEffective(int isEffective) {
		this.isEffective = isEffective;
	}
	public long getDid() {
		return did;
	}
	public void setDid(long did) {
		this.did = did;
	}
	public String getServiceState() {
		return serviceState;
	}
	public void setServiceState(String serviceState) {
		this.serviceState = serviceState;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}


	/**
	 * The flag is a string, so callers compare against "1" or "0" as text, as the field note
	 * describes.
	 */
	public String getEvaluateFlag() {
		return evaluateFlag;
	}
	public void setEvaluateFlag(String evaluateFlag) {
		this.evaluateFlag = evaluateFlag;
	}

	public String getEvaluaWeekFlag() {
		return evaluaWeekFlag;
	}
	public void setEvaluaWeekFlag(String evaluaWeekFlag) {
		this.evaluaWeekFlag = evaluaWeekFlag;
	}

}
