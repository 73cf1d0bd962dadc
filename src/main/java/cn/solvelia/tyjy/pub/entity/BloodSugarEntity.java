/*
 * Mutable bean for one glucose reading. id, mark and bgvalue are primitives, so a missing value
 * reads as 0, while status and note stay null and the two Long timestamps stay null when absent.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 血糖记录的实体类
 */
public class BloodSugarEntity {
	/** 记录id */
	private long id;
	/** 时段 1早餐前 2早餐后2小时 3午餐前 4午餐后2小时 5晚餐前 6晚餐后2小时 7睡前 */
	private int mark;
	/** 血糖值 mmol/L */
	private float bgvalue;
	/** 服务端给出的血糖状态，界面按 "1"、"2"、其余 三种颜色显示 */
	private String status;
	/** 备注 */
	private String note;
	/** 测量时间（毫秒） */
	private Long adddate;
	/** 记录日期（毫秒） */
	private Long recorddate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public float getBgvalue() {
		return bgvalue;
	}

	public void setBgvalue(float bgvalue) {
		this.bgvalue = bgvalue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * This is a boxed Long, so callers must check it for null before unboxing it to long.
	 */
	public Long getAdddate() {
		return adddate;
	}

	public void setAdddate(Long adddate) {
		this.adddate = adddate;
	}

	public Long getRecorddate() {
		return recorddate;
	}

	public void setRecorddate(Long recorddate) {
		this.recorddate = recorddate;
	}
}
