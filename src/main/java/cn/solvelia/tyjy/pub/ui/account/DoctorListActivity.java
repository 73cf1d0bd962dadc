/*
 * A screen that fetches the doctor list once in onCreate and shows it in a ListView; tapping a row
 * opens that doctor's detail screen with the id passed as text. doctorlist stays null until the
 * request succeeds, and the adapter is attached only then, so rows and taps exist only after
 * loading. The header back button and the hardware back key both go through back(). Another screen
 * can close this one by broadcasting close_DoctorListActivity, handled by the receiver that
 * onCreate registers and onDestroy removes.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.SelectDoctorEntity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.SelectDoctorNewActivity;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 选择医生：列出医生，点一位医生打开其详情页（SelectDoctorNewActivity）。
 * 首次登录（msgFlag 为 "1"）或从推送（from 为 "Jpush"）打开时下面没有别的界面，返回时进入主页。
 */
public class DoctorListActivity extends BaseActivity {
	private ListView lv_doctor;
	private List<SelectDoctorEntity> doctorlist;

	/**
	 * Any intent that matches the filter registered in onCreate closes the screen; the intent's
	 * contents are ignored.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_list);
		((TextView) findViewById(R.id.tv_text)).setText("选择医生");
		findViewById(R.id.img_backAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		lv_doctor = (ListView) findViewById(R.id.lv_doctor);
		lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DoctorListActivity.this, SelectDoctorNewActivity.class);
				// String.valueOf on the boxed Long id, so a missing did is sent as the text
				// "null".
				intent.putExtra("did", String.valueOf(doctorlist.get(position).getDid()));
				startActivity(intent);
			}
		});
		// Registered here and removed in onDestroy, so the screen can be closed from elsewhere for
		// as long as it exists.
		registerReceiver(closeReceiver, new IntentFilter("close_DoctorListActivity"));
		// The loading view is dismissed in the callback after both success and failure replies.
		showLoadingView(this);
		// The request starts in onCreate, so the list is fetched again each time the screen is
		// created.
		HttpClientUtil.doGet(mBaseActivity, "https://api.example/interfaces/user/listDoctor", null, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				// The reply is read as a JSON object; when state is false the server's msg is
				// shown instead of a list.
				JSONObject json = JSONObject.parseObject(result);
				if (json.getBooleanValue("state")) {
					// The doctors field of data holds a JSON array, which is parsed into
					// SelectDoctorEntity beans.
					doctorlist = JSON.parseArray(json.getJSONObject("data").getString("doctors"), SelectDoctorEntity.class);
					// Each successful reply sets a new adapter, which replaces any earlier one.
					lv_doctor.setAdapter(new DoctorAdapter());
				} else {
					NormalUtil.showToast(mBaseActivity, json.getString("msg"));
				}
				dismissLoadingView();
			}
		});
	}

	private void back() {
		// Each constant is compared with the extra, so a missing extra (null) simply counts as
		// false and back only finishes.
		if ("1".equals(getIntent().getStringExtra("msgFlag")) || "Jpush".equals(getIntent().getStringExtra("from"))) {
			startActivity(new Intent(this, HomeActivity.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the key, so the default back handling does not also run
			// after back().
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Paired with the registerReceiver in onCreate; unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

	private class DoctorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports 0 while doctorlist is still null, so an adapter without data draws no rows.
			return doctorlist == null ? 0 : doctorlist.size();
		}

		@Override
		public Object getItem(int position) {
			return doctorlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every field is bound again below, so no stale data
			// from another doctor is shown.
			if (convertView == null) {
				convertView = LayoutInflater.from(DoctorListActivity.this).inflate(R.layout.activity_doctor_list_item, parent, false);
			}
			SelectDoctorEntity doctor = doctorlist.get(position);
			// Glide shows doc_header_null when the picture fails to load and crops the image to
			// fill the view.
			Glide.with(DoctorListActivity.this).load(doctor.getPicture()).error(R.drawable.doc_header_null).centerCrop()
					.into((ImageView) convertView.findViewById(R.id.doctor_image));
			((TextView) convertView.findViewById(R.id.doctor_name)).setText(doctor.getRealname());
			((TextView) convertView.findViewById(R.id.doctor_title)).setText(doctor.getTitle());
			((TextView) convertView.findViewById(R.id.doctor_hospital)).setText(doctor.getHospital());
			return convertView;
		}
	}
}
