/*
 * Plain mutable holder for one drug brand, its integer id and its list of single-drug entries.
 */
package cn.solvelia.tyjy.pub.entity;

import java.util.List;

public class MedicineSerachEntity {

	private String drugBrand;
	private int id;
	/**
	 * Null until set; setDrugNames stores the caller's list itself, not a copy.
	 */
	private List<MedicineSerachSingleEntity> drugNames;

	public String getDrugBrand() {
		return drugBrand;
	}

	public void setDrugBrand(String drugBrand) {
		this.drugBrand = drugBrand;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<MedicineSerachSingleEntity> getDrugNames() {
		return drugNames;
	}

	public void setDrugNames(List<MedicineSerachSingleEntity> drugNames) {
		this.drugNames = drugNames;
	}
}
