/*
 * Shows a shop service menu of six rows, each starting a different activity. initViews attaches
 * one shared click listener to every row and to the back button, and that listener picks the
 * target by view id.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;

@SuppressLint("NewApi")
public class ShopServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_service);
		initViews();
	}

	private ImageView img_backAdd;
	private RelativeLayout service_pay_orders, service_to_orders,
			service_receiving_orders, service_completed_orders,
			service_address, service_cart;

	/**
	 * Must run after setContentView; sets the title text and routes every clickable view through
	 * bOnClickListener.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.tv_text)).setText("商城服务");
		service_pay_orders = (RelativeLayout) findViewById(R.id.service_pay_orders);
		service_pay_orders.setOnClickListener(bOnClickListener);
		service_to_orders = (RelativeLayout) findViewById(R.id.service_to_orders);
		service_to_orders.setOnClickListener(bOnClickListener);
		service_receiving_orders = (RelativeLayout) findViewById(R.id.service_receiving_orders);
		service_receiving_orders.setOnClickListener(bOnClickListener);
		service_completed_orders = (RelativeLayout) findViewById(R.id.service_completed_orders);
		service_completed_orders.setOnClickListener(bOnClickListener);
		service_address = (RelativeLayout) findViewById(R.id.service_address);
		service_address.setOnClickListener(bOnClickListener);
		service_cart = (RelativeLayout) findViewById(R.id.service_cart);
		service_cart.setOnClickListener(bOnClickListener);
		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(bOnClickListener);
	}

	View.OnClickListener bOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each case builds a new intent with mBaseActivity as its context; ids not listed do
			// nothing.
			Intent intent;
			switch (v.getId()) {
			case R.id.service_pay_orders:
				intent = new Intent(mBaseActivity, OrderPayActivity.class);
				startActivity(intent);
				break;
			case R.id.service_to_orders:
				intent = new Intent(mBaseActivity, OrderToSetActivity.class);
				startActivity(intent);
				break;
			case R.id.service_receiving_orders:
				intent = new Intent(mBaseActivity, OrderToReceiveActivity.class);
				startActivity(intent);
				break;
			case R.id.service_completed_orders:
				intent = new Intent(mBaseActivity, OrderPaiedActivity.class);
				startActivity(intent);
				break;
			case R.id.service_address:
				intent = new Intent(mBaseActivity, AddressControlActivity.class);
				// Only the address screen gets an extra, naming this activity under the key
				// activity.
				intent.putExtra("activity", "ShopServiceActivity");
				startActivity(intent);
				break;
			case R.id.service_cart:
				intent = new Intent(mBaseActivity, ShopCartActivity.class);
				startActivity(intent);
				break;
			case R.id.img_backAdd:
				// The back button closes this screen and returns to the previous one.
				finish();
				break;
			}
		}
	};
}
