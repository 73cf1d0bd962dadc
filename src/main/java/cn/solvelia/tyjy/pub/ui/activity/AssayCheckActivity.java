/*
 * Shows one laboratory sheet, looked up by the "lid" intent extra, with its images in a pager, its
 * type, its note and its comments. queryAssay posts the lid and hands its response to a callback.
 * The callback fills viewList and pathList in parallel, then sets up the pager, the type label,
 * remark and the comments adapter. The record button opens AssayUploadActivity with the number of
 * photo slots still free, and a returned "strResult" of "1" runs the query again. Leaving by the
 * back button or the back key returns strResult to the caller, with "2" when no upload result came
 * back.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.MyDialog2;
import cn.solvelia.tyjy.pub.ui.views.MyScrollView;
import cn.solvelia.tyjy.pub.ui.widget.MyListView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 化验项目查看/查看（添加）
 *
 */
public class AssayCheckActivity extends BaseActivity {
	private final String mPageName = "AssayCheckActivity";

	private ViewPager goods_pager;
	private TextView tv_date, tv_page, tv_record, tv_assay_type, tv_remarks;
	private RelativeLayout rl_viewpager;
	/**
	 * Indexed by the server's type minus one, so type 1 selects the first of these eleven names
	 * and type 11 the last.
	 */
	private String[] medDrugNames = { "颈动脉B超", "验血化验单", "头颅CT", "心超", "心电图", "冠脉CT", "肌电图", "24小时尿微量白蛋白", "尿肌酐/尿蛋白比值", "尿常规", "眼科检查" };
	/**
	 * Kept in step with pathList: the ImageView at index i shows the URL at index i, and both
	 * lists are rebuilt on each response that carries "urls".
	 */
	private List<View> viewList;
	private MyListView lv_comments;
	private ArrayList<String> pathList;
	/**
	 * Set from the response's "type" and passed on to the upload screen as "typeCheck".
	 */
	private int type;
	private MyDialog2 mProgressDialog;
	private ImageView img_back;
	/**
	 * Holds the note text, or an empty string when the server sent "null"; it is forwarded to the
	 * upload screen.
	 */
	private String remark;
	/** 上传页返回结果 **/
	private String stringExtra;
	private TextView tv_comment_null;
	private MyScrollView myScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assay_check);
		initViews();
	}

	/**
	 * 初始化界面中的控件实例和初始化控件监听器
	 */
	private void initViews() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(fmOnClickListener);

		goods_pager = (ViewPager) findViewById(R.id.goods_pager);
		rl_viewpager = (RelativeLayout) findViewById(R.id.rl_viewpager);
		// The cast assumes rl_viewpager sits inside a LinearLayout. The pager area is then set to
		// a third of the stored screen height, e.g. 1920 px gives 640 px.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_viewpager.getLayoutParams();
		MyApp app = (MyApp) getApplication();
		int screenHeight = app.highPixels;
		layoutParams.height = screenHeight / 3;
		rl_viewpager.setLayoutParams(layoutParams);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText(getIntent().getStringExtra("date"));
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_record.setOnClickListener(fmOnClickListener);
		tv_assay_type = (TextView) findViewById(R.id.tv_assay_type);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
		tv_comment_null = (TextView) findViewById(R.id.tv_comment_null);
		lv_comments = (MyListView) findViewById(R.id.lv_comments);
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);

		goods_pager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The request runs asynchronously, so the views are filled later by the callback, not
		// before the scroll below.
		queryAssay();
		myScrollView.scrollTo(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(AssayCheckActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(AssayCheckActivity.this);
	}

	/**
	 * 更新医学单据
	 */
	public void queryAssay() {
		try {
			showLoadingView();
			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					// Dismissed before any check, so the dialog also closes on a null or
					// unparsable response.
					dismissLoadingView();
					if (sta == null) {
						return;
					}
					JsonUtil jsonUtil = new JsonUtil();
					Object object = jsonUtil.initJson(sta.getContentAsString());
					if (!(object instanceof HashMap)) {
						return;
					}
					HashMap<String, Object> map = (HashMap<String, Object>) object;
					if (!map.containsKey("data")) {
						return;
					}
					if (map.get("data") instanceof HashMap) {
						HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
						ArrayList<HashMap<String, String>> list;
						if (data.containsKey("urls")) {
							if (data.get("urls") instanceof ArrayList) {
								list = (ArrayList<HashMap<String, String>>) data.get("urls");
								viewList = new ArrayList<View>();
								pathList = new ArrayList<String>();
								// Each "urls" entry must have a "url" key. One ImageView and one
								// path are added per entry, so the lists have equal length.
								for (int i = 0; i < list.size(); i++) {
									ImageView img = new ImageView(AssayCheckActivity.this);
									img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
									viewList.add(img);
									String url = list.get(i).get("url").toString();
									pathList.add(url);
									// A failure starting the Glide load for one image is caught,
									// so the remaining images are still added.
									try {
										((DrawableTypeRequest) Glide.with(AssayCheckActivity.this).load(url).thumbnail(0.1f)).asBitmap().error(R.drawable.bg_default_img).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(img);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								goods_pager.setAdapter(new MyPagerAdapter(AssayCheckActivity.this));
								goods_pager.setCurrentItem(0);
								// The counter starts at the first page, e.g. three images show
								// "1/3".
								tv_page.setText("1/" + viewList.size());
							}
						}

						if (data.containsKey("type")) {
							type = Integer.valueOf(data.get("type").toString());
							tv_assay_type.setText("类型:" + medDrugNames[type - 1]);
						}

						if (data.containsKey("note")) {
							// The note arrives as the literal string "null" when absent, which is
							// shown as the placeholder text instead.
							if (!data.get("note").toString().equals("null")) {
								remark = data.get("note").toString();
								tv_remarks.setText("备注:" + remark);
							} else {
								remark = "";
								tv_remarks.setText("备注:暂无备注");
							}

						}
						// Without a comment list of the right type the empty-comments hint is
						// shown instead.
						if (data.containsKey("commentViews") && data.get("commentViews") instanceof ArrayList) {
							ArrayList<HashMap<String, String>> commentList = (ArrayList<HashMap<String, String>>) data.get("commentViews");
							CommentsAdapter ca = new CommentsAdapter(mBaseActivity);
							lv_comments.setAdapter(ca);
							ca.setData(commentList);
							ca.notifyDataSetChanged();
							tv_comment_null.setVisibility(View.GONE);
						} else {
							tv_comment_null.setVisibility(View.VISIBLE);
						}

					}
				}
			};
			Map<String, String> ajaxParams = new HashMap<String, String>();
			ajaxParams.put("lid", getIntent().getStringExtra("lid"));
			Log.i("info", "lid...." + getIntent().getStringExtra("lid"));
			FastHttp.ajax("https://api.example/interfaces/record/searchLaboratorySheetByLidWithComment", ajaxParams, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoadingView() {
		// A dialog is created and shown only when none exists; dismissLoadingView clears the field
		// so the next call shows a fresh one.
		if (mProgressDialog == null) {
			mProgressDialog = new MyDialog2(this, R.style.dialog2);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
	}

	@Override
	public void dismissLoadingView() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	// 增加图片 / 返回
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_record:
				// viewList stays null until a response with "urls" arrives, so the button does
				// nothing before that.
				if (viewList == null) {
					return;
				}
				// Free slots are nine minus the images shown, e.g. 4 images leave 5. Only exactly
				// zero blocks the upload screen.
				int amount = 9 - viewList.size();
				if (amount == 0) {
					NormalUtil.showToast(mBaseActivity, "不能添加更多照片了");
					return;
				}
				Intent intent = new Intent(mBaseActivity, AssayUploadActivity.class);
				intent.putExtra("assay_sign", "2");
				intent.putExtra("id", getIntent().getStringExtra("lid"));
				intent.putExtra("typeCheck", type);
				intent.putExtra("count", amount + "");
				intent.putExtra("note", remark);
				// Request code 1 is the case handled in onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case R.id.img_back:
				Intent back_intent = getIntent();
				// "2" is returned when no upload result was received during this visit.
				if (stringExtra == null) {
					stringExtra = "2";
				}
				back_intent.putExtra("strResult", stringExtra);
				setResult(RESULT_OK, back_intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 接受返回结果
				stringExtra = data.getStringExtra("strResult");
				Log.e("TAG", stringExtra + "--strResult---");
				// Only "1" reloads the sheet, which rebuilds the pager and counter. Any other
				// value is just kept and later passed back on exit.
				if (stringExtra.equals("1")) {
					queryAssay();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * 自定义ViewPager的适配器
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {
		Context context;

		/**
		 * The passed context is not stored; pages come straight from the activity's viewList, so
		 * the adapter must be created after viewList is filled.
		 */
		public MyPagerAdapter(Context context) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The ImageViews are not recreated; removing one here lets instantiateItem add the
			// same instance again later.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int positions) {
			View fm = viewList.get(positions);
			// Tapping a page opens the full image viewer at that page index with the whole URL
			// list.
			fm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AssayCheckActivity.this, SingleGoodsPicsActivity.class);
					intent.putExtra("page", positions);
					intent.putStringArrayListExtra("path", pathList);
					startActivity(intent);
				}
			});
			container.addView(viewList.get(positions), 0);
			return viewList.get(positions);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is zero-based, so selecting the second page shows "2/n".
			tv_page.setText((arg0 + 1) + "/" + viewList.size());

		}

	}

	/**
	 * 已评价列表数据适配器
	 * 
	 */
	class CommentsAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> data;
		private LayoutInflater inflater;
		private Context context;

		public CommentsAdapter(Context mContext) {
			context = mContext;
			inflater = LayoutInflater.from(mContext);
		}

		public void setData(ArrayList<HashMap<String, String>> mData) {
			data = mData;
		}

		@Override
		public int getCount() {
			// Before setData is called, or with null data, the list shows no rows.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates a row only when no recycled view is given, and caches its TextView in the
			// tag for reuse.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_textview2, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			HashMap<String, String> map = data.get(position);
			// Each row reads "uidRealname:comment" from the map at that position.
			holder.text1.setText(map.get("uidRealname") + ":" + map.get("comment"));
			return convertView;
		}

		class Holder {
			TextView text1;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same result handling as the back button: strResult is set, defaulting to "2", and the
		// activity finishes. The event still goes on to the superclass below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent back_intent = getIntent();
			if (stringExtra == null) {
				stringExtra = "2";
			}
			back_intent.putExtra("strResult", stringExtra);
			setResult(RESULT_OK, back_intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
