/*
 * Holds three show-page flags, a doctor mark and a date, all as plain strings. Nothing is parsed
 * here, so callers compare the strings themselves and must handle null, which every field holds
 * until it is set.
 */
package cn.solvelia.tyjy.pub.entity;

public class Mark {
	private String showSelectDoctorPage;
	private String showPersonalInformationPage;
	private String showScorePage;
	private String doctorMark;
	private String date;
	public String getShowSelectDoctorPage() {
		return showSelectDoctorPage;
	}
	public void setShowSelectDoctorPage(String showSelectDoctorPage) {
		this.showSelectDoctorPage = showSelectDoctorPage;
	}
	public String getShowPersonalInformationPage() {
		return showPersonalInformationPage;
	}
	public void setShowPersonalInformationPage(String showPersonalInformationPage) {
		this.showPersonalInformationPage = showPersonalInformationPage;
	}
	public String getShowScorePage() {
		return showScorePage;
	}
	public void setShowScorePage(String showScorePage) {
		this.showScorePage = showScorePage;
	}
	public String getDoctorMark() {
		return doctorMark;
	}
	public void setDoctorMark(String doctorMark) {
		this.doctorMark = doctorMark;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
