/*
 * Lists the current user's collected recipe posts. initView sets the title and calls
 * getPostCollectionList. That method sends the logged-in user's uid with postType "2", and when
 * the reply is a map it wraps data.postList in a FoodAdapter bound to the list. FoodAdapter is an
 * inner class, so it can use the activity's application object and Glide context. Each row shows
 * title, description, collect and view counts and a thumbnail sized from the screen width, and a
 * tap opens SugarDetailsActivity for that post. The back image finishes the screen, and the
 * lifecycle methods report page timing to the analytics agent.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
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
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：糖尿病 食物链接（我喜欢的食谱）
 * 
 */
@SuppressLint("ShowToast")
public class SugarFoodMyCollectActivity extends BaseActivity {

	/**
	 * Replaced with a new adapter on each reply rather than updated in place.
	 */
	private FoodAdapter foodAdapter;
	private ImageView img_backAdd;
	private ListView lv_food_collect;

	private final String mPageName = "SugarFoodMyCollectActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_collect);

		initView();
	}

	private void initView() {

		((TextView) findViewById(R.id.tv_text)).setText("我喜欢的食谱");
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(fmOnClickListener);

		lv_food_collect = (ListView) findViewById(R.id.lv_food_collect);
		// The list is fetched only here, once per creation; onResume does not reload it.
		getPostCollectionList();
	}
	
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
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

	/**文章收藏列表*/
	public void getPostCollectionList() {

		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// A null status is ignored without a toast. A toast appears only when the body
					// parses to something other than a map.
					if (sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta.getContentAsString());
						if (object instanceof HashMap) {
							@SuppressWarnings("unchecked")
							Map<String, Object> resultMap = (HashMap<String, Object>) object;
							if (resultMap.containsKey("data") && resultMap.get("data") instanceof HashMap) {
								@SuppressWarnings("unchecked")
								HashMap<String, Object> dataMap = (HashMap<String, Object>) resultMap.get("data");
								ArrayList<HashMap<String, Object>> postList = null;
								if (dataMap.containsKey("postList") && dataMap.get("postList") instanceof ArrayList) {
									@SuppressWarnings("unchecked")
									ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) dataMap
											.get("postList");
									postList = list;
								}
							
								// When postList is missing or not a list, the adapter gets null
								// and getCount reports zero, so the list shows empty.
								foodAdapter = new FoodAdapter(SugarFoodMyCollectActivity.this, postList);
								lv_food_collect.setAdapter(foodAdapter);
								foodAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(SugarFoodMyCollectActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}

				}
			};

			Map<String, String> params = new HashMap<String, String>();
			// The uid comes from the login entity held by RongYunUtil and is sent as a decimal
			// string. If reading it throws, the catch below handles it and the request is never
			// sent.
			params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid().longValue()));
			// Type "2" is the same post type that the first tab of SugarDietSecondActivity loads.
			params.put("postType", "2");
			FastHttp.ajax("https://api.example/interfaces/post/getPostCollectionList", params, callBack);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class FoodAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private MyApp myApp;
		private Context context;
		private ArrayList<HashMap<String, Object>> data;

		public FoodAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// getApplication() here resolves on the enclosing activity, which works only because
			// FoodAdapter is a non-static inner class.
			myApp = (MyApp) getApplication();
			this.data = data;

		}

		@Override
		public int getCount() {
			// A null list means no rows rather than an exception.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);

		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; rows have no separate stable identifier.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// View-holder pattern. A new row view is inflated and its picture sized once. A
			// recycled view brings its Holder back through the tag, so only the content below is
			// rebound.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.sugar_food_item, null);
				holder.food_pic = (ImageView) convertView.findViewById(R.id.food_pic);
				holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
				holder.food_collect = (TextView) convertView.findViewById(R.id.food_collect);
				holder.food_browse = (TextView) convertView.findViewById(R.id.food_browse);
				holder.food_title = (TextView) convertView.findViewById(R.id.food_title);
				// The cast requires the picture's parent in sugar_food_item to be a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.food_pic.getLayoutParams();
				// Integer sizing from the screen width. Example: widthPixels 1080 gives width
				// 1080*160/589 = 293 and height 293*190/275 = 202, with each division truncated.
				layoutParams.width = myApp.widthPixels * 160 / 589;
				layoutParams.height = layoutParams.width * 190 / 275;
				holder.food_pic.setLayoutParams(layoutParams);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Each text is the map value's toString. Counts get a suffix, so storeUpCount 12 shows
			// as "12人收藏".
			holder.food_name.setText(data.get(position).get("postTitle").toString());
			holder.food_title.setText(data.get(position).get("postDescription").toString());
			holder.food_collect.setText(data.get(position).get("storeUpCount").toString() + "人收藏");
			holder.food_browse.setText(data.get(position).get("pageViewCount").toString() + "人浏览");
			try {
				// Loads the thumbnail URL with a half-size preview and a fade-in, and falls back
				// to bg_default_img on a load error. The try covers exceptions thrown while the
				// request is built.
				Glide.with(SugarFoodMyCollectActivity.this).load(data.get(position).get("postThumbnail").toString()).thumbnail(0.5f)
						.error(R.drawable.bg_default_img).crossFade().into(holder.food_pic);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 点击进入详情
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(SugarFoodMyCollectActivity.this, SugarDetailsActivity.class);
					// "activity" tells the details screen which screen opened it, and "pid"
					// carries the post id as a string.
					intent.putExtra("activity","SugarFoodMyCollectActivity");
					intent.putExtra("pid",data.get(position).get("id").toString());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views so getView does not look them up again on recycled rows.
		 */
		class Holder {
			TextView food_collect;
			TextView food_browse;
			ImageView food_pic;
			TextView food_name;
			TextView food_title;
			ImageView iv_banner;
		}
	}
}
