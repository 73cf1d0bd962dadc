/*
 * Splits the raw payment result on semicolons and takes resultStatus and memo from it; the other
 * parts are not read, and a null input leaves both fields null.
 */
package cn.solvelia.tyjy.pub.util.zhifubao;

/**
 * 支付宝支付结果：PayTask.pay返回的串形如
 * resultStatus={9000};memo={...};result={...}，各段以分号分隔、值在花括号里。
 * resultStatus：9000支付成功，8000等待确认，6001用户取消，其余为失败。
 */
public class Result {
	public String resultStatus;
	public String memo;

	public Result(String rawPayResult) {
		if (rawPayResult == null) {
			return;
		}
		for (String part : rawPayResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	/** key={value}中的value */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// lastIndexOf takes the final brace, so inner braces survive: memo={a{b}} gives a{b}, and
		// memo={} gives an empty string.
		int end = content.lastIndexOf("}");
		// A missing prefix or a missing closing brace gives an empty string, not null.
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}
}
