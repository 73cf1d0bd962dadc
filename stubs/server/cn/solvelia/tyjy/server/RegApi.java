/*
 * Replacement backend, part for the profile and the personal settings. Part of the replacement server
 * (see ReplacementServer).
 */
package cn.solvelia.tyjy.server;

public class RegApi {

	RegApi(ReplacementServer server) {
	}
}
