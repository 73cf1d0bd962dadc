/*
 * Replacement backend, part for lab sheets and sport. Part of the replacement server
 * (see ReplacementServer).
 */
package cn.solvelia.tyjy.server;

public class AssayApi {

	AssayApi(ReplacementServer server) {
	}
}
