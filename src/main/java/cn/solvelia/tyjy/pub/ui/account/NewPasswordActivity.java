/*
 * Sets a new password for the username passed in the "uname" extra. The field must be non-empty
 * and longer than 5 characters after trimming. Its untrimmed text is then posted with the username
 * to modifyPassword. On state true the screen opens LoginNewActivity and finishes; otherwise it
 * shows the server message or a generic error. An eye icon switches the field between hidden and
 * visible text.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.ResetPassword;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NewPasswordActivity extends BaseActivity {

	private EditText et_set_pass;
	private ImageView img_backAdd,cb_password1;
	private Button btn_newpwd;
	private boolean isCanLook1;
	private String uname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_password);
		// Read before initViews and sent unchanged; if the extra is missing it is null.
		uname = getIntent().getStringExtra("uname");
		initViews();
	}

	private void initViews() {

		((TextView) findViewById(R.id.tv_text)).setText("新密码");

		et_set_pass = (EditText) findViewById(R.id.et_set_pass);

		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(mOnClickListener);

		btn_newpwd = (Button) findViewById(R.id.btn_newpwd);
		btn_newpwd.setOnClickListener(mOnClickListener);

		cb_password1 = (ImageView) findViewById(R.id.cb_password1);

		cb_password1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!isCanLook1) {
					// 设置EditText的显示方式为可见的
					et_set_pass
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isCanLook1 = true;

					cb_password1.setImageResource(R.drawable.islook2);

					// Changing the input type moves the caret, so both branches put it back at the
					// end.
					et_set_pass.setSelection(et_set_pass.getText().length());
				} else {
					et_set_pass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					cb_password1.setImageResource(R.drawable.islook1);
					isCanLook1 = false;

					et_set_pass.setSelection(et_set_pass.getText().length());
				}

			}
		});

	}

	private boolean checkPass(String password) {

		if (StringUtil.isEmpty(password)) {
			NormalUtil.showToast(mBaseActivity, R.string.reg_psd_null);
			return false;
		}
		// "abc12" (5 characters) is rejected and "abc123" passes. Leading and trailing spaces do
		// not count toward the length, yet they are still sent.
		if (password.trim().length() <= 5) {
			NormalUtil.showToast(mBaseActivity, R.string.reg_psd_length);
			return false;
		}

		return true;
	}

	private void newPassword() {

		String setpass = et_set_pass.getText().toString();

		if (checkPass(setpass)) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("username", uname);
			map.put("password", setpass);

			// 调用接口
			HttpClientUtil.doPost(mBaseActivity,"https://portal-server.example/interfaces/account/modifyPassword",map,
					new HttpClientUtil.HttpCallBack() {

						@Override
						public void callBack(String result) {

							if (result != null) {
								JSONObject json = JSONObject.parseObject(result);
								if (json.getBooleanValue("state")) {

									String findData = json.getString("data");
									ResetPassword password = JSONObject.parseObject(findData,
											ResetPassword.class);
									Intent intent = new Intent(mBaseActivity,LoginNewActivity.class);
									startActivity(intent);
									// Finishing removes this screen from the back stack, so Back
									// from the login screen does not return here.
									finish();
									
								} else {
									NormalUtil.showToast(mBaseActivity,
											json.getString("msg"));
								}
							} else {
								// A null result shows the generic code_error message instead of a
								// server text.
								NormalUtil.showToast(mBaseActivity, R.string.code_error);
							}

						}
					});
		}

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.img_backAdd:
				finish();
				break;

			case R.id.btn_newpwd:
				newPassword();
				break;

			}
		}
	};
}
