/*
 * Response for the token-expiry check; adds no members to HttpResponse.
 */
package cn.solvelia.tyjy.pub.util;

/**
 * 检查自动登录是否过期
 * 
 */
public class CheckTokenResponse extends HttpResponse {

	private static final long serialVersionUID = 1L;
}
