/*
 * Shows the user's settings page, a list of rows that each open another screen, plus the nickname
 * and avatar of the logged-in user. The inflated view is cached in a field and reused whenever the
 * fragment's view is recreated. The isUpdate flag limits listener binding and receiver
 * registration to the first onActivityCreated. After that, the name and avatar are reloaded from
 * the stored login whenever a "send_head_image" or "send_name" broadcast arrives. The receiver
 * stays registered until onDestroy.
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.activity.AboutTyjyActivity;
import cn.solvelia.tyjy.pub.ui.activity.AccountManageActivity;
import cn.solvelia.tyjy.pub.ui.activity.ScoreCenterActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingBasicActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingInfoNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingRemindActivity;
import cn.solvelia.tyjy.pub.ui.activity.ShopCenterActivity;
import cn.solvelia.tyjy.pub.ui.activity.ShopServiceActivity;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.umeng.analytics.MobclickAgent;

public class FragmentSetting extends Fragment {
	/**
	 * Inflated once and kept for the fragment's lifetime; onDestroyView detaches it from its
	 * container so that the next onCreateView can hand the same instance back.
	 */
	private View view;
	private CircleImageView headImg;
	private MyApp myApp;
	private TextView tv_username;
	private MyBroadcastReciver broadcastReciver;
	/**
	 * Becomes true after the first initView, so later onActivityCreated calls (after a view
	 * recreation) neither register the receiver again nor rebind the rows.
	 */
	private boolean isUpdate;
	private String mPageName = "FragmentSetting";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reusing the cached view keeps its bound click listeners and the text already shown in
		// tv_username.
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_setting, container, false);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isUpdate) {
			initView();
			isUpdate = true;
		}
	}

	@SuppressLint("NewApi")
	private void initView() {

		// The cast requires the hosting application object to be a MyApp.
		myApp = (MyApp) getActivity().getApplication();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("send_head_image");

		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("send_name");

		broadcastReciver = new MyBroadcastReciver();

		// One receiver instance is registered under both filters, so its onReceive sees either
		// action.
		getActivity().registerReceiver(broadcastReciver, myIntentFilter);
		getActivity().registerReceiver(broadcastReciver, myIntentFilter2);

		// The view field is already set here because onCreateView runs before onActivityCreated.
		initScrollView(view);

	}

	/**
	 * Holds the row references for this page and is attached to the root view through setTag in
	 * initScrollView.
	 */
	class Holder {
		private RelativeLayout setuserinfo, setbasic, setaccount, setmyorder,
				setmyscore, setassist, setabout;

		private RelativeLayout rl_shop;
	}

	/**
	 * A single listener serves every row and the avatar, choosing its target activity by view id;
	 * the avatar and the account row open the same screen.
	 */
	private View.OnClickListener sOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_setuserinfo:
				// Only this row reports an analytics event before it navigates.
				MobclickAgent.onEvent(getActivity(), "Person_Cases");
				Intent intent = new Intent(getActivity(),
						SettingInfoNewActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_setaccount:
				Intent setaccount = new Intent(getActivity(),
						AccountManageActivity.class);
				startActivity(setaccount);
				break;
			case R.id.rl_setbasic:
				Intent setbasic = new Intent(getActivity(),
						SettingRemindActivity.class);
				startActivity(setbasic);
				break;
			case R.id.rl_setmyscore:
				Intent setmyscore = new Intent(getActivity(),
						ScoreCenterActivity.class);
				startActivity(setmyscore);
				break;
			case R.id.rl_setmyorder:
				Intent setmyorder = new Intent(getActivity(),
						ShopServiceActivity.class);
				startActivity(setmyorder);
				break;
			case R.id.rl_setassist:
				Intent assist = new Intent(getActivity(),
						SettingBasicActivity.class);
				startActivity(assist);
				break;
			case R.id.rl_setabout:
				Intent setabout = new Intent(getActivity(),
						AboutTyjyActivity.class);
				startActivity(setabout);
				break;
			case R.id.rl_shop:
				Intent mIntent = new Intent(getActivity(),
						ShopCenterActivity.class);
				startActivity(mIntent);
				break;
			case R.id.img_userpic:

				Intent inten = new Intent(getActivity(),
						AccountManageActivity.class);
				startActivity(inten);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Finds each row in the cached root, binds the shared listener to each one, and then fills in
	 * the name and avatar once. After that, only the broadcast receiver refreshes them.
	 */
	private void initScrollView(View convertView) {
		Holder holder = new Holder();

		tv_username = (TextView) convertView.findViewById(R.id.tv_username);

		holder.setaccount = (RelativeLayout) convertView
				.findViewById(R.id.rl_setaccount);
		holder.setaccount.setOnClickListener(sOnClickListener);
		holder.setuserinfo = (RelativeLayout) convertView
				.findViewById(R.id.rl_setuserinfo);
		holder.setuserinfo.setOnClickListener(sOnClickListener);
		holder.setbasic = (RelativeLayout) convertView
				.findViewById(R.id.rl_setbasic);
		holder.setbasic.setOnClickListener(sOnClickListener);

		holder.rl_shop = (RelativeLayout) convertView.findViewById(R.id.rl_shop);
		holder.rl_shop.setOnClickListener(sOnClickListener);

		holder.setmyorder = (RelativeLayout) convertView
				.findViewById(R.id.rl_setmyorder);
		holder.setmyorder.setOnClickListener(sOnClickListener);
		holder.setmyscore = (RelativeLayout) convertView
				.findViewById(R.id.rl_setmyscore);
		holder.setmyscore.setOnClickListener(sOnClickListener);
		holder.setassist = (RelativeLayout) convertView
				.findViewById(R.id.rl_setassist);
		holder.setassist.setOnClickListener(sOnClickListener);
		holder.setabout = (RelativeLayout) convertView
				.findViewById(R.id.rl_setabout);
		holder.setabout.setOnClickListener(sOnClickListener);

		headImg =(CircleImageView) convertView.findViewById(R.id.img_userpic);
		headImg.setOnClickListener(sOnClickListener);
		convertView.setTag(holder);

		updateHeadmage(tv_username, headImg);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * The nickname comes from the stored login response through a chain of getters. Any exception
	 * thrown along that chain, such as a null midway, is caught and printed, so the previous text
	 * and image stay in place.
	 */
	private void updateHeadmage(TextView tv, CircleImageView headImg2) {
		try {
			String c_name = RongYunUtil.getCurrentLoginReponseEntity(
					getActivity()).getUserinfo().getNickname();
			tv.setText(c_name);
			RongYunUtil.getImageHead(getActivity(), headImg2);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The removal is needed because adding a view that still has a parent throws
		// IllegalStateException, and onCreateView returns this same view next time.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is null only when initView never ran, so there is nothing to unregister in
		// that case.
		if (broadcastReciver != null) {
			getActivity().unregisterReceiver(broadcastReciver);
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions trigger the same reload from the stored login; the intent's extras are
			// not read.
			if (action.equals("send_head_image") || action.equals("send_name"))
				updateHeadmage(tv_username, headImg);

		}

	}

}
