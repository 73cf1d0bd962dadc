/*
 * Pays orders that exist but are unpaid. It lists each order from the list extra, lets the user
 * choose a payment type through PaymentMethodActivity, and posts the order ids, the type and a
 * client IP to the server. The reply holds either a pay string for AliPay or a parameter map for
 * WXPay. AliPay reports through a callback; the WXPay result comes back as a broadcast on WX,
 * handled by the receiver registered in onCreate. Both routes end in paySucceeded or payFailed.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.pay.AliPay;
import cn.solvelia.tyjy.pub.util.pay.WXPay;

import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 待付款订单再次支付：列出从待付款订单页选中的订单（extra list）和总计（extra 总计），
 * 选支付方式后按订单号（extra orderIds，逗号分隔）向服务端要支付串，调起支付宝或微信。
 * 支付成功转到待发货订单；未支付留在本页，订单仍在待付款中。
 */
public class SettlementAgainActivity extends BaseActivity {
	/** 微信支付结果的广播（同购买积分页） */
	public static final String WX = "com.wx.pay";

	private LinearLayout order_ll_add;
	private TextView goods_total_amount, goods_to_settle, tv_username2;
	/** "1"支付宝，"2"微信 */
	private String payType = "1";

	private BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing code reads as -1 and falls into the generic failure branch. 0 means
			// success and -2 a cancel.
			int code = intent.getIntExtra("code", -1);
			if (code == 0) {
				paySucceeded();
			} else if (code == -2) {
				payFailed("支付被取消");
			} else {
				payFailed(intent.getStringExtra("error"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_settlement_again);
		initViews();
		// Registered for the whole life of the screen, because the WXPay result arrives later as
		// this broadcast rather than through a callback.
		registerReceiver(broadcast, new IntentFilter(WX));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; broadcasts sent after this are no longer received.
		unregisterReceiver(broadcast);
	}

	@SuppressWarnings("unchecked")
	private void initViews() {
		((TextView) findViewById(R.id.tv_text)).setText("订单支付");
		((ImageView) findViewById(R.id.img_backAdd)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		order_ll_add = (LinearLayout) findViewById(R.id.order_ll_add);
		goods_total_amount = (TextView) findViewById(R.id.goods_total_amount);
		tv_username2 = (TextView) findViewById(R.id.tv_username2);
		goods_to_settle = (TextView) findViewById(R.id.goods_to_settle);
		((RelativeLayout) findViewById(R.id.goods_payment_method)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SettlementAgainActivity.this, PaymentMethodActivity.class), 1);
			}
		});
		goods_to_settle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the request so repeated taps cannot start a second payment. Only
				// payFailed enables it again, and success finishes the screen.
				goods_to_settle.setEnabled(false);
				payOrders();
			}
		});

		// The total extra arrives as a string and is shown with two decimals, so "12.5" becomes
		// ¥12.50.
		goods_total_amount.setText("¥" + String.format("%.2f", Double.parseDouble(getIntent().getStringExtra("总计"))));
		ArrayList<HashMap<String, Object>> orders = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("list");
		if (orders != null) {
			for (HashMap<String, Object> order : orders) {
				addOrderView(order);
			}
		}
	}

	/** 一个订单：订单号、运费和合计，下面每件商品一行 */
	@SuppressWarnings("unchecked")
	private void addOrderView(HashMap<String, Object> order) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, filled with its goods rows, and added to order_ll_add at the
		// end.
		View orderView = inflater.inflate(R.layout.shop_cart_settlement, null);
		((TextView) orderView.findViewById(R.id.shop_name)).setText("订单号：" + order.get("orderNo").toString());
		((TextView) orderView.findViewById(R.id.shop_cartgoods_value)).setText("运费："
				+ String.format("%.2f", Double.parseDouble(order.get("logisticsFee").toString()))
				+ "\t\t\t\t合计：¥" + String.format("%.2f", Double.parseDouble(order.get("totalPrice").toString())));
		LinearLayout goods = (LinearLayout) orderView.findViewById(R.id.shop_cartgoods_add);
		// An order without a carts list shows only its header and totals.
		if (order.get("carts") instanceof ArrayList) {
			ArrayList<HashMap<String, Object>> carts = (ArrayList<HashMap<String, Object>>) order.get("carts");
			for (int i = 0; i < carts.size(); i++) {
				HashMap<String, Object> cart = carts.get(i);
				View view = inflater.inflate(R.layout.settle_item, null);
				try {
					Glide.with(this).load(cart.get("preview").toString()).thumbnail(0.5f)
							.error(R.drawable.bg_default_img).centerCrop().crossFade()
							.into((ImageView) view.findViewById(R.id.iv_goods));
				} catch (Exception e) {
					e.printStackTrace();
				}
				((TextView) view.findViewById(R.id.cart_goods_name)).setText(cart.get("name").toString());
				((TextView) view.findViewById(R.id.cart_goods_num)).setText("X " + cart.get("quantity").toString());
				((TextView) view.findViewById(R.id.cart_goods_price)).setText("¥"
						+ String.format("%.2f", Double.parseDouble(cart.get("price").toString())));
				((TextView) view.findViewById(R.id.cart_goods_content))
						.setText(cart.get("intro") != null ? cart.get("intro").toString() : "");
				// The divider row cart_ll1 is shown on every item but the last: with 3 items,
				// items 0 and 1 get it.
				if (i != carts.size() - 1) {
					view.findViewById(R.id.cart_ll1).setVisibility(View.VISIBLE);
				}
				goods.addView(view);
			}
		}
		order_ll_add.addView(orderView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 from the payment method screen is handled. A cancelled pick keeps
		// the previous payType and label.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			tv_username2.setText(data.getStringExtra("methodName"));
			payType = data.getStringExtra("methodType");
		}
	}

	/** 向服务端要这些订单的支付串，然后调起所选的支付 */
	private void payOrders() {
		showLoadingView(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		params.put("orderIds", getIntent().getStringExtra("orderIds"));
		params.put("payType", payType);
		// Chooses between the two getLocalIpAddress variants depending on checkEnable for this
		// activity.
		params.put("IPV4", checkEnable(mBaseActivity) ? getLocalIpAddress(mBaseActivity) : getLocalIpAddress());
		FastHttp.ajax("https://shop.example/interfaces/newshop/order/payOrderByOrderIds", params, new AjaxCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void callBack(AjaxStatus sta) {
				dismissLoadingView();
				if (sta == null) {
					payFailed("网络不给力，请稍后重试");
					return;
				}
				Object object = new JsonUtil().initJson(sta.getContentAsString());
				HashMap<String, Object> data = null;
				// data is kept only when the reply is a map whose data entry is itself a map.
				// Otherwise it stays null and the error branches run.
				if (object instanceof HashMap && ((HashMap<String, Object>) object).get("data") instanceof HashMap) {
					data = (HashMap<String, Object>) ((HashMap<String, Object>) object).get("data");
				}
				// Branches are tried in order: an AliPay string for type "1", a WXPay map for any
				// other type, then the server's msg, then a generic message.
				if (data != null && "1".equals(payType) && data.get("alipayString") != null) {
					new AliPay(SettlementAgainActivity.this).pay(data.get("alipayString").toString(),
							new AliPay.OnPayResult() {
								@Override
								public void payFailed(String error) {
									SettlementAgainActivity.this.payFailed(error);
								}

								@Override
								public void payComplete() {
									paySucceeded();
								}
							});
				} else if (data != null && !"1".equals(payType) && data.get("wechatPay") instanceof HashMap) {
					HashMap<String, Object> wechatPay = (HashMap<String, Object>) data.get("wechatPay");
					WXPay pay = new WXPay(SettlementAgainActivity.this, wechatPay.get("appid").toString());
					// If the app is not installed, nothing is sent and the button is re-enabled
					// through payFailed.
					if (!pay.isInstallWX()) {
						payFailed("您还没有安装微信");
					} else {
						PayReq req = new PayReq();
						req.appId = wechatPay.get("appid").toString();
						req.partnerId = wechatPay.get("partnerid").toString();
						req.prepayId = wechatPay.get("prepayid").toString();
						req.packageValue = wechatPay.get("package").toString();
						req.nonceStr = wechatPay.get("noncestr").toString();
						req.timeStamp = wechatPay.get("timestamp").toString();
						req.sign = wechatPay.get("sign").toString();
						// 结果由微信支付回调以广播WX送回
						pay.pay(req);
					}
				} else if (object instanceof HashMap && ((HashMap<String, Object>) object).get("msg") != null) {
					payFailed(((HashMap<String, Object>) object).get("msg").toString());
				} else {
					payFailed("订单支付失败");
				}
			}
		});
	}

	/** 支付成功：订单转入待发货 */
	private void paySucceeded() {
		Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		// Opens the awaiting-shipment list and finishes, so back does not return to this paid
		// order.
		startActivity(new Intent(this, OrderToSetActivity.class));
		finish();
	}

	/** 没有支付：提示原因，订单仍待付款，可以再点支付 */
	private void payFailed(String error) {
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		// Re-enabling here lets the user tap pay again after any failure or cancel.
		goods_to_settle.setEnabled(true);
	}
}
