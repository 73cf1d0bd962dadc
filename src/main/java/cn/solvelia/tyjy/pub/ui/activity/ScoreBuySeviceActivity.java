/*
 * Shows a list of point-priced service packages for a doctor and lets the user pick one. onCreate
 * calls listServicePrice, which GETs the package list and fills ListSampleAdapter. Only after that
 * list arrives does searchScoreByUid POST for the user's point balance and store it in score. Each
 * row's buy button reads score: it does nothing while score is null, opens a dialog when the
 * package costs more than the balance, and otherwise starts ScoreSeviceConfirmActivity. Row views
 * are sized from the screen width held by MyApp.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ScoreBuySeviceActivity extends BaseActivity{
	/**
	 * Page name reported to MobclickAgent; onResume starts and onPause ends the same page, so the
	 * two calls stay paired.
	 */
	private final String mPageName = "ScoreBuySeviceActivity";
	
	private ListView listView;
	private TextView tv_details;
	private TextView tv_doc;
	/**
	 * Application object; getView reads its widthPixels to size every row.
	 */
	private MyApp myApp;
	/**
	 * Point balance kept as the server's string; null until searchScoreByUid succeeds, and parsed
	 * with Integer.parseInt by the buy click handler.
	 */
	private String score;
	private TextView tv_score;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_to_buy);
        myApp=(MyApp) getApplication();
        listView = (ListView) findViewById(R.id.listView);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_doc = (TextView) findViewById(R.id.tv_doc);
        // The docName extra is shown here and forwarded again to the confirm screen when a package
        // is chosen.
        tv_doc.setText(getIntent().getStringExtra("docName"));
        tv_details = (TextView) findViewById(R.id.tv_details);
        // Starts the list request; the score request is chained from its callback rather than
        // started here.
        listServicePrice();
        
        ImageView img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
        img_backAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScoreBuySeviceActivity.this, ScoreSeviceDetailsActivity.class));
            }
        });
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
    private void searchScoreByUid() {
        Map<String, String> map = new HashMap<String, String>();
        // The uid comes from the user info of the current login response entity held by
        // RongYunUtil.
        map.put("uid", String.valueOf(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
        HttpClientUtil.doPost(this, "https://api.health-service.example/interfaces/user/searchScoreByUid", map, new HttpClientUtil.HttpCallBack() {
            @Override
            public void callBack(String result) {
                try {
					// A null result means the request gave no body, so a generic error toast is
					// shown instead of parsing.
					if (result != null) {
						JSONObject json = JSONObject.parseObject(result);
		                if (json.getBooleanValue("state")) {
		                	// The data field is itself a JSON string, so it is parsed a second
		                	// time to read score.
		                	String regData=json.getString("data");
		                	JSONObject json1 = JSONObject.parseObject(regData);
		                	score = json1.getString("score");
		                	// The balance is shown with a text suffix; score keeps the bare value
		                	// for later comparisons.
		                	tv_score.setText(score+"积分");
		                }else{
		                    NormalUtil.showToast(ScoreBuySeviceActivity.this, json.getString("msg"));
		                }
					}else {
						NormalUtil.showToast(ScoreBuySeviceActivity.this, R.string.doclist_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                dismissLoadingView();
            }
        });
    }
	private void listServicePrice() {
		try {
			AjaxCallBack callBack = new AjaxCallBack() {
				@SuppressWarnings({ "unchecked", "unused" })
				@Override
				public void callBack(AjaxStatus sta) {
					// A null status hides the loading view and leaves the list empty.
					if (sta == null) {

						dismissLoadingView();
					} else {
						JsonUtil jsonUtil = new JsonUtil();
						// initJson returns an untyped Object. A map is expected, with a nested
						// data map holding a servicePrice list of maps, one per package.
						Object rsts = jsonUtil.initJson(sta.getContentAsString());
						if (rsts instanceof HashMap) {
							HashMap<String, Object> localMap = (HashMap<String, Object>) rsts;
							// If data or servicePrice is missing or of another type, nothing is
							// shown and no toast appears; only the loading view is hidden.
							if (localMap.containsKey("data") && (localMap.get("data") instanceof HashMap<?, ?>)) {
								localMap = (HashMap<String, Object>) localMap.get("data");
								if (localMap.containsKey("servicePrice") && (localMap.get("servicePrice") instanceof ArrayList<?>)) {
									ArrayList<HashMap<String, Object>> listItems = (ArrayList<HashMap<String, Object>>) localMap.get("servicePrice");
									// A new adapter is made on every successful load, and setData
									// comes before notifyDataSetChanged so the list sees the rows.
									ListSampleAdapter adSample = new ListSampleAdapter(ScoreBuySeviceActivity.this);
									listView.setAdapter(adSample);
									adSample.setData(listItems);
									adSample.notifyDataSetChanged();
									// The balance is fetched only once packages exist, so buy
									// buttons stay inactive until this second request returns.
									searchScoreByUid();
								}
							}
						} else {
							// Shown only when the top-level response is not a map.
							Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
						}
						dismissLoadingView();
					}
				}
			};
			FastHttp.ajaxGet("https://api.health-service.example/interfaces/service/listServicePrice", callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void userBuyService(String weeks,final int useScore) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",
				Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this)
						.getUserinfo().getUid()));
		map.put("did",
				Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this)
						.getDoctorinfo().getDid()));
		map.put("serviceWeek", weeks);
		HttpClientUtil.doPost(mBaseActivity, "https://api.health-service.example/interfaces/service/userBuyService",
				map, new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								NormalUtil.showToast(mBaseActivity,
										"购买服务成功");
								tv_score.setText(Integer.parseInt(score)-useScore+"积分");
								Intent intent = new Intent("set_service");
				                ScoreBuySeviceActivity.this.sendBroadcast(intent);
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
						mBaseActivity.dismissLoadingView();
					}
				});
	}
	/**
	 * Adapter over the servicePrice maps. Each map must hold serviceScore and serviceWeek, and row
	 * appearance depends on its position.
	 */
	class ListSampleAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> data;
		private Context context;
		private LayoutInflater inflater;
		public ListSampleAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		public void setData(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			// An adapter with no data set yet reports zero rows, so the list draws nothing before
			// setData.
			return null == data ? 0 : data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
		 */
		class Holder  {
			ImageView iv_score_quan_rl;
			TextView quan_tv2;
			ImageView iv_tv1;
			TextView quan_tv1;
			TextView quan_buy;
			ImageView iv_buy;

			RelativeLayout score_quan_rl;
			RelativeLayout rl_back;
			RelativeLayout rl_tv1;
			RelativeLayout rl_buy;
		}
		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			Holder holder = null;
			// Inflates and binds the holder only when no recycled view is passed in; otherwise the
			// holder stored by setTag is reused.
			if (arg1 == null) {
				holder = new Holder();
				arg1 = inflater.inflate(R.layout.goumaiquan, null);
				holder.quan_tv2 = (TextView) arg1
						.findViewById(R.id.quan_tv2);
				holder.quan_tv1 = (TextView) arg1
						.findViewById(R.id.quan_tv1);
				holder.quan_buy = (TextView) arg1
						.findViewById(R.id.quan_buy);
				holder.iv_buy = (ImageView) arg1
						.findViewById(R.id.iv_buy);
				holder.iv_score_quan_rl = (ImageView) arg1
						.findViewById(R.id.iv_score_quan_rl);
				holder.iv_tv1 = (ImageView) arg1
						.findViewById(R.id.iv_tv1);

				holder.score_quan_rl = (RelativeLayout) arg1
						.findViewById(R.id.score_quan_rl);
				holder.rl_back = (RelativeLayout) arg1
						.findViewById(R.id.rl_back);
				holder.rl_tv1 = (RelativeLayout) arg1
						.findViewById(R.id.rl_tv1);
				holder.rl_buy = (RelativeLayout) arg1
						.findViewById(R.id.rl_buy);
				arg1.setTag(holder);
			} else
				holder = (Holder) arg1.getTag();
			try {
				// Row 0 and row 1 each get their own three images and button color, and every row
				// from 2 onward shares the third style. Each Glide load has its own try so one
				// failure does not stop the others.
				if (0 == position) {
					try {
						Glide.with(ScoreBuySeviceActivity.this).load(R.drawable.redjuan1_2)
								.asBitmap().thumbnail(0.5f)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.fitCenter().error(null).into(holder.iv_tv1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Glide.with(ScoreBuySeviceActivity.this).load(R.drawable.redjuan1_1)
								.asBitmap().thumbnail(0.5f)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.fitCenter().error(null)
								.into(holder.iv_score_quan_rl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Glide.with(ScoreBuySeviceActivity.this).load(R.drawable.redjuan1_3)
								.asBitmap().thumbnail(0.5f)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.fitCenter().error(null).into(holder.iv_buy);
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.quan_buy.setTextColor(0xFFDD4122);
				} else if (1 == position) {
					try {
						Glide.with(ScoreBuySeviceActivity.this).load(R.drawable.bulejuan2_2)
								.asBitmap().thumbnail(0.5f)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.fitCenter().error(null).into(holder.iv_tv1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Glide.with(ScoreBuySeviceActivity.this).load(R.drawable.bulejuan2_1)
								.asBitmap().thumbnail(0.5f)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.fitCenter().error(null)
								.into(holder.iv_score_quan_rl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Glide.with(ScoreBuySeviceActivity.this).load(R.drawable.bulejuan2_3)
								.asBitmap().thumbnail(0.5f)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.fitCenter().error(null).into(holder.iv_buy);
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.quan_buy.setTextColor(0xFF447FEC);
				} else {
					try {
						Glide.with(ScoreBuySeviceActivity.this).load(R.drawable.orangejuan3_2)
								.asBitmap().thumbnail(0.5f)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.fitCenter().error(null).into(holder.iv_tv1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Glide.with(ScoreBuySeviceActivity.this).load(R.drawable.orangejuan3_1)
								.asBitmap().thumbnail(0.5f)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.fitCenter().error(null)
								.into(holder.iv_score_quan_rl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Glide.with(ScoreBuySeviceActivity.this).load(R.drawable.orangejuan3_3)
								.asBitmap().thumbnail(0.5f)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.fitCenter().error(null).into(holder.iv_buy);
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.quan_buy.setTextColor(0xFFEA7833);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Looked up by position in the list given to setData; this map is captured by the
			// click listener below.
			final HashMap<String, Object> map = data.get(position);
			// The package cost is shown with a trailing space.
			holder.quan_tv2.setText(map.get("serviceScore").toString() + " ");
			// serviceWeek must parse as an integer. Values 1 to 6 set a two-line week label, and
			// any other value sets no text here.
			int week = Integer.parseInt(map.get("serviceWeek").toString());
			switch (week) {
			case 1:
				holder.quan_tv1.setText("一\n周");
				break;
			case 2:
				holder.quan_tv1.setText("二\n周");
				break;
			case 3:
				holder.quan_tv1.setText("三\n周");
				break;
			case 4:
				holder.quan_tv1.setText("四\n周");
				break;
			case 5:
				holder.quan_tv1.setText("五\n周");
				break;
			case 6:
				holder.quan_tv1.setText("六\n周");
				break;
			default:
				break;
			}
			
			// A new listener is set on every bind, so a recycled button always acts on its current
			// row's map.
			holder.quan_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// score is null until searchScoreByUid has filled it, so taps before then are
					// ignored.
					if (score == null) {
						return;
					}
					// Not enough points: offer to buy more
					if(Integer.parseInt(map.get("serviceScore").toString())>Integer.parseInt(score)){
					   View.OnClickListener mListener = null;
					   // Builder for the app's own dialog, created with the activity as context.
					   MyDialog.Builder bu=new MyDialog.Builder(ScoreBuySeviceActivity.this, null, null, 22);
					   // The positive button opens BuyIntegralActivity through the adapter's
					   // context, which is this activity.
					   bu.setPositiveButton(new DialogInterface.OnClickListener() {
			       		 		@Override
			       		 		public void onClick(DialogInterface dialog, int which) {
			       		     	     Intent intent = new Intent(context,BuyIntegralActivity.class);
			         				 context.startActivity(intent);
			       		         	 dialog.dismiss();
			       		 		}
			       		 	}).setNegativeButton(new DialogInterface.OnClickListener() {
			       		 	@Override
			       		 	public void onClick(DialogInterface dialog, int which) {
			       		    	dialog.dismiss();
			       		 	}
			       	 	}).create().show();
					}else{
						// Forwards the doctor extras this activity received, plus the chosen
						// serviceWeek, the package cost and the current balance.
						Intent intent =new Intent(ScoreBuySeviceActivity.this,ScoreSeviceConfirmActivity.class);
						Intent intent1 = getIntent();
						intent.putExtra("docName", intent1.getStringExtra("docName"));
						intent.putExtra("docFrom", intent1.getStringExtra("docFrom"));
						intent.putExtra("docTitle", intent1.getStringExtra("docTitle"));
						intent.putExtra("docPic", intent1.getStringExtra("docPic"));
						intent.putExtra("docId", intent1.getStringExtra("docId"));
						intent.putExtra("style",data.get(position).get("serviceWeek").toString() );
						intent.putExtra("score_need", map.get("serviceScore").toString() );
						intent.putExtra("score_now",score );
						startActivity(intent);
					}
				}
			});

			// Row sizes scale with screen width. For widthPixels 1080, the coupon block is
			// 1080*11/20 = 594 wide and 594*330/765 = 256 high. The week cell is 1080/6 = 180
			// wide. The buy strip is 594+180 = 774 wide and 774*260/1044 = 192 high. Integer
			// division truncates each step.
			int score_quan_rl_w = myApp.widthPixels * 11 / 20;
			int score_quan_rl_h = score_quan_rl_w * 330 / 765;
			int rl_tv1_w = myApp.widthPixels * 1 / 6;
			int rl_buy_w = score_quan_rl_w+rl_tv1_w;
			int rl_buy_h = rl_buy_w*260/1044;

			// These casts assume score_quan_rl and rl_tv1 sit in a LinearLayout and rl_buy in a
			// RelativeLayout, as the goumaiquan layout must provide.
			LinearLayout.LayoutParams score_quan_rl_layout = (LinearLayout.LayoutParams)(holder.score_quan_rl.getLayoutParams());
			score_quan_rl_layout.width = score_quan_rl_w;
			score_quan_rl_layout.height = score_quan_rl_h;
			holder.score_quan_rl.setLayoutParams(score_quan_rl_layout);
			
			LinearLayout.LayoutParams rl_tv1_layout = (LinearLayout.LayoutParams)(holder.rl_tv1.getLayoutParams());
			rl_tv1_layout.width = rl_tv1_w;
			// The week cell takes the coupon block's height so the two line up side by side.
			rl_tv1_layout.height = score_quan_rl_h;
			holder.rl_tv1.setLayoutParams(rl_tv1_layout);
			
			RelativeLayout.LayoutParams rl_buy_layout = (RelativeLayout.LayoutParams)(holder.rl_buy.getLayoutParams());
			rl_buy_layout.width = rl_buy_w;
			rl_buy_layout.height = rl_buy_h;
			holder.rl_buy.setLayoutParams(rl_buy_layout);

			
			// rl_back gets fresh params, replacing any set in XML: the same width as the coupon
			// block and a height of 2/5 of the screen width, 432 for a 1080 screen.
			holder.rl_back.setLayoutParams(
					new LinearLayout.LayoutParams(
							myApp.widthPixels * 11 / 20,
							myApp.widthPixels * 2 / 5));
			return arg1;
		}

	}
}
