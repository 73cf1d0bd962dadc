/*
 * Mutable bean for the glucose meter's binding state; every field is text and stays null until a
 * JSON parser or a caller sets it.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 智能血糖仪（user/selectBinding、user/updateXuty 返回的 data）
 */
public class BloodGlucoseMeterEntity {
	/** 设备名称 */
	private String name;
	/** 是否已绑定，"1"为已绑定 */
	private String isbind;
	/** 技术支持 */
	private String technical;
	/** 绑定方式 */
	private String binding;

	/**
	 * The public no-argument constructor lets JSON binding create the object before it calls the
	 * setters.
	 */
	public BloodGlucoseMeterEntity() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsbind() {
		return isbind;
	}

	public void setIsbind(String isbind) {
		this.isbind = isbind;
	}

	public String getTechnical() {
		return technical;
	}

	public void setTechnical(String technical) {
		this.technical = technical;
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}
}
