/*
 * Shows shipment tracking for one order. onCreate shows the base loading view, and queryLogistics
 * posts the orderid intent extra to the logistics endpoint. The callback removes the loading view,
 * then fills the carrier name, waybill number and a status label from the reply's data object and
 * binds its express array to CartGoodsAdapter. That adapter lists the tracking entries with the
 * first one highlighted. A null, malformed or incomplete reply shows nothing new; for the last two
 * a toast explains why.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ShopLogisticsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_logistics);
		// The loading view is shown before the request and removed first thing in the callback,
		// whatever the reply.
		mBaseActivity.showLoadingView(this);
		initViews();
	}

	private ImageView img_backAdd, logistics_image;
	private TextView logistics_name, logistics_num, logistics_state;
	private CartGoodsAdapter goodsAdapter;
	private ListView logistics_lv;

	private void initViews() {
		((TextView) findViewById(R.id.tv_text)).setText("物流信息");
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(fmOnClickListener);
		logistics_image = (ImageView) findViewById(R.id.logistics_image);
		logistics_lv = (ListView) findViewById(R.id.logistics_lv);
		logistics_name = (TextView) findViewById(R.id.logistics_name);
		logistics_num = (TextView) findViewById(R.id.logistics_num);
		logistics_state = (TextView) findViewById(R.id.logistics_state);
		queryLogistics();
	}

	@SuppressWarnings("unchecked")
	public void queryLogistics() {
		try {

			AjaxCallBack callback = new AjaxCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void callBack(AjaxStatus sta) {
					mBaseActivity.dismissLoadingView();
					// A null status only removes the loading view; no message is shown.
					if (sta != null) {
						JsonUtil net_cmp = new JsonUtil();
						Object drugData = net_cmp.initJson(sta
								.getContentAsString());
						if (drugData instanceof HashMap) {
							HashMap<String, Object> map = (HashMap<String, Object>) drugData;
							if (map.containsKey("data")
									&& map.get("data") instanceof HashMap) {
								HashMap<String, Object> map1 = (HashMap<String, Object>) map
										.get("data");

								// expTextName, mailNo and status must all be present in data. A
								// missing key shows the query failure message instead.
								if (map1.get("expTextName") == null
										|| map1.get("mailNo") == null
										|| map1.get("status") == null) {
									Toast.makeText(ShopLogisticsActivity.this,
											"查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
									return;
								}
								logistics_name.setText(map1.get("expTextName")
										.toString());
								logistics_num.setText("运单编号："
										+ map1.get("mailNo").toString());
								// Status codes 0 to 4 map to query failed, awaiting delivery, in
								// delivery, signed for and returned; any other value leaves the
								// state text as the layout set it.
								String status = map1.get("status").toString();
								if (status.equals("0")) {
									logistics_state.setText("物流状态：查询失败");
								} else if (status.equals("1")) {
									logistics_state.setText("物流状态：等待派送");
								} else if (status.equals("2")) {
									logistics_state.setText("物流状态：派送中");
								} else if (status.equals("3")) {
									logistics_state.setText("物流状态：已签收");
								} else if (status.equals("4")) {
									logistics_state.setText("物流状态：退回");
								}
								// The track list is optional: without an express array the header
								// fields are still filled, but no adapter is set.
								if (map1.containsKey("express")
										&& map1.get("express") instanceof ArrayList) {
									ArrayList<HashMap<String, Object>> listCart = (ArrayList<HashMap<String, Object>>) map1
											.get("express");
									// Each reply gets a new adapter built directly over the
									// reply's own express list.
									goodsAdapter = new CartGoodsAdapter(
											ShopLogisticsActivity.this,
											listCart);
									logistics_lv.setAdapter(goodsAdapter);
									goodsAdapter.notifyDataSetChanged();
								}

							} else {
								Toast.makeText(ShopLogisticsActivity.this,
										"查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ShopLogisticsActivity.this, "无数据",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			};

			Map<String, String> param = new HashMap<String, String>();
			// The order id comes from the orderid extra of the intent that started this screen.
			param.put("orderId", getIntent().getStringExtra("orderid"));
			FastHttp.ajax("https://mall.example/interfaces/"
					+ "newshop/logistics/searchLogistics", param, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 物流轨迹适配器
	 */
	public class CartGoodsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> data;
		private Context context;

		/**
		 * Keeps the given list by reference; the inflater from the same context creates each row.
		 */
		public CartGoodsAdapter(Context context,
				ArrayList<HashMap<String, Object>> data) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list gives an empty list view rather than an error.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they do not follow an item if the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup vg) {
			HashMap<String, Object> map = data.get(position);
			Holder holder = null;
			// Rows are recycled through a Holder stored as the view's tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.activity_shop_logistics_item, null);
				holder.logistics_image = (ImageView) convertView
						.findViewById(R.id.logistics_image);
				holder.logistics_status = (TextView) convertView
						.findViewById(R.id.logistics_status);
				holder.logistics_time = (TextView) convertView
						.findViewById(R.id.logistics_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The first entry gets the line1 marker and green text, every other row the plain
			// marker and grey; both branches set all three, so a recycled row never keeps the
			// other style.
			if (position == 0) {
				holder.logistics_image.setImageResource(R.drawable.line1);
				holder.logistics_status.setTextColor(0xff13c124);
				holder.logistics_time.setTextColor(0xff13c124);
			} else {
				holder.logistics_image.setImageResource(R.drawable.line);
				holder.logistics_status.setTextColor(0xff7e7e7e);
				holder.logistics_time.setTextColor(0xff7e7e7e);
			}

			// Each entry map needs context and time values, shown as their string forms.
			holder.logistics_status.setText(map.get("context").toString());
			holder.logistics_time.setText(map.get("time").toString());

			return convertView;
		}

		class Holder {
			ImageView logistics_image;
			TextView logistics_status, logistics_time;
		}
	}

	/**
	 * Only the back button uses this listener; it closes the screen.
	 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			}
		}
	};
}
