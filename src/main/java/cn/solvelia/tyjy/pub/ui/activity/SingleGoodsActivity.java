/*
 * Shows one shop item: it loads the item by the id in the launching intent and fills a picture
 * pager with indicator dots. It also fills a description tab and a packaging-specification tab,
 * and lets the user pick a quantity and add the item to the cart. initViews binds the views, sizes
 * the pager and then starts queryShopGoods, whose callback fills every view from the JSON
 * response. The picture list feeds three structures kept in step by index: pathList, viewList
 * (pager pages) and images (dots). addShopGoods posts the chosen quantity and reports the result,
 * and both requests bracket their work with the shared loading dialog.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog2;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * 商品详情界面
 */
@SuppressLint({ "NewApi", "ShowToast" })
public class SingleGoodsActivity extends BaseActivity {
	// Root of the description tab; shop_tv1 shows it and shop_tv2 hides it, always the reverse of
	// goods_specification.
	private RelativeLayout goods_details ;
	// Root of the specification tab; every ll_ row and tv_ field below is looked up inside it, so
	// it must be bound before them.
	private LinearLayout goods_specification;
	/** 运费价格，运费条布局*/
	private LinearLayout ll_address1;
	// Shows the shipping fee, which the query callback chooses from the freepostage value of the
	// goods response.
	private TextView address_price;
	/** 规格布局 */
	private LinearLayout ll_licence;// 生产许可证编号
	private LinearLayout ll_standardnumber;// 产品标准号
	private LinearLayout ll_factory_name;// 企业名称
	private LinearLayout ll_factory_address;// 企业地址
	private LinearLayout ll_factory_tel;// 企业电话
	private LinearLayout ll_burdening;// 配料表
	private LinearLayout ll_storagemethod;// 存储方法
	private LinearLayout ll_expiration;// 保质期
	private LinearLayout ll_additive;// 添加剂
	private LinearLayout ll_packing;// 包装方式
	private LinearLayout ll_weight;// 商品重量
	private LinearLayout ll_brand;// 品牌
	private LinearLayout ll_series;// 系列
	private LinearLayout ll_hotseries;// 热卖系列
	private LinearLayout ll_sugar;// 是否含糖
	private LinearLayout ll_organic;// 是否为有机商品
	private LinearLayout ll_origin;// 原产地
	private LinearLayout ll_province;// 所属省份
	private LinearLayout ll_taste;// 口味
	private LinearLayout ll_import;// 是否为进口食品
	private LinearLayout ll_barcode;// 条形码
	private LinearLayout ll_servicecall;// 售后服务电话

	// Each tv_ field pairs with the ll_ row of the same name above (tv_tel with ll_factory_tel);
	// the query callback either fills the tv_ text or hides the whole ll_ row with GONE.
	private TextView tv_licence;// 生产许可证编号
	private TextView tv_standardnumber;// 产品标准号
	private TextView tv_factory_name;// 企业名称
	private TextView tv_factory_address;// 企业地址
	private TextView tv_tel;// 企业电话
	private TextView tv_burdening;// 配料表
	private TextView tv_storagemethod;// 存储方法
	private TextView tv_expiration;// 保质期
	private TextView tv_additive;// 添加剂
	private TextView tv_packing;// 包装方式
	private TextView tv_weight;// 商品重量
	private TextView tv_brand;// 品牌
	private TextView tv_series;// 系列
	private TextView tv_hotseries;// 热卖系列
	
	private TextView tv_sugar;// 是否含糖
	private TextView tv_organic;// 是否为有机商品
	private TextView tv_origin;// 原产地
	private TextView tv_province;// 所属省份
	private TextView tv_taste;// 口味
	private TextView tv_import;// 是否为进口食品
	
	private TextView tv_barcode;// 条形码
	private TextView tv_servicecall;// 售后服务电话



	
	
	
	
	// Tab headers for the description and specification tabs; the selected one gets the highlight
	// colour and a visible underline view.
	private TextView shop_tv1, shop_tv2;
	private View shop_tv1_line, shop_tv2_line;
	// Container for the indicator dots; the query callback appends one ImageView per picture.
	private LinearLayout goods_ll;
	private ImageView img_backAdd , iv_cart;
	private ViewPager goods_pager;
	// goods_add_cart is disabled while an add-to-cart request is pending and re-enabled by that
	// request's callback or by onResume.
	private TextView goods_price, goods_name, goods_content, shop_goods_num,
			goods_add_cart;
	private ImageView iv_minus, iv_add;
	/** 图片地址list */
	private ArrayList<String> pathList;
	// Single loading dialog shared by both requests; it is null whenever no dialog is shown, which
	// showLoadingView relies on so it never opens a second one.
	private MyDialog2 mProgressDialog;
	/** 小圆点list */
	private List<ImageView> images;
	/** 视图list */
	private List<View> viewList;
	/** 数量 */
	private int count = 1;

	// The layout must be set before initViews, because every view lookup there searches it.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_goods);
		initViews();
	}

	/**
	 * 获取控件
	 */
	private void initViews() {
		//找到根布局
		goods_details = (RelativeLayout) findViewById(R.id.goods_details);
		// The specification rows and texts are searched for inside this container rather than in
		// the whole window.
		goods_specification = (LinearLayout) findViewById(R.id.goods_specification);
		ll_address1 = (LinearLayout) findViewById(R.id.ll_address1);
		address_price = (TextView) findViewById(R.id.address_price);
		
		//子布局
		ll_licence = (LinearLayout) goods_specification.findViewById(R.id.ll_licence);
		ll_standardnumber = (LinearLayout) goods_specification.findViewById(R.id.ll_standardnumber);
		ll_factory_name = (LinearLayout) goods_specification.findViewById(R.id.ll_factory_name);
		ll_factory_address = (LinearLayout) goods_specification.findViewById(R.id.ll_factory_address);
		ll_factory_tel = (LinearLayout) goods_specification.findViewById(R.id.ll_factory_tel);
		ll_burdening = (LinearLayout) goods_specification.findViewById(R.id.ll_burdening);
		ll_storagemethod = (LinearLayout) goods_specification.findViewById(R.id.ll_storagemethod);
		ll_expiration = (LinearLayout) goods_specification.findViewById(R.id.ll_expiration);
		ll_additive = (LinearLayout) goods_specification.findViewById(R.id.ll_additive);
		ll_packing = (LinearLayout) goods_specification.findViewById(R.id.ll_packing);
		ll_weight = (LinearLayout) goods_specification.findViewById(R.id.ll_weight);
		ll_brand = (LinearLayout) goods_specification.findViewById(R.id.ll_brand);
		ll_series = (LinearLayout) goods_specification.findViewById(R.id.ll_series);
		ll_hotseries = (LinearLayout) goods_specification.findViewById(R.id.ll_hotseries);
		ll_sugar = (LinearLayout) goods_specification.findViewById(R.id.ll_sugar);
		ll_organic = (LinearLayout) goods_specification.findViewById(R.id.ll_organic);
		ll_origin = (LinearLayout) goods_specification.findViewById(R.id.ll_origin);
		ll_province = (LinearLayout) goods_specification.findViewById(R.id.ll_province);
		ll_taste = (LinearLayout) goods_specification.findViewById(R.id.ll_taste);
		ll_import = (LinearLayout) goods_specification.findViewById(R.id.ll_import);
		ll_barcode = (LinearLayout) goods_specification.findViewById(R.id.ll_barcode);
		ll_servicecall = (LinearLayout) goods_specification.findViewById(R.id.ll_servicecall);
		
		tv_licence = (TextView) goods_specification.findViewById(R.id.tv_licence);
		tv_standardnumber = (TextView) goods_specification.findViewById(R.id.tv_standardnumber);
		tv_factory_name = (TextView) goods_specification.findViewById(R.id.tv_factory_name);
		tv_factory_address = (TextView) goods_specification.findViewById(R.id.tv_factory_address);
		tv_tel = (TextView) goods_specification.findViewById(R.id.tv_tel);
		tv_burdening = (TextView) goods_specification.findViewById(R.id.tv_burdening);
		tv_storagemethod = (TextView) goods_specification.findViewById(R.id.tv_storagemethod);
		tv_expiration = (TextView) goods_specification.findViewById(R.id.tv_expiration);
		tv_additive = (TextView) goods_specification.findViewById(R.id.tv_additive);
		tv_packing = (TextView) goods_specification.findViewById(R.id.tv_packing);
		tv_weight = (TextView) goods_specification.findViewById(R.id.tv_weight);
		tv_brand = (TextView) goods_specification.findViewById(R.id.tv_brand);
		
		tv_series = (TextView) goods_specification.findViewById(R.id.tv_series);
		tv_hotseries = (TextView) goods_specification.findViewById(R.id.tv_hotseries);
		tv_sugar = (TextView) goods_specification.findViewById(R.id.tv_sugar);
		tv_organic = (TextView) goods_specification.findViewById(R.id.tv_organic);
		tv_origin = (TextView) goods_specification.findViewById(R.id.tv_origin);
		tv_province = (TextView) goods_specification.findViewById(R.id.tv_province);
		tv_taste = (TextView) goods_specification.findViewById(R.id.tv_taste);
		tv_import = (TextView) goods_specification.findViewById(R.id.tv_import);
		tv_barcode = (TextView) goods_specification.findViewById(R.id.tv_barcode);
		tv_servicecall = (TextView) goods_specification.findViewById(R.id.tv_servicecall);
		
		
		// Both lists start empty and the query callback fills them in step, so page i of the pager
		// always pairs with dot i.
		images = new ArrayList<ImageView>();
		viewList = new ArrayList<View>();
		
		shop_tv1 = (TextView) findViewById(R.id.shop_tv1);
		// All clickable views share one listener, which dispatches on the clicked view's id.
		shop_tv1.setOnClickListener(fmOnClickListener);
		shop_tv2 = (TextView) findViewById(R.id.shop_tv2);
		shop_tv2.setOnClickListener(fmOnClickListener);
		shop_tv1_line = (View) findViewById(R.id.shop_tv1_line);
		shop_tv2_line = (View) findViewById(R.id.shop_tv2_line);
		
		goods_ll = (LinearLayout) findViewById(R.id.goods_ll);
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(fmOnClickListener);
		iv_cart = (ImageView) findViewById(R.id.iv_cart);
		iv_cart.setOnClickListener(fmOnClickListener);
		iv_minus = (ImageView) findViewById(R.id.iv_minus);
		iv_minus.setOnClickListener(fmOnClickListener);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(fmOnClickListener);
		
		
		goods_pager = (ViewPager) findViewById(R.id.goods_pager);
		// The application object supplies the screen width used to size the picture pager.
		MyApp ma = (MyApp) getApplication();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) goods_pager
				.getLayoutParams();

		int w = ma.widthPixels;
		// The height is 36/75 of the screen width using integer division; for example, a width of
		// 1080 gives 38880 / 75 = 518 pixels.
		int h = w * 36 / 75;
		layoutParams.height = h;
		goods_pager.setLayoutParams(layoutParams);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_content = (TextView) findViewById(R.id.goods_content);
		shop_goods_num = (TextView) findViewById(R.id.shop_goods_num);
		goods_add_cart = (TextView) findViewById(R.id.goods_add_cart);
		goods_add_cart.setOnClickListener(fmOnClickListener);

		// This listener only moves the selected dot; the pages come from the adapter, which is set
		// once the pictures arrive.
		goods_pager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The query starts last, after every view its callback writes to has been bound.
		queryShopGoods();// 查询商品
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the add-to-cart button each time the screen comes to the foreground, so it is
		// usable again after returning from another screen even if it was left disabled.
		goods_add_cart.setEnabled(true);
	}

	/** 响应事件 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unknown ids fall through to default and do nothing.
			switch (v.getId()) {
			case R.id.img_backAdd:// 返回
				finish();
				break;
			case R.id.iv_cart:// 购物车
				startActivity(new Intent(SingleGoodsActivity.this,
						ShopCartActivity.class));
				break;
			case R.id.shop_tv1:// 详情
				// Selecting a tab highlights its title and underline, resets the other title to
				// black with an INVISIBLE underline that still takes space, and swaps which
				// content container is shown.
				shop_tv1.setTextColor(0xff67a751);
				shop_tv1_line.setVisibility(View.VISIBLE);
				shop_tv2.setTextColor(getResources().getColor(R.color.black));
				shop_tv2_line.setVisibility(View.INVISIBLE);
				goods_details.setVisibility(View.VISIBLE);
				goods_specification.setVisibility(View.GONE);
				break;
			case R.id.shop_tv2:// 规格包装
				shop_tv2.setTextColor(0xff67a751);
				shop_tv2_line.setVisibility(View.VISIBLE);
				shop_tv1.setTextColor(getResources().getColor(R.color.black));
				shop_tv1_line.setVisibility(View.INVISIBLE);
				
				goods_details.setVisibility(View.GONE);
				goods_specification.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_minus:// 减少数量
				// The quantity never drops below 1; a click at 1 is ignored and the label is left
				// unchanged.
				if (count > 1) {
					count--;
					shop_goods_num.setText(count + "");
				}
				break;
			case R.id.iv_add:// 增加数量
				// Pre-increment, so the label shows the new value; for example, 1 becomes 2 and
				// "2" is displayed.
				shop_goods_num.setText(++count + "");
				break;
			case R.id.goods_add_cart:// 添加到购物车
				// The button is disabled before the request so that repeated taps cannot post
				// several add-to-cart calls; the callback re-enables it.
				goods_add_cart.setEnabled(false);
				addShopGoods();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 切换选中的小圆点
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Resets every dot to the unselected drawable, then marks the dot at position; this relies
		 * on images holding one dot per page in the same order.
		 */
		public void onPageSelected(int position) {
			Iterator<ImageView> iterator = images.iterator();

			while (iterator.hasNext()) {
				ImageView iv = iterator.next();
				iv.setImageResource(R.drawable.goods_iv2);
			}
			images.get(position).setImageResource(R.drawable.goods_iv1);

		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	// Serves the picture views already inflated into viewList instead of creating new pages, so
	// the page count and content are fixed once the query callback has filled the list.
	class MyPagerAdapter extends PagerAdapter {
		Context context;

		public MyPagerAdapter(Context con) {
		}

		/**
		 * Removes the page view from the container but keeps it in viewList, so instantiateItem
		 * can add the same view again later.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		/**
		 * Attaches a click listener that opens SingleGoodsPicsActivity with the page index as
		 * "page" and the whole pathList as "path", then adds the stored view to the container and
		 * returns that view as the page key.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View mViewChild = viewList.get(position);
			mViewChild.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SingleGoodsActivity.this,
							SingleGoodsPicsActivity.class);
					intent.putExtra("page", position);
					intent.putStringArrayListExtra("path", pathList);
					startActivity(intent);
				}
			});
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		/**
		 * An identity comparison works here because instantiateItem returns the page view itself
		 * as its key.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 查询商品详情
	 */
	public void queryShopGoods() {
		try {
			// The dialog is shown before the request and dismissed first in the callback, whatever
			// the response.
			showLoadingView();// 显示动画
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(final AjaxStatus sta) {
					dismissLoadingView();// 关闭动画
					// A null status skips all parsing, so the views keep whatever the layout
					// defined.
					if (null != sta) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta
								.getContentAsString());
						// The response is used only when it parses to a map holding a data map;
						// within data, goods and specification are each handled only if they are
						// present as maps.
						if (object instanceof HashMap<?, ?>) {
							Map<?, ?> map = (Map<?, ?>) object;
							if (map.containsKey("data")
									&& map.get("data") instanceof HashMap<?, ?>) {
								Map<String, Object> map1 = (HashMap<String, Object>) map
										.get("data");
								if (map1.containsKey("goods")
										&& map1.get("goods") instanceof HashMap<?, ?>) {
									Map<String, Object> goods = (HashMap<String, Object>) map1.get("goods");
									// A missing value or the literal text "null" counts as absent
									// and hides the shipping row; otherwise a freepostage of "0"
									// shows 10.00 and any other value shows 0.00.
									if (goods.get("freepostage") == null || goods.get("freepostage").equals("null")) {
										ll_address1.setVisibility(View.GONE);
									} else {
										if (goods.get("freepostage").equals("0")) {
											address_price.setText("10.00"); 
										}else{
											address_price.setText("0.00");
										}
									}
									
									
									
									
									// The pager is built only from a pictures list; without one,
									// no dots or pages are created and the pager gets no adapter.
									if (goods.containsKey("pictures")
											&& goods.get("pictures") instanceof ArrayList<?>) {
										pathList = (ArrayList<String>) goods.get("pictures");

										// For each picture, a dot is appended to goods_ll and
										// images and a page view is inflated into viewList, so
										// index i stays aligned across pathList, images and
										// viewList.
										for (int i = 0; i < pathList.size(); i++) {
											ImageView iv = new ImageView(
													SingleGoodsActivity.this);
											iv.setPadding(8, 0, 0, 0);
											iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
											iv.setImageResource(R.drawable.goods_iv2);
											goods_ll.addView(iv);
											images.add(iv);

											getLayoutInflater();
											LayoutInflater lf = LayoutInflater
													.from(SingleGoodsActivity.this);
											View view = lf.inflate(
													R.layout.goods_image, null);
											ImageView goods_pager_image = (ImageView) view
													.findViewById(R.id.goods_pager_image);
											viewList.add(view);

											String path = pathList.get(i)
													.toString();
											// Glide loads the picture asynchronously into the
											// page's image view, showing a thumbnail at a tenth of
											// the size first and an error drawable if the load
											// fails; exceptions thrown while setting up the load
											// are only printed.
											try {
												Glide.with(SingleGoodsActivity.this)
														.load(path)
														.thumbnail(0.1f)
														.error(R.drawable.bg_default_img)
														.centerCrop()
														.crossFade()
														.into(goods_pager_image);
											} catch (Exception ex) {
												ex.printStackTrace();
											}

										}

										// The adapter is set only after viewList is complete,
										// because it reads the list size as its page count.
										goods_pager
												.setAdapter(new MyPagerAdapter(
														SingleGoodsActivity.this));
										goods_pager.setCurrentItem(0);// 设置当前显示的是哪一页
										// The first dot is marked as selected here directly; the
										// check skips this when the picture list was empty.
										if (!images.isEmpty()) {
											images.get(0)
													.setImageResource(
															R.drawable.goods_iv1);// 第一个小圆点为选中状态
										}
									}

									// brand, price and intro are read without presence checks, so
									// the goods map is expected to carry all three.
									goods_name.setText("【"
											+ goods.get("brand").toString()
											+ "】");
									// The price is parsed as a double and shown with two decimals;
									// for example, "12.5" becomes "¥ 12.50".
									goods_price.setText("¥ "
											+ String.format("%.2f",
													Double.parseDouble(goods
															.get("price")
															.toString())));
									// The intro is split on the pipe character, escaped because
									// split takes a regex, and each part becomes its own line
									// indented by four tabs; for example, "A|B" gives two lines,
									// "A" and "B".
									String[] intro = goods.get("intro")
											.toString().split("\\|");
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < intro.length; i++) {
										sb.append("\t\t\t\t" + intro[i]
												+ "\n");
									}
									goods_content.setText(sb.toString());
								}
								
								// Specification is handled independently of goods, so either one
								// can be shown without the other.
								if (map1.containsKey("specification")
										&& map1.get("specification") instanceof HashMap<?, ?>) {
									// Licence and standard number also treat an empty string as
									// absent; the later fields hide their rows only for null or
									// the text "null".
									Map<String, Object> specification = (HashMap<String, Object>) map1.get("specification");
									// 生产许可证编号
									if (specification.get("licence") == null || specification.get("licence").equals("")
											|| specification.get("licence").equals("null")) {
										ll_licence.setVisibility(View.GONE);
									} else {
										tv_licence.setText(specification.get("licence").toString());
									}
									
									// 产品标准号
									if (specification.get("standardnumber") == null || specification.get("standardnumber").equals("")
											|| specification.get("standardnumber").equals("null")) {
										ll_standardnumber.setVisibility(View.GONE);
									} else {
										tv_standardnumber.setText(specification.get("standardnumber").toString());
									}
									
									// 企业名称
									if (specification.get("factoryname") == null || specification.get("factoryname").equals("null")) {
										ll_factory_name.setVisibility(View.GONE);
									} else {
										tv_factory_name.setText(specification.get("factoryname").toString());
									}
									
									// 企业地址
									if (specification.get("factoryaddress") == null || specification.get("factoryaddress").equals("null")) {
										ll_factory_address.setVisibility(View.GONE);
									} else {
										tv_factory_address.setText(specification.get("factoryaddress").toString());
									}
									
									// 企业电话
									if (specification.get("factorytel") == null || specification.get("factorytel").equals("null")) {
										ll_factory_tel.setVisibility(View.GONE);
									} else {
										tv_tel.setText(specification.get("factorytel").toString());
									}
									
									// 配料表
									if (specification.get("burdening") == null || specification.get("burdening").equals("null")) {
										ll_burdening.setVisibility(View.GONE);
									} else {
										tv_burdening.setText(specification.get("burdening").toString());
									}
									
									// 存储方法
									if (specification.get("storagemethod") == null || specification.get("storagemethod").equals("null")) {
										ll_storagemethod.setVisibility(View.GONE);
									} else {
										tv_storagemethod.setText(specification.get("storagemethod").toString());
									}
									
									// 保质期
									if (specification.get("expiration") == null || specification.get("expiration").equals("null")) {
										ll_expiration.setVisibility(View.GONE);
									} else {
										tv_expiration.setText(specification.get("expiration").toString());
									}
									
									// 添加剂
									if (specification.get("additive") == null || specification.get("additive").equals("null")) {
										ll_additive.setVisibility(View.GONE);
									} else {
										tv_additive.setText(specification.get("additive").toString());
									}
									
									// 包装方式
									if (specification.get("packing") == null || specification.get("packing").equals("null")) {
										ll_packing.setVisibility(View.GONE);
									} else {
										tv_packing.setText(specification.get("packing").toString());
									}
									
									// 商品重量
									if (specification.get("weight") == null || specification.get("weight").equals("null")) {
										ll_weight.setVisibility(View.GONE);
									} else {
										tv_weight.setText(specification.get("weight").toString());
									}
									
									// 品牌
									if (specification.get("brand") == null || specification.get("brand").equals("null")) {
										ll_brand.setVisibility(View.GONE);
									} else {
										tv_brand.setText(specification.get("brand").toString());
									}
									
									// 系列
									if (specification.get("series") == null || specification.get("series").equals("null")) {
										ll_series.setVisibility(View.GONE);
									} else {
										tv_series.setText(specification.get("series").toString());
									}
									
									// 热卖系列
									if (specification.get("hotseries") == null || specification.get("hotseries").equals("null")) {
										ll_hotseries.setVisibility(View.GONE);
									} else {
										tv_hotseries.setText(specification.get("hotseries").toString());
									}
									
									// 是否含糖
									if (specification.get("sugar") == null || specification.get("sugar").equals("null")) {
										ll_sugar.setVisibility(View.GONE);
									} else {
										// Yes/no field: "0" shows 否 (no) and any other present
										// value shows 是 (yes); organic and isImport below use the
										// same mapping.
										if (specification.get("sugar").equals("0")) {
											tv_sugar.setText("否");
										}else{
											tv_sugar.setText("是");
										}
									}
									
									// 是否为有机商品
									if (specification.get("organic") == null || specification.get("organic").equals("null")) {
										ll_organic.setVisibility(View.GONE);
									} else {
										if (specification.get("organic").equals("0")) {
											tv_organic.setText("否");
										}else{
											tv_organic.setText("是");
										}
									}
									
									// 原产地
									if (specification.get("origin") == null || specification.get("origin").equals("null")) {
										ll_origin.setVisibility(View.GONE);
									} else {
										tv_origin.setText(specification.get("origin").toString());
									}
									
									// 所属省份
									if (specification.get("province") == null || specification.get("province").equals("null")) {
										ll_province.setVisibility(View.GONE);
									} else {
										tv_province.setText(specification.get("province").toString());
									}
									
									// 口味
									if (specification.get("taste") == null || specification.get("taste").equals("null")) {
										ll_taste.setVisibility(View.GONE);
									} else {
										tv_taste.setText(specification.get("taste").toString());
									}
									
									// 是否为进口食品
									if (specification.get("isImport") == null || specification.get("isImport").equals("null")) {
										ll_import.setVisibility(View.GONE);
									} else {
										if (specification.get("isImport").equals("0")) {
											tv_import.setText("否");
										}else{
											tv_import.setText("是");
										}
									}
									
									// 条形码
									if (specification.get("barcode") == null || specification.get("barcode").equals("null")) {
										ll_barcode.setVisibility(View.GONE);
									} else {
										tv_barcode.setText(specification.get("barcode").toString());
									}
									
									// 售后服务电话
									if (specification.get("servicecall") == null || specification.get("servicecall").equals("null")) {
										ll_servicecall.setVisibility(View.GONE);
									} else {
										tv_servicecall.setText(specification.get("servicecall").toString());
									}
									
								}
							}
						}
					}
				}

			};

			// The goods id comes from the "id" extra of the launching intent; addShopGoods sends
			// the same extra as gid.
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", getIntent().getStringExtra("id"));

			// The views are filled only inside callBack, once FastHttp delivers the response.
			FastHttp.ajax("https://shop.example/interfaces/newshop/goods/searchById", param,
					callBack);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加购物车
	 */
	public void addShopGoods() {
		try {
			showLoadingView();// 显示动画
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(final AjaxStatus sta) {
					dismissLoadingView();// 关闭动画
					// The button is re-enabled on every callback, before the null check, so a
					// failed or empty reply still leaves it usable.
					goods_add_cart.setEnabled(true);
					if (null != sta) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta
								.getContentAsString());
						if (object instanceof HashMap<?, ?>) {
							Map<?, ?> map = (Map<?, ?>) object;
							// Only a response carrying state is acted on: state "true", compared
							// as text, opens the success dialog, any other value shows a failure
							// toast, and a map without state shows nothing.
							if (map.containsKey("state")) {
								if (map.get("state").toString()
										.equals("true")) {// 成功
									MyDialog.Builder bu = new MyDialog.Builder(
											SingleGoodsActivity.this, null,
											null, 0);
									// The positive button opens the cart and dismisses the dialog;
									// the negative button finishes this activity.
									bu.setPositiveButton(
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													startActivity(new Intent(
															SingleGoodsActivity.this,
															ShopCartActivity.class));
													dialog.dismiss();
												}
											})
											.setNegativeButton(
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															finish();
														}
													}).create().show();

								} else {
									Toast.makeText(SingleGoodsActivity.this,
											"添加失败", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// A response that does not parse to a map shows a no-data toast.
							Toast.makeText(SingleGoodsActivity.this, "无数据", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			};

			Map<String, String> param = new HashMap<String, String>();
			// uid is the current login's user id, taken from the stored login response and sent as
			// a decimal string.
			param.put("uid",
					Long.toString(RongYunUtil
							.getCurrentLoginReponseEntity(
									SingleGoodsActivity.this).getUserinfo()
							.getUid()));
			param.put("gid", getIntent().getStringExtra("id"));
			// The quantity is sent as the label text, which the +/- click handler keeps equal to
			// count.
			param.put("quantity", shop_goods_num.getText().toString());

			FastHttp.ajax("https://shop.example/interfaces/newshop/cart/addToCart", param,
					callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 显示等待对话框
	 */
	public void showLoadingView() {
		// Creates and shows a dialog only when none exists, so nested calls show a single dialog;
		// touching outside it does not cancel it.
		if (mProgressDialog == null) {
			mProgressDialog = new MyDialog2(this, R.style.dialog2);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭等待对话框
	 */
	@Override
	public void dismissLoadingView() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
