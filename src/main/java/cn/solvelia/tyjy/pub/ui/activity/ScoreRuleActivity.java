/*
 * Shows the points-rules screen: it sets the title text in code and gives the back image a click
 * handler that closes the screen, with no data loaded.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;

public class ScoreRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_rule);
		TextView tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("积分规则");
		ImageView img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		
		img_backAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	 /**
	  * onResume and onPause only call the superclass, so unlike the two service screens this page
	  * reports nothing to MobclickAgent.
	  */
	 @Override
	    protected void onResume() {  
	        super.onResume();  
	    }  
	   
	 
	    @Override  
	    protected void onPause() { 
	        super.onPause();  
	    }  

}
