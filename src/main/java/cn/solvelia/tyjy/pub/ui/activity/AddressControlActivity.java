/*
 * Lists the logged-in user's shipping addresses and lets the user add, delete or edit one, or pick
 * one for the caller. onCreate shows a loading view and binds the buttons. onResume calls
 * queryAddresses, which posts the user's uid to the search endpoint; its callback rebuilds a
 * CartGoodsAdapter from the returned "addresses" list. Each row's delete button calls
 * deleShopCart, which re-queries after a successful delete. acString is read once in onCreate and
 * checked in every getView call to choose what tapping a row does.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressControlActivity extends BaseActivity {
	
	/**返回button*/
	private ImageView img_backAdd;
	
	/** 添加新的收获地址 */
	private TextView iv_address_add;
	
	private ListView address_lv;
	
	private CartGoodsAdapter adapter;
	
	private LinearLayout order_null;
	
	/**
	 * Value of the "activity" extra; getView compares it to "SettlementActivity" to choose between
	 * returning the tapped address and opening it for editing.
	 */
	private String acString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_address_controll);
		
		acString = getIntent().getStringExtra("activity");
		
		// Dismissed inside the queryAddresses callback, whose first run comes from onResume right
		// after this onCreate.
		mBaseActivity.showLoadingView(this);
		
		initView();
		
	}
	
	private void initView(){
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(fmOnClickListener);
		iv_address_add = (TextView) findViewById(R.id.iv_address_add);
		iv_address_add.setOnClickListener(fmOnClickListener);
		address_lv = (ListView) findViewById(R.id.address_lv);
		
		order_null = (LinearLayout) findViewById(R.id.order_null);
	}
	
	/**
	 * Shared by the back and add buttons, told apart by view id.
	 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) { // 单击事件处理
			case R.id.img_backAdd:// 点击返回按钮返回上一级
				AddressControlActivity.this.finish();
				break;
			case R.id.iv_address_add:// 点击添加新的地址按钮转到新增地址页
				Intent intent = new Intent(AddressControlActivity.this, AddressActivity.class);
				// The new address shows up because onResume re-queries when this screen returns to
				// the front.
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Doing the query here covers both the first load and the refresh after returning from the
		// add or edit screens.
		queryAddresses();
	}
	
	/**
	 * 查询地址列表
	 */
	public void queryAddresses(){
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// Runs before any parsing, so the loading view goes away even when the
					// response is not a JSON object.
					mBaseActivity.dismissLoadingView();
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object resultObject = jsonUtil.initJson(sta.getContentAsString());
						// A map whose "data" is a map holding an "addresses" list rebuilds the
						// list. A map without a "data" map shows the empty view and clears the
						// list. A non-map response only shows a toast. A "data" map without an
						// "addresses" list leaves the screen unchanged.
						if (resultObject instanceof HashMap) {
							HashMap<String, Object> hashmapResult = (HashMap<String, Object>) resultObject;
							if (hashmapResult.containsKey("data") && hashmapResult.get("data") instanceof HashMap) {
								HashMap<String, Object> data = (HashMap<String, Object>) hashmapResult.get("data");
								if(data.containsKey("addresses") && data.get("addresses") instanceof ArrayList){
									ArrayList<HashMap<String, Object>> addresses = (ArrayList<HashMap<String, Object>>) data.get("addresses");
									// With 0 addresses the empty view is shown, but an adapter is
									// still set below, so rows from an earlier query are cleared.
									order_null.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
									
									// A fresh adapter is created on each query instead of updating
									// the old one.
									adapter = new CartGoodsAdapter(AddressControlActivity.this, addresses);
									address_lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							} else {
								order_null.setVisibility(View.VISIBLE);
								address_lv.setAdapter(null);
							}
						}else{
							Toast.makeText(AddressControlActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				};
			};
			Map<String, String> map  = new HashMap<String, String>();
			// Any exception while building the request, including from the login lookup, is caught
			// below, and no request is sent.
			map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			FastHttp.ajax("https://shop.example/interfaces/newshop/address/searchAddressByUid", map, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * 删除数据
	 * @param id
	 */
	public void deleShopCart(String id){
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object resultObject = jsonUtil.initJson(sta.getContentAsString());
						if (resultObject instanceof HashMap) {
							HashMap<String, Object> hashmapResult = (HashMap<String, Object>) resultObject;
							// Success is recognised only by an exact match on the "msg" text. Any
							// other message is dropped without feedback, and the list is not
							// reloaded.
							if (hashmapResult.get("msg").toString().equals("删除成功")) {
								Toast.makeText(AddressControlActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
								queryAddresses();
							}
						}else{
							Toast.makeText(AddressControlActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				};
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			FastHttp.ajax("https://shop.example/interfaces/newshop/address/deleteAddress", map, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Each row map must hold non-null "id", "name", "province", "city", "county", "address" and
	 * "mobile" values, plus "postCode" when editing, because getView and the click handlers call
	 * toString on them.
	 */
	public class CartGoodsAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> data;
		private Context context;

		public CartGoodsAdapter(Context context,ArrayList<HashMap<String, Object>> data) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.data = data;
		}

		public int getCount() {
			// A null list is treated as having no rows.
			return data == null ? 0 : data.size();
		}

		public Object getItem(int position) {
			return this.data.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just the positions.
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			final HashMap<String, Object> address = data.get(position);
			// View holder pattern: child views are looked up once when a row is inflated, then
			// reused from the tag when the row is recycled.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.activity_shop_address_item, null);
				holder.address_dele = (ImageView)convertView.findViewById(R.id.address_dele);//删除按钮
				holder.consignee=(TextView) convertView.findViewById(R.id.consignee);//收货人人姓名
				holder.address_now=(TextView) convertView.findViewById(R.id.address_now);//详细地址
				holder.address_phone= (TextView) convertView.findViewById(R.id.address_phone);//联系电话
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.consignee.setText(address.get("name").toString());//收货人姓名
			// The parts are joined with no separator, so province "A", city "B", county "C" and
			// address "D" display as "ABCD".
			holder.address_now.setText(address.get("province").toString()+address.get("city").toString()+address.get("county").toString()+address.get("address").toString());//详细地址
			holder.address_phone.setText(address.get("mobile").toString());//联系电话
			
			// Listeners are set again on every bind because a recycled row may now show a
			// different position. Each new closure captures the current position.
			holder.address_dele.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deleShopCart(data.get(position).get("id").toString());//删除收获地址盒子
				}
			});
			// Settlement mode returns this row as RESULT_OK with "address" and "addressID", then
			// closes the list.
			if (acString.equals("SettlementActivity")) {
				final Holder holder1=holder;
				convertView.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Intent intent=new Intent();
						// Taken from the displayed text, so the caller gets the concatenated full
						// address.
						intent.putExtra("address", holder1.address_now.getText().toString());
						intent.putExtra("addressID", data.get(position).get("id").toString());
						AddressControlActivity.this.setResult(RESULT_OK,intent);
						AddressControlActivity.this.finish();
						
					}
				});
			} else {
				/**点击进入跳转到修改新增地址页*/
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						Intent intent = new Intent(context, ChangeAddressActivity.class);
						intent.putExtra("id", data.get(position).get("id").toString());
						intent.putExtra("province", data.get(position).get("province").toString());
						intent.putExtra("city", data.get(position).get("city").toString());
						intent.putExtra("county", data.get(position).get("county").toString());
						intent.putExtra("address", data.get(position).get("address").toString());
						intent.putExtra("postCode", data.get(position).get("postCode").toString());
						intent.putExtra("mobile", data.get(position).get("mobile").toString());
						intent.putExtra("name", data.get(position).get("name").toString());
						
						startActivity(intent);
						
					}
				});
			}
			return convertView;
		}
		
		/**
		 * Caches one row's child views in the row's tag.
		 */
		class Holder {
			private  ImageView address_dele;//删除按钮
			private  TextView consignee;//收货人人姓名
			private  TextView address_now;//详细地址
			private  TextView address_phone;//联系电话
		}
		
	}
}
