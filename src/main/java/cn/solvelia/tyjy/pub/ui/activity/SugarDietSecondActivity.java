/*
 * Shows two tabs of posts. Tapping a tab header shows its underline and list and hides the other
 * tab's. The first time each tab is shown it fetches posts of one type ("2" for the first tab, "3"
 * for the second) and binds them through an ArticleAdapter. initView wires one shared click
 * listener and then clicks the first tab in code, so that tab loads as soon as the screen opens.
 * The isWhichOne and isWhichTwo flags limit each tab to a single request per activity instance.
 * Other controls close the screen or open SugarFoodMyCollectActivity, and the lifecycle methods
 * report page start and end to the analytics agent.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.ArticleAdapter;
import cn.solvelia.tyjy.pub.util.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 饮食饮料
 */
public class SugarDietSecondActivity extends BaseActivity {

	private RelativeLayout rl_choose1, rl_choose2;
	private View shop_tv1_line, shop_tv2_line;
	private ImageView img_backAdd,iv1,iv2;
	private TextView img_mycollect;
	private ListView lv_all1,lv_all2;

	private ArticleAdapter articleAdapter;
	/**
	 * Latch for the first tab. It is set as soon as the request is issued, not when the reply
	 * arrives, so an empty or failed reply is not retried when the user switches tabs again.
	 */
	private boolean  isWhichOne=false;
	private boolean  isWhichTwo=false;
	/**
	 * The same name goes to onPageStart and onPageEnd, so the analytics agent can pair the start
	 * and end of each visit to this page.
	 */
	private final String mPageName = "SugarDietSecondActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sugar_second_diet);

		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {

		rl_choose1 = (RelativeLayout) findViewById(R.id.rl_choose1);
		rl_choose2 = (RelativeLayout) findViewById(R.id.rl_choose2);

		rl_choose1.setOnClickListener(fmOnClickListener);
		rl_choose2.setOnClickListener(fmOnClickListener);

		shop_tv1_line = (View) findViewById(R.id.shop_tv1_line);
		shop_tv2_line = (View) findViewById(R.id.shop_tv2_line);

		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(fmOnClickListener);
		
		img_mycollect = (TextView) findViewById(R.id.img_mycollect);
		img_mycollect.setOnClickListener(fmOnClickListener);

		lv_all1 = (ListView) findViewById(R.id.lv_all1);
		lv_all2 = (ListView) findViewById(R.id.lv_all2);

		// performClick runs the listener at once, and that listener touches both underline views
		// and both lists. It therefore has to come after those fields are assigned above, and it
		// triggers the first tab's fetch.
		rl_choose1.performClick();

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		try {
			// Each image load has its own try, so a failure on the first image does not skip the
			// second. thumbnail(0.5f) shows a half-size version while the full bitmap loads.
			Glide.with(this).load(R.drawable.food_sugar).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img).into(iv1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(this).load(R.drawable.food_baike).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img).into(iv2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener fmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.img_mycollect:
				intent = new Intent(SugarDietSecondActivity.this, SugarFoodMyCollectActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_choose1:
				shop_tv1_line.setVisibility(View.VISIBLE);
				shop_tv2_line.setVisibility(View.INVISIBLE);
				lv_all1.setVisibility(View.VISIBLE);
				lv_all2.setVisibility(View.GONE);
				// The fetch happens only on the first visit to this tab. Later visits just toggle
				// visibility and keep the list that was already bound.
				if (!isWhichOne) {
					selectPostByType("2",lv_all1);
					isWhichOne=true;
				}
				break;

			case R.id.rl_choose2:
				shop_tv2_line.setVisibility(View.VISIBLE);
				shop_tv1_line.setVisibility(View.INVISIBLE);
				lv_all1.setVisibility(View.GONE);
				lv_all2.setVisibility(View.VISIBLE);
				if (!isWhichTwo) {
					// The second tab asks for post type "3" and fills its own list, so the two
					// tabs never share rows.
					selectPostByType("3",lv_all2);
					isWhichTwo=true;
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/** 根据帖子类型 */
	public void selectPostByType(final String type,final ListView listView) {

		// Sends postType as the only parameter. The callback then builds a new ArticleAdapter for
		// the given ListView. The articleAdapter field holds whichever tab answered last.
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// A null status does nothing at all: no toast and no change to the list.
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta.getContentAsString());
						if (object instanceof HashMap) {
							@SuppressWarnings("unchecked")
							Map<String, Object> resultMap = (HashMap<String, Object>) object;

							// When "data" is missing or is not a map, the list stays as it was and
							// no toast is shown. The "无数据" toast appears only when the whole body
							// is not a JSON object.
							if (resultMap.containsKey("data") && resultMap.get("data") instanceof HashMap) {
								@SuppressWarnings("unchecked")
								HashMap<String, Object> dataMap = (HashMap<String, Object>) resultMap.get("data");

								//推荐
								ArrayList<HashMap<String, Object>> recommendPosts = null;
								if (dataMap.containsKey("recommendPosts")
										&& dataMap.get("recommendPosts") instanceof ArrayList) {
									@SuppressWarnings("unchecked")
									ArrayList<HashMap<String, Object>> recommendPosts1 = (ArrayList<HashMap<String, Object>>) dataMap
											.get("recommendPosts");
									recommendPosts = recommendPosts1;
								}
							
								//帖子
								ArrayList<HashMap<String, Object>> posts = null;
								if (dataMap.containsKey("posts") && dataMap.get("posts") instanceof ArrayList) {
									@SuppressWarnings("unchecked")
									ArrayList<HashMap<String, Object>> posts1 = (ArrayList<HashMap<String, Object>>) dataMap
											.get("posts");
									posts = posts1;
								}

								// A recommendPosts or posts entry that is missing or not a list is
								// passed as null. The type string goes back to an int (2 or 3
								// here) so the adapter knows which kind of post it is showing.
								articleAdapter = new ArticleAdapter(SugarDietSecondActivity.this, recommendPosts, posts,
								Integer.parseInt(type));
								listView.setAdapter(articleAdapter);
								articleAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(SugarDietSecondActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}

				}
			};

			Map<String, String> params = new HashMap<String, String>();
			params.put("postType", type);
			FastHttp.ajax("https://api.example/interfaces/post/selectPostByType", params, callBack);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
