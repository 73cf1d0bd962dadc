/*
 * Shows two product grids behind two tabs, each filled page by page from its own server endpoint.
 * Each tab has a parallel set of state: a URL, a next-page counter, an accumulated list, an
 * adapter and a loading flag. The first time a tab is selected, it shows a spinner and requests
 * its current page. Pull-to-refresh and load-more on each grid call queryShop with that tab's
 * state. queryShop posts the page number and appends the returned goods to whichever list matches
 * the URL, then advances that tab's counter.
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.solvelia.tyjy.pub.ui.activity.ShopServiceActivity;
import cn.solvelia.tyjy.pub.ui.adapter.RecommendGridAdapter;
import cn.solvelia.tyjy.pub.ui.pull.PullToRefreshBase;
import cn.solvelia.tyjy.pub.ui.pull.PullToRefreshGridView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentShop extends Fragment {
	private View view;
	private ImageView shop_bt;
	private TextView tv, shop_tv1, shop_tv2;
	private View shop_tv1_line, shop_tv2_line;
	private PullToRefreshGridView shop_gv, shop_gv2;
	private GridView mGridView, mGridView2;
	private RecommendGridAdapter adapter, adapter2;
	private String pageUrl;
	private String pageUrl2;
	private ArrayList<HashMap<String, Object>> arrayListAll, arrayListAll2;
	/**
	 * The next page to request for the first grid. It starts at 1, is incremented only after a
	 * response's goods list has been appended, and is reset to 1 by a pull refresh.
	 */
	private int pageNow = 1;
	private int pageNow2 = 1;
	/**
	 * Block duplicate load-more requests per grid. A flag is set true when a request is sent, and
	 * also when a response lacks a data object, which stops load-more until a tab click or a
	 * refresh clears it.
	 */
	private boolean isloading = false, isloading2 = false;
	private ImageView refresh_progress;
	private RelativeLayout rl_progress;
	private AnimationDrawable animationDrawable = null;
	/**
	 * isWhichOne and isWhichTwo record whether each tab has already fetched once, so switching
	 * back does not fetch again; isWhich is true while the first tab is selected.
	 */
	private boolean isWhich = false, isWhichOne = false, isWhichTwo = false;
	private boolean isUpdate;

	
	private String mPageName = "FragmentShop";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_shop, container, false);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isUpdate) {
			initView();
			isUpdate = true;
		}
	}

	private void initView() {
		// These paths are appended to the base address in queryShop; pageUrl also tells queryShop
		// which grid a response belongs to.
		pageUrl = "newshop/goods/searchHealthProductByPage";
		pageUrl2 = "newshop/goods/searchEquipmentByPage";
		rl_progress = (RelativeLayout) getView().findViewById(
				R.id.rl_progress);
		refresh_progress = (ImageView) getView().findViewById(
				R.id.refresh_progress);

		arrayListAll = new ArrayList<HashMap<String, Object>>();
		arrayListAll2 = new ArrayList<HashMap<String, Object>>();
		shop_bt = (ImageView) getView().findViewById(R.id.shop_bt);
		shop_bt.setOnClickListener(fmOnClickListener);
		shop_tv1 = (TextView) getView().findViewById(R.id.shop_tv1);
		shop_tv1.setOnClickListener(fmOnClickListener);
		shop_tv2 = (TextView) getView().findViewById(R.id.shop_tv2);
		shop_tv2.setOnClickListener(fmOnClickListener);
		shop_tv1_line = getView().findViewById(R.id.shop_tv1_line);
		shop_tv2_line = getView().findViewById(R.id.shop_tv2_line);
		shop_gv = (PullToRefreshGridView) getView().findViewById(
				R.id.pull_refresh_grid);
		mGridView = shop_gv.getRefreshableView();
		adapter = new RecommendGridAdapter(getActivity(),
				getActivity().getWindowManager().getDefaultDisplay().getWidth());
		mGridView.setAdapter(adapter);

		shop_gv2 = (PullToRefreshGridView) getView().findViewById(
				R.id.pull_refresh_grid2);
		mGridView2 = shop_gv2.getRefreshableView();
		adapter2 = new RecommendGridAdapter(getActivity(), getActivity()
				.getWindowManager().getDefaultDisplay().getWidth());
		mGridView2.setAdapter(adapter2);

		// The progress animation is started on a tab's first load and stopped as soon as any
		// response callback runs.
		refresh_progress.setImageResource(R.anim.progress_bar_anim);
		animationDrawable = (AnimationDrawable) (refresh_progress.getDrawable());

		shop_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// When the static isPullUp flag is set, restart from page 1 with an emptied list.
				// Otherwise request pageNow, the next page not
				// yet loaded.
				if (PullToRefreshBase.isPullUp) {
					pageNow = 1;
					arrayListAll.clear();
					queryShop(pageUrl, pageNow);
					// The flag is cleared after the reset so that load-more works again, even if
					// an earlier response had marked the end of the data.
					isloading = false;
				} else {
					queryShop(pageUrl, pageNow);
				}

			}

			@Override
			public void onLoadMoring() {
				// With pageNow at 2, the first load-more sends currentPage=2. Further scroll
				// events are ignored until the callback clears isloading and pageNow becomes 3.
				if (!isloading) {
					isloading = true;
					queryShop(pageUrl, pageNow);
				}

			}
		});

		shop_gv2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if (PullToRefreshBase.isPullUp) {
					pageNow2 = 1;
					arrayListAll2.clear();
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
		// Selects the first tab during setup, which highlights it and, because isWhichOne is still
		// false, loads its first page with the spinner.
		shop_tv1.performClick();
		/** Android 5.0 及以上显示状态栏占位视图 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View statuView = getView().findViewById(R.id.support_lollinpop_view);
			statuView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Each tab click clears that tab's own loading flag, highlights its label and underline, dims
	 * the other tab, and shows only its own grid.
	 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_bt:
				startActivity(new Intent(getActivity(), ShopServiceActivity.class));
				break;
			case R.id.shop_tv1:
				isloading = false;
				isWhich = true;
				shop_tv1.setTextColor(0xFFDDB26D);
				// 切换标签下划线
				shop_tv1_line.setVisibility(View.VISIBLE);
				shop_tv2.setTextColor(getResources().getColor(R.color.black));
				shop_tv2_line.setVisibility(View.INVISIBLE);

				shop_gv.setVisibility(View.VISIBLE);
				shop_gv2.setVisibility(View.GONE);

				// Only the first selection of this tab fetches data; later switches just show the
				// list already loaded.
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
				shop_tv2.setTextColor(0xFFDDB26D);
				// 切换标签下划线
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

	public void queryShop(String url, int currentPage) {

		// The url alone chooses the target list. For example, queryShop(pageUrl2, 3) gives isFirst
		// false, so the goods go to arrayListAll2 and pageNow2 becomes 4.
		final boolean isFirst = pageUrl.equals(url);
		try {
			AjaxCallBack callBack = new AjaxCallBack() {

				@Override
				public void callBack(AjaxStatus sta) {
					// The spinner is hidden for every response, including a null status.
					animationDrawable.stop();
					rl_progress.setVisibility(View.GONE);
					// A null status clears both loading flags and ends both refresh indicators
					// without changing either list.
					if (sta == null) {
						isloading = false;
						isloading2 = false;
						shop_gv.onRefreshComplete();
						shop_gv2.onRefreshComplete();
						return;
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						Object j = jsonUtil.initJson(sta.getContentAsString());

						Log.i("clock", "药品接口=========>"
								+ sta.getContentAsString());

						if (j instanceof HashMap) {
							@SuppressWarnings("unchecked")
							Map<String, Object> map = (HashMap<String, Object>) j;
							// If data is missing or not an object, the tab is treated as
							// exhausted: its loading flag is left true and a toast is shown. If
							// data is present but goodses is not a list, nothing is appended and
							// no flag changes.
							if (map.containsKey("data")
									&& map.get("data") instanceof HashMap) {
								HashMap<String, Object> m = (HashMap<String, Object>) map
										.get("data");
								if (m.containsKey("goodses")
										&& m.get("goodses") instanceof ArrayList) {
									ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) m
											.get("goodses");
									// The target list is picked by the tab that sent the
									// request.
									if (isFirst) {
										for (HashMap<String, Object> hashMap : arrayList) {
											arrayListAll.add(hashMap);
										}
										adapter.setData(arrayListAll);
										adapter.notifyDataSetChanged();
										// The counter advances whenever goodses is a list, even an
										// empty one.
										pageNow++;
										isloading = false;
									} else {
										for (HashMap<String, Object> hashMap : arrayList) {
											arrayListAll2.add(hashMap);
										}
										adapter2.setData(arrayListAll2);
										adapter2.notifyDataSetChanged();
										pageNow2++;
										isloading2 = false;
									}
								}
							} else {
								if (isFirst) {
									isloading = true;
								} else {
									isloading2 = true;
								}
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "已经没有更多数据了",
											Toast.LENGTH_SHORT).show();
								}
							}

						} else {
							// A response that does not parse to an object clears both loading
							// flags and shows a toast.
							isloading = false;
							isloading2 = false;
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "无数据",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Both grids end their refresh state, whichever tab sent the request.
						shop_gv.onRefreshComplete();
						shop_gv2.onRefreshComplete();
					}
				}
			};

			Map<String, String> params = new HashMap<String, String>();
			// The page number is sent as its decimal string.
			params.put("currentPage", currentPage + "");
			FastHttp.ajax("https://api.example/interfaces/" + url, params,
					callBack);

		} catch (Exception e) {
			// Only exceptions thrown while building or sending the request reach this handler; the
			// callback runs later and is not covered by it.
			Toast.makeText(getActivity(), "网络不给力，加载不到数据",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view is detached so that the next onCreateView can return it without an
		// already-has-parent error.
		ViewGroup parent = (ViewGroup) view.getParent();
		parent.removeView(view);
	}

}
