/*
 * Replacement backend, part for shop, orders and points: the catalogue (seed data shopGoods and
 * shopMerchants; the goods' pictures are placeholder art made here), the users' carts, shipping
 * addresses and orders, the payment requests handed to Alipay and WeChat (seed data shopPay),
 * buying points and the points centre. Part of the replacement server (see ReplacementServer).
 *
 * Nothing is paid through the app here (the billing stand-ins answer unpaid). What the payment
 * provider and the shop's back office would do is a method: paid(tradeNo) is the provider's notice
 * that a trade was paid, ship() and track() are the seller sending an order and the courier's news.
 */
package cn.solvelia.tyjy.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ShopApi {
	/** goods on one page of the catalogue */
	static final int PAGE_SIZE = 6;

	private final ReplacementServer server;
	/** cart lines: id, uid, gid, quantity */
	public final List<JSONObject> carts = new ArrayList<JSONObject>();
	/** shipping addresses: id, uid, name, mobile, province, city, county, address, postCode */
	public final List<JSONObject> addresses = new ArrayList<JSONObject>();
	/**
	 * orders, one per shop of a checkout: orderId, orderNo, uid, mid, mname, orderDate (ms),
	 * logisticsFee, useScore (points spent on it), totalPrice (still to pay), carts (the goods as
	 * bought), address (as chosen), msg, state (topay, tosend, toreceive, completed), warnMark,
	 * hidden, logistics (once shipped)
	 */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	/**
	 * payment requests handed to the app: tradeNo, uid, kind (order: orderIds; score: score to
	 * credit), totalPrice, payType (1 Alipay, 2 WeChat), paid
	 */
	public final List<JSONObject> trades = new ArrayList<JSONObject>();
	private long nextId = 1;

	/** A route whose work runs under this part's lock (requests come in on several ports). */
	private abstract class Locked implements ReplacementServer.Route {
		@Override
		public Object handle(ReplacementServer.Request r) throws Exception {
			synchronized (ShopApi.this) {
				return answer(r);
			}
		}

		abstract Object answer(ReplacementServer.Request r) throws Exception;
	}

	ShopApi(final ReplacementServer server) {
		this.server = server;

		// the catalogue
		server.route("/interfaces/newshop/goods/searchHealthProductByPage", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				return page("health", Integer.parseInt(r.get("currentPage")));
			}
		});
		server.route("/interfaces/newshop/goods/searchEquipmentByPage", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				return page("equipment", Integer.parseInt(r.get("currentPage")));
			}
		});
		server.route("/interfaces/newshop/goods/searchById", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				JSONObject goods = goods(r.get("id"));
				if (goods == null) {
					return ReplacementServer.fail("商品不存在");
				}
				JSONObject detail = new JSONObject(true);
				for (String key : new String[] { "id", "name", "brand", "price", "intro", "freepostage", "pictures" }) {
					detail.put(key, goods.get(key));
				}
				JSONObject data = new JSONObject(true);
				data.put("goods", detail);
				data.put("specification", goods.getJSONObject("specification"));
				return ReplacementServer.ok("", data);
			}
		});

		// the goods' pictures
		for (Object o : server.seed.getJSONArray("shopGoods")) {
			final JSONObject goods = (JSONObject) o;
			for (Object url : goods.getJSONArray("pictures")) {
				server.route(URI.create((String) url).getPath(), new ReplacementServer.Route() {
					@Override
					public Object handle(ReplacementServer.Request r) throws Exception {
						return picture(goods.getIntValue("id"));
					}
				});
			}
		}

		// the cart
		server.route("/interfaces/newshop/cart/addToCart", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				return addToCart(r.getLong("uid"), r.get("gid"), Integer.parseInt(r.get("quantity")));
			}
		});
		server.route("/interfaces/newshop/cart/searchCart", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				List<JSONObject> lines = new ArrayList<JSONObject>();
				for (JSONObject line : carts) {
					if (line.getLongValue("uid") == uid) {
						lines.add(line);
					}
				}
				JSONArray shops = new JSONArray();
				for (Map.Entry<Long, List<JSONObject>> shop : byShop(lines).entrySet()) {
					JSONArray items = new JSONArray();
					for (JSONObject line : shop.getValue()) {
						JSONObject goods = goods(line.getString("gid"));
						JSONObject item = new JSONObject(true);
						item.put("id", line.getLongValue("id"));
						item.put("gid", goods.getLongValue("id"));
						item.put("name", goods.getString("name"));
						item.put("preview", goods.getString("preview"));
						item.put("price", goods.getString("price"));
						item.put("quantity", line.getIntValue("quantity"));
						items.add(item);
					}
					JSONObject entry = new JSONObject(true);
					entry.put("mid", shop.getKey());
					entry.put("mname", merchant(shop.getKey()).getString("mname"));
					entry.put("carts", items);
					shops.add(entry);
				}
				return ReplacementServer.ok("", shops);
			}
		});
		server.route("/interfaces/newshop/cart/updateCart", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				JSONObject line = byId(carts, r.get("id"));
				int quantity = Integer.parseInt(r.get("quantity"));
				if (line == null) {
					return ReplacementServer.fail("购物车里没有这件商品");
				}
				if (quantity < 1) {
					return ReplacementServer.fail("数量不能小于1");
				}
				line.put("quantity", quantity);
				return ReplacementServer.ok("修改成功", null);
			}
		});
		server.route("/interfaces/newshop/cart/deleteFromCart", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				if (!carts.remove(byId(carts, r.get("id")))) {
					return ReplacementServer.fail("购物车里没有这件商品");
				}
				return ReplacementServer.ok("删除成功", null);
			}
		});
		server.route("/interfaces/newshop/cart/deleteCart", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				int removed = 0;
				for (String id : r.get("ids").split(",")) {
					if (carts.remove(byId(carts, id.trim()))) {
						removed++;
					}
				}
				if (removed == 0) {
					return ReplacementServer.fail("购物车里没有这些商品");
				}
				return ReplacementServer.ok("删除成功", null);
			}
		});

		// checkout and payment
		server.route("/interfaces/newshop/order/previewOrderByCartTds", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				List<JSONObject> lines = cartLines(r.get("cartIds"), null);
				if (lines == null) {
					return ReplacementServer.fail("购物车里没有这些商品");
				}
				JSONArray shops = new JSONArray();
				double total = 0;
				for (Map.Entry<Long, List<JSONObject>> shop : byShop(lines).entrySet()) {
					JSONObject order = newOrder(shop.getKey(), shop.getValue());
					total += order.getDoubleValue("totalPrice");
					shops.add(order);
				}
				JSONObject data = new JSONObject(true);
				data.put("totalPriceToPay", money(total));
				data.put("orders", shops);
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/newshop/order/submitOrderByCartIds", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				return submit(r.getLong("uid"), r.get("cartIds"), Integer.parseInt(r.get("useScore")), r.get("addressId"),
						r.get("payType"), r.get("msg"));
			}
		});
		server.route("/interfaces/newshop/order/payOrderByOrderIds", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				JSONArray orderIds = new JSONArray();
				for (String id : r.get("orderIds").split(",")) {
					JSONObject order = byId(orders, id.trim());
					if (order == null || order.getLongValue("uid") != uid || order.getBooleanValue("hidden")
							|| !"topay".equals(order.getString("state"))) {
						return ReplacementServer.fail("订单不存在或已支付");
					}
					orderIds.add(order.getLongValue("orderId"));
				}
				if (!"1".equals(r.get("payType")) && !"2".equals(r.get("payType"))) {
					return ReplacementServer.fail("请选择支付方式");
				}
				return ReplacementServer.ok("", pay(trade(uid, "order", orderIds, r.get("payType"))));
			}
		});

		// the orders
		server.route("/interfaces/newshop/order/searchOrderToPay", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				return orderList(r.getLong("uid"), "topay");
			}
		});
		server.route("/interfaces/newshop/order/searchOrderToSend", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				return orderList(r.getLong("uid"), "tosend");
			}
		});
		server.route("/interfaces/newshop/order/searchOrderToReceive", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				return orderList(r.getLong("uid"), "toreceive");
			}
		});
		server.route("/interfaces/newshop/order/searchCompletedOrder", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				return orderList(r.getLong("uid"), "completed");
			}
		});
		Locked hide = new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				JSONObject order = byId(orders, r.get("id"));
				if (order == null || order.getBooleanValue("hidden")) {
					return ReplacementServer.fail("订单不存在");
				}
				order.put("hidden", true);
				// an order cancelled before it was paid gives back the points spent on it
				if ("topay".equals(order.getString("state")) && order.getIntValue("useScore") > 0) {
					JSONObject user = server.account.user(order.getLongValue("uid"));
					user.put("score", user.getIntValue("score") + order.getIntValue("useScore"));
					order.put("useScore", 0);
				}
				return ReplacementServer.ok("删除订单", null);
			}
		};
		server.route("/interfaces/newshop/order/hideOrder", hide);
		server.route("/interfaces/shop/order/hideOrder", hide);
		server.route("/interfaces/newshop/order/updateOrder", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				JSONObject order = byId(orders, r.get("id"));
				if (order == null || order.getBooleanValue("hidden")) {
					return ReplacementServer.fail("订单不存在");
				}
				if ("1".equals(r.get("warnMark"))) {
					if (!"tosend".equals(order.getString("state"))) {
						return ReplacementServer.fail("订单已发货");
					}
					order.put("warnMark", "1");
					return ReplacementServer.ok("已提醒卖家发货", null);
				}
				if ("1".equals(r.get("receivemark"))) {
					if (!"toreceive".equals(order.getString("state"))) {
						return ReplacementServer.fail("订单还没有发货");
					}
					order.put("state", "completed");
					order.put("receiveDate", System.currentTimeMillis());
					return ReplacementServer.ok("已确认收货", null);
				}
				return ReplacementServer.fail("参数错误");
			}
		});
		server.route("/interfaces/newshop/logistics/searchLogistics", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				JSONObject order = byId(orders, r.get("orderId"));
				if (order == null || order.getJSONObject("logistics") == null) {
					return ReplacementServer.fail("暂无物流信息");
				}
				return ReplacementServer.ok("", order.getJSONObject("logistics"));
			}
		});

		// shipping addresses
		server.route("/interfaces/newshop/address/searchAddressByUid", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				JSONArray list = new JSONArray();
				for (JSONObject address : addresses) {
					if (address.getLongValue("uid") == r.getLong("uid")) {
						list.add(address);
					}
				}
				if (list.isEmpty()) {
					return ReplacementServer.fail("还没有收货地址");
				}
				JSONObject data = new JSONObject(true);
				data.put("addresses", list);
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/newshop/address/addAddress", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				if (server.account.user(r.getLong("uid")) == null) {
					return ReplacementServer.fail("用户不存在");
				}
				JSONObject address = new JSONObject(true);
				address.put("uid", r.getLong("uid"));
				String wrong = fill(address, r.params);
				if (wrong != null) {
					return ReplacementServer.fail(wrong);
				}
				address.put("id", nextId++);
				addresses.add(address);
				return ReplacementServer.ok("保存成功", address);
			}
		});
		server.route("/interfaces/newshop/address/updateAddress", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				JSONObject address = byId(addresses, r.get("id"));
				if (address == null || address.getLongValue("uid") != r.getLong("uid")) {
					return ReplacementServer.fail("地址不存在");
				}
				JSONObject changed = new JSONObject(true);
				changed.putAll(address);
				String wrong = fill(changed, r.params);
				if (wrong != null) {
					return ReplacementServer.fail(wrong);
				}
				address.putAll(changed);
				return ReplacementServer.ok("保存成功", address);
			}
		});
		server.route("/interfaces/newshop/address/deleteAddress", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				if (!addresses.remove(byId(addresses, r.get("id")))) {
					return ReplacementServer.fail("地址不存在");
				}
				return ReplacementServer.ok("删除成功", null);
			}
		});

		// points
		server.route("/interfaces/score/userBuyScore", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				int yuan = Integer.parseInt(r.get("totalPrice"));
				if (server.account.user(uid) == null) {
					return ReplacementServer.fail("用户不存在");
				}
				if (yuan < 10) {
					return ReplacementServer.fail("充值金额不能低于10元");
				}
				if (!"1".equals(r.get("payType")) && !"2".equals(r.get("payType"))) {
					return ReplacementServer.fail("请选择支付方式");
				}
				JSONObject trade = trade(uid, "score", null, r.get("payType"));
				trade.put("totalPrice", money(yuan));
				trade.put("score", yuan * server.seed.getJSONObject("shopPay").getIntValue("scorePerYuan"));
				return ReplacementServer.ok("", pay(trade));
			}
		});
		server.route("/interfaces/score/details", new Locked() {
			@Override
			Object answer(ReplacementServer.Request r) throws Exception {
				long uid = r.getLong("uid");
				JSONObject user = server.account.user(uid);
				if (user == null) {
					return ReplacementServer.fail("用户不存在");
				}
				JSONObject data = new JSONObject(true);
				data.put("diabetes", done(uid, "1"));
				data.put("bp", done(uid, "2"));
				data.put("medication", done(uid, "3"));
				data.put("insulin", done(uid, "4"));
				data.put("signIn", done(uid, "5"));
				data.put("task", done(uid, "6"));
				// sharing: from the points page, the exercise video or the health result
				data.put("share", "1".equals(done(uid, "7")) || "1".equals(done(uid, "8")) ? "1" : done(uid, "9"));
				data.put("score", String.valueOf(user.getIntValue("score")));
				return ReplacementServer.ok("", data);
			}
		});
	}

	// ---- what the payment provider and the back office do ----

	/** Puts goods in the user's cart (more of them if they are there already). */
	public synchronized JSONObject addToCart(long uid, String gid, int quantity) {
		if (server.account.user(uid) == null) {
			return ReplacementServer.fail("用户不存在");
		}
		if (goods(gid) == null) {
			return ReplacementServer.fail("商品不存在");
		}
		if (quantity < 1) {
			return ReplacementServer.fail("数量不能小于1");
		}
		for (JSONObject line : carts) {
			if (line.getLongValue("uid") == uid && line.getString("gid").equals(gid)) {
				line.put("quantity", line.getIntValue("quantity") + quantity);
				return ReplacementServer.ok("已加入购物车", line);
			}
		}
		JSONObject line = new JSONObject(true);
		line.put("id", nextId++);
		line.put("uid", uid);
		line.put("gid", goods(gid).getLongValue("id"));
		line.put("quantity", quantity);
		carts.add(line);
		return ReplacementServer.ok("已加入购物车", line);
	}

	/** A shipping address of the user: name, mobile, province, city, county, address, postCode. */
	public synchronized JSONObject addAddress(long uid, String... fields) {
		Map<String, String> given = new LinkedHashMap<String, String>();
		String[] keys = { "name", "mobile", "province", "city", "county", "address", "postCode" };
		for (int i = 0; i < keys.length; i++) {
			given.put(keys[i], fields[i]);
		}
		JSONObject address = new JSONObject(true);
		address.put("uid", uid);
		if (fill(address, given) != null) {
			throw new IllegalArgumentException(fill(address, given));
		}
		address.put("id", nextId++);
		addresses.add(address);
		return address;
	}

	/**
	 * Checks out cart lines of the user (comma-joined ids): one unpaid order a shop, the points
	 * spent (100 a yuan) paying them off in turn; answers what the app hands to the payment.
	 */
	public synchronized JSONObject submit(long uid, String cartIds, int useScore, String addressId, String payType,
			String msg) {
		JSONObject user = server.account.user(uid);
		List<JSONObject> lines = cartLines(cartIds, uid);
		JSONObject address = byId(addresses, addressId);
		if (user == null || lines == null) {
			return ReplacementServer.fail("购物车里没有这些商品");
		}
		if (address == null || address.getLongValue("uid") != uid) {
			return ReplacementServer.fail("请选择收货地址");
		}
		if (!"1".equals(payType) && !"2".equals(payType)) {
			return ReplacementServer.fail("请选择支付方式");
		}
		if (useScore < 0 || useScore > user.getIntValue("score")) {
			return ReplacementServer.fail("积分不足");
		}
		List<JSONObject> made = new ArrayList<JSONObject>();
		double total = 0;
		for (Map.Entry<Long, List<JSONObject>> shop : byShop(lines).entrySet()) {
			JSONObject order = newOrder(shop.getKey(), shop.getValue());
			total += order.getDoubleValue("totalPrice");
			made.add(order);
		}
		int off = server.seed.getJSONObject("shopPay").getIntValue("scorePerYuanOff");
		if (useScore > Math.round(total * off)) {
			return ReplacementServer.fail("使用的积分超过了订单金额");
		}
		long left = useScore;
		JSONArray orderIds = new JSONArray();
		for (JSONObject order : made) {
			long due = Math.round(order.getDoubleValue("totalPrice") * off);
			long spent = Math.min(due, left);
			left -= spent;
			order.put("orderId", nextId++);
			order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ String.format("%04d", order.getLongValue("orderId")));
			order.put("uid", uid);
			order.put("orderDate", System.currentTimeMillis());
			order.put("useScore", spent);
			order.put("totalPrice", money((due - spent) / (double) off));
			order.put("address", shipTo(address));
			order.put("msg", msg);
			order.put("state", "topay");
			order.put("warnMark", "0");
			order.put("hidden", false);
			orders.add(order);
			orderIds.add(order.getLongValue("orderId"));
		}
		user.put("score", user.getIntValue("score") - useScore);
		carts.removeAll(lines);
		return ReplacementServer.ok("订单已提交", pay(trade(uid, "order", orderIds, payType)));
	}

	/** The payment provider's notice that a trade was paid: its orders go to the seller, or its points to the user. */
	public synchronized void paid(String tradeNo) {
		JSONObject trade = null;
		for (JSONObject t : trades) {
			if (t.getString("tradeNo").equals(tradeNo)) {
				trade = t;
			}
		}
		if (trade == null || trade.getBooleanValue("paid")) {
			return;
		}
		trade.put("paid", true);
		if ("score".equals(trade.getString("kind"))) {
			JSONObject user = server.account.user(trade.getLongValue("uid"));
			user.put("score", user.getIntValue("score") + trade.getIntValue("score"));
			return;
		}
		for (Object id : trade.getJSONArray("orderIds")) {
			JSONObject order = byId(orders, String.valueOf(id));
			if ("topay".equals(order.getString("state"))) {
				order.put("state", "tosend");
				order.put("payType", trade.getString("payType"));
			}
		}
	}

	/** The seller sends a paid order with a courier: it waits for the user to receive it. */
	public synchronized void ship(long orderId, String courier, String mailNo) {
		JSONObject order = byId(orders, String.valueOf(orderId));
		if (!"tosend".equals(order.getString("state"))) {
			throw new IllegalStateException("order " + orderId + " is " + order.getString("state"));
		}
		JSONObject logistics = new JSONObject(true);
		logistics.put("expTextName", courier);
		logistics.put("mailNo", mailNo);
		logistics.put("status", "1");
		logistics.put("express", new JSONArray());
		order.put("logistics", logistics);
		order.put("state", "toreceive");
		track(orderId, "1", "卖家已发货，" + courier + "已揽收");
	}

	/** The courier's news of a shipped order (status 1 waiting, 2 on the way, 3 signed, 4 returned); newest first. */
	public synchronized void track(long orderId, String status, String context) {
		JSONObject logistics = byId(orders, String.valueOf(orderId)).getJSONObject("logistics");
		JSONObject news = new JSONObject(true);
		news.put("context", context);
		news.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		logistics.getJSONArray("express").add(0, news);
		logistics.put("status", status);
	}

	/** The user's orders in a state, not hidden. */
	public synchronized List<JSONObject> orders(long uid, String state) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : orders) {
			if (order.getLongValue("uid") == uid && state.equals(order.getString("state"))
					&& !order.getBooleanValue("hidden")) {
				list.add(order);
			}
		}
		return list;
	}

	// ---- helpers ----

	/** One page of a category: {data:{goodses}}; past the last page an answer without data. */
	private JSONObject page(String category, int page) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : server.seed.getJSONArray("shopGoods")) {
			if (category.equals(((JSONObject) o).getString("category"))) {
				all.add((JSONObject) o);
			}
		}
		int from = (page - 1) * PAGE_SIZE;
		if (page < 1 || from >= all.size()) {
			return ReplacementServer.fail("没有更多商品了");
		}
		JSONArray goodses = new JSONArray();
		for (JSONObject goods : all.subList(from, Math.min(from + PAGE_SIZE, all.size()))) {
			JSONObject item = new JSONObject(true);
			item.put("id", goods.getLongValue("id"));
			item.put("name", goods.getString("name"));
			// the list shows the first line of the introduction
			item.put("intro", goods.getString("intro").split("\\|")[0]);
			item.put("price", goods.getString("price"));
			item.put("sales", goods.getIntValue("sales"));
			item.put("preview", goods.getString("preview"));
			goodses.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("goodses", goodses);
		return ReplacementServer.ok("", data);
	}

	private JSONObject goods(String id) {
		for (Object o : server.seed.getJSONArray("shopGoods")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject merchant(long mid) {
		for (Object o : server.seed.getJSONArray("shopMerchants")) {
			if (((JSONObject) o).getLongValue("mid") == mid) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The element whose id (or orderId) is the given text, or null. */
	private static JSONObject byId(List<JSONObject> list, String id) {
		for (JSONObject item : list) {
			Object own = item.containsKey("orderId") ? item.get("orderId") : item.get("id");
			if (String.valueOf(own).equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** The cart lines with these comma-joined ids (all of them the user's, when uid is given), or null. */
	private List<JSONObject> cartLines(String ids, Long uid) {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (String id : ids.split(",")) {
			JSONObject line = byId(carts, id.trim());
			if (line == null || (uid != null && line.getLongValue("uid") != uid)) {
				return null;
			}
			lines.add(line);
		}
		return lines;
	}

	/** Cart lines by shop, in the order of the shops' ids. */
	private Map<Long, List<JSONObject>> byShop(List<JSONObject> lines) {
		Map<Long, List<JSONObject>> shops = new LinkedHashMap<Long, List<JSONObject>>();
		for (Object o : server.seed.getJSONArray("shopMerchants")) {
			long mid = ((JSONObject) o).getLongValue("mid");
			for (JSONObject line : lines) {
				if (goods(line.getString("gid")).getLongValue("mid") == mid) {
					if (!shops.containsKey(mid)) {
						shops.put(mid, new ArrayList<JSONObject>());
					}
					shops.get(mid).add(line);
				}
			}
		}
		return shops;
	}

	/**
	 * One shop's part of a checkout: mname, logisticsFee (the shop's fee unless every good ships
	 * free), totalPrice (goods and fee) and the goods as bought.
	 */
	private JSONObject newOrder(long mid, List<JSONObject> lines) {
		JSONArray goodsList = new JSONArray();
		double sum = 0;
		boolean free = true;
		for (JSONObject line : lines) {
			JSONObject goods = goods(line.getString("gid"));
			JSONObject item = new JSONObject(true);
			item.put("gid", goods.getLongValue("id"));
			item.put("name", goods.getString("name"));
			item.put("preview", goods.getString("preview"));
			item.put("intro", goods.getString("intro").split("\\|")[0]);
			item.put("price", goods.getString("price"));
			item.put("quantity", line.getIntValue("quantity"));
			goodsList.add(item);
			sum += goods.getDoubleValue("price") * line.getIntValue("quantity");
			free &= "1".equals(goods.getString("freepostage"));
		}
		double fee = free ? 0 : merchant(mid).getDoubleValue("logisticsFee");
		JSONObject order = new JSONObject(true);
		order.put("mid", mid);
		order.put("mname", merchant(mid).getString("mname"));
		order.put("logisticsFee", money(fee));
		order.put("totalPrice", money(sum + fee));
		order.put("carts", goodsList);
		return order;
	}

	/** The address as an order keeps it. */
	private static JSONObject shipTo(JSONObject address) {
		JSONObject to = new JSONObject(true);
		for (String key : new String[] { "name", "mobile", "province", "city", "county", "address", "postCode" }) {
			to.put(key, address.getString(key));
		}
		return to;
	}

	/** Fills an address from the request; answers what is wrong, or null. */
	private static String fill(JSONObject address, Map<String, String> fields) {
		for (String key : new String[] { "name", "mobile", "province", "city", "county", "address", "postCode" }) {
			if (fields.get(key) == null || fields.get(key).trim().isEmpty()) {
				return "请填写完整的收货地址";
			}
			address.put(key, fields.get(key).trim());
		}
		if (!address.getString("mobile").matches("1\\d{10}")) {
			return "手机号码不正确";
		}
		if (!address.getString("postCode").matches("\\d{6}")) {
			return "邮政编码不正确";
		}
		return null;
	}

	/** {data:{orders}} of the user's orders in a state, oldest first; none: an answer without data. */
	private JSONObject orderList(long uid, String state) {
		JSONArray list = new JSONArray();
		for (JSONObject order : orders(uid, state)) {
			JSONObject shown = new JSONObject(true);
			for (String key : new String[] { "orderId", "orderNo", "orderDate", "mname", "logisticsFee", "totalPrice",
					"warnMark", "carts", "address", "msg" }) {
				shown.put(key, order.get(key));
			}
			list.add(shown);
		}
		if (list.isEmpty()) {
			return ReplacementServer.fail("暂无订单");
		}
		JSONObject data = new JSONObject(true);
		data.put("orders", list);
		return ReplacementServer.ok("", data);
	}

	/** A new unpaid trade of the user; for orders, their total still to pay. */
	private JSONObject trade(long uid, String kind, JSONArray orderIds, String payType) {
		JSONObject trade = new JSONObject(true);
		trade.put("tradeNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextId++));
		trade.put("uid", uid);
		trade.put("kind", kind);
		trade.put("payType", payType);
		trade.put("paid", false);
		if (orderIds != null) {
			double total = 0;
			for (Object id : orderIds) {
				total += byId(orders, String.valueOf(id)).getDoubleValue("totalPrice");
			}
			trade.put("orderIds", orderIds);
			trade.put("totalPrice", money(total));
		}
		trades.add(trade);
		return trade;
	}

	/** What the app hands to the payment: {alipayString} (payType 1) or {wechatPay} (payType 2), signed. */
	private JSONObject pay(JSONObject trade) {
		JSONObject config = server.seed.getJSONObject("shopPay");
		String subject = "score".equals(trade.getString("kind")) ? "购买积分" : "商城订单";
		JSONObject data = new JSONObject(true);
		if ("1".equals(trade.getString("payType"))) {
			String content = "partner=\"" + config.getString("alipayPartner") + "\"&seller_id=\""
					+ config.getString("alipaySeller") + "\"&out_trade_no=\"" + trade.getString("tradeNo")
					+ "\"&subject=\"" + subject + "\"&body=\"" + subject + trade.getString("tradeNo")
					+ "\"&total_fee=\"" + trade.getString("totalPrice") + "\"&notify_url=\""
					+ config.getString("notifyUrl")
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			data.put("alipayString", content + "&sign=\"" + md5(content + config.getString("alipayKey"))
					+ "\"&sign_type=\"MD5\"");
		} else {
			JSONObject wechat = new JSONObject(true);
			wechat.put("appid", config.getString("wechatAppId"));
			wechat.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			wechat.put("package", "Sign=WXPay");
			wechat.put("partnerid", config.getString("wechatPartnerId"));
			wechat.put("prepayid", "wx" + trade.getString("tradeNo"));
			wechat.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder signed = new StringBuilder();
			for (String key : new String[] { "appid", "noncestr", "package", "partnerid", "prepayid", "timestamp" }) {
				signed.append(key).append('=').append(wechat.getString(key)).append('&');
			}
			wechat.put("sign", md5(signed + "key=" + config.getString("wechatKey")).toUpperCase());
			data.put("wechatPay", wechat);
		}
		return data;
	}

	/** "1" if the user did the points task of this type today. */
	private String done(long uid, String type) {
		return server.account.done(uid, type) ? "1" : "0";
	}

	/** Placeholder art for a product's pictures: a square of a colour of its own, as a JPEG. */
	private static byte[] picture(int id) throws Exception {
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((id * 0.17f) % 1f, 0.35f, 0.9f));
		g.fillRect(0, 0, 240, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static String money(double yuan) {
		return String.format("%.2f", yuan);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
