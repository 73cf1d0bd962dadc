/*
 * Shows a two-tab product grid, each tab backed by its own pull-to-refresh grid, adapter,
 * accumulated item list, page counter and loading flag. init wires the views and refresh
 * listeners, then clicks the first tab, which makes that tab's first page load only once.
 * queryShop posts a page number to one of the two endpoints, and its callback appends the returned
 * items to the matching list, advances that tab's page counter and clears its loading flag. Both
 * grids share one progress overlay and animation, which every response hides.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.RecommendGridAdapter;
import cn.solvelia.tyjy.pub.ui.pull.PullToRefreshBase;
import cn.solvelia.tyjy.pub.ui.pull.PullToRefreshGridView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class ShopCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shop);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page start and resume to the Umeng analytics agent under mPageName; onPause ends
		// the same page name, so the two must stay paired.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private TextView shop_tv1, shop_tv2;
	private View shop_tv1_line, shop_tv2_line;
	private PullToRefreshGridView shop_gv, shop_gv2;
	private RecommendGridAdapter adapter, adapter2;
	private GridView mGridView, mGridView2;
	private ImageView img_backAdd, shop_bt, refresh_progress;
	private RelativeLayout rl_progress;
	private MyApp myApp;
	private String pageUrl, pageUrl2;
	// Next page to request for each tab, starting at 1; the callback increments it only after a
	// page's items are appended, so it also tells which reply is current.
	private int pageNow = 1, pageNow2 = 1;
	private TextView tv;
	// isloading and isloading2 stop repeated load-more requests per tab; isWhichOne and isWhichTwo
	// record that a tab has already made its first load, so selecting it again does not reload.
	private boolean isloading = false, isloading2 = false, isWhich = false,
			isWhichOne = false, isWhichTwo = false;
	// All items loaded so far per tab; each adapter is handed the whole list again after every
	// appended page.
	private ArrayList<HashMap<String, Object>> arrayListAll, arrayListAll2;
	private String mPageName = "ShopCenterActivity";
	private AnimationDrawable animationDrawable = null;

	// Must run after setContentView because it looks up every view; the two grids get separate
	// adapters built with the app's widthPixels value.
	private void init() {
		myApp = (MyApp) getApplication();
		pageUrl = "newshop/goods/searchHealthProductByPage";
		pageUrl2 = "newshop/goods/searchEquipmentByPage";
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
		refresh_progress = (ImageView) findViewById(R.id.refresh_progress);
		arrayListAll = new ArrayList<HashMap<String, Object>>();
		arrayListAll2 = new ArrayList<HashMap<String, Object>>();

		img_backAdd = (ImageView) findViewById(R.id.img_mback);
		img_backAdd.setOnClickListener(fmOnClickListener);
		shop_bt = (ImageView) findViewById(R.id.shop_bt);
		shop_bt.setOnClickListener(fmOnClickListener);
		shop_tv1 = (TextView) findViewById(R.id.shop_tv1);
		shop_tv1.setOnClickListener(fmOnClickListener);
		shop_tv2 = (TextView) findViewById(R.id.shop_tv2);
		shop_tv2.setOnClickListener(fmOnClickListener);
		shop_tv1_line = (View) findViewById(R.id.shop_tv1_line);
		shop_tv2_line = (View) findViewById(R.id.shop_tv2_line);
		shop_gv = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = shop_gv.getRefreshableView();
		adapter = new RecommendGridAdapter(this, myApp.widthPixels);
		mGridView.setAdapter(adapter);

		shop_gv2 = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid2);
		mGridView2 = shop_gv2.getRefreshableView();
		adapter2 = new RecommendGridAdapter(this, myApp.widthPixels);
		mGridView2.setAdapter(adapter2);

		refresh_progress.setImageResource(R.anim.progress_bar_anim);
		// The progress image is a frame animation; the tab clicks start it and queryShop's
		// callback stops it.
		animationDrawable = (AnimationDrawable) refresh_progress.getDrawable();

		shop_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// When the shared PullToRefreshBase.isPullUp flag is set, the tab restarts from
				// page 1 with an emptied list before requesting; otherwise it requests the page in
				// pageNow, appending to what is shown.
				if (PullToRefreshBase.isPullUp) {
					pageNow = 1;
					arrayListAll.removeAll(arrayListAll);
					queryShop(pageUrl, pageNow);
					// Cleared so load-more is accepted again once the list restarts from page 1.
					isloading = false;
				} else {
					queryShop(pageUrl, pageNow);
				}
			}

			@Override
			public void onLoadMoring() {
				// One load-more per tab at a time: the flag is set here and cleared when a page
				// arrives, when the reply is null or not an object, or when the tab is selected.
				if (!isloading) {
					isloading = true;
					queryShop(pageUrl, pageNow);
				}
			}

		});

		// Same scheme as the first grid, using pageUrl2, pageNow2, arrayListAll2 and isloading2.
		shop_gv2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (PullToRefreshBase.isPullUp) {
					pageNow2 = 1;
					arrayListAll2.removeAll(arrayListAll2);
					queryShop(pageUrl2, pageNow2);
					isloading2 = false;
				} else {
					queryShop(pageUrl2, pageNow2);
				}
			}

			@Override
			public void onLoadMoring() {
				if (!isloading2) {
					isloading2 = true;
					queryShop(pageUrl2, pageNow2);
				}
			}

		});

		// 加载数据
		shop_tv1.performClick();
	}

	// url must be pageUrl or pageUrl2: any value other than pageUrl is handled as the second tab
	// when the reply arrives.
	@SuppressWarnings("unchecked")
	public void queryShop(String url, int page) {
		try {

			final boolean first = pageUrl.equals(url);
			// Captured so the callback can drop a stale reply: with pageNow already at 3, a late
			// reply for page 2 fails requested == pageNow and is not appended again.
			final int requested = page;
			AjaxCallBack callback = new AjaxCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void callBack(AjaxStatus sta) {
					animationDrawable.stop();
					rl_progress.setVisibility(View.GONE);
					// A null status stops both grids' refresh indicators and clears both loading
					// flags, so either tab can try again.
					if (sta == null) {
						isloading = false;
						isloading2 = false;
						shop_gv.onRefreshComplete();
						shop_gv2.onRefreshComplete();
					} else {
						JsonUtil net_cmp = new JsonUtil();
						Object drugData = net_cmp.initJson(sta
								.getContentAsString());
						Log.i("clock", "药品接口=========>"
								+ sta.getContentAsString());
						// The expected shape is an object whose data object holds a goodses array
						// of item maps; the branches below handle each departure from it.
						if (drugData instanceof HashMap) {
							HashMap<String, Object> map = (HashMap<String, Object>) drugData;
							if (map.containsKey("data")
									&& map.get("data") instanceof HashMap) {
								HashMap<String, Object> map1 = (HashMap<String, Object>) map
										.get("data");
								if (map1.containsKey("goodses")
										&& map1.get("goodses") instanceof ArrayList) {
									ArrayList<HashMap<String, Object>> listAll = (ArrayList<HashMap<String, Object>>) map1
											.get("goodses");
									if (first) {
										if (requested == pageNow) {
											for (final HashMap<String, Object> item : listAll) {
												arrayListAll.add(item);
											}
											adapter.setData(arrayListAll);
											adapter.notifyDataSetChanged();
											// Incremented only after appending, e.g. page 1
											// arriving while pageNow is 1 adds its items and moves
											// pageNow to 2 for the next load-more.
											pageNow++;
											isloading = false;
										}
									} else if (requested == pageNow2) {
										for (final HashMap<String, Object> item : listAll) {
											arrayListAll2.add(item);
										}
										adapter2.setData(arrayListAll2);
										adapter2.notifyDataSetChanged();
										pageNow2++;
										isloading2 = false;
									}

								}
							} else {
								// A reply without a data object is taken as the end of the list:
								// the tab's loading flag stays set, so load-more is ignored until
								// the tab is selected again or restarted by a refresh.
								if (first) {
									isloading = true;
								} else {
									isloading2 = true;
								}
								Toast.makeText(ShopCenterActivity.this,
										"已经全部加载", Toast.LENGTH_SHORT).show();
							}
						} else {
							// A reply that is not a JSON object clears both flags and shows a
							// no-data toast.
							isloading = false;
							isloading2 = false;
							Toast.makeText(ShopCenterActivity.this, "无数据",
									Toast.LENGTH_SHORT).show();
						}
						// Both grids are told the refresh is complete, whichever tab asked.
						shop_gv.onRefreshComplete();
						shop_gv2.onRefreshComplete();

					}
				}
			};

			Map<String, String> param = new HashMap<String, String>();
			param.put("currentPage", page + "");
			// The endpoint path is appended to the shop interface base; the catch below covers
			// only exceptions raised while building or sending the request, not failures reported
			// later through the callback.
			FastHttp.ajax("https://mall.example/interfaces/" + url, param, callback);
		} catch (Exception e) {
			Toast.makeText(ShopCenterActivity.this, "网络不给力，加载不到数据",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_mback:
				finish();
				break;
			case R.id.shop_bt:
				startActivity(new Intent(ShopCenterActivity.this,
						ShopServiceActivity.class));
				break;
			case R.id.shop_tv1:
				// Selecting a tab resets its loading flag, highlights its label and underline,
				// shows its grid and hides the other one.
				isloading = false;
				isWhich = true;
				shop_tv1.setTextColor(0xffddb26d);
				shop_tv1_line.setVisibility(View.VISIBLE);
				shop_tv2.setTextColor(getResources().getColor(R.color.black));
				shop_tv2_line.setVisibility(View.INVISIBLE);
				shop_gv.setVisibility(View.VISIBLE);
				shop_gv2.setVisibility(View.GONE);
				// Only the first selection of each tab shows the progress overlay and loads a
				// page; later selections just switch the visible grid.
				if (!isWhichOne) {
					animationDrawable.start();
					rl_progress.setVisibility(View.VISIBLE);
					queryShop(pageUrl, pageNow);
					isWhichOne = true;
				}
				break;
			case R.id.shop_tv2:
				isloading2 = false;
				isWhich = false;
				shop_tv2.setTextColor(0xffddb26d);
				shop_tv2_line.setVisibility(View.VISIBLE);
				shop_tv1.setTextColor(getResources().getColor(R.color.black));
				shop_tv1_line.setVisibility(View.INVISIBLE);
				shop_gv2.setVisibility(View.VISIBLE);
				shop_gv.setVisibility(View.GONE);
				if (!isWhichTwo) {
					animationDrawable.start();
					rl_progress.setVisibility(View.VISIBLE);
					queryShop(pageUrl2, pageNow2);
					isWhichTwo = true;
				}
				break;
			}
		}
	};

}
