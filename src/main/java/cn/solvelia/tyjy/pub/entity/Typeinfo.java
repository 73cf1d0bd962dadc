/*
 * Mutable pair of an id and a name; the id is a primitive int that reads as 0 when absent.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 注册时选择的一项信息：编号和名称（如糖尿病类型 2 / "2型"）
 */
public class Typeinfo {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
