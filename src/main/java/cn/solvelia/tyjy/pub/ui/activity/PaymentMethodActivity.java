/*
 * Lets the user choose a payment method and hands the choice back to the caller through setResult.
 * The WeChat row returns methodName "微信支付" with methodType "2", and the other row returns "支付宝支付"
 * with "1", both as string extras. The result reuses the launching intent, so the caller's own
 * extras come back with it. The back arrow finishes without setting a result, which the caller
 * receives as RESULT_CANCELED.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;

public class PaymentMethodActivity extends BaseActivity {
	private ImageView img_backAdd;
	private LinearLayout pay_method_wechat;
	private LinearLayout pay_method_zhifubao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_method);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_text)).setText("支付方式");

		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(fmOnClickListener);

		pay_method_wechat = (LinearLayout) findViewById(R.id.pay_method_wechat);
		pay_method_wechat.setOnClickListener(fmOnClickListener);

		pay_method_zhifubao = (LinearLayout) findViewById(R.id.pay_method_zhifubao);
		pay_method_zhifubao.setOnClickListener(fmOnClickListener);

	}

	/**
	 * One listener serves all three views, branching on the clicked view's id.
	 */
	View.OnClickListener fmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {

			case R.id.img_backAdd:
				finish();
				break;
			case R.id.pay_method_wechat:
				intent = getIntent();
				intent.putExtra("methodName", "微信支付");
				intent.putExtra("methodType", "2");
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.pay_method_zhifubao:
				intent = getIntent();
				intent.putExtra("methodName", "支付宝支付");
				intent.putExtra("methodType", "1");
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}

	};

}
