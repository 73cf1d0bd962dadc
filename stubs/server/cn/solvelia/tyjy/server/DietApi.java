/*
 * Replacement backend, part for diet, knowledge, doctors' evaluations, follow-up and phrases. Part of the replacement server
 * (see ReplacementServer).
 */
package cn.solvelia.tyjy.server;

public class DietApi {

	DietApi(ReplacementServer server) {
	}
}
