/*
 * Holds one reply from FastHttp: the HTTP status code and the body text; both fields are final and
 * set once.
 */
package cn.solvelia.tyjy.helper;

/**
 * 一次请求的应答：HTTP状态码和正文。
 */
public class AjaxStatus {
	private final int status;
	private final String content;

	public AjaxStatus(int status, String content) {
		this.status = status;
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return content;
	}
}
