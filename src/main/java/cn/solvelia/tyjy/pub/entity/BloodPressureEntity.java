/*
 * Mutable bean for one blood-pressure reading; id and the three readings are primitives, so a
 * value missing from the JSON reads back as 0 rather than null.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 血压记录（record/getBpRecordByDate 返回的 BasBp 列表中的一项）
 */
public class BloodPressureEntity {
	/** 记录id，删除时使用 */
	private long id;
	/** 收缩压（高压） */
	private int sbp;
	/** 舒张压（低压） */
	private int dbp;
	/** 脉搏 */
	private int pulse;
	/** 备注 */
	private String note;

	/**
	 * The public no-argument constructor lets JSON binding create the object before it calls the
	 * setters.
	 */
	public BloodPressureEntity() {
		super();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getSbp() {
		return sbp;
	}

	public void setSbp(int sbp) {
		this.sbp = sbp;
	}

	public int getDbp() {
		return dbp;
	}

	public void setDbp(int dbp) {
		this.dbp = dbp;
	}

	public int getPulse() {
		return pulse;
	}

	public void setPulse(int pulse) {
		this.pulse = pulse;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
