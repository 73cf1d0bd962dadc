/*
 * Mutable bean for one review of a doctor or for the doctor's averages. The time is kept as a
 * decimal string of milliseconds, so callers must parse it before formatting it. The three scores
 * are doubles that read as 0.0 when absent, which cannot be told apart from a real score of zero.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 医生评价实体类：一条评价，或医生的平均分（三项评分 0~10）
 */
public class EvaluationDoctorEntity {
	/** 评价时间（毫秒，十进制文本） */
	private String evaluateTime;
	/** 评价人头像 */
	private String picture;
	/** 评价人昵称 */
	private String nickname;
	/** 评价内容 */
	private String evaluateContent;
	/** 解答评分 */
	private double answerScore;
	/** 速度评分 */
	private double speedScore;
	/** 态度评分 */
	private double attitudeScore;

	/**
	 * Null until set; parse it, e.g. with Long.parseLong, before treating it as a time.
	 */
	public String getEvaluateTime() {
		return evaluateTime;
	}

	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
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

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	public double getAnswerScore() {
		return answerScore;
	}

	public void setAnswerScore(double answerScore) {
		this.answerScore = answerScore;
	}

	public double getSpeedScore() {
		return speedScore;
	}

	public void setSpeedScore(double speedScore) {
		this.speedScore = speedScore;
	}

	public double getAttitudeScore() {
		return attitudeScore;
	}

	public void setAttitudeScore(double attitudeScore) {
		this.attitudeScore = attitudeScore;
	}
}
