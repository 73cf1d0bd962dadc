/*
 * Robolectric tests drive the app's shop, order and points screens against a ReplacementServer and
 * check both what the screens show and what the server's shop records afterwards. Each test starts
 * from the user prepared in loggedIn, seeds carts, addresses, orders or paid trades straight into
 * server.shop, then opens a screen directly, through the home menu or through the order hub.
 * Screens fill in only after waits on App.Condition checks, so the helpers poll for text, rows,
 * toasts and dialogs before asserting. The app never completes a payment in these tests: Alipay
 * reports failure or cancellation and WeChat is absent, so trades stay unpaid unless
 * server.shop.paid marks them.
 */
package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddressActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddressControlActivity;
import cn.solvelia.tyjy.pub.ui.activity.BuyIntegralActivity;
import cn.solvelia.tyjy.pub.ui.activity.ChangeAddressActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.OrderPaiedActivity;
import cn.solvelia.tyjy.pub.ui.activity.OrderPayActivity;
import cn.solvelia.tyjy.pub.ui.activity.OrderToReceiveActivity;
import cn.solvelia.tyjy.pub.ui.activity.OrderToSetActivity;
import cn.solvelia.tyjy.pub.ui.activity.PaymentMethodActivity;
import cn.solvelia.tyjy.pub.ui.activity.ScoreBuySeviceActivity;
import cn.solvelia.tyjy.pub.ui.activity.ScoreCenterActivity;
import cn.solvelia.tyjy.pub.ui.activity.ScoreIntroActivity;
import cn.solvelia.tyjy.pub.ui.activity.ScoreRuleActivity;
import cn.solvelia.tyjy.pub.ui.activity.SelectDoctorNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettlementActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettlementAgainActivity;
import cn.solvelia.tyjy.pub.ui.activity.ShopCartActivity;
import cn.solvelia.tyjy.pub.ui.activity.ShopCenterActivity;
import cn.solvelia.tyjy.pub.ui.activity.ShopLogisticsActivity;
import cn.solvelia.tyjy.pub.ui.activity.ShopServiceActivity;
import cn.solvelia.tyjy.pub.ui.activity.SingleGoodsActivity;
import cn.solvelia.tyjy.pub.ui.activity.SingleGoodsPicsActivity;
import cn.solvelia.tyjy.pub.ui.activity.SplashActivity;
import cn.solvelia.tyjy.pub.ui.pull.PullToRefreshGridView;

import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The shop, the orders and their payment, and the points. */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that a list shows all its rows
@Config(qualifiers = "h1200dp")
public class ShopTest {
	/**
	 * The server the app talks to; its shop's carts, orders, trades and addresses are read
	 * directly by the assertions.
	 */
	private ReplacementServer server;
	/**
	 * The logged-in user's record: tests write "score" into it and read "score" and "apply" back
	 * after the app acts, so it works as the server's live copy.
	 */
	private JSONObject user;
	/**
	 * The key that every server.shop call in this class takes.
	 */
	private long uid;

	@Before
	public void loggedIn() throws Exception {
		// Runs before every test; the server comes first because settledUser is given it, and uid
		// comes from the user it returns.
		server = App.server();
		user = App.settledUser(server);
		uid = user.getLongValue("uid");
	}

	// ---- helpers of this class ----

	/** Starts the app and taps a row of the home screen's menu: the screen it opens. */
	private <T extends Activity> T fromMenu(int row) throws Exception {
		// The splash screen forwards to home, and App.follow returns whatever screen was started
		// last, typed by the caller's assignment.
		App.open(SplashActivity.class);
		HomeActivity home = App.follow();
		App.settle();
		App.click(home, row);
		return App.follow();
	}

	/** The shop's order hub (the menu's 商城服务 row opens it so) and a tap on one of its rows. */
	private <T extends Activity> T fromHub(int row) throws Exception {
		// Opens the hub directly, which skips the splash and home screens that fromMenu goes
		// through.
		ShopServiceActivity hub = App.open(ShopServiceActivity.class);
		App.click(hub, row);
		return App.follow();
	}

	/**
	 * Throws if the id is missing from the view or is not a TextView, so a wrong id fails loudly
	 * rather than comparing against nothing.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The expected text also serves as the wait's label, and the view is looked up afresh on every
	 * poll so views laid out later are still found.
	 */
	private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		App.waitFor(text, new App.Condition() {
			@Override
			public boolean done() {
				return text.equals(text(activity.getWindow().getDecorView(), id));
			}
		});
	}

	/** Waits for a toast, then forgets it (a later wait needs a new one). */
	private static void waitForToast(final String text) throws Exception {
		// App.toast reports the latest toast, so the condition holds only once the app has shown
		// exactly this text.
		App.waitFor("toast " + text, new App.Condition() {
			@Override
			public boolean done() {
				return text.equals(App.toast());
			}
		});
		// Without the reset, a later wait for the same text would pass at once on this old toast.
		ShadowToast.reset();
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		App.waitFor(rows + " rows", new App.Condition() {
			@Override
			public boolean done() {
				// Checking the child count as well as the adapter count means the rows are laid
				// out, so getChildAt(i) is usable right after; the tall screen from @Config lets
				// every row fit.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows;
			}
		});
	}

	/** The dialog now showing. */
	private static Dialog dialog() throws Exception {
		App.waitFor("a dialog", new App.Condition() {
			@Override
			public boolean done() {
				// Requiring the go_to_cart button means the wait passes only for the app's
				// confirm-style dialog, not some other dialog that happens to be on top.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.go_to_cart) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** A screen comes to the front again (the one above it closed). */
	private static void resume(Activity activity) {
		// Pausing before resuming replays what happens when a screen above closes, so screens that
		// reload in onResume refresh their data.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
	}

	/** Hands a screen's result back to the screen that started it for that result. */
	private static void answer(Activity caller, Intent request, Activity picked) {
		// The request intent is the one that started the picked screen, so the caller's result
		// handler sees the same request it sent, with the result code and data the picked screen
		// set.
		shadowOf(caller).receiveResult(request, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
	}

	/** The goods row i of the shop row s in the cart. */
	private static View cartItem(ShopCartActivity cart, int s, int i) {
		// Each shop row holds its goods rows inside shop_cartgoods_add; s and i count from zero,
		// and a row that is not laid out gives a NullPointerException.
		ListView shops = (ListView) cart.findViewById(R.id.cart_lv);
		return ((ViewGroup) shops.getChildAt(s).findViewById(R.id.shop_cartgoods_add)).getChildAt(i);
	}

	private JSONObject address() {
		// Adds a new address on every call, so two calls leave two addresses.
		return server.shop.addAddress(uid, "王芳", "13800138001", "广东省", "广州市", "天河区", "天河路100号", "510000");
	}

	/** Checks out goods of the cart as the app does: the unpaid orders, one a shop. */
	private List<JSONObject> ordered(int useScore, String... gids) {
		// Joins the new cart line ids with commas, so goods "1" and "101" become two ids like
		// "a,b", and each good goes in with quantity 1.
		StringBuilder ids = new StringBuilder();
		for (String gid : gids) {
			ids.append(ids.length() > 0 ? "," : "").append(server.shop.addToCart(uid, gid, 1).getJSONObject("data").getString("id"));
		}
		JSONObject answer = server.shop.submit(uid, ids.toString(), useScore, address().getString("id"), "1", "");
		// The server's answer is the assertion message, so a failed submit shows why.
		assertTrue(answer.toJSONString(), answer.getBooleanValue("state"));
		// Returns every unpaid order of the user, not only the ones this call made; with two shops
		// that is two orders.
		return server.shop.orders(uid, "topay");
	}

	private JSONObject lastTrade() {
		// The newest trade; throws when no trade was recorded yet.
		return server.shop.trades.get(server.shop.trades.size() - 1);
	}

	// ---- the shop ----

	@Test
	public void browseTheShop() throws Exception {
		ShopCenterActivity shop = fromMenu(R.id.rl_shop);
		final GridView health = ((PullToRefreshGridView) shop.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		final GridView equipment = ((PullToRefreshGridView) shop.findViewById(R.id.pull_refresh_grid2)).getRefreshableView();
		App.waitFor("the health products", new App.Condition() {
			@Override
			public boolean done() {
				// The first page of health products holds eight goods.
				return health.getAdapter().getCount() == 8;
			}
		});
		View first = health.getChildAt(0);
		assertEquals("无糖燕麦片 1000g", text(first, R.id.recommend_grid_goods_name));
		assertEquals("澳洲燕麦，无添加蔗糖", text(first, R.id.recommend_grid_goods_content));
		assertEquals("¥39.90", text(first, R.id.recommend_grid_goods_price));
		assertEquals("1260", text(first, R.id.recommend_grid_goods_num));
		// scrolled to the end: the next page is asked for, and there is none
		health.setSelection(7);
		waitForToast("已经全部加载");
		// The empty next page adds nothing, so the count stays at eight.
		assertEquals(8, health.getAdapter().getCount());

		App.click(shop, R.id.shop_tv2);
		App.waitFor("the equipment", new App.Condition() {
			@Override
			public boolean done() {
				return equipment.getAdapter().getCount() == 3;
			}
		});
		// Switching tabs hides the health grid's container rather than emptying it.
		assertEquals(View.GONE, ((View) health.getParent()).getVisibility());
		assertEquals("安测血糖仪（含50片试纸）", text(equipment.getChildAt(0), R.id.recommend_grid_goods_name));

		// This button leads to the order hub.
		App.click(shop, R.id.shop_bt);
		App.started(ShopServiceActivity.class);
	}

	@Test
	public void aProductShowsItsDetailsSpecificationAndPictures() throws Exception {
		ShopCenterActivity shop = App.open(ShopCenterActivity.class);
		final GridView health = ((PullToRefreshGridView) shop.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		App.waitFor("the health products", new App.Condition() {
			@Override
			public boolean done() {
				return health.getChildCount() > 0;
			}
		});
		// The first health product is the oatmeal that has free delivery.
		health.getChildAt(0).performClick();
		SingleGoodsActivity goods = App.follow();
		waitForText(goods, R.id.goods_price, "¥ 39.90");
		assertEquals("【康糖】", text(goods.getWindow().getDecorView(), R.id.goods_name));
		assertEquals("\t\t\t\t澳洲燕麦，无添加蔗糖\n\t\t\t\t高膳食纤维，饱腹感强\n\t\t\t\t开水冲泡即食\n",
				text(goods.getWindow().getDecorView(), R.id.goods_content));
		// free delivery
		assertEquals("0.00", text(goods.getWindow().getDecorView(), R.id.address_price));
		// The product screen lays out two children in goods_ll for this product.
		assertEquals(2, ((ViewGroup) goods.findViewById(R.id.goods_ll)).getChildCount());

		App.click(goods, R.id.shop_tv2);
		assertEquals(View.VISIBLE, goods.findViewById(R.id.goods_specification).getVisibility());
		assertEquals("SC10137010200123", text(goods.getWindow().getDecorView(), R.id.tv_licence));
		assertEquals("否", text(goods.getWindow().getDecorView(), R.id.tv_sugar));
		assertEquals("是", text(goods.getWindow().getDecorView(), R.id.tv_import));
		assertEquals(View.GONE, goods.findViewById(R.id.ll_hotseries).getVisibility());

		ViewPager pictures = (ViewPager) goods.findViewById(R.id.goods_pager);
		// Only the page whose left edge matches the pager's scroll position is the one in view, so
		// just that page is tapped.
		for (int i = 0; i < pictures.getChildCount(); i++) {
			// the page in view
			if (pictures.getChildAt(i).getLeft() == pictures.getScrollX()) {
				pictures.getChildAt(i).performClick();
			}
		}
		Intent viewer = App.started(SingleGoodsPicsActivity.class);
		// The viewer opens at the tapped page, index 0, with both picture paths.
		assertEquals(0, viewer.getIntExtra("page", -1));
		assertEquals(2, viewer.getStringArrayListExtra("path").size());
		SingleGoodsPicsActivity gallery = App.open(SingleGoodsPicsActivity.class, viewer);
		// The page counter shows one-based positions, page 1 of 2.
		assertEquals("1/2 ", text(gallery.getWindow().getDecorView(), R.id.page_tv));

		// a product that ships with a fee
		goods = App.open(SingleGoodsActivity.class, new Intent().putExtra("id", "2"));
		waitForText(goods, R.id.goods_price, "¥ 28.00");
		assertEquals("10.00", text(goods.getWindow().getDecorView(), R.id.address_price));
	}

	@Test
	public void addAProductToTheCart() throws Exception {
		SingleGoodsActivity goods = App.open(SingleGoodsActivity.class, new Intent().putExtra("id", "2"));
		waitForText(goods, R.id.goods_price, "¥ 28.00");
		// The amount starts at 1: two taps up make 3 and one tap down makes 2, which is what goes
		// into the cart.
		App.click(goods, R.id.iv_add);
		App.click(goods, R.id.iv_add);
		App.click(goods, R.id.iv_minus);
		assertEquals("2", text(goods.getWindow().getDecorView(), R.id.shop_goods_num));
		App.click(goods, R.id.goods_add_cart);
		dialog().findViewById(R.id.go_to_cart).performClick();
		App.started(ShopCartActivity.class);
		assertEquals(1, server.shop.carts.size());
		assertEquals(2, server.shop.carts.get(0).getIntValue("gid"));
		assertEquals(2, server.shop.carts.get(0).getIntValue("quantity"));
	}

	@Test
	public void manageTheCart() throws Exception {
		// Goods 1 and 2 come from one shop and 101 from another, so the cart shows two shop rows.
		server.shop.addToCart(uid, "1", 1);
		server.shop.addToCart(uid, "2", 2);
		server.shop.addToCart(uid, "101", 1);
		final ShopCartActivity cart = fromHub(R.id.service_cart);
		ListView shops = (ListView) cart.findViewById(R.id.cart_lv);
		waitForRows(shops, 2);
		assertEquals("康糖健康食品旗舰店", text(shops.getChildAt(0), R.id.shop_name));
		assertEquals("瑞检医疗器械专营店", text(shops.getChildAt(1), R.id.shop_name));

		// With nothing ticked, checkout is refused with a toast and no screen opens.
		App.click(cart, R.id.goods_to_settlement);
		assertEquals("您还没有选择商品", App.toast());

		// The tea is the second goods row of the first shop, the line added with quantity 2.
		View tea = cartItem(cart, 0, 1);
		assertEquals("黑苦荞茶 300g", text(tea, R.id.cart_goods_name));
		tea.findViewById(R.id.iv_ischoose_ll).performClick();
		// Ticking only the tea gives 2 x 28.00 = 56.00.
		assertEquals("¥56.00", text(cart.getWindow().getDecorView(), R.id.cart_total));
		// The plus button raises the tea to 3, so both its row and the total become 3 x 28.00 =
		// 84.00 before the server has answered.
		tea.findViewById(R.id.cart_goods_ad).performClick();
		assertEquals("3", text(tea, R.id.cart_goods_num));
		assertEquals("¥84.00", text(tea, R.id.cart_goods_total_price));
		assertEquals("¥84.00", text(cart.getWindow().getDecorView(), R.id.cart_total));
		waitForToast("修改成功");
		// The tea's cart line is the second one added, so it sits at index 1.
		assertEquals(3, server.shop.carts.get(1).getIntValue("quantity"));

		// Ticking the oatmeal too gives 84.00 + 39.90 = 123.90.
		cartItem(cart, 0, 0).findViewById(R.id.iv_ischoose_ll).performClick();
		assertEquals("¥123.90", text(cart.getWindow().getDecorView(), R.id.cart_total));
		// Delete removes every ticked line, so only the meter from the other shop is left and the
		// total falls to zero.
		App.click(cart, R.id.iv_cart_del);
		waitForRows(shops, 1);
		assertEquals(1, server.shop.carts.size());
		assertEquals(101, server.shop.carts.get(0).getIntValue("gid"));
		assertEquals("¥0.00", text(cart.getWindow().getDecorView(), R.id.cart_total));
	}

	@Test
	public void checkOutWithPointsAndAlipayLeavesTheOrderUnpaid() throws Exception {
		// The app reads the points from this same record when it opens the settlement screen.
		user.put("score", 150);
		address();
		server.shop.addToCart(uid, "2", 2);
		server.shop.addToCart(uid, "101", 1);
		ShopCartActivity cart = fromHub(R.id.service_cart);
		waitForRows((ListView) cart.findViewById(R.id.cart_lv), 2);
		// One good from each shop is ticked, so checkout makes one order per shop.
		cartItem(cart, 0, 0).findViewById(R.id.iv_ischoose_ll).performClick();
		cartItem(cart, 1, 0).findViewById(R.id.iv_ischoose_ll).performClick();
		App.click(cart, R.id.goods_to_settlement);
		SettlementActivity settle = App.follow();
		// 2 x 28.00 and a 10.00 fee from one shop, 168.00 delivered free from the other
		waitForText(settle, R.id.goods_price, "¥234.00");
		waitForText(settle, R.id.goods_integral, "150");
		// 150 points are worth 1.50, one yuan for every hundred points.
		assertEquals("1.50", text(settle.getWindow().getDecorView(), R.id.goods_deduction));
		ListView shops = (ListView) settle.findViewById(R.id.goods_lv);
		// The first shop's row adds its own fee: 2 x 28.00 + 10.00 = 66.00.
		assertEquals("运费：10.00\t\t\t\t合计：¥66.00", text(shops.getChildAt(0), R.id.shop_cartgoods_value));

		App.click(settle, R.id.goods_shipping_address);
		Intent pick = App.started(AddressControlActivity.class);
		assertEquals("SettlementActivity", pick.getStringExtra("activity"));
		AddressControlActivity addresses = App.open(AddressControlActivity.class, pick);
		ListView list = (ListView) addresses.findViewById(R.id.address_lv);
		waitForRows(list, 1);
		list.getChildAt(0).performClick();
		// Tapping an address closes the picker, whose result answer then hands back to the
		// settlement screen.
		assertTrue(addresses.isFinishing());
		answer(settle, pick, addresses);
		assertEquals("广东省广州市天河区天河路100号", text(settle.getWindow().getDecorView(), R.id.tv_username));

		// Turning points on takes the 1.50 off: 234.00 - 1.50 = 232.50.
		App.click(settle, R.id.setSlipButton1);
		assertEquals("¥1.50", text(settle.getWindow().getDecorView(), R.id.goods_discount));
		assertEquals("¥232.50", text(settle.getWindow().getDecorView(), R.id.goods_total_amount));
		App.type(settle, R.id.goods_leave_message, "周末送货");
		App.click(settle, R.id.goods_to_settle);
		// Alipay reports failure, yet the orders are already on the server and the screen moves on
		// to the unpaid orders.
		waitForToast("支付失败");
		Intent unpaid = App.started(OrderPayActivity.class);
		assertTrue(settle.isFinishing());

		// two orders wait for payment; the points are spent, the money is not
		List<JSONObject> orders = server.shop.orders(uid, "topay");
		assertEquals(2, orders.size());
		// The whole deduction lands on the first shop's order: 66.00 - 1.50 = 64.50.
		assertEquals("64.50", orders.get(0).getString("totalPrice"));
		assertEquals(150, orders.get(0).getIntValue("useScore"));
		assertEquals("周末送货", orders.get(0).getString("msg"));
		assertEquals("168.00", orders.get(1).getString("totalPrice"));
		assertEquals(0, user.getIntValue("score"));
		assertTrue(server.shop.carts.isEmpty());
		// One trade covers both orders, 64.50 + 168.00 = 232.50, and stays unpaid, so nothing
		// moves to "tosend".
		assertEquals("232.50", lastTrade().getString("totalPrice"));
		assertFalse(lastTrade().getBooleanValue("paid"));
		assertTrue(server.shop.orders(uid, "tosend").isEmpty());

		OrderPayActivity pay = App.open(OrderPayActivity.class, unpaid);
		waitForRows((ListView) pay.findViewById(R.id.order_lv), 2);
		// back from the payment goes home
		App.click(pay, R.id.img_backAdd);
		App.started(HomeActivity.class);
	}

	@Test
	public void checkOutNeedsAnAddressAndWechatIsNotInstalled() throws Exception {
		address();
		String line = server.shop.addToCart(uid, "1", 1).getJSONObject("data").getString("id");
		// The settlement screen takes the cart line ids through the "ids" extra, as the cart
		// screen would pass them.
		SettlementActivity settle = App.open(SettlementActivity.class, new Intent().putExtra("ids", line));
		waitForText(settle, R.id.goods_price, "¥39.90");
		// An address exists on the server, but none is chosen on this screen yet, so submitting is
		// refused and no order is made.
		App.click(settle, R.id.goods_to_settle);
		assertEquals("请先添加地址", App.toast());
		assertTrue(server.shop.orders.isEmpty());

		App.click(settle, R.id.goods_payment_method);
		Intent method = App.started(PaymentMethodActivity.class);
		PaymentMethodActivity methods = App.open(PaymentMethodActivity.class, method);
		// Choosing WeChat in the method screen comes back as the label shown on settlement.
		App.click(methods, R.id.pay_method_wechat);
		answer(settle, method, methods);
		assertEquals("微信支付", text(settle.getWindow().getDecorView(), R.id.tv_username2));
		App.click(settle, R.id.goods_shipping_address);
		Intent pick = App.started(AddressControlActivity.class);
		AddressControlActivity addresses = App.open(AddressControlActivity.class, pick);
		ListView list = (ListView) addresses.findViewById(R.id.address_lv);
		waitForRows(list, 1);
		list.getChildAt(0).performClick();
		answer(settle, pick, addresses);

		App.click(settle, R.id.goods_to_settle);
		// The order and trade are still created before the app finds WeChat missing; the unpaid
		// orders screen then opens with "WXPayEntryActivity" as its origin.
		waitForToast("没有检测到微信客户端，\n请安装后再进行微信支付");
		assertEquals("WXPayEntryActivity", App.started(OrderPayActivity.class).getStringExtra("activity"));
		assertEquals(1, server.shop.orders(uid, "topay").size());
		// The WeChat trade carries payType "2" and stays unpaid.
		assertEquals("2", lastTrade().getString("payType"));
		assertFalse(lastTrade().getBooleanValue("paid"));
	}

	@Test
	public void manageTheShippingAddresses() throws Exception {
		AddressControlActivity list = fromHub(R.id.service_address);
		App.settle();
		// With no addresses yet, the empty notice shows.
		assertEquals(View.VISIBLE, list.findViewById(R.id.order_null).getVisibility());

		App.click(list, R.id.iv_address_add);
		AddressActivity form = App.open(AddressActivity.class, App.started(AddressActivity.class));
		App.type(form, R.id.address_people_name, "王芳");
		// A seven-digit mobile number is rejected before anything is saved.
		App.type(form, R.id.address_mobile, "1380013");
		App.click(form, R.id.address_add);
		assertEquals("请填写正确的手机号码", App.toast());
		App.type(form, R.id.address_mobile, "13800138001");
		((Spinner) form.findViewById(R.id.address_province)).setSelection(18);
		App.settle();
		((Spinner) form.findViewById(R.id.address_city)).setSelection(2);
		App.settle();
		((Spinner) form.findViewById(R.id.address_county)).setSelection(3);
		App.settle();
		App.type(form, R.id.address_detailed, "天河路100号");
		// A two-digit postcode is rejected the same way.
		App.type(form, R.id.address_code, "51");
		App.click(form, R.id.address_add);
		assertEquals("请填写正确的邮政编码", App.toast());
		App.type(form, R.id.address_code, "510000");
		App.click(form, R.id.address_add);
		waitForToast("保存成功");
		assertTrue(form.isFinishing());
		// This is the server's own record, so the edit later in the test shows up in it without
		// fetching again.
		JSONObject saved = server.shop.addresses.get(0);
		assertEquals("广东省", saved.getString("province"));
		assertEquals("深圳市", saved.getString("city"));
		assertEquals("13800138001", saved.getString("mobile"));

		resume(list);
		ListView rows = (ListView) list.findViewById(R.id.address_lv);
		waitForRows(rows, 1);
		assertEquals(View.GONE, list.findViewById(R.id.order_null).getVisibility());
		assertEquals("王芳", text(rows.getChildAt(0), R.id.consignee));
		// The county is read from the saved record rather than written out, and the row joins
		// province, city, county and street with no spaces.
		String where = "广东省深圳市" + saved.getString("county") + "天河路100号";
		assertEquals(where, text(rows.getChildAt(0), R.id.address_now));

		rows.getChildAt(0).performClick();
		// Tapping a row opens the edit screen filled with that address.
		ChangeAddressActivity change = App.follow();
		assertEquals("天河路100号", text(change.getWindow().getDecorView(), R.id.address_detailed));
		assertEquals("深圳市", ((Spinner) change.findViewById(R.id.address_city)).getSelectedItem());
		App.type(change, R.id.address_detailed, "深南大道200号");
		App.click(change, R.id.address_add);
		waitForToast("保存成功");
		assertEquals("深南大道200号", saved.getString("address"));
		assertEquals("深圳市", saved.getString("city"));

		resume(list);
		App.settle();
		// Each row has its own delete button; the list empties and its empty notice comes back.
		rows.getChildAt(0).findViewById(R.id.address_dele).performClick();
		waitForToast("删除成功");
		assertTrue(server.shop.addresses.isEmpty());
		final View none = list.findViewById(R.id.order_null);
		App.waitFor("the empty list", new App.Condition() {
			@Override
			public boolean done() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, rows.getChildCount());
	}

	// ---- the orders ----

	@Test
	public void payAgainForAnUnpaidOrderOrCancelIt() throws Exception {
		user.put("score", 100);
		// Spending all 100 points on two orders, one per shop, leaves the user with none.
		List<JSONObject> orders = ordered(100, "1", "101");
		assertEquals(0, user.getIntValue("score"));
		// This menu row opens the order hub, from which the unpaid orders open.
		ShopServiceActivity hub = fromMenu(R.id.rl_setmyorder);
		App.click(hub, R.id.service_pay_orders);
		OrderPayActivity pay = App.follow();
		ListView list = (ListView) pay.findViewById(R.id.order_lv);
		waitForRows(list, 2);
		App.click(pay, R.id.goods_to_settlement);
		// With no order ticked, paying again is refused.
		assertEquals("您还没有选择要支付的订单", App.toast());

		// the newest first: the meter from the second shop
		assertEquals("订单号：" + orders.get(1).getString("orderNo"), text(list.getChildAt(0), R.id.order_no));
		((CheckBox) list.getChildAt(0).findViewById(R.id.order_cb)).setChecked(true);
		assertEquals("¥168.00", text(pay.getWindow().getDecorView(), R.id.cart_total));
		App.click(pay, R.id.goods_to_settlement);
		SettlementAgainActivity again = App.follow();
		// Only the ticked order's id is handed to the payment screen.
		assertEquals(orders.get(1).getString("orderId"), again.getIntent().getStringExtra("orderIds"));
		assertEquals("¥168.00", text(again.getWindow().getDecorView(), R.id.goods_total_amount));
		App.click(again, R.id.goods_to_settle);
		// After Alipay is cancelled the screen stays open with its button enabled, and the order
		// remains unpaid.
		waitForToast("支付已取消");
		assertFalse(again.isFinishing());
		assertTrue(again.findViewById(R.id.goods_to_settle).isEnabled());
		assertEquals("168.00", lastTrade().getString("totalPrice"));
		assertFalse(lastTrade().getBooleanValue("paid"));
		assertEquals("topay", orders.get(1).getString("state"));

		// cancelling the other order, ticked too, gives back the points spent on it and leaves the total
		((CheckBox) list.getChildAt(1).findViewById(R.id.order_cb)).setChecked(true);
		// Row 1 is the older order, the oatmeal from the first shop, which is orders.get(0).
		list.getChildAt(1).findViewById(R.id.img_order_clear).performClick();
		Dialog confirm = dialog();
		assertEquals("您确定要取消本次购买吗?", text(confirm.getWindow().getDecorView(), R.id.tv2));
		confirm.findViewById(R.id.go_to_cart).performClick();
		waitForToast("删除成功");
		// Cancelling marks the order hidden on the server instead of removing it.
		assertTrue(orders.get(0).getBooleanValue("hidden"));
		assertEquals(100, user.getIntValue("score"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("¥168.00", text(pay.getWindow().getDecorView(), R.id.cart_total));
	}

	@Test
	public void remindTheSellerOfAPaidOrder() throws Exception {
		// One good with its 10.00 fee: 28.00 + 10.00 = 38.00.
		ordered(0, "2");
		// Marking the trade paid moves its order to "tosend", where the seller can be reminded.
		server.shop.paid(lastTrade().getString("tradeNo"));
		OrderToSetActivity toSend = fromHub(R.id.service_to_orders);
		ListView list = (ListView) toSend.findViewById(R.id.order_lv);
		waitForRows(list, 1);
		View row = list.getChildAt(0);
		assertEquals("运费：¥10.00\t\t\t\t合计：¥38.00", text(row, R.id.shop_cartgoods_value));
		assertEquals("王芳", text(row, R.id.consignee));
		assertEquals(View.VISIBLE, row.findViewById(R.id.goods_remind).getVisibility());
		row.findViewById(R.id.goods_remind).performClick();
		waitForToast("提醒成功");
		assertEquals(View.VISIBLE, row.findViewById(R.id.goods_reminded).getVisibility());
		// The reminder is stored on the order as warnMark "1", and the row swaps its button for
		// the reminded mark.
		assertEquals("1", server.shop.orders(uid, "tosend").get(0).getString("warnMark"));
	}

	@Test
	public void trackAShippedOrderConfirmItAndClearItFromTheCompletedOnes() throws Exception {
		// Only the meter is ordered, so the single unpaid order is the one to ship and track.
		long orderId = ordered(0, "101").get(0).getLongValue("orderId");
		server.shop.paid(lastTrade().getString("tradeNo"));
		server.shop.ship(orderId, "顺丰速运", "SF1234567890");
		// The state "2" given here is what the logistics screen shows as 派送中.
		server.shop.track(orderId, "2", "快件正在派送中");
		OrderToReceiveActivity toReceive = fromHub(R.id.service_receiving_orders);
		ListView list = (ListView) toReceive.findViewById(R.id.order_lv);
		waitForRows(list, 1);

		list.getChildAt(0).findViewById(R.id.goods_query).performClick();
		ShopLogisticsActivity logistics = App.follow();
		waitForText(logistics, R.id.logistics_name, "顺丰速运");
		assertEquals("运单编号：SF1234567890", text(logistics.getWindow().getDecorView(), R.id.logistics_num));
		assertEquals("物流状态：派送中", text(logistics.getWindow().getDecorView(), R.id.logistics_state));
		ListView track = (ListView) logistics.findViewById(R.id.logistics_lv);
		// The track list holds two entries, with the one just added at the top.
		waitForRows(track, 2);
		assertEquals("快件正在派送中", text(track.getChildAt(0), R.id.logistics_status));

		list.getChildAt(0).findViewById(R.id.goods_confirm).performClick();
		Dialog confirm = dialog();
		assertEquals("您确认已收到货并已验收？", text(confirm.getWindow().getDecorView(), R.id.tv2));
		confirm.findViewById(R.id.go_to_cart).performClick();
		// The server, not the list, is polled, since confirming moves the order from "toreceive"
		// to "completed".
		App.waitFor("the order to go", new App.Condition() {
			@Override
			public boolean done() {
				return server.shop.orders(uid, "toreceive").isEmpty();
			}
		});
		App.settle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(1, server.shop.orders(uid, "completed").size());

		OrderPaiedActivity completed = fromHub(R.id.service_completed_orders);
		ListView done = (ListView) completed.findViewById(R.id.order_lv);
		waitForRows(done, 1);
		// Clearing a completed order asks for the same confirmation and then drops it from
		// "completed".
		done.getChildAt(0).findViewById(R.id.img_order_clear).performClick();
		dialog().findViewById(R.id.go_to_cart).performClick();
		waitForToast("删除成功");
		assertTrue(server.shop.orders(uid, "completed").isEmpty());
	}

	// ---- the points ----

	@Test
	public void thePointsCentreShowsTheTasksAndTheDailySignIn() throws Exception {
		// The points centre reads this score when it loads.
		user.put("score", 40);
		ScoreCenterActivity centre = fromMenu(R.id.rl_setmyscore);
		waitForText(centre, R.id.jf_tv, "40");
		// The daily sign-in is not done yet, so its row does not say 已完成.
		assertFalse("已完成".equals(text(centre.getWindow().getDecorView(), R.id.rl_sign_tv_finish)));
		App.click(centre, R.id.jf_help);
		App.open(ScoreRuleActivity.class, App.started(ScoreRuleActivity.class));

		App.click(centre, R.id.rl_sign);
		Intent intro = App.started(ScoreIntroActivity.class);
		// The sign-in task is type 5, passed along with isDone 0 since it is still open.
		assertEquals(5, intro.getIntExtra("type", 0));
		assertEquals(0, intro.getIntExtra("isDone", -1));
		final ScoreIntroActivity signIn = App.open(ScoreIntroActivity.class, intro);
		assertEquals("签到积分奖励", text(signIn.getWindow().getDecorView(), R.id.type_name));
		App.click(signIn, R.id.type_to_do);
		App.waitFor("the sign-in", new App.Condition() {
			@Override
			public boolean done() {
				return signIn.findViewById(R.id.type_finish).getVisibility() == View.VISIBLE;
			}
		});
		// Signing in adds 10 points: 40 becomes 50.
		assertEquals(50, user.getIntValue("score"));

		// Coming back to the centre reloads the score and marks the sign-in done, while the blood
		// task stays open.
		resume(centre);
		waitForText(centre, R.id.jf_tv, "50");
		assertEquals("已完成", text(centre.getWindow().getDecorView(), R.id.rl_sign_tv_finish));
		assertFalse("已完成".equals(text(centre.getWindow().getDecorView(), R.id.tv_blood)));
	}

	@Test
	public void buyingPointsLeavesThemUnpaid() throws Exception {
		ScoreCenterActivity centre = App.open(ScoreCenterActivity.class);
		App.click(centre, R.id.charge);
		BuyIntegralActivity buy = App.follow();
		App.click(buy, R.id.submit);
		// Submitting with no amount chosen is refused.
		assertEquals("请选择购买金额", App.toast());
		App.type(buy, R.id.editMoney, "5");
		// Five yuan shows as 100 points, twenty points per yuan.
		assertEquals("100积分", text(buy.getWindow().getDecorView(), R.id.integral));
		App.click(buy, R.id.submit);
		// Amounts under ten yuan are refused before any trade is recorded.
		assertEquals("充值金额不能低于10元", App.toast());
		assertTrue(server.shop.trades.isEmpty());

		// The fifty option buys 1000 points; the trade is recorded but Alipay is cancelled, so no
		// points are added.
		App.click(buy, R.id.rl_fiftyIntegral);
		App.click(buy, R.id.submit);
		waitForToast("支付已取消");
		assertFalse(buy.isFinishing());
		assertEquals("50.00", lastTrade().getString("totalPrice"));
		assertEquals(1000, lastTrade().getIntValue("score"));
		assertFalse(lastTrade().getBooleanValue("paid"));
		assertEquals(0, user.getIntValue("score"));

		// With WeChat the trade is still recorded, as payType "2", before the missing app is
		// reported.
		App.click(buy, R.id.weixin);
		App.click(buy, R.id.submit);
		waitForToast("您还没有安装微信");
		assertEquals("2", lastTrade().getString("payType"));
		assertEquals(0, user.getIntValue("score"));
	}

	@Test
	public void tooFewPointsForADoctorsServiceOfferToBuyMore() throws Exception {
		// 15 points are too few for the service price picked below.
		user.put("score", 15);
		ScoreCenterActivity centre = App.open(ScoreCenterActivity.class);
		App.click(centre, R.id.banner_jf_rl);
		DoctorListActivity doctors = App.follow();
		assertEquals("ScoreCenterActivity", doctors.getIntent().getStringExtra("from"));
		ListView list = (ListView) doctors.findViewById(R.id.lv_doctor);
		waitForRows(list, 3);
		// The second doctor is picked through the list's item click, as a tap on the row would.
		list.performItemClick(list.getChildAt(1), 1, 1);
		SelectDoctorNewActivity doctor = App.follow();
		App.settle();
		App.click(doctor, R.id.btn_please);
		ScoreBuySeviceActivity buy = App.follow();
		waitForText(buy, R.id.tv_score, "15积分");
		ListView prices = (ListView) buy.findViewById(R.id.listView);
		// The second price row's buy button is tapped.
		prices.getChildAt(1).findViewById(R.id.quan_buy).performClick();
		Dialog offer = dialog();
		assertEquals("您的积分不足，是否前往充值？", text(offer.getWindow().getDecorView(), R.id.tv2));
		offer.findViewById(R.id.go_to_cart).performClick();
		App.started(BuyIntegralActivity.class);
		// Taking the offer opens the points purchase, while no service application is stored and
		// the score is untouched.
		assertNull(user.get("apply"));
		assertEquals(15, user.getIntValue("score"));
	}
}
