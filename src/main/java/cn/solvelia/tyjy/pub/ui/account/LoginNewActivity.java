package cn.solvelia.tyjy.pub.ui.account;

import android.os.Bundle;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;

/**
 * 手机号登录
 */
public class LoginNewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
	}
}
