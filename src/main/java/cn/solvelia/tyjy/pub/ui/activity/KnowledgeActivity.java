/*
 * Health encyclopedia menu page with six category rows, a banner and six card images. At creation
 * the banner is sized, seven bundled drawables are loaded through Glide, and a GET request fetches
 * the section titles, which the callback writes into six labels. One shared click listener handles
 * the back arrow and all rows. Five rows open KnowledgeChildPageActivity with a title and an
 * articleType code. The food row opens SugarDietActivity with only a title. Resume and pause
 * report this page's start and end to the analytics agent under mPageName.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：健康知识科普
 * 
 */
@SuppressLint("ShowToast")
public class KnowledgeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_new);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported here and the page start in onResume, so every visit forms a
		// matching pair under the same name.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	private void initView() {
		MyApp myApp = (MyApp) getApplication();
		View back = findViewById(R.id.img_backAdd);
		// The back arrow shares fmOnClickListener and is routed through its img_backAdd case.
		back.setOnClickListener(fmOnClickListener);

		((TextView) findViewById(R.id.tv_text)).setText("健康百科");

		tv_sport = (TextView) findViewById(R.id.tv_sport);
		tv_food = (TextView) findViewById(R.id.tv_food);
		tv_find = (TextView) findViewById(R.id.tv_find);
		tv_pre_treatment = (TextView) findViewById(R.id.tv_pre_treatment);
		tv_drug_treatment = (TextView) findViewById(R.id.tv_drug_treatment);
		tv_aftercare = (TextView) findViewById(R.id.tv_aftercare);

		rl_find = (RelativeLayout) findViewById(R.id.rl_find);
		rl_food = (RelativeLayout) findViewById(R.id.rl_food);
		rl_pre_treatment = (RelativeLayout) findViewById(R.id.rl_pre_treatment);
		rl_sport = (RelativeLayout) findViewById(R.id.rl_sport);
		rl_drug_treatment = (RelativeLayout) findViewById(R.id.rl_drug_treatment);
		rl_aftercare = (RelativeLayout) findViewById(R.id.rl_aftercare);

		rl_find.setOnClickListener(fmOnClickListener);
		rl_food.setOnClickListener(fmOnClickListener);
		rl_pre_treatment.setOnClickListener(fmOnClickListener);
		rl_sport.setOnClickListener(fmOnClickListener);
		rl_drug_treatment.setOnClickListener(fmOnClickListener);
		rl_aftercare.setOnClickListener(fmOnClickListener);

		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_banner.getLayoutParams();
		params.width = myApp.widthPixels;
		// Height is derived from width to keep a 1242:596 ratio using integer division: a width of
		// 1080 gives 1080*596/1242 = 643680/1242, truncated to 518.
		params.height = params.width * 596 / 1242;
		iv_banner.setLayoutParams(params);
		try {
			// Glide first shows a half-size thumbnail and caches all versions on disk. It fits the
			// image centred and shows bg_default_img if loading fails. Exceptions thrown while
			// building the request are only logged.
			Glide.with(this).load(R.drawable.health_banner).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img).into(iv_banner);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_knowges1 = (ImageView) findViewById(R.id.iv_knowges1);
		iv_knowges2 = (ImageView) findViewById(R.id.iv_knowges2);
		iv_knowges3 = (ImageView) findViewById(R.id.iv_knowges3);
		iv_knowges4 = (ImageView) findViewById(R.id.iv_knowges4);
		iv_knowges5 = (ImageView) findViewById(R.id.iv_knowges5);
		iv_knowges6 = (ImageView) findViewById(R.id.iv_knowges6);

		// Each card image has its own try block, so an exception for one card does not stop the
		// loads that follow it.
		try {
			Glide.with(this).load(R.drawable.knowges1).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img).into(iv_knowges1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(this).load(R.drawable.knowges2).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img).into(iv_knowges2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(this).load(R.drawable.knowges3).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img).into(iv_knowges3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(this).load(R.drawable.knowges4).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img).into(iv_knowges4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(this).load(R.drawable.knowges5).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img).into(iv_knowges5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(this).load(R.drawable.knowges6).asBitmap()
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter().error(R.drawable.bg_default_img).into(iv_knowges6);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Called last, after every label field is assigned, because the response callback writes
		// straight into those labels.
		getPostMainPage();
	}

	/**
	 * The single name reported to the analytics agent on both resume and pause.
	 */
	private final String mPageName = "KnowledgeActivity";
	private TextView tv_sport;
	private TextView tv_food;
	private TextView tv_find;
	private TextView tv_pre_treatment;
	private TextView tv_drug_treatment;
	private TextView tv_aftercare;
	/**
	 * Initialised when the object is constructed, before onCreate runs, so initView can attach it
	 * to the views.
	 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			// Each child-page row passes its display title and a string articleType code: 1 for
			// sport, 4 for early detection, 5 for complications, 6 for drugs, 7 for herbal care.
			case R.id.rl_sport:// 合理运动（1）
				intent = new Intent(KnowledgeActivity.this, KnowledgeChildPageActivity.class);
				intent.putExtra("title", "合理运动");
				intent.putExtra("articleType", "1");
				startActivity(intent);
				break;
			case R.id.rl_food:// 糖友饮食
				// The food row sends no articleType and goes to a separate activity.
				intent = new Intent(KnowledgeActivity.this, SugarDietActivity.class);
				intent.putExtra("title", "糖友饮食");
				startActivity(intent);
				break;
			case R.id.rl_find:// 早发现
				intent = new Intent(KnowledgeActivity.this, KnowledgeChildPageActivity.class);
				intent.putExtra("title", "早发现");
				intent.putExtra("articleType", "4");
				startActivity(intent);
				break;
			case R.id.rl_pre_treatment:// 并发症
				intent = new Intent(KnowledgeActivity.this, KnowledgeChildPageActivity.class);
				intent.putExtra("title", "并发症的防与治");
				intent.putExtra("articleType", "5");
				startActivity(intent);
				break;
			case R.id.rl_drug_treatment:// 药物治疗
				intent = new Intent(KnowledgeActivity.this, KnowledgeChildPageActivity.class);
				intent.putExtra("title", "药物治疗");
				intent.putExtra("articleType", "6");
				startActivity(intent);
				break;
			case R.id.rl_aftercare:// 中药调养
				intent = new Intent(KnowledgeActivity.this, KnowledgeChildPageActivity.class);
				intent.putExtra("title", "中药调养");
				intent.putExtra("articleType", "7");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	private RelativeLayout rl_find;
	private RelativeLayout rl_food;
	private RelativeLayout rl_pre_treatment;
	private RelativeLayout rl_sport;
	private RelativeLayout rl_aftercare;
	private ImageView iv_banner;
	private ImageView iv_knowges1;
	private ImageView iv_knowges2;
	private ImageView iv_knowges3;
	private ImageView iv_knowges4;
	private ImageView iv_knowges5;
	private ImageView iv_knowges6;
	private RelativeLayout rl_drug_treatment;

	private void getPostMainPage() {
		try {
			showLoadingView(this);
			AjaxCallBack callBack = new AjaxCallBack() {
				@SuppressWarnings({ "unchecked" })
				@Override
				public void callBack(AjaxStatus sta) {
					// A null status hides the loading view and returns without touching the
					// labels.
					if (sta == null) {
						dismissLoadingView();
						return;
					}
					JsonUtil jsonUtil = new JsonUtil();
					Object object = jsonUtil.initJson(sta.getContentAsString());
					// Only a parsed map counts as a response; any other parse result shows the
					// "无数据" toast.
					if (object instanceof HashMap) {
						Map<String, Object> userInfoMap = (HashMap<String, Object>) object;
						// The titles are applied only when "data" is itself a map; otherwise the
						// labels keep their layout text and no toast is shown.
						if (userInfoMap.containsKey("data") && userInfoMap.get("data") instanceof HashMap) {
							Map<String, Object> userInfoData = (HashMap<String, Object>) userInfoMap.get("data");
							tv_sport.setText(userInfoData.get("sportTitle").toString());
							tv_food.setText(userInfoData.get("dietTitle").toString());
							tv_find.setText(userInfoData.get("discoveryTitle").toString());
							tv_pre_treatment.setText(userInfoData.get("complicationTitle").toString());
							tv_drug_treatment.setText(userInfoData.get("medicationTitle").toString());
							tv_aftercare.setText(userInfoData.get("zytyTitle").toString());
						}
					} else {
						Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
					}
					dismissLoadingView();
				}
			};
			// A GET with no parameters. The try block only logs exceptions raised while setting up
			// the request; the titles arrive later through callBack.
			FastHttp.ajaxGet("https://api.health-app.example/interfaces/post/getPostMainPage", callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
