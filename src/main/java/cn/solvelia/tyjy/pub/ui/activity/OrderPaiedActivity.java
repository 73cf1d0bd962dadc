/*
 * Shows the signed-in user's completed orders as a list and lets the user hide one of them.
 * onCreate shows a loading view, and initView binds the views and calls queryShopCart. That method
 * posts the user's uid; its callback dismisses the loader, reverses the returned "orders" list,
 * tags each order and hands the list to CartOrderAdapter. Each row's delete icon opens a confirm
 * dialog whose positive button calls deleShopCart with the order id, removes the row from the list
 * the adapter holds and refreshes through the orderAdapter field.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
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
 * 已完成的订单
 */
public class OrderPaiedActivity extends BaseActivity {
	private ImageView img_backAdd;
	private ListView  order_lv;
	private LinearLayout order_null;
	/**
	 * Set only in queryShopCart's callback; the row delete handler refreshes the list through this
	 * field, and rows exist only after it has been set.
	 */
	private CartOrderAdapter orderAdapter;
	private TextView tv_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_toset);
		// The loader is dismissed either in the request callback or in the catch of queryShopCart,
		// so both paths close it.
		mBaseActivity.showLoadingView(this);
		initView();
	}

	private void initView(){
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		order_null = (LinearLayout) findViewById(R.id.order_null);
		order_lv = (ListView) findViewById(R.id.order_lv);
		tv_text = (TextView) findViewById(R.id.tv_text);
		
		
		
		tv_text.setText("已完成订单");
		
		queryShopCart();
	}
	
	
	public void queryShopCart() {
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// Dismissed before parsing so the loader goes away whatever shape the reply
					// has; a null status changes nothing else on screen.
					mBaseActivity.dismissLoadingView();
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta.getContentAsString());
						Log.i("info", "已完成订单接口=========>"+ sta.getContentAsString());
						if (object instanceof HashMap) {
							HashMap<String, Object> result = (HashMap<String, Object>) object;
							if (result.containsKey("data") && result.get("data") instanceof HashMap) {
								HashMap<String, Object> data = (HashMap<String, Object>) result
										.get("data");
								if (data.containsKey("orders") && data.get("orders") instanceof ArrayList) {
							         ArrayList<HashMap<String, Object>> order = (ArrayList<HashMap<String, Object>>) data.get("orders");
							         // Reversed in place, so rows appear in the opposite order
							         // from the server's; for example [A, B, C] is shown as C, B,
							         // A.
							         Collections.reverse(order);
							         Log.i("clock", "长度.........."+order.size());
							         // getView compares each order's "isFlag" with equals, so
							         // every order needs this key before it reaches the adapter.
							         for (HashMap<String, Object> temp : order) {
										temp.put("isFlag", "false");
									}
									orderAdapter = new CartOrderAdapter(OrderPaiedActivity.this,order);
									order_lv.setAdapter(orderAdapter);
									orderAdapter.notifyDataSetChanged();
									// An empty list still gets an adapter, and the empty-state
									// view is shown as well; a missing "orders" or "data" also
									// shows it, while a reply that is not a map only shows a
									// toast.
									if (order.isEmpty()) {
										order_null.setVisibility(View.VISIBLE);
									}
								}else{
									order_null.setVisibility(View.VISIBLE);
								}
							}else{
								order_null.setVisibility(View.VISIBLE);
							}
						}else{
							Toast.makeText(OrderPaiedActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Map<String, String> param = new HashMap<String, String>();
			// If the login entity lookup or the request setup throws, the catch below dismisses
			// the loader and shows an error toast.
			param.put("uid",Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			FastHttp.ajax(
					"https://shop-server.example/interfaces/newshop/order/searchCompletedOrder",
					param, callBack);
		} catch (Exception e) {
			e.printStackTrace();
			mBaseActivity.dismissLoadingView();
			NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
		}
	}
	
	/**
	 * Formats the given epoch milliseconds as year-month-day in the device's default time zone;
	 * for example 0 gives 1970-01-01 in UTC.
	 */
	private String getNowTime(Long calendar){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return  sdf.format(new Date(calendar));
    }
	
	/**
	 * Posts the order id to the hide endpoint; the caller removes the row locally without waiting
	 * for this reply, so the toast is the only feedback. Success is recognised only when "msg"
	 * equals "删除订单" exactly; any other message shows nothing.
	 */
	public void deleShopCart(String id) {
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta.getContentAsString());
						if (object instanceof HashMap) {
							HashMap<String, Object> result = (HashMap<String, Object>) object;
							if(result.get("msg").toString().equals("删除订单")){
								Toast.makeText(mBaseActivity, "删除成功", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(OrderPaiedActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", id);
			FastHttp.ajax(
					"https://shop-server.example/interfaces/shop/order/hideOrder",
					param, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 订单Adapter
	 */
	public class CartOrderAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		/**
		 * The same list object built in queryShopCart; the delete handler removes entries from it
		 * directly.
		 */
		private ArrayList<HashMap<String, Object>> data;

		public CartOrderAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Views are inflated and looked up once per new row and kept in the tag, so reused
			// rows skip the lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.activity_order_pay_include, null);
				holder.order_cb = (CheckBox) convertView.findViewById(R.id.order_cb);
				holder.shop_cartgoods_value = (TextView) convertView.findViewById(R.id.shop_cartgoods_value);
				holder.img_order_clear = (ImageView) convertView.findViewById(R.id.img_order_clear);
				holder.order_date = (TextView) convertView.findViewById(R.id.order_date);
				holder.order_no = (TextView) convertView.findViewById(R.id.order_no);
				holder.goods_date = (RelativeLayout) convertView.findViewById(R.id.goods_date);
				holder.order_ll_add = (LinearLayout) convertView.findViewById(R.id.order_ll_add);
				
				holder.consignee = (TextView) convertView.findViewById(R.id.consignee);
				holder.address_now = (TextView) convertView.findViewById(R.id.address_now);
				holder.address_phone = (TextView) convertView.findViewById(R.id.address_phone);
				
				convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
			}
				
			// The box is only ever set to checked here, never cleared, and is then hidden on the
			// next step.
			if (!data.get(position).get("isFlag").equals("false")) {
				holder.order_cb.setChecked(true);
			}	
		  
			holder.order_cb.setVisibility(View.GONE);
			
			// The fee is shown as received, while the total is parsed as a double and shown with
			// two decimals; for example totalPrice "12.5" shows as 12.50.
			holder.shop_cartgoods_value.setText("运费：¥"+data.get(position).get("logisticsFee").toString()+"\t\t\t\t合计：¥"+String.format("%.2f", Double.parseDouble(data.get(position).get("totalPrice").toString())));
			holder.order_no.setText("订单号：" + data.get(position).get("orderNo").toString());
			// orderDate must be epoch milliseconds in a form Long.parseLong accepts.
			holder.order_date.setText(getNowTime(Long.parseLong(data.get(position).get("orderDate").toString())));
					
			// Clears the item rows added for whichever order this view showed before reuse;
			// without this, items from different orders would pile up.
			holder.order_ll_add.removeAllViews();
			
			if(data.get(position).containsKey("carts") && data.get(position).get("carts") instanceof ArrayList){
				ArrayList<HashMap<String, Object>> goods_date = (ArrayList<HashMap<String, Object>>) data.get(position).get("carts");
				for (int i = 0; i < goods_date.size(); i++) {
				Log.i("clock", "长度+++.........."+position);
					// A new item view is inflated for each cart entry every time the row is bound.
					View order_include = inflater.inflate(R.layout.activity_order_pay_include_item, null);
					ImageView goods_image = (ImageView) order_include.findViewById(R.id.goods_image);//商品图片
					TextView goods_name = (TextView) order_include.findViewById(R.id.goods_name);//商品名称
					TextView goods_price = (TextView) order_include.findViewById(R.id.goods_price);//单价
					TextView goods_total = (TextView) order_include.findViewById(R.id.goods_total);//数量
					
					// Exceptions from the image request are caught so the row's text is still
					// filled in; load failures show the default drawable.
					try {
			        		Glide.with(context)
							.load(goods_date.get(i).get("preview").toString())
							.thumbnail(0.5f)
							.error(R.drawable.bg_default_img)
							.centerCrop()
							.crossFade()
							.into(goods_image);
			      	 	}catch (Exception e) {
			      	 		e.printStackTrace();
			        	}
			        	goods_name.setText(goods_date.get(i).get("name").toString());
			        	goods_price.setText("单价：¥" + goods_date.get(i).get("price").toString());
			        	goods_total.setText("数量： X "+ goods_date.get(i).get("quantity").toString());
			        	
			        	holder.order_ll_add.addView(order_include);
				}
			}
			
			// Address text changes only when an address map is present; otherwise a reused row
			// keeps the text it showed before.
			if(data.get(position).containsKey("address")  && data.get(position).get("address") instanceof HashMap){
				HashMap<String, Object> address = (HashMap<String, Object>) data.get(position).get("address");//收货地址
				holder.consignee.setText(address.get("name").toString());
				holder.address_now.setText(address.get("province").toString()+
						address.get("city").toString() + address.get("county").toString() + 
						address.get("address").toString());
				holder.address_phone.setText(address.get("mobile").toString());
			}
			
			// The listener is replaced on every bind so it captures this row's current position.
			holder.img_order_clear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyDialog.Builder bu = new MyDialog.Builder(OrderPaiedActivity.this,null,null,1);
					bu.setPositiveButton(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The id is read before remove(position); after removal that index
							// refers to the next order.
							deleShopCart(data.get(position).get("orderId").toString());
							data.remove(position);
							orderAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}).setNegativeButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
			});
			return convertView;
		}

		/**
		 * Holds the views of one row so getView can fill them without new lookups.
		 */
		class Holder {
			CheckBox order_cb;
			ImageView img_order_clear;
			TextView shop_cartgoods_value;
			TextView order_date;
			TextView order_no;
			RelativeLayout goods_date;
			LinearLayout order_ll_add;
			
			TextView consignee;
			TextView address_now;
			TextView address_phone;
			
		}
	}
}
