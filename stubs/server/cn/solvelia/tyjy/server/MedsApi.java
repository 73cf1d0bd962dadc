/*
 * Replacement backend, part for medication, insulin and reminders. Part of the replacement server
 * (see ReplacementServer).
 */
package cn.solvelia.tyjy.server;

public class MedsApi {

	MedsApi(ReplacementServer server) {
	}
}
