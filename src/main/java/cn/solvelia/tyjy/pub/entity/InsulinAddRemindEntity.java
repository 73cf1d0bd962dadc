/*
 * Carries the fields for one insulin reminder being added: the owner uid, name, dose and unit, a
 * note, the reminder id, and the week and time strings. It has the same fields and constructors as
 * MedAddRemindEntity, and its toString output also starts with the MedAddRemindEntity label, so
 * log lines from the two share that prefix.
 */
package cn.solvelia.tyjy.pub.entity;

public class InsulinAddRemindEntity {
	private long uid;
	
	private String name;
	
	/**
	 * A float, so fractional doses such as 4.5 are kept; the unit is held separately as text.
	 */
	private float dose;
	
	private String unit;
	
	private String note;
	
	private long warnid;
	
	private String week;
	
	/**
	 * week and warntime are free strings, and no format is enforced here.
	 */
	private String warntime;

	
	public InsulinAddRemindEntity() {
		super();
	}
	

	/**
	 * Fills every field in one call. Arguments must follow the order uid, name, dose, unit, note,
	 * warnid, week, warntime; several of them are neighbouring Strings, so swapped arguments still
	 * compile.
	 */
	public InsulinAddRemindEntity(long uid, String name, float dose,
			String unit, String note, long warnid, String week,
			String warntime) {
		super();
		this.uid = uid;
		this.name = name;
		this.dose = dose;
		this.unit = unit;
		this.note = note;
		this.warnid = warnid;
		this.week = week;
		this.warntime = warntime;
	}



	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public long getWarnid() {
		return warnid;
	}

	public void setWarnid(long warnid) {
		this.warnid = warnid;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWarntime() {
		return warntime;
	}

	public void setWarntime(String warntime) {
		this.warntime = warntime;
	}

	@Override
	public String toString() {
		return "MedAddRemindEntity [uid=" + uid + ", name=" + name + ", dose="
				+ dose + ", unit=" + unit + ", note=" + note + ", warnid="
				+ warnid + ", week=" + week + ", warntime=" + warntime + "]";
	}
	
	
	
}
