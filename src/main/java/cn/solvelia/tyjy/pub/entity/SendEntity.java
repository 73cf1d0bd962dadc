/*
 * Serializable pair of strings, one for SNs and one for names, each null until its setter is
 * called.
 */
package cn.solvelia.tyjy.pub.entity;

import java.io.Serializable;

public class SendEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mSNs;
	private String mNames;

	public String getSNs() {
		return mSNs;
	}

	public void setSNs(String sNs) {
		mSNs = sNs;
	}

	public String getNames() {
		return mNames;
	}

	public void setNames(String names) {
		mNames = names;
	}

}
