/*
 * Edits one measurement, height or weight depending on the title extra, and returns the trimmed
 * text as the "userresult" extra. The field starts with the previous value from the "userinfo"
 * extra, with the cursor at its end and the keyboard shown. Confirming checks an upper bound and
 * finishes with RESULT_OK. Back just finishes.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;

public class RegUserInfoHeight extends BaseActivity {
	EditText etheight;
	TextView btn_infoheight,tv_titlebar,textView1;
	ImageView img_mback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info_height);
		
		etheight = (EditText) findViewById(R.id.et_bindheight);
		tv_titlebar=(TextView) findViewById(R.id.tv_titlebar);
		btn_infoheight = (TextView) findViewById(R.id.btn_infoheight);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		tv_titlebar.setText(title);
		textView1=(TextView) findViewById(R.id.textView1);
		// Only the exact title "体重" switches the unit label to Kg. Any other title keeps the label
		// set in the layout.
		if(tv_titlebar.getText().toString().equals("体重")){
			textView1.setText("Kg");
		}
		
		img_mback=(ImageView)findViewById(R.id.img_mback);
		img_mback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_infoheight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String userresult = etheight.getText().toString().trim();
				// Empty input does nothing and leaves the screen open.
				if (!userresult.equals("")) {
					// The title "身高" rejects values of 251 and above. Every other title is treated
					// as weight and rejects 301 and above, so 250 for height or 300 for weight
					// still passes.
					if(tv_titlebar.getText().toString().equals("身高")){
						if(!userresult.equals("")&&Double.valueOf(userresult)>=251){
							Toast.makeText(mBaseActivity, "身高不能超过250cm", Toast.LENGTH_LONG)
							.show();	
							return;
						}
					}else{
						if(!userresult.equals("")&&Double.valueOf(userresult)>=301){
							Toast.makeText(mBaseActivity, "体重不能超过300kg", Toast.LENGTH_LONG)
							.show();	
							return;
						}
					}
					
					Intent it = new Intent();
					it.putExtra("userresult", userresult);
					setResult(Activity.RESULT_OK, it);
					RegUserInfoHeight.this.finish();
				}
			}
		});
		// The keyboard appears on entry, and the window resizes so the field stays above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		etheight.setText(getIntent().getStringExtra("userinfo"));//把之前显示的身高显示在etheight上
		etheight.setSelection(etheight.getText().length());
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result, so the caller receives RESULT_CANCELED.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			RegUserInfoHeight.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
