/*
 * Mutable bean for a medicine, insulin or complication entry, or for an item in the medicine
 * library. fastjson fills the private fields through the setters. The @JSONField on slideView
 * keeps that public view reference out of both parsing and serialization, so each list row can
 * hang its view on its item.
 */
package cn.solvelia.tyjy.pub.entity;

import cn.solvelia.tyjy.pub.ui.views.SlideView;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 药品实体类：用户的口服药、胰岛素、并发症，也用作药品库里的一项
 */
public class MedicineEntity {
	/** 记录id */
	private long id;
	/** 药名（并发症名） */
	private String name;
	/** 剂量 */
	private float dose;
	/** 病龄（年） */
	private float duration;
	/** 药品类别 1降糖 2降压 其余降脂 */
	private String medtype;
	/** 选择数量 */
	private int amount;
	/** 在列表中的序号 */
	private int tag;

	/** 列表中显示这一项的滑动行，不属于数据 */
	@JSONField(serialize = false, deserialize = false)
	public SlideView slideView;

	/**
	 * The id is a primitive, so it reads as 0 when absent.
	 */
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

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public String getMedtype() {
		return medtype;
	}

	public void setMedtype(String medtype) {
		this.medtype = medtype;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
