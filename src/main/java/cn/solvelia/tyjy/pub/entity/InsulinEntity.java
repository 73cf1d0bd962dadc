/*
 * Mutable bean for one insulin entry. id, dose and mark are primitives, so they read as 0 when
 * absent, while name, hour and note stay null.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 胰岛素记录的实体类
 */
public class InsulinEntity {
	/** 记录id */
	private long id;
	/** 药名 */
	private String name;
	/** 剂量 */
	private float dose;
	/** 时段 1早餐前 3午餐前 5晚餐前 7睡前 */
	private int mark;
	/** 距时段的小时数，如 "0.5" */
	private String hour;
	/** 备注 */
	private String note;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getDose() {
		return dose;
	}

	public void setDose(float dose) {
		this.dose = dose;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	/**
	 * The hours come as text, so parse them before any arithmetic; the value is null when the
	 * server leaves it out.
	 */
	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
