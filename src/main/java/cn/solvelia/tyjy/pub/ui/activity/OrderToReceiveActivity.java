/*
 * Shows the signed-in user's orders that are awaiting receipt, and lets the user confirm receipt,
 * open logistics, or hide an order. Loading starts in onCreate, and queryShopCart posts the user's
 * uid. Its callback reverses the returned orders, tags each one, and hands that same list to
 * CartOrderAdapter. Each adapter row fills in order totals, goods and address, and wires buttons
 * to updateOrder (confirm receipt) or deleShopCart (hide). Both of those paths remove the entry
 * from the shared list and refresh the adapter.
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

public class OrderToReceiveActivity extends BaseActivity {
	private ImageView img_backAdd;
	private TextView tv_text;
	/**
	 * Holds the same list object that the adapter receives as its data, so removing from this
	 * field also removes the row from the adapter.
	 */
	private ArrayList<HashMap<String, Object>> arrayListCart;
	private ListView order_lv;
	private CartOrderAdapter orderAdapter;
	private LinearLayout order_null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_toset);
		// The loading view shown here is dismissed inside queryShopCart's callback or its catch
		// block.
		mBaseActivity.showLoadingView(this);
		initView();
	}
	private void initView() {
		img_backAdd=(ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OrderToReceiveActivity.this.finish();
			}
		});
		order_null=(LinearLayout) findViewById(R.id.order_null);
		order_lv=(ListView) findViewById(R.id.order_lv);
		tv_text=(TextView) findViewById(R.id.tv_text);
		tv_text.setText("待收货订单");
		queryShopCart();
	}
	
	

	
	/**
	 * 读取待收货订单
	 */
	public void queryShopCart() {

		try {
			// Parses the response as nested maps. The orders list shows only when data.orders is a
			// non-empty ArrayList; a missing or empty list shows the order_null placeholder
			// instead.
			AjaxCallBack callBack = new AjaxCallBack() {

				@Override
				public void callBack(AjaxStatus sta) {
					// The loading view is dismissed first, so it also goes away when sta is null
					// and nothing else is shown.
					mBaseActivity.dismissLoadingView();
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta
								.getContentAsString());
						if (object instanceof HashMap) {
							HashMap<String, Object> map = (HashMap) object;
							if(map.containsKey("data")&&map.get("data") instanceof HashMap){
								HashMap<String, Object> mapJson = (HashMap) map.get("data");
								if(mapJson.containsKey("orders")&&mapJson.get("orders")instanceof ArrayList<?>&&!((ArrayList<?>) mapJson.get("orders")).isEmpty()){
									ArrayList<HashMap<String, Object>> arrayListCart=(ArrayList) mapJson.get("orders");	
									// Reverses the server order in place, so the last order
									// returned appears at the top of the list.
									Collections.reverse(arrayListCart);
									Log.i("clock", "长度.........."+arrayListCart.size());
									
									for(HashMap<String, Object> map2:arrayListCart){
										// Adds an isFlag marker of "false" to every order; getView
										// reads it to decide whether the checkbox is checked.
										map2.put("isFlag", "false");
									}
									OrderToReceiveActivity.this.arrayListCart = arrayListCart;
									orderAdapter = new CartOrderAdapter(OrderToReceiveActivity.this, arrayListCart);
									order_lv.setAdapter(orderAdapter);
									orderAdapter.notifyDataSetChanged();
								}else{
									order_null.setVisibility(View.VISIBLE);
								}
							}else{
								order_null.setVisibility(View.VISIBLE);
							}
						} else {
							Toast.makeText(OrderToReceiveActivity.this,"无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};

			// If reading the current login entity throws before the request is sent, the catch
			// below dismisses the loading view and shows the error toast.
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid",
					Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this)
							.getUserinfo().getUid()));
			FastHttp.ajax("https://shop.example/interfaces/newshop/order/searchOrderToReceive", map,
					callBack);
		} catch (Exception e) {
			e.printStackTrace();
			mBaseActivity.dismissLoadingView();
			NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
		}

	}
	/**
	 * Formats an epoch-millisecond value as a yyyy-MM-dd date in the device's default time zone; a
	 * null argument fails on unboxing.
	 */
	private String getNowTime(Long calendar){
	         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
	        return sdf.format(new Date(calendar));  
	}

	/**
	 * 隐藏（删除）订单
	 */
	public void deleShopCart(String id) {

		try {
			// Shows a success toast only when msg exactly matches the expected text. It never
			// changes the list; the caller has already removed the row.
			AjaxCallBack callBack = new AjaxCallBack() {

				@Override
				public void callBack(AjaxStatus sta) {
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta
								.getContentAsString());
						if (object instanceof HashMap) {
							HashMap<String, Object> map = (HashMap) object;
							if(map.get("msg").toString().equals("删除订单")){
								Toast.makeText(mBaseActivity, "删除成功",Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(OrderToReceiveActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};

			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			FastHttp.ajax("https://shop.example/interfaces/shop/order/hideOrder", map, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Binds each order map to a row. It reads the keys logisticsFee, totalPrice, orderNo,
	 * orderDate, carts, address and orderId, so a missing scalar key throws during binding.
	 */
	public class CartOrderAdapter extends BaseAdapter{
		class Holder {
			
			TextView order_date;
			TextView order_no;
			CheckBox order_cb;
			TextView shop_cartgoods_value;
			ImageView img_order_clear;
			RelativeLayout goods_date;
			LinearLayout order_ll_add;
			TextView consignee;
			TextView address_now;
			TextView address_phone;
			RelativeLayout rl_remind;
			 TextView goods_confirm;
			 TextView goods_query;
		}
		   private Context context;
	        private LayoutInflater inflater;
	        private ArrayList<HashMap<String, Object>> data;
	        
	        public CartOrderAdapter(Context context,
	                ArrayList<HashMap<String, Object>> arrayList) {
	            this.context = context;
	            inflater = LayoutInflater.from(context);
	            this.data = arrayList;
	        }

	        @Override
	        public int getCount() {
	            // A null list is treated as empty, giving zero rows.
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
			public View getView(final int position, View view, ViewGroup arg2) {
				Holder h;
				// Inflates a row and caches its child views in a Holder only when no recycled view
				// is passed in; otherwise the cached Holder is reused.
				if(view == null){
					h = new Holder();
					view=inflater.inflate(R.layout.activity_order_pay_include, null);
					h.order_cb=(CheckBox) view.findViewById(R.id.order_cb);
					h.shop_cartgoods_value=(TextView) view.findViewById(R.id.shop_cartgoods_value);
					h.img_order_clear=(ImageView) view.findViewById(R.id.img_order_clear);
					h.order_date=(TextView) view.findViewById(R.id.order_date);
					h.order_no=(TextView) view.findViewById(R.id.order_no);
					h.goods_date=(RelativeLayout) view.findViewById(R.id.goods_date);
					h.order_ll_add=(LinearLayout) view.findViewById(R.id.order_ll_add);
					h.consignee=(TextView) view.findViewById(R.id.consignee);
					h.address_now=(TextView) view.findViewById(R.id.address_now);
					h.address_phone=(TextView) view.findViewById(R.id.address_phone);
					h.rl_remind=(RelativeLayout) view.findViewById(R.id.rl_remind);
					h.goods_confirm=(TextView) view.findViewById(R.id.goods_confirm);
					h.goods_query=(TextView) view.findViewById(R.id.goods_query);
					view.setTag(h);
				}else{
					h = (Holder) view.getTag();
				}
				if(!data.get(position).get("isFlag").equals("false")){
					h.order_cb.setChecked(true);
				}
				// The checkbox is hidden on every row, while the remind bar and the confirm and
				// logistics buttons are always shown.
				h.order_cb.setVisibility(View.GONE);
				h.rl_remind.setVisibility(View.VISIBLE);
				h.goods_confirm.setVisibility(View.VISIBLE);
				h.goods_query.setVisibility(View.VISIBLE);
				// Freight is shown as received, and the total is rounded to two decimals; a
				// totalPrice of "12.5" displays as 12.50.
				h.shop_cartgoods_value.setText("运费：¥"+data.get(position).get("logisticsFee").toString()+"\t\t\t\t"+"合计：¥"+String.format("%.2f", Double.parseDouble(data.get(position).get("totalPrice").toString())));
				h.order_no.setText("订单号："+data.get(position).get("orderNo").toString());
				// orderDate must parse as a long of epoch milliseconds, or the bind throws.
				h.order_date.setText(getNowTime(Long.parseLong(data.get(position).get("orderDate").toString())));
				// A recycled row still holds goods views from the order it showed before, so they
				// are cleared before new ones are added.
				h.order_ll_add.removeAllViews();
				if(data.get(position).containsKey("carts")
						&& data.get(position).get("carts") instanceof ArrayList){
					ArrayList<HashMap<String, Object>> datas = (ArrayList<HashMap<String, Object>>) data.get(position).get("carts");
					for(int i=0;i<datas.size();i++){
						Log.i("clock", "长度+++.........."+position);
						View viewTwo=inflater.inflate(R.layout.activity_order_pay_include_item, null);
						ImageView goods_image=(ImageView) viewTwo.findViewById(R.id.goods_image);
						TextView goods_name=(TextView) viewTwo.findViewById(R.id.goods_name);
						TextView goods_price=(TextView) viewTwo.findViewById(R.id.goods_price);
						TextView goods_total=(TextView) viewTwo.findViewById(R.id.goods_total);
						 // A failure while starting the image load is caught, so the item row is
						 // still added with its text.
						 try {
		                        Glide.with(context).load(datas.get(i).get("preview").toString())
		                                .thumbnail(0.5f).error(R.drawable.bg_default_img)
		                                .centerCrop().crossFade().into(goods_image);
		                    } catch (Exception e) {
		                        e.printStackTrace();
		                    }
						goods_name.setText(datas.get(i).get("name").toString());
						goods_price.setText("单价：¥"+datas.get(i).get("price").toString());
						goods_total.setText("数量： X "+datas.get(i).get("quantity").toString());
						h.order_ll_add.addView(viewTwo);
					}
				
				}
				// The address is built by joining province, city, county and detail with no
				// separators between them.
				if(data.get(position).containsKey("address") && data.get(position).get("address") instanceof HashMap){
					HashMap<String, Object> hashMap=(HashMap<String, Object>) data.get(position).get("address");
					h.consignee.setText(hashMap.get("name").toString());
					h.address_now.setText(hashMap.get("province").toString()+hashMap.get("city").toString()+hashMap.get("county").toString()+hashMap.get("address").toString());
					h.address_phone.setText(hashMap.get("mobile").toString());
				}
				// Listeners are set again on every bind so that each one captures the current
				// position instead of the recycled row's old one.
				h.goods_query.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(OrderToReceiveActivity.this, ShopLogisticsActivity.class);
						intent.putExtra("orderid", data.get(position).get("orderId").toString());
						startActivity(intent);
					}
				});
				h.goods_confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						
						 // On the positive button, the order's orderId and row position go to
						 // updateOrder to mark the order received.
						 MyDialog.Builder bu=new MyDialog.Builder(OrderToReceiveActivity.this,null,null,2);
	                        bu.setPositiveButton(new DialogInterface.OnClickListener() {
	           							@Override
	           							public void onClick(DialogInterface dialog, int which) {
	           								updateOrder(data.get(position).get("orderId").toString(),position);
	           								dialog.dismiss();
	           							}
	           						})
	                              .setNegativeButton(new DialogInterface.OnClickListener() {
	          							@Override
	          							public void onClick(DialogInterface dialog, int which) {
	          								dialog.dismiss();
	          							}
	          						}).create().show();
					}
				});
				h.img_order_clear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						 MyDialog.Builder bu=new MyDialog.Builder(OrderToReceiveActivity.this,null,null,1);
	                        bu.setPositiveButton(new DialogInterface.OnClickListener() {
	           							@Override
	           							public void onClick(DialogInterface dialog, int which) {
	           								// The hide request is sent and the row is removed
	           								// right away, without waiting for the server's reply.
	           								deleShopCart(data.get(position).get("orderId").toString());
	           								data.remove(position);
	           								orderAdapter.notifyDataSetChanged();
	           								dialog.dismiss();
	           							}
	           						})
	                              .setNegativeButton(new DialogInterface.OnClickListener() {
	          							@Override
	          							public void onClick(DialogInterface dialog, int which) {
	          								dialog.dismiss();
	          							}
	          						}).create().show();
					}
				});
				
				return view;
			}
	}
	
	
	/**
	 * Posts the order id with receivemark set to 1. When state is true, it removes the row at
	 * position from the shared list, refreshes, and shows a dialog; otherwise it toasts the server
	 * msg, or a generic error when the reply is null. The loading view is dismissed in every
	 * branch.
	 */
	private void updateOrder(String OrderId,final int position){
		mBaseActivity.showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", OrderId);
		map.put("receivemark", "1");
		HttpClientUtil.doPost(mBaseActivity,"https://shop.example/interfaces/newshop/order/updateOrder", map, new HttpClientUtil.HttpCallBack() {

			@Override
			public void callBack(String s) {
				if(s != null){
					Log.i("clock", ">>>>>>>>>>>>"+s);
					JSONObject json=JSONObject.parseObject(s);
					if(json.getBooleanValue("state")){
						// Removing from arrayListCart updates the adapter because both refer to
						// the same list.
						arrayListCart.remove(position);
						orderAdapter.notifyDataSetChanged();
						MyDialog.Builder bu=new MyDialog.Builder(OrderToReceiveActivity.this,null,null,3);
						bu.create().show();
					}else{
						NormalUtil.showToast(mBaseActivity,json.getString("msg"));
					}
				}else{
					NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
				}
				mBaseActivity.dismissLoadingView();
			}
		});
	}
}
