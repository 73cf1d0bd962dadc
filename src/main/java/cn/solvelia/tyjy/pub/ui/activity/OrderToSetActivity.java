/*
 * Shows the current user's orders awaiting shipment in a list, and lets the user remind the seller
 * to ship or hide an order. Loading starts in onCreate: initView wires the header and calls
 * queryShopCart, whose callback builds a CartOrderAdapter over the returned orders list. The
 * adapter's row buttons call back into the activity. The remind button goes through updateOrder,
 * which patches the shared row maps and refreshes the adapter. The delete icon asks for
 * confirmation in a dialog, calls deleShopCart and drops the row locally. The orderAdapter field
 * and its data list are the state these paths share.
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
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 待发货订单
 */
public class OrderToSetActivity extends BaseActivity {
	private ImageView img_backAdd;
	private ListView order_lv;
	private LinearLayout order_null;
	private TextView tv_text;

	/**
	 * Created fresh on each successful query and null until the first orders list arrives;
	 * updateOrder and the delete dialog reach the rows through it.
	 */
	private CartOrderAdapter orderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_toset);
		// The loading view opened here is closed by queryShopCart, either at the start of its
		// callback or in its catch block.
		mBaseActivity.showLoadingView(this);

		initView();
	}

	private void initView() {
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the extra "activity" names WXPayEntryActivity or SettlementActivity,
				// HomeActivity is started before this screen finishes; any other value, or no
				// extra, just finishes.
				String title = OrderToSetActivity.this.getIntent()
						.getStringExtra("activity");
				if (title != null) {
					if (title.equals("WXPayEntryActivity")
							|| title.equals("SettlementActivity")) {
						OrderToSetActivity.this.startActivity(new Intent(
								OrderToSetActivity.this, HomeActivity.class));
					}
				}
				OrderToSetActivity.this.finish();
			}
		});

		order_null = (LinearLayout) findViewById(R.id.order_null);
		order_lv = (ListView) findViewById(R.id.order_lv);

		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("待发货订单");

		queryShopCart();
	}

	// 查询待发货订单

	public void queryShopCart() {
		try {
			AjaxCallBack ajaxCallBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// Dismissed before any check, so the loading view closes even for a null
					// status or an unusable body.
					mBaseActivity.dismissLoadingView();
					if (sta != null) {
						Object object;
						JsonUtil ju = new JsonUtil();
						object = ju.initJson(sta.getContentAsString());
						Log.i("info", "待发货订单接口=========>"+sta.getContentAsString());
						// A body that doesn't parse into a map shows a "无数据" toast and leaves the
						// list and empty view untouched; a null status does nothing beyond closing
						// the loader.
						if (object instanceof HashMap<?, ?>) {
							Map<String, Object> obj = (HashMap<String, Object>) object;
							if (obj.containsKey("data")&&obj.get("data") instanceof HashMap<?, ?>) {
								HashMap<String, Object> objectbody = (HashMap<String, Object>) obj
										.get("data");
								if (objectbody.containsKey("orders")
										&& objectbody.get("orders") instanceof ArrayList<?>) {
									ArrayList<HashMap<String, Object>> ayMap = (ArrayList<HashMap<String, Object>>) objectbody
											.get("orders");

									// Reverses the server's order in place, so the first row shown
									// is the last order the server sent.
									Collections.reverse(ayMap);
									Log.i("clock", "长度.........."
											+ ayMap.size());
									for (HashMap<String, Object> map : ayMap) {

										// Every row gets isFlag "false", so getView's branch that
										// checks the checkbox never fires for rows loaded here.
										map.put("isFlag", "false");
									}

									// Replaces any earlier adapter; this list object itself
									// becomes the adapter's data, so later edits to these maps
									// show up after notifyDataSetChanged.
									orderAdapter = new CartOrderAdapter(
											OrderToSetActivity.this, ayMap);
									order_lv.setAdapter(orderAdapter);

									orderAdapter.notifyDataSetChanged();
									// The empty view is only ever made visible in this method,
									// never hidden, so an empty list, a missing orders list or a
									// missing data map all end with it showing.
									if (ayMap.isEmpty()) {
										order_null.setVisibility(View.VISIBLE);
									}
								} else {
									order_null.setVisibility(View.VISIBLE);
								}
							}else {
								order_null.setVisibility(View.VISIBLE);
							}
						} else {
							Toast.makeText(OrderToSetActivity.this, "无数据",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			};
			Map<String, String> params = new HashMap<String, String>();

			// If building the uid throws, the catch below closes the loader and shows the error
			// toast.
			params.put("uid", Long.toString(RongYunUtil
					.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			FastHttp.ajax("https://shop.example/interfaces/newshop/order/searchOrderToSend", params, ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			mBaseActivity.dismissLoadingView();
			NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
		}
	}

	// 时间戳转字符串
	private String getNowTime(Long cc_time) {
		// Formats epoch milliseconds as year-month-day in the device's default time zone; a new
		// formatter per call keeps it free of shared state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(cc_time));
	}

	/**
	 * 订单移除接口
	 */
	public void deleShopCart(String orderId) {

		try {
			AjaxCallBack ajaxCallBack = new AjaxCallBack() {

				@Override
				public void callBack(AjaxStatus sta) {
					// Only a reply whose msg equals "删除订单" shows the success toast; other messages
					// give no feedback, and no loading view is involved in this call.
					if (sta != null) {
						Object object;
						JsonUtil ju = new JsonUtil();
						object = ju.initJson(sta.getContentAsString());
						if (object instanceof HashMap<?, ?>) {
							HashMap<String, Object> obj = (HashMap<String, Object>) object;
							String msg = obj.get("msg").toString();
							if (msg.equals("删除订单")) {
								Toast.makeText(mBaseActivity, "删除成功",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(OrderToSetActivity.this, "无数据",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			};
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", orderId);
			FastHttp.ajax("https://shop.example/interfaces/shop/order/hideOrder", params, ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 订单列表的适配器
	public class CartOrderAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		/**
		 * The same list queryShopCart reversed; the delete dialog removes from it and updateOrder
		 * rewrites warnMark in its maps.
		 */
		private ArrayList<HashMap<String, Object>> data;

		public CartOrderAdapter(Context ca,
				ArrayList<HashMap<String, Object>> list) {
			context = ca;
			inflater = LayoutInflater.from(context);
			this.data = list;

		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return data == null ? 0 : data.size();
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
			// Holder pattern: child views are looked up once per inflated row and cached in the
			// tag, then reused when the ListView recycles that row.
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

				holder.consignee = (TextView) convertView
						.findViewById(R.id.consignee);
				holder.address_now = (TextView) convertView
						.findViewById(R.id.address_now);
				holder.address_phone = (TextView) convertView
						.findViewById(R.id.address_phone);

				holder.rl_remind = (RelativeLayout) convertView
						.findViewById(R.id.rl_remind);

				holder.goods_remind = (TextView) convertView
						.findViewById(R.id.goods_remind);

				holder.goods_reminded = (TextView) convertView
						.findViewById(R.id.goods_reminded);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// isFlag is stored as a string; any value other than "false" checks the box.
			if (!data.get(position).get("isFlag").equals("false")) {
				holder.order_cb.setChecked(true);
			}

			// The checkbox is hidden and the remind area shown on every row, whatever isFlag
			// holds.
			holder.order_cb.setVisibility(View.GONE);
			holder.rl_remind.setVisibility(View.VISIBLE);

			// 总金额
			holder.shop_cartgoods_value.setText("运费：¥"
					+ data.get(position).get("logisticsFee").toString()
					+ "\t\t\t\t合计：¥"
					+ String.format("%.2f",
							Double.parseDouble(data.get(position)
									.get("totalPrice").toString())));
			// 订单号
			holder.order_no.setText("订单号："
					+ data.get(position).get("orderNo").toString());

			// 时间
			holder.order_date.setText(getNowTime(Long.parseLong(data
					.get(position).get("orderDate").toString())));

			// Recycled rows keep the item views of their previous order, so they are cleared
			// before this order's carts are added.
			holder.order_ll_add.removeAllViews();

			// warnMark "0" shows the remind button; any other value, including the "1" written by
			// updateOrder, shows the already-reminded label.
			if ("0".equals(data.get(position).get("warnMark").toString())) {
				holder.goods_reminded.setVisibility(View.GONE);
				holder.goods_remind.setVisibility(View.VISIBLE);
			} else {
				holder.goods_remind.setVisibility(View.GONE);
				holder.goods_reminded.setVisibility(View.VISIBLE);
			}

			// Each cart entry inflates one item view with image, name, unit price and quantity; an
			// order without a carts list leaves the container empty.
			if (data.get(position).containsKey("carts")
					&& data.get(position).get("carts") instanceof ArrayList<?>) {
				ArrayList<HashMap<String, Object>> ayMap = (ArrayList<HashMap<String, Object>>) data
						.get(position).get("carts");
				for (int i = 0; i < ayMap.size(); i++) {

					View view = inflater.inflate(
							R.layout.activity_order_pay_include_item, null);
					ImageView goods_image = (ImageView) view
							.findViewById(R.id.goods_image);
					TextView goods_name = (TextView) view
							.findViewById(R.id.goods_name);
					TextView goods_price = (TextView) view
							.findViewById(R.id.goods_price);
					TextView goods_total = (TextView) view
							.findViewById(R.id.goods_total);

					// Image load failures are caught per item, so one bad preview value doesn't
					// stop the rest of the row from filling.
					try {

						Glide.with(context)
								.load(ayMap.get(i).get("preview").toString())
								.thumbnail(0.5f)
								.error(R.drawable.bg_default_img).centerCrop()
								.crossFade().into(goods_image);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					// 名称
					goods_name.setText(ayMap.get(i).get("name").toString());
					goods_price.setText("单价：¥"
							+ ayMap.get(i).get("price").toString());
					goods_total.setText("数量： X "
							+ ayMap.get(i).get("quantity").toString());
					holder.order_ll_add.addView(view);

				}

			}

			if (data.get(position).containsKey("address")
					&& data.get(position).get("address") instanceof HashMap<?, ?>) {
				HashMap<String, Object> map = (HashMap<String, Object>) data
						.get(position).get("address");
				holder.consignee.setText(map.get("name").toString());
				// The full address joins province, city, county and street with no separators.
				holder.address_now.setText(map.get("province").toString()
						+ map.get("city").toString()
						+ map.get("county").toString()
						+ map.get("address").toString());
				holder.address_phone.setText(map.get("mobile").toString());

			}

			// The listener needs a final reference to this row's remind views, so updateOrder can
			// swap their visibility when the reply arrives.
			final Holder finalHolder = holder;

			// 提醒发货按钮
			holder.goods_remind.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					updateOrder(data.get(position).get("orderId").toString(),
							finalHolder.goods_remind, finalHolder.goods_reminded);
				}
			});

			holder.img_order_clear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The confirm button calls deleShopCart, then removes the row from data and
					// refreshes at once, without waiting for the server reply; the cancel button
					// only closes the dialog.
					MyDialog.Builder dialog = new MyDialog.Builder(
							OrderToSetActivity.this, null, null, 1);
					dialog.setPositiveButton(
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 删除订单

									deleShopCart(data.get(position)
											.get("orderId").toString());
									data.remove(position);
									orderAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							}).setNegativeButton(
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();

				}
			});

			return convertView;
		}

		/**
		 * Caches one row's child views; set as the row view's tag in getView.
		 */
		class Holder {
			private RelativeLayout rl_remind, goods_date;
			private TextView address_now, address_phone, consignee, order_date,
					order_no, goods_remind, goods_reminded;

			private LinearLayout order_ll_add;
			private CheckBox order_cb;
			private TextView shop_cartgoods_value;
			private ImageView img_order_clear;
		}

	}

	/**
	 * 提醒发货接口
	 */
	private void updateOrder(final String OrderId, final TextView goods_remind,
			final TextView goods_reminded) {
		// Sends the order id with warnMark "1" through HttpClientUtil rather than FastHttp; the
		// reply is read as JSON with a boolean state and a msg.
		Map<String, String> map = new HashMap<String, String>();

		map.put("id", OrderId);

		map.put("warnMark", "1");

		HttpClientUtil.doPost(mBaseActivity, "https://shop.example/interfaces/newshop/order/updateOrder", map,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String str) {
						if (str != null) {

							Log.i("clock", ">>>>>>>>>>>>" + str);
							JSONObject jsonObject = JSONObject
									.parseObject(str);

							// getBooleanValue yields false when state is absent, so such replies
							// take the failure branch and toast msg.
							boolean state = jsonObject.getBooleanValue("state");
							if (state) {
								NormalUtil.showToast(mBaseActivity, "提醒成功");

								goods_remind.setVisibility(View.GONE);
								goods_reminded.setVisibility(View.VISIBLE);

								// Writing warnMark "1" into each matching row keeps the reminded
								// state when rows are rebound; otherwise a redraw would show the
								// remind button again from the old "0". Ids are compared as
								// strings, matching how getView passes orderId.
								if (orderAdapter != null && orderAdapter.data != null) {
									for (HashMap<String, Object> row : orderAdapter.data) {
										if (OrderId.equals(String.valueOf(row.get("orderId")))) {
											row.put("warnMark", "1");
										}
									}
									orderAdapter.notifyDataSetChanged();
								}

							} else {
								NormalUtil.showToast(mBaseActivity,
										jsonObject.getString("msg"));
							}

						} else {
							// A null reply shows the generic list error string.
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}

					}
				});

	}

}
