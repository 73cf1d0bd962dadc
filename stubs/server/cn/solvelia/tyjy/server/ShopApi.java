/*
 * Replacement backend, part for shop, orders and points. Part of the replacement server
 * (see ReplacementServer).
 */
package cn.solvelia.tyjy.server;

public class ShopApi {

	ShopApi(ReplacementServer server) {
	}
}
