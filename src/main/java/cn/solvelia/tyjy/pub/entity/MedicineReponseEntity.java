/*
 * Holds a medicine record in one of two shapes: a taken dose with its record date and type, or a
 * reminder with week and warntime. Each of the two full constructors fills one shape and leaves
 * the other shape's fields at their defaults. Every field also has a plain getter and setter, and
 * mark belongs to both shapes.
 */
package cn.solvelia.tyjy.pub.entity;

/***
 * 服药记录的实体类
 * */
public class MedicineReponseEntity {
	private long id;
	private long uid;
	private String recorddate;
	private String type;
	private String name;
	private float dose;
	private String unit;
	private String note;
	/**
	 * An int flag carried by both shapes; its values are not interpreted here.
	 */
	private int mark;
	private String week;
	private String warntime;
	

	public MedicineReponseEntity() {
		super();
	}
	
	/**
	 * Record shape: sets id, uid, recorddate, type, name, dose, unit, note and mark, and leaves
	 * week and warntime null.
	 */
	public MedicineReponseEntity(long id, long uid, String recorddate,
			String type, String name, float dose, String unit, String note,int mark) {
		super();
		this.id = id;
		this.uid = uid;
		this.recorddate = recorddate;
		this.type = type;
		this.name = name;
		this.dose = dose;
		this.unit = unit;
		this.note = note;
		this.mark = mark;
	}

	

	/**
	 * Reminder shape: sets uid, name, dose, unit, note, week, warntime and mark, while id stays 0
	 * and recorddate and type stay null.
	 */
	public MedicineReponseEntity(long uid, String name, float dose,
			String unit, String note,String week,
			String warntime,int mark) {
		super();

		this.uid = uid;
		this.name = name;
		this.dose = dose;
		this.unit = unit;
		this.note = note;
		this.week = week;
		this.warntime = warntime;
		
		this.mark = mark;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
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

	public long getId() {
		return id;
	}
	public long getUid() {
		return uid;
	}
	public String getRecorddate() {
		return recorddate;
	}
	public String getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public float getDose() {
		return dose;
	}
	public String getUnit() {
		return unit;
	}
	public String getNote() {
		return note;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public void setRecorddate(String recorddate) {
		this.recorddate = recorddate;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDose(float dose) {
		this.dose = dose;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * Prints every field except mark, including the reminder fields, so a record-shape object
	 * shows week=null and warntime=null.
	 */
	@Override
	public String toString() {
		return "MedicineReponseEntity [id=" + id + ", uid=" + uid
				+ ", recorddate=" + recorddate + ", type=" + type + ", name="
				+ name + ", dose=" + dose + ", unit=" + unit + ", note="
				+ note + ", week=" + week + ", warntime=" + warntime + "]";
	}
	
	
	
	
	
}
