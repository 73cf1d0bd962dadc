/*
 * Shows one diet post: a header image sized to the screen width, the post title, the post body in
 * a WebView, and a tap-to-toggle collect button. The launching intent picks the post: from the
 * shake screen (extra "activity" = "SugarDietActivity") it first asks the server for a random
 * cookbook pid, otherwise it takes the "pid" extra. Both paths end in getAPostPage, which fills
 * the views and reads whether the user has already collected the post. The pid and isClick fields
 * are shared by the page load and the collect/cancel requests. Page and time statistics are
 * reported in onResume and onPause.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.FastBlur;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "ShowToast" }) public class SugarDetailsActivity extends BaseActivity {
	private String pid;
	private TextView tv1, tv;
	private ImageView iv1, iv2, img_backAdd;
	private WebView webView;
	// True while the post counts as collected; set from the "store" flag on load, then flipped by
	// each tap on iv2.
	private boolean isClick;
	
	// The "htmlUrl" from the post response, loaded into the WebView.
	private String browserUrl;
	
	/*统计*/
	private final String mPageName = "SugarDetailsActivity";
	
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sugar_details);
		((TextView)findViewById(R.id.tv_text)).setText("糖友饮食");
		
		iv1 = (ImageView) findViewById(R.id.iv1);
		MyApp myApp = (MyApp) getApplication();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv1.getLayoutParams();
		linearParams.width = myApp.widthPixels;
		// Keeps a 351:223 aspect ratio; e.g. a 1080 px screen gives 1080 * 223 / 351 = 686 px high
		// (integer division).
		linearParams.height = linearParams.width * 223 / 351;
		iv1.setLayoutParams(linearParams);
		
		tv = (TextView) findViewById(R.id.tv);
		tv1 = (TextView) findViewById(R.id.tv1);
		
		iv2 = (ImageView) findViewById(R.id.iv2);
		try {
			// Starts with the not-collected icon; getAPostPage swaps in collect_img2 when the
			// server reports the post as stored.
			Glide.with(this).load(R.drawable.collect_img1).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().error(R.drawable.collect_img1).into(iv2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		
		webView = (WebView) findViewById(R.id.webView);
		
		// Any launch other than the shake screen must supply a "pid" extra, which is passed
		// straight to the server.
		if("SugarDietActivity".equals(getIntent().getStringExtra("activity"))) {
			getACookBookByRand();
		} else {
			pid = getIntent().getStringExtra("pid");
			getAPostPage(pid);
		}
		
		iv2.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Disabled so a second tap cannot send another request; the collect/cancel
				// callback re-enables it when a response arrives. isClick flips at once, while the
				// icon changes only after the server answers "true".
				iv2.setEnabled(false);
				if(isClick) {
					cancelPostCollection();
					isClick = false;
				} else {
					collectThePost();
					isClick = true;
				}
			}
		});
		
		img_backAdd.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}
	
		private void applyBlur() {
			try {
				iv1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override public boolean onPreDraw() {
	
						iv1.getViewTreeObserver().removeOnPreDrawListener(this);
						iv1.buildDrawingCache();
	
						Bitmap bmp = iv1.getDrawingCache();
	
						blur(bmp, tv1);
						return true;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	
	
	
	
	@Override protected void onResume() {
	    super.onResume();
	    // Must pair with onPageEnd in onPause for the page to be counted.
	    MobclickAgent.onPageStart(mPageName); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}
	@Override protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName); 
	    MobclickAgent.onPause(this);
	}
	
	
	@Override protected void onDestroy() {
		// Stops and frees the WebView before the activity is torn down.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
		System.gc();
	}

	
	

	private void blur(Bitmap bkg, View view) {
		// Scale input Bitmap to 1 / SCALE
		// E.g. 1/8th the dimensions
		float scale = 8;

		// Radius to blur by
		float r = 2;

		try {
			Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scale), (int) (view.getMeasuredHeight() / scale), Bitmap.Config.ARGB_4444);

			Canvas canvas = new Canvas(overlay);
			canvas.translate(-view.getLeft() / scale, -view.getTop() / scale);
			canvas.scale(1 / scale, 1 / scale);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(bkg, 0, 0, paint);

			overlay = FastBlur.doBlur(overlay, (int) r, true);
			view.setBackground(new BitmapDrawable(getResources(), overlay));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	
	// Shows the loading overlay, then posts uid and pid; the callback parses the JSON "data" map
	// for the page URL, the post preview and title, and the collected flag.
	public void getAPostPage(String pid) {
		try {
			showLoadingView(this);
			
			AjaxCallBack ajaxCallBack = new AjaxCallBack() {
				@Override public void callBack(AjaxStatus sta) {
					// A null status means no response; only the overlay is removed.
					if(sta == null) {
						dismissLoadingView();
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta.getContentAsString());
						if (object instanceof HashMap) {
							// 成功
							Map<String, Object> map = (HashMap<String, Object>)object;
							if(map.containsKey("data") && map.get("data") instanceof HashMap) {
								HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
								
								// WebView settings are reapplied on every load; clearing cache and
								// history keeps an earlier post from showing or being reachable
								// with back.
								if(data.containsKey("htmlUrl")) {
									browserUrl = data.get("htmlUrl").toString();
								
									Log.i("info", "网址......."+browserUrl);
									webView.getSettings().setBuiltInZoomControls(true);
									webView.getSettings().setSaveFormData(false);
									webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
									webView.getSettings().setBuiltInZoomControls(true);
									webView.clearCache(true);
									webView.clearHistory();
									webView.getSettings().setJavaScriptEnabled(true);
									webView.setWebViewClient(mWebViewClient);
									// mWebViewClient also dismisses the loading overlay when the
									// page finishes.
									webView.loadUrl(browserUrl);
								}
									
								if(data.containsKey("post") && data.get("post") instanceof HashMap) {
									HashMap<String, Object> post = (HashMap<String, Object>) data.get("post");
									try {
										Glide.with(SugarDetailsActivity.this).load(post.get("postPreview").toString()).thumbnail(0.5f).error(R.drawable.bg_default_img).centerCrop().crossFade().into(iv1);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Assumes "postTitle" is present whenever "post" is.
									tv.setText(post.get("postTitle").toString());
								}
								
								// Only the exact string "1" marks the post as collected; anything
								// else leaves the default icon and isClick false.
								if(data.containsKey("store") && "1".equals(data.get("store"))) {
									iv2.setImageResource(R.drawable.collect_img2);
									isClick = true;
								}
							}
						} else {
							Toast.makeText(SugarDetailsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
						
						dismissLoadingView();
					}
				}
			};
			
			Map<String, String> param = new HashMap<String, String>();
			// uid comes from the current login entity; pid is either the intent extra or the
			// random pick.
			param.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			param.put("pid", pid);
			FastHttp.ajax("https://tyjy.example/interfaces/post/getAPostPage", param, ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// Fetches a random post id with a GET, saves it in the pid field and chains into getAPostPage,
	// which shows the loading overlay.
	public void getACookBookByRand() {
		try {
			AjaxCallBack ajaxCallBack = new AjaxCallBack() {
				
				@Override public void callBack(AjaxStatus sta) {
					
					if(sta == null) {
						dismissLoadingView();
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta.getContentAsString());
						if (object instanceof HashMap) {
							// 成功
							Map<String, Object> map = (HashMap<String, Object>)object;
							if(map.containsKey("data") && map.get("data") instanceof HashMap) {
								HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
								
								// Saving to the field matters: collectThePost and
								// cancelPostCollection send this pid later.
								pid = data.get("pid").toString(); 
								getAPostPage(pid);
							}
						} else {
							Toast.makeText(SugarDetailsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			
			FastHttp.ajaxGet("https://tyjy.example/interfaces/post/getACookBookByRand", ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	// Dismisses the loading overlay once the post page has loaded.
	private WebViewClient mWebViewClient = new WebViewClient() {
		
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            mBaseActivity.dismissLoadingView();
        }
        
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }
	};
	
	
	
	// Asks the server to add pid to the user's collection; on state "true" the icon turns to
	// collect_img2 and a toast confirms.
	public void collectThePost() {
		try {
			AjaxCallBack ajaxCallBack = new AjaxCallBack() {
				
				@Override public void callBack(AjaxStatus sta) {
					
					if(sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta.getContentAsString());
						if (object instanceof HashMap) {
							// 成功
							Map<String, Object> map = (HashMap<String, Object>)object;
							if(map.containsKey("state")) {
								String state = map.get("state").toString();
								if("true".equals(state)) {
									iv2.setImageResource(R.drawable.collect_img2);
									Toast.makeText(SugarDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(SugarDetailsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
						
						// Re-enables the button for any non-null response, whether or not the
						// state was "true".
						iv2.setEnabled(true);
					}
				}
			};
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			param.put("pid", pid);
			FastHttp.ajax("https://tyjy.example/interfaces/post/collectThePost", param, ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	// Mirror of collectThePost: on state "true" the icon returns to collect_img1.
	public void cancelPostCollection() {
		try {
			AjaxCallBack ajaxCallBack = new AjaxCallBack() {
				
				@Override public void callBack(AjaxStatus sta) {
					
					if(sta != null) {
						JsonUtil jsonUtil = new JsonUtil();
						Object object = jsonUtil.initJson(sta.getContentAsString());
						if (object instanceof HashMap) {
							// 成功
							Map<String, Object> map = (HashMap<String, Object>)object;
							if(map.containsKey("state")) {
								String state = map.get("state").toString();
								if("true".equals(state)) {
									iv2.setImageResource(R.drawable.collect_img1);
									Toast.makeText(SugarDetailsActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(SugarDetailsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
						
						iv2.setEnabled(true);
					}
				}
			};
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			param.put("pid", pid);
			FastHttp.ajax("https://tyjy.example/interfaces/post/cancelPostCollection", param, ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
