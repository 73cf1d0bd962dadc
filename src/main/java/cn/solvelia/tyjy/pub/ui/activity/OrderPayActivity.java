/*
 * Shows the logged-in user's unpaid orders in a list, lets the user tick orders to pay together or
 * delete one, and hands the ticked set to SettlementAgainActivity. onResume empties the selection
 * and running total, then queryShopCart fetches the orders and builds a fresh CartOrderAdapter
 * over them. Each row's checkbox adds or removes its order map in arrayListSettleAgain and moves
 * cartTotalPrice and the total label with it. The "isFlag" string stored in each order map holds
 * that row's ticked state, so recycled row views redraw correctly. Deleting goes through a confirm
 * dialog, calls deleShopCart and drops the row locally without waiting for the server reply.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 待支付订单
 */
public class OrderPayActivity extends BaseActivity {

	private ImageView img_backAdd; // 返回按钮
	private ListView order_lv;
	private TextView goods_to_settlement, cart_total;// 去结算， 合计(多少钱)
	/**
	 * Order maps currently ticked for payment, in tick order; these are the same map objects the
	 * adapter shows, which lets the delete handler remove one by identity. Recreated empty in
	 * every onResume.
	 */
	private ArrayList<HashMap<String, Object>> arrayListSettleAgain;
	private CartOrderAdapter orderAdapter;// 订单适配器
	/**
	 * Sum of totalPrice over the ticked orders, moved together with arrayListSettleAgain by the
	 * checkbox listener and the delete handler.
	 */
	private double cartTotalPrice = 0.0; // 记录二次支付的总价
	private LinearLayout order_null;// 订单没有的时候显示
	/**
	 * Made visible once the response carries a "data" map, and set INVISIBLE together with showing
	 * order_null when there are no orders.
	 */
	private RelativeLayout rl;
	private TextView tv_text;// 说明

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		// The loading view is dismissed inside queryShopCart, which onResume starts right after
		// this method returns.
		mBaseActivity.showLoadingView(OrderPayActivity.this);// 开启loading

		initView(); // 初始化控件
	}

	private void initView() {
		rl = (RelativeLayout) findViewById(R.id.rl);
		cart_total = (TextView) findViewById(R.id.cart_total);// 合计

		goods_to_settlement = (TextView) findViewById(R.id.goods_to_settlement);// 去结算

		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从支付页面进入时跳转到首页
				String activityName = getIntent().getStringExtra("activity");
				if (activityName != null) {
					if (activityName.equals("WXPayEntryActivity")
							|| activityName.equals("SettlementActivity")) {
						startActivity(new Intent(OrderPayActivity.this,
								HomeActivity.class));
					}
				}
				finish();
			}
		});
		goods_to_settlement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Joins the ticked orderIds with commas, e.g. ticking orders 12 then 15 gives
				// "12,15" once the trailing comma is deleted; the list itself and the total also
				// go along as extras.
				if (arrayListSettleAgain.size() > 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < arrayListSettleAgain.size(); i++) {
						sb.append(arrayListSettleAgain.get(i).get("orderId")
								+ ",");
					}
					if (sb.length() > 0)
						sb.deleteCharAt(sb.length() - 1);
					Intent intent = new Intent(OrderPayActivity.this,
							SettlementAgainActivity.class);
					intent.putExtra("orderIds", sb.toString());
					intent.putExtra("list", arrayListSettleAgain);
					// Plain string concatenation, so a total of 30.5 is sent as "30.5", not
					// "30.50".
					intent.putExtra("总计", cartTotalPrice + "");

					startActivity(intent);
				} else {
					Toast.makeText(OrderPayActivity.this, "您还没有选择要支付的订单",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		order_null = (LinearLayout) findViewById(R.id.order_null);// 没有订单的时候显示
		order_lv = (ListView) findViewById(R.id.order_lv);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("待付款订单");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset here because queryShopCart rebuilds every row unticked, so the selection and total
		// must start empty to match; coming back from settlement therefore clears earlier ticks.
		arrayListSettleAgain = new ArrayList<HashMap<String, Object>>();
		cartTotalPrice = 0.0;
		cart_total.setText("¥0.00");
		queryShopCart();// 获取待支付订单接口
	}

	/**
	 * @describe: 获取待支付订单接口
	 */
	public void queryShopCart() {
		try {
			// 提交联网回调
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// With no status, only the loading view is dismissed and the current list
					// stays as it is.
					if (null == sta) {
						mBaseActivity.dismissLoadingView();
						return;
					}
					JsonUtil jsonUtil = new JsonUtil();
					Object object = jsonUtil.initJson(sta.getContentAsString());
					Log.i("info", "待付款订单接口=========>"
							+ sta.getContentAsString());
					// Expects a map whose "data" map holds an "orders" list; a map in any other
					// shape shows order_null, while a non-map reply only toasts "无数据".
					if (object instanceof HashMap) {
						Map<String, Object> map = (HashMap<String, Object>) object;
						if (map.containsKey("data")
								&& map.get("data") instanceof HashMap) {
							rl.setVisibility(View.VISIBLE);
							HashMap<String, Object> infodata = (HashMap<String, Object>) map
									.get("data");
							if (infodata.containsKey("orders")
									&& infodata.get("orders") instanceof ArrayList) {

								// 获取订单列表
								ArrayList<HashMap<String, Object>> arrayListCart = (ArrayList<HashMap<String, Object>>) infodata
										.get("orders");
								// 反序listview
								Collections.reverse(arrayListCart);
								Log.i("clock", "长度.........."
										+ arrayListCart.size());
								// The list was just reversed in place, so the server's last order
								// is shown first; every order starts unticked because the adapter
								// compares "isFlag" against "false".
								for (HashMap<String, Object> hashMap : arrayListCart) {
									hashMap.put("isFlag", "false");
								}
								// A new adapter per fetch replaces the old rows and all their
								// listeners.
								orderAdapter = new CartOrderAdapter(
										OrderPayActivity.this, arrayListCart);
								order_lv.setAdapter(orderAdapter);
								orderAdapter.notifyDataSetChanged();// 刷新数据
								// An empty list still gets an adapter but shows order_null instead
								// of rl.
								if (arrayListCart.isEmpty()) {
									order_null.setVisibility(View.VISIBLE);
									rl.setVisibility(View.INVISIBLE);
								}
							} else {
								order_null.setVisibility(View.VISIBLE);
								rl.setVisibility(View.INVISIBLE);
							}
						} else {
							order_null.setVisibility(View.VISIBLE);
							rl.setVisibility(View.INVISIBLE);
						}

					} else {
						Toast.makeText(OrderPayActivity.this, "无数据",
								Toast.LENGTH_SHORT).show();
					}
					// Reached for every non-null status, whichever branch ran above.
					mBaseActivity.dismissLoadingView();
				}
			};
			// 提交参数
			Map<String, String> params = new HashMap<String, String>();
			// The uid is read from the current login entity; an exception while building or
			// sending the request lands in the catch below.
			params.put(
					"uid",
					Long.toString(RongYunUtil.getCurrentLoginReponseEntity(
							this).getUserinfo().getUid()));

			// 提交联网
			FastHttp.ajax(
					"https://shop.example/interfaces/newshop/order/searchOrderToPay",
					params, callBack);

		} catch (Exception e) {
			// Dismisses the loading view started in onCreate and shows the error string.
			e.printStackTrace();
			mBaseActivity.dismissLoadingView();
			NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
		}
	}

	/**
	 * @describe：把时间戳转换
	 */
	private String getNowTime(Long time) {
		// Formats epoch milliseconds as year-month-day in the device's default time zone, e.g. 0
		// gives "1970-01-01" under UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time);
		return sdf.format(date);
	}

	/**
	 * @describe: 删除订单
	 * @parma 1.orderId
	 */
	public void deleShopCart(String id) {
		try {
			// 提交联网回调
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// Returns quietly; unlike queryShopCart there is no loading view to close.
					if (null == sta) {
						return;
					}
					JsonUtil jsonUtil = new JsonUtil();
					Object object = jsonUtil.initJson(sta.getContentAsString());
					if (object instanceof HashMap) {
						Map<String, Object> map = (HashMap<String, Object>) object;
						// Success is recognised only when "msg" equals "删除订单"; any other message
						// shows nothing, and the row has already been removed locally by the
						// caller.
						String infomsg = map.get("msg").toString();
						if (infomsg.equals("删除订单")) {
							Toast.makeText(mBaseActivity, "删除成功",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(OrderPayActivity.this, "无数据",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			// 提交参数
			Map<String, String> params = new HashMap<String, String>();
			// The caller passes the row's "orderId" value here.
			params.put("id", id);
			// 提交联网
			FastHttp.ajax(
					"https://shop.example/interfaces/newshop/order/hideOrder",
					params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @describe 订单适配器
	 */
	public class CartOrderAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * The very list the activity built; the delete handler removes entries from it directly.
		 */
		private ArrayList<HashMap<String, Object>> data;

		public CartOrderAdapter(Context context,
				ArrayList<HashMap<String, Object>> arrayList) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.data = arrayList;
		}

		@Override
		public int getCount() {
			// Zero rows when no list was given.
			return null == data ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			// Each row view is inflated once and its child views are cached in a Holder via
			// setTag, so recycled views skip the findViewById calls.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.activity_order_pay_include, null);
				holder.order_cb = (CheckBox) convertView
						.findViewById(R.id.order_cb);

				holder.shop_cartgoods_value = (TextView) convertView
						.findViewById(R.id.shop_cartgoods_value);

				holder.img_order_clear = (ImageView) convertView
						.findViewById(R.id.img_order_clear);
				holder.order_date = (TextView) convertView
						.findViewById(R.id.order_date);
				holder.order_no = (TextView) convertView
						.findViewById(R.id.order_no);
				holder.goods_date = (RelativeLayout) convertView
						.findViewById(R.id.goods_date);
				holder.order_ll_add = (LinearLayout) convertView
						.findViewById(R.id.order_ll_add);

				// //////地址部分/////////////
				holder.consignee = (TextView) convertView
						.findViewById(R.id.consignee);
				holder.address_now = (TextView) convertView
						.findViewById(R.id.address_now);
				holder.address_phone = (TextView) convertView
						.findViewById(R.id.address_phone);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// ///显示数据///
			// 复用的视图先解除旧的监听，再按本行状态设置选中
			holder.order_cb.setOnCheckedChangeListener(null);
			// The listener was cleared just before this because setChecked on a recycled view
			// would otherwise fire the previous row's listener and add or subtract that row's
			// price; any "isFlag" value other than "false" shows as ticked.
			holder.order_cb.setChecked(!data.get(position).get("isFlag")
					.equals("false"));
			// Fee and total are parsed from their string form and shown with two decimals, e.g.
			// "12.5" becomes "12.50".
			holder.shop_cartgoods_value.setText("运费："
					+ String.format("%.2f",
							Double.parseDouble((data.get(position)
									.get("logisticsFee").toString())))
					+ "\t\t\t\t合计：¥"
					+ String.format("%.2f",
							Double.parseDouble((data.get(position)
									.get("totalPrice").toString()))));
			holder.order_no.setText("订单号：" + data.get(position).get("orderNo")
					.toString());
			holder.order_date
					.setText(getNowTime(Long.parseLong(data.get(position)
							.get("orderDate").toString())));

			// 单个商品的信息
			holder.order_ll_add.removeAllViews();
			// The container was emptied first because a recycled view still holds the previous
			// order's product views; one item view is then inflated per cart entry.
			if (data.get(position).containsKey("carts")
					&& data.get(position).get("carts") instanceof ArrayList) {
				ArrayList<HashMap<String, Object>> carlist = (ArrayList<HashMap<String, Object>>) data
						.get(position).get("carts");
				ImageView goods_image;
				TextView goods_name, goods_price, goods_total;

				for (int i = 0; i < carlist.size(); i++) {
					Log.i("clock", "长度+++.........." + position);
					View view = inflater.inflate(
							R.layout.activity_order_pay_include_item, null);
					goods_image = (ImageView) view
							.findViewById(R.id.goods_image);
					goods_name = (TextView) view.findViewById(R.id.goods_name);

					goods_price = (TextView) view
							.findViewById(R.id.goods_price);
					goods_total = (TextView) view
							.findViewById(R.id.goods_total);

					// A missing "preview" throws on toString and is caught here, so the row still
					// draws without the image.
					try {
						Glide.with(context)
								.load(carlist.get(i).get("preview").toString())
								.thumbnail(0.5f)
								.error(R.drawable.bg_default_img).centerCrop()
								.crossFade().into(goods_image);
					} catch (Exception e) {

						e.printStackTrace();
					}
					// 商品名称和单价
					goods_name.setText(carlist.get(i).get("name").toString());
					goods_price.setText("单价：¥"
							+ String.format("%.2f",
									Double.parseDouble(carlist.get(i)
											.get("price").toString())));
					// 商品数量
					goods_total.setText("数量："
							+ carlist.get(i).get("quantity").toString());
					holder.order_ll_add.addView(view);
				}

			}

			// 显示地址
			HashMap<String, Object> infoAdd;
			if (data.get(position).containsKey("address")
					&& data.get(position).get("address") instanceof HashMap) {

				infoAdd = (HashMap<String, Object>) data.get(position).get(
						"address");
				holder.consignee.setText(infoAdd.get("name").toString());
				holder.address_now.setText(infoAdd.get("province").toString()
						+ infoAdd.get("city").toString()
						+ infoAdd.get("county").toString()
						+ infoAdd.get("address").toString());
				holder.address_phone
						.setText(infoAdd.get("mobile").toString());
			}

			// ///复选框选择事件///////
			holder.order_cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Unticking, e.g. with orders of 10.00 and 20.00 ticked (total 30.0):
							// the 10.00 order's map leaves the list, the label shows ¥20.00 and
							// the total becomes 20.0.
							if (!isChecked) {// 取消选中：从结算列表移除并扣减总价
								for (int i = 0; i < arrayListSettleAgain.size(); i++) {// 遍历集合
									if (data.get(position).get("orderId")
											.toString()
											.equals(arrayListSettleAgain.get(i)
													.get("orderId").toString())) {
										arrayListSettleAgain.remove(i);
									}
								}
								// 计算
								double money = Double.parseDouble(data.get(
										position).get("totalPrice").toString());
								cart_total.setText("¥"
										+ String.format("%.2f",
												Math.abs(cartTotalPrice
														- money)));

								// /累计总价/////
								cartTotalPrice -= money;
								data.get(position).put("isFlag", "false");
							} else// 选中：加入结算列表并累计总价
							{
								// Ticking, e.g. a 12.50 order on a total of 0.0: the label shows
								// ¥12.50, the total becomes 12.5 and the map joins the settle
								// list.
								double money = Double.parseDouble(data.get(
										position).get("totalPrice").toString());
								cart_total.setText("¥"
										+ String.format("%.2f", cartTotalPrice
												+ money));
								cartTotalPrice += money;
								data.get(position).put("isFlag", "true");
								arrayListSettleAgain.add(data.get(position));
							}
						}
					});

			// 删除订单
			holder.img_order_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog.Builder bu = new MyDialog.Builder(
							OrderPayActivity.this, null, null, 1);
					// On confirm the server delete is sent and the row is removed locally at once;
					// a ticked row leaves the settle list and takes its price off the total before
					// data.remove, which would drop the reference.
					bu.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleShopCart(data.get(position).get("orderId")
									.toString());
							if ("true".equals(data.get(position).get("isFlag"))) {
								arrayListSettleAgain.remove(data.get(position));
								cartTotalPrice -= Double.parseDouble(data
										.get(position).get("totalPrice").toString());
								cart_total.setText("¥"
										+ String.format("%.2f",
												Math.abs(cartTotalPrice)));
							}
							// position was captured when this row was bound; notifyDataSetChanged
							// rebinds the rows so the later ones get listeners with their new
							// positions.
							data.remove(position);
							orderAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
					bu.setNegativeButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					MyDialog myDialog = bu.create();
					myDialog.show();
				}
			});
			return convertView;
		}

		/**
		 * Per-row cache of child views, attached to the row view with setTag.
		 */
		class Holder {
			CheckBox order_cb;
			TextView shop_cartgoods_value;
			TextView order_date; // / 订单时间
			RelativeLayout goods_date;
			LinearLayout order_ll_add;

			// 地址相关
			TextView consignee; // 收货人
			TextView address_now;// 收货地址
			TextView address_phone;// 收货人电话

			TextView order_no; // ///订单号
			ImageView img_order_clear;// ///删除订单

		}
	}

}
