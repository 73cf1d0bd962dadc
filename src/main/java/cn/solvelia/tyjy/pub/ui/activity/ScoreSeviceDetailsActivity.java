/*
 * Shows the service-details screen, titled in code, whose only action is the back image closing
 * it; it also reports page start and end to Umeng analytics.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class ScoreSeviceDetailsActivity extends BaseActivity {

	/**
	 * Umeng统计
	 */
	private final String mPageName = "ScoreSeviceDetailsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_buy_datails);
		TextView tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("服务详情");
		ImageView img_backAdd = (ImageView) findViewById(R.id.img_backAdd);

		img_backAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	  /**
	   * onPageStart and onResume run on resume, and onPageEnd and onPause on pause, so each visit
	   * is reported as a page view.
	   */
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
}
