/*
 * Holds one question with its integer qid and three strings, tcmquestion, xbsx and selectitem,
 * stored as given without parsing.
 */
package cn.solvelia.tyjy.pub.entity;

public class ZytzbsQuestion {
	private int qid;
	private String tcmquestion;
	private String xbsx;
	private String selectitem;
	
	/**
	 * Copies all four values in; the no-argument constructor instead leaves qid at 0 and the
	 * strings null, to be filled through the setters.
	 */
	public ZytzbsQuestion(int qid, String tcmquestion, String xbsx, String selectitem) {
		super();
		this.qid = qid;
		this.tcmquestion = tcmquestion;
		this.xbsx = xbsx;
		this.selectitem = selectitem;
	}
	
	public ZytzbsQuestion() {
		super();
	}

	public int getQid() {
		return qid;
	}
	public void setQid(int qid) {
		this.qid = qid;
	}
	public String getTcmquestion() {
		return tcmquestion;
	}
	public void setTcmquestion(String tcmquestion) {
		this.tcmquestion = tcmquestion;
	}
	public String getXbsx() {
		return xbsx;
	}
	public void setXbsx(String xbsx) {
		this.xbsx = xbsx;
	}

	public String getSelectitem() {
		return selectitem;
	}

	public void setSelectitem(String selectitem) {
		this.selectitem = selectitem;
	}
	
	
}
