/*
 * Mutable bean holding one drug name, which is null until set.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 药品搜索结果中某一品牌下的一个药名
 */
public class MedicineSerachSingleEntity {

	private String drugName;

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}
}
