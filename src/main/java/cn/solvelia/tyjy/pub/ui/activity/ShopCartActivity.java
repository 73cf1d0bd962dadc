/*
 * Shows the user's shopping cart grouped by store and lets them tick items, change quantities,
 * delete ticked items or go to checkout. onResume reloads the cart from the server through
 * queryShopCart. That call replaces arrayListCart, marks every item unticked and rebuilds the
 * adapter. Listeners inside the adapter share activity state: arrayListIds holds the ids of ticked
 * items, and cartTotalPrice holds their running total shown in cart_total. Quantity buttons update
 * the local item map first and then post the new quantity. The delete and settlement buttons read
 * arrayListIds, and a delete reloads the cart when it gets a map response.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses lint's new-API warnings for the whole class.
 */
@SuppressLint("NewApi")
public class ShopCartActivity extends BaseActivity {
	private ImageView img_backAdd;
	private List<View> viewList;
	private List<ImageView> goods_pager_images;
	private List<ImageView> images; // 放图片控件集合
	private LinearLayout goods_ll;
	private ListView cart_lv;
	private TextView goods_to_settlement,cart_total;
	private ImageView iv_cart_del;
	/**
	 * One map per store from the response's "data", holding "mname" and a "carts" list of item
	 * maps. Each item map holds id, name, preview, price, quantity and the local isFlag. It starts
	 * empty so the settlement size check works before the first response arrives.
	 */
	private ArrayList<HashMap<String, Object>> arrayListCart = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> arrayListSettle;
	private CartGoodsAdapter goodsAdapter;
	private int count=1;
	/**
	 * Ids of ticked items, in tick order. They are joined with commas for settlement and deletion,
	 * and the list is replaced with an empty one after a successful load.
	 */
	private ArrayList<String> arrayListIds = new ArrayList<String>();
	private boolean isChoose=false;
	/**
	 * Sum of price × quantity over the ticked items. It is reset to 0 in onResume and after a
	 * delete.
	 */
	private double cartTotalPrice=0.00;// 购物车商品总价
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		// 显示加载框
		this.mBaseActivity.showLoadingView(this);
		initViews();
	}

	/**
	 * Only looks up views and attaches listeners here; the list adapter is created later, once
	 * queryShopCart gets a response.
	 */
	private void initViews() {
		images = new ArrayList<>();
		viewList = new ArrayList<>();
		goods_ll = (LinearLayout) findViewById(R.id.goods_ll);
		goods_pager_images = new ArrayList<ImageView>();
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(fmOnClickListener);
		iv_cart_del= (ImageView) findViewById(R.id.iv_cart_del);
		iv_cart_del.setOnClickListener(fmOnClickListener);
		cart_lv = (ListView) findViewById(R.id.cart_lv);
		cart_total= (TextView) findViewById(R.id.cart_total);
		goods_to_settlement = (TextView) findViewById(R.id.goods_to_settlement);
		goods_to_settlement.setOnClickListener(fmOnClickListener);

	}

	/**
	 * 查询购物车
	 */
	public void queryShopCart() {
		try {
			// Dismisses the loading view first, whatever the result. A null status does nothing
			// more. A "data" list builds a fresh adapter, and anything else installs an empty one
			// so the old list disappears. A non-map response only shows a toast and leaves the
			// current list in place.
			AjaxCallBack jsonHttpRequestCallback = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					mBaseActivity.dismissLoadingView();
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object obj = jsonUtil.initJson(sta.getContentAsString());
						Log.i("info","药品接口=========>" +sta.getContentAsString());
						if (obj instanceof HashMap) {
							HashMap map = (HashMap) obj;
							if (map.containsKey("data")&& map.get("data") instanceof ArrayList) {
								arrayListCart= (ArrayList<HashMap<String, Object>>) map.get("data");

								for (HashMap<String, Object> hash:arrayListCart) {
									if (hash.containsKey("carts")&& hash.get("carts") instanceof ArrayList) {
										ArrayList<HashMap<String, Object>> carts= (ArrayList<HashMap<String, Object>>) hash.get("carts");
										for (HashMap<String, Object> hashMap: carts) {
											// Every item starts unticked, which matches
											// arrayListIds being cleared below. The adapter
											// compares isFlag as the string "false" or "true".
											hashMap.put("isFlag","false");
										}

									}
								}
								goodsAdapter = new CartGoodsAdapter(ShopCartActivity.this, arrayListCart);
								cart_lv.setAdapter(goodsAdapter);
								goodsAdapter.notifyDataSetChanged();
								// Clears the selection so it agrees with the isFlag values just
								// reset.
								arrayListIds=new ArrayList<String>();
							}else{
								arrayListCart=new ArrayList<>();
								goodsAdapter= new CartGoodsAdapter(ShopCartActivity.this,arrayListCart);
								cart_lv.setAdapter(goodsAdapter);
								goodsAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(ShopCartActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Map<String, String> params = new HashMap<>();
			// The uid comes from the logged-in user. Any exception while building the parameters
			// is caught below, and then no request is sent.
			params.put("uid",Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			FastHttp.ajax("https://api.example/interfaces/newshop/cart/searchCart", params,jsonHttpRequestCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 修改购物车
	 */
	public void changeShopCart(String id,final int quantity) {
		try {
			AjaxCallBack jsonHttpRequestCallback = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object obj = jsonUtil.initJson(sta.getContentAsString());
						if (obj instanceof HashMap) {
							HashMap map = (HashMap) obj;
							Toast.makeText(ShopCartActivity.this,map.get("msg").toString(),Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(ShopCartActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Map<String, String> params = new HashMap<>();
			params.put("id",id);
			params.put("quantity",quantity+"");
			FastHttp.ajax("https://api.example/interfaces/newshop/cart/updateCart", params,jsonHttpRequestCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 删除购物车数据
	 */
	public void deleteShopCart(String id) {
		try {
			AjaxCallBack jsonHttpRequestCallback = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object obj = jsonUtil.initJson(sta.getContentAsString());
						if (obj instanceof HashMap) {
							queryShopCart();
							HashMap map = (HashMap) obj;
						} else {
							Toast.makeText(ShopCartActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Map<String, String> params = new HashMap<>();
			params.put("id",id);
			FastHttp.ajax("https://api.example/interfaces/newshop/cart/deleteFromCart", params,jsonHttpRequestCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除购物车数据
	 */
	public void deleteShopCarts(String ids) {
		try {
			AjaxCallBack jsonHttpRequestCallback = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object obj = jsonUtil.initJson(sta.getContentAsString());
						if (obj instanceof HashMap) {
							queryShopCart();
							HashMap map = (HashMap) obj;
						} else {
							Toast.makeText(ShopCartActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Map<String, String> params = new HashMap<>();
			params.put("ids",ids);
			FastHttp.ajax("https://api.example/interfaces/newshop/cart/deleteCart", params,jsonHttpRequestCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared by the back, settlement and delete buttons.
	 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_backAdd:
					finish();
					break;
				case R.id.goods_to_settlement:
					// Settlement needs at least one store in the cart and at least one ticked
					// item. With an empty cart the tap does nothing.
					if (arrayListCart.size()>0) {
						if (arrayListIds.size()>0) {
							//点击结算提交购物车下标，进入提交订单
							goods_to_settlement.setEnabled(false);
							// Joins the ids, e.g. ["12","15"] becomes "12,15," and then the
							// trailing comma is removed, giving "12,15".
							StringBuffer sb=new StringBuffer();
							for (int i=0;i<arrayListIds.size();i++){
								sb.append(arrayListIds.get(i)+",");
							}
							if (sb.length()>0) {
								sb.deleteCharAt(sb.length()-1);
							}
							Intent intent=new Intent(ShopCartActivity.this,SettlementActivity.class);
							intent.putExtra("ids",sb.toString());
							startActivity(intent);
						}else{
							Toast.makeText(ShopCartActivity.this,"您还没有选择商品",Toast.LENGTH_SHORT).show();
						}

					}
					break;
				case R.id.iv_cart_del://清除按钮

				// One ticked id goes to deleteShopCart, and several go to deleteShopCarts as a
				// joined list. With none ticked no request is sent, but the total is still zeroed.
				if (arrayListIds.size()==1){
					deleteShopCart(arrayListIds.get(0));
				}else if (arrayListIds.size()>1) {
					StringBuffer sb=new StringBuffer();
					for (int i=0;i<arrayListIds.size();i++){
						sb.append(arrayListIds.get(i)+",");
					}
					if (sb.length()>0) {
						sb.deleteCharAt(sb.length()-1);
					}
					deleteShopCarts(sb.toString());
				}
				// The total is reset at once, without waiting for the server; the reload that
				// follows clears the selection to match.
				cart_total.setText("¥0.00");
				cartTotalPrice=0.00;
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen returns to the front, e.g. after checkout. The total is
		// zeroed because the load clears all ticks.
		queryShopCart();
		goods_to_settlement.setEnabled(true);
		cartTotalPrice=0.00;
		cart_total.setText("¥0.00元");
	}

    /**
     * 购物车商品列表适配器
     */
    public class CartGoodsAdapter extends BaseAdapter {
		private Context context;
        private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> data;
		public CartGoodsAdapter(Context context,ArrayList<HashMap<String, Object>> data) {
			this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            return (data == null) ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the store row through Holder, but always rebuilds its item views. Each item's
         * listeners capture that store's carts list and the item index j.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map=data.get(position);
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.shop_cart, null);
				holder.shop_cartgoods_add= (LinearLayout) convertView.findViewById(R.id.shop_cartgoods_add);
				holder.shop_name= (TextView) convertView.findViewById(R.id.shop_name);
				convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
			// Needed because a recycled row still holds the previous store's item views.
			holder.shop_cartgoods_add.removeAllViews();
			holder.shop_name.setText(map.get("mname").toString());

			if (data.get(position).containsKey("carts")&& data.get(position).get("carts") instanceof ArrayList) {
				final ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) data.get(position).get("carts");
				for (int i=0;i<arrayList.size();i++) {
					View	dishView = inflater.inflate(R.layout.shop_cart_item, null);
					final LinearLayout  iv_ischoose_ll= (LinearLayout) dishView.findViewById(R.id.iv_ischoose_ll);
					LinearLayout  cart_ll= (LinearLayout) dishView.findViewById(R.id.cart_ll);
					final  LinearLayout  cart_ll1= (LinearLayout) dishView.findViewById(R.id.cart_ll1);
					final ImageView iv_ischoose= (ImageView) dishView.findViewById(R.id.iv_ischoose);
					ImageView iv_goods= (ImageView) dishView.findViewById(R.id.iv_goods);
					TextView cart_goods_name= (TextView) dishView.findViewById(R.id.cart_goods_name);
					ImageView cart_goods_miss = (ImageView) dishView.findViewById(R.id.cart_goods_miss);
					ImageView cart_goods_ad = (ImageView) dishView.findViewById(R.id.cart_goods_ad);
					final TextView cart_goods_num = (TextView) dishView.findViewById(R.id.cart_goods_num);
					TextView cart_goods_price = (TextView) dishView.findViewById(R.id.cart_goods_price);
					final TextView cart_goods_total_price = (TextView) dishView.findViewById(R.id.cart_goods_total_price);
					try {
						Glide.with(context)
								.load(arrayList.get(i).get("preview").toString())
								.thumbnail( 0.5f)
								.error(R.drawable.bg_default_img)
								.centerCrop()
								.crossFade()
								.into(iv_goods);

					} catch (Exception e) {

						e.printStackTrace();
					}

					cart_goods_name.setText(arrayList.get(i).get("name").toString());
					cart_goods_num.setText(arrayList.get(i).get("quantity").toString());
					// Price is read as text and shown with two decimals, e.g. "12.5" becomes
					// "¥12.50".
					cart_goods_price.setText("¥" + String.format("%.2f", Double.parseDouble(arrayList.get(i).get("price").toString())));

					// Line total is price × quantity, e.g. 12.5 × 3 = 37.50.
					double money =Double.parseDouble(arrayList.get(i).get("price").toString())*Integer.parseInt(arrayList.get(i).get("quantity").toString());
					cart_goods_total_price.setText("¥" + String.format("%.2f",money) );


					// isFlag picks the checkbox icon: goods_gou1 when "false", goods_gou2
					// otherwise.
					if (arrayList.get(i).get("isFlag").equals("false")){
						iv_ischoose.setImageResource(R.drawable.goods_gou1);
					}else {
						iv_ischoose.setImageResource(R.drawable.goods_gou2);
					}

					// Final copy of i so the anonymous listeners below can use it.
					final  int j=i;
					// Adds one to the quantity, stores it back in the map (later reads go through
					// toString) and redraws the line total. If the item is ticked, one unit price
					// is added to cartTotalPrice, e.g. 37.50 + 12.5 = 50.00. It then posts the new
					// quantity.
					cart_goods_ad.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int nums = Integer.parseInt(arrayList.get(j).get("quantity").toString());
							// 商品数量增一
							nums++;
							arrayList.get(j).put("quantity", nums);
							cart_goods_num.setText(nums+"");
							// The cast requires price to be held in the map as a String.
							String singleprice = (String) arrayList.get(j).get("price");
							double money = nums * Double.parseDouble(singleprice);
							String result = String.format("%.2f",money);
							cart_goods_total_price.setText("¥" + result);
							//改变商品数量
							if ( arrayList.get(j).get("isFlag").equals("true")){
								cart_total.setText("¥" + String.format("%.2f", cartTotalPrice+Math.abs(Double.parseDouble(singleprice))));
								cartTotalPrice+=Double.parseDouble(singleprice);
							}
							changeShopCart(arrayList.get(j).get("id").toString(),nums);
						}
					});

					// Mirror of the plus button, but only acts while the quantity is above 1, so
					// it never goes below 1. A ticked item has one unit price subtracted from the
					// total.
					cart_goods_miss.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int nums = Integer.parseInt(arrayList.get(j).get("quantity").toString());
							// 商品数量不能为0或者负数
							if (nums > 1) {
								nums--;
								arrayList.get(j).put("quantity", nums);
								cart_goods_num.setText(nums+"");
								String singleprice = (String) arrayList.get(j).get("price");
								// 根据数量和单价相乘计算总价
								double money = nums * Double.parseDouble(singleprice);
								String result = String.format("%.2f",money);
								cart_goods_total_price.setText("¥" + result);
								if ( arrayList.get(j).get("isFlag").equals("true")){
									DecimalFormat df = new DecimalFormat("#.00");
									cart_total.setText("¥" + String.format("%.2f", Math.abs(cartTotalPrice-Double.parseDouble(singleprice))));
									cartTotalPrice-=Double.parseDouble(singleprice);
								}
								changeShopCart(arrayList.get(j).get("id").toString(),nums);
							}
						}
					});
					isChoose=false;
					// Toggles the tick. Unticking removes the first matching id, subtracts price ×
					// quantity and sets isFlag to "false". Ticking adds the id, adds the amount
					// and sets "true". For example, price 10 with quantity 2 moves the total by
					// 20.
					iv_ischoose_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!arrayList.get(j).get("isFlag").equals("false")) {
								for (int i = 0; i < arrayListIds.size(); i++) {
									if (arrayListIds.get(i).equals(arrayList.get(j).get("id").toString())) {
										//移除未选中的id
										arrayListIds.remove(i);
										break;
									}
								}
								iv_ischoose.setImageResource(R.drawable.goods_gou1);
								double money = Double.parseDouble(arrayList.get(j).get("price").toString()) * Integer.parseInt(arrayList.get(j).get("quantity").toString());
								cart_total.setText("¥" + String.format("%.2f", Math.abs(cartTotalPrice-money)));
								cartTotalPrice-=money;
								arrayList.get(j).put("isFlag", "false");
							}else {
								//添加选中的id
								arrayListIds.add(arrayList.get(j).get("id").toString());

								iv_ischoose.setImageResource(R.drawable.goods_gou2);
								double money = Double.parseDouble(arrayList.get(j).get("price").toString()) * Integer.parseInt(arrayList.get(j).get("quantity").toString());
								cart_total.setText("¥" + String.format("%.2f", cartTotalPrice+money));
								cartTotalPrice+=money;
								arrayList.get(j).put("isFlag", "true");

							}
						}
					});

					//当商品种类大于1
					if (arrayList.size()!=1){
						cart_ll1.setVisibility(View.VISIBLE);
					}
					//当前是数组最后一个时
					if (i==arrayList.size()-1){
						cart_ll1.setVisibility(View.GONE);
						cart_ll.setVisibility(View.VISIBLE);
					}
					holder.shop_cartgoods_add.addView(dishView);
				}

				// Both paths return the same row; a store without a carts list shows only its
				// name.
				return convertView;
			}
			return convertView;
		}
        /**
         * Caches the store row's two views so a recycled row skips findViewById.
         */
        class Holder {
            LinearLayout shop_cartgoods_add;
            TextView shop_name;//店铺名称

        }
    }
}
