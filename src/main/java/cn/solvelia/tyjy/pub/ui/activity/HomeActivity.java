/*
 * Hosts the main content and a side drawer, both added as fragments. A receiver registered in
 * onCreate and removed in onDestroy toggles the drawer on close_slidingMenu and finishes on
 * close_all_activity. The back key closes an open drawer before leaving, and two buttons open
 * FollowUpActivity and ExcelActivity.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.fragment.FragmentMainNew;
import cn.solvelia.tyjy.pub.ui.fragment.FragmentSetting;
import cn.solvelia.tyjy.pub.util.BaseActivity;

/**
 * 主页：首页（FragmentMainNew）和左侧菜单（FragmentSetting），底部进入随访记录和血糖表格。
 * 广播 close_slidingMenu 打开或关闭菜单，close_all_activity（退出登录）关闭主页。
 */
public class HomeActivity extends BaseActivity {
	private DrawerLayout drawer_layout;
	private View home_menu;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This action toggles the drawer: it closes an open drawer and opens a closed one.
			if ("close_slidingMenu".equals(intent.getAction())) {
				if (drawer_layout.isDrawerOpen(home_menu)) {
					drawer_layout.closeDrawer(home_menu);
				} else {
					drawer_layout.openDrawer(home_menu);
				}
			} else if ("close_all_activity".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		home_menu = findViewById(R.id.home_menu);
		// Skipped when restoring state, because the fragment manager re-adds saved fragments
		// itself and adding them again would stack duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.home_content, new FragmentMainNew())
					.add(R.id.home_menu, new FragmentSetting())
					.commit();
		}
		findViewById(R.id.home_followup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, FollowUpActivity.class));
			}
		});
		findViewById(R.id.home_excel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, ExcelActivity.class).putExtra("weblink", "1"));
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_slidingMenu");
		filter.addAction("close_all_activity");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onBackPressed() {
		if (drawer_layout.isDrawerOpen(home_menu)) {
			drawer_layout.closeDrawer(home_menu);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing the registration in onCreate so the
		// receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
