/*
 * Shows the full list of sport videos loaded from the server. `init` finds the views and creates
 * an empty adapter, then `sportVideoLibrary` shows a loading view and issues a GET request. Its
 * callback parses the reply, fills the adapter, binds it to the list and saves the videos to the
 * local database, or shows a toast if the reply fails. The back button closes the screen and the
 * search button opens the video search screen. `onResume` and `onPause` report page start and end
 * to the analytics agent.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.entity.SportVideosEntity;
import cn.solvelia.tyjy.pub.ui.adapter.SportVideosAdapter;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @tittle 健康教育视频集合
 */
@SuppressLint({ "HandlerLeak", "ShowToast", "SimpleDateFormat" })
public class TodaySportVideosActivity extends BaseActivity {

	// Passed to both `onPageStart` and `onPageEnd`, so the analytics agent pairs the two calls
	// under one page name.
	private final String mPageName = "TodaySportVideosActivity";
	private ImageView img_backAdd;
	private ListView lv_videos;
	private TextView img_search;
	private SportVideosAdapter videosAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_video_list);
		init();
	}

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

	/**
	 * 过程方法
	 */
	private void init() {
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(hOnClickListener);
		img_search  = (TextView) findViewById(R.id.img_search);
		img_search.setOnClickListener(hOnClickListener);
		lv_videos = (ListView) findViewById(R.id.lv_videos);
		// The adapter starts with no data and is attached to the list only inside the request
		// callback, so the list stays empty until a successful reply arrives.
		videosAdapter = new SportVideosAdapter(TodaySportVideosActivity.this);
		// This runs last because the callback uses `lv_videos` and `videosAdapter`, which must
		// already be assigned.
		sportVideoLibrary();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 事件处理
	 */
	private View.OnClickListener hOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any exception thrown while handling a click is printed and swallowed, so a failed
			// click does not crash the screen.
			try {
				switch (v.getId()) {
				case R.id.img_backAdd:
					TodaySportVideosActivity.this.finish();
					break;
				case R.id.img_search:
					//跳转到视频搜索界面
					TodaySportVideosActivity.this.startActivity(new Intent(TodaySportVideosActivity.this, TodaySportVideosSearchActivity.class));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * 获取全部视频列表
	 */
	private void sportVideoLibrary() {
		try {
			showLoadingView(TodaySportVideosActivity.this);
			HttpClientUtil.doGet(TodaySportVideosActivity.this, "https://health.example/interfaces/sport/sportVideoLibrary", null, new HttpClientUtil.HttpCallBack() {
				
				@Override
				public void callBack(String result) {
					if (result != null) {
						// The reply must be a JSON object whose boolean `state` picks the branch;
						// when `state` is false, the server's `msg` text is shown as a toast.
						JSONObject json = JSONObject.parseObject(result);
						if (json.getBooleanValue("state")) {
							String regData = json.getString("data");
							// The `data` field is parsed a second time to reach its `sportVideos`
							// array, which is then mapped onto `SportVideosEntity` objects.
							String regData1 = JSONObject.parseObject(regData).getString("sportVideos");
							List<SportVideosEntity> sportVideosEntitys = JSONArray.parseArray(regData1, SportVideosEntity.class);
							videosAdapter.setData(sportVideosEntitys);
							lv_videos.setAdapter(videosAdapter);
							videosAdapter.notifyDataSetChanged();
							DatabaseHelperDrugs helperDrugs = new DatabaseHelperDrugs(TodaySportVideosActivity.this);
							// The same list just shown is also written to the local database
							// through `insterVideo`.
							helperDrugs.insterVideo(sportVideosEntitys);
						}else {
							NormalUtil.showToast(TodaySportVideosActivity.this, json.getString("msg"));
						}
					}else {
						NormalUtil.showToast(TodaySportVideosActivity.this, "数据异常");
					}
					// Reached after the success branch, the server-error branch and the null-reply
					// branch, so the loading view is closed in each of them.
					dismissLoadingView();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

}
