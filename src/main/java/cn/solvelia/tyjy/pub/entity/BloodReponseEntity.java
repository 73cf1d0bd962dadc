/*
 * Groups one blood sugar, one blood pressure, one insulin and one medicine entity into a single
 * object so they can be passed around together. Both constructors only assign, and the no-argument
 * one leaves all four references null, so callers must check each part before using it.
 */
package cn.solvelia.tyjy.pub.entity;

public class BloodReponseEntity {
	private BloodSugarEntity sugarEntity;
	private BloodPressureEntity pressureEntity;
	private InsulinEntity insulinEntity;
	private MedicineReponseEntity mediEntity;
	public BloodReponseEntity() {
		super();
	}
	/**
	 * Stores the four references as given, with no copying and no null checks, so later changes to
	 * those objects show through the getters.
	 */
	public BloodReponseEntity(BloodSugarEntity sugarEntity,
			BloodPressureEntity pressureEntity, InsulinEntity insulinEntity,
			MedicineReponseEntity mediEntity) {
		super();
		this.sugarEntity = sugarEntity;
		this.pressureEntity = pressureEntity;
		this.insulinEntity = insulinEntity;
		this.mediEntity = mediEntity;
	}

	public BloodSugarEntity getSugarEntity() {
		return sugarEntity;
	}
	public void setSugarEntity(BloodSugarEntity sugarEntity) {
		this.sugarEntity = sugarEntity;
	}
	public BloodPressureEntity getPressureEntity() {
		return pressureEntity;
	}
	public void setPressureEntity(BloodPressureEntity pressureEntity) {
		this.pressureEntity = pressureEntity;
	}
	public InsulinEntity getInsulinEntity() {
		return insulinEntity;
	}
	public void setInsulinEntity(InsulinEntity insulinEntity) {
		this.insulinEntity = insulinEntity;
	}
	public MedicineReponseEntity getMediEntity() {
		return mediEntity;
	}
	public void setMediEntity(MedicineReponseEntity mediEntity) {
		this.mediEntity = mediEntity;
	}
	
}
