/*
 * Edits a single text value of the user profile and returns the trimmed text as the "userresult"
 * extra. The title extra both labels the screen and chooses the validation. "其他疾病" accepts any
 * text, while every other title allows at most 10 characters and rejects text containing "医生". A
 * failed check shows a centred toast and keeps the screen open. The back arrow or back key
 * finishes without a result.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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

public class RegUserInfoItem extends BaseActivity {
	private EditText etname;
	private TextView btn_infoheight,tv_titlebar;
	private ImageView img_mback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info_name);

		etname = (EditText) findViewById(R.id.et_bindname);
		// Pre-fills the field with the previous value from the "userinfo" extra.
		etname.setText(getIntent().getStringExtra("userinfo"));
		etname.setSelection(etname.getText().length());//把光标移动到句尾
		btn_infoheight = (TextView) findViewById(R.id.btn_infoheight);
		tv_titlebar=(TextView) findViewById(R.id.tv_titlebar);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		tv_titlebar.setText(title);//改变tv_titlebar标题
		
		img_mback=(ImageView)findViewById(R.id.img_mback);
		
		//监听事件函数
		img_mback.setOnClickListener(listener);
		btn_infoheight.setOnClickListener(listener);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast toast = null;
			switch (v.getId()) {
				case R.id.img_mback:
					finish();
					break;
				case R.id.btn_infoheight:
					String userresult = etname.getText().toString().trim();
					// The title is read again from the intent, not from the title bar, so the
					// extra must be present when the user confirms.
					if(getIntent().getStringExtra("title").equals("其他疾病"))
					{
						Intent it = new Intent();
						it.putExtra("userresult", userresult);
						setResult(Activity.RESULT_OK, it);
						RegUserInfoItem.this.finish();
					}
					else 
					{						
						// Length counts the characters of the trimmed text, so "  abc  " counts as
						// 3 and an empty entry passes.
						if(userresult.length() <= 10)
						{
							// The check matches the two characters anywhere in the text, not only
							// when they make up the whole entry.
							if(userresult.contains("医生"))
							{
								toast = Toast.makeText(getApplicationContext(), "不能包含医生", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							else
							{
								Intent it = new Intent();
								it.putExtra("userresult", userresult);
								setResult(Activity.RESULT_OK, it);
								RegUserInfoItem.this.finish();
							}
						}
						else
						{
							toast = Toast.makeText(getApplicationContext(), "不能超过10个字符", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					break;
			}
		}
	};

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Tapping outside a field hides the soft keyboard before normal touch handling runs.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result, so the caller receives RESULT_CANCELED, the same
		// as the back arrow.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			RegUserInfoItem.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
