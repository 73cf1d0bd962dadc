/*
 * Mutable bean with the server's update info. Every field is text and stays null until set, so
 * compare autoupdate with "1" as a string.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 服务器上的版本信息
 */
public class SetChangeinfo {
	/** 1为提示更新 */
	private String autoupdate;
	/** 版本名 */
	private String version;
	/** 安装包地址 */
	private String url;

	public String getAutoupdate() {
		return autoupdate;
	}

	public void setAutoupdate(String autoupdate) {
		this.autoupdate = autoupdate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
