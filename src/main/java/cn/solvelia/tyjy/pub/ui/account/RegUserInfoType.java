/*
 * Lets the user pick a type from four radio buttons and a two-digit number from two 0–9 wheels,
 * then returns both as result extras. Each wheel change rewrites the number label, and each radio
 * change stores the chosen type under the "type" key of map. The submit button reads the label
 * into the "age" entry and refuses with a toast until a type has been picked.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.Typeinfo;
import cn.solvelia.tyjy.pub.ui.widget.TosAdapterView;
import cn.solvelia.tyjy.pub.ui.widget.TosGallery;
import cn.solvelia.tyjy.pub.ui.widget.Utils;
import cn.solvelia.tyjy.pub.ui.widget.WheelView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 糖尿病类型
 */
public class RegUserInfoType extends BaseActivity {
	LinearLayout layout;
	ListView listView;
	Map<String,Typeinfo> map;
	/**
	 * Digits shown by each wheel. formatData uses wheel positions directly, and a position equals
	 * its digit only because mData[i] is i.
	 */
	int[] mData =  new int[]{0,1,2,3,4,5,6,7,8,9};
	WheelView mWheel1 = null;
	WheelView mWheel2 = null;
	TextView mTextView = null;
	View mDecorView = null;
	boolean mStart = false;
	private RadioGroup type;
	private RadioButton one;
	private RadioButton two;
	private RadioButton three;
	private RadioButton four;
	/**
	 * Null until a radio button is checked; addType refuses to submit while StringUtil.isNotNull
	 * rejects it.
	 */
	String typeName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info_type);
		initViews();
	}
	private void initViews() {
		View view = findViewById(R.id.btn_tsubmit);
		view.setOnClickListener(listener);
		view = findViewById(R.id.img_back);
		view.setOnClickListener(listener);
		view = findViewById(R.id.ll_age);
		view.setOnClickListener(listener);
		mTextView = (TextView) findViewById(R.id.tv_num);
		type = (RadioGroup) findViewById(R.id.type);
		one = (RadioButton) findViewById(R.id.one);
		one.setText("1型");
		two = (RadioButton) findViewById(R.id.two);
		two.setText("2型");
		three = (RadioButton) findViewById(R.id.three);
		three.setText("妊娠型");
		four = (RadioButton) findViewById(R.id.four);
		four.setText("其它类型");
		type.setOnCheckedChangeListener(mOnCheckedChangeListener);
		map = new HashMap<String, Typeinfo>();
		mWheel1 = (WheelView) findViewById(R.id.wheel1);
		mWheel2 = (WheelView) findViewById(R.id.wheel2);
		mWheel1.setScrollCycle(true);
		mWheel2.setScrollCycle(true);
		mWheel1.setAdapter(new NumberAdapter());
		mWheel2.setAdapter(new NumberAdapter());
		mWheel1.setOnItemSelectedListener(mListener);
		mWheel2.setOnItemSelectedListener(mListener);
		// Fills the label once before any wheel event, so it is not empty before the first
		// selection.
		formatData();
		mDecorView  = getWindow().getDecorView();
	}
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			formatData();
		}
		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {}
	};
	/**
	 * Concatenates the two positions as digits: wheel1 at 3 and wheel2 at 5 give "35".
	 */
	private void formatData() {
		int pos1 = mWheel1.getSelectedItemPosition();
		int pos2 = mWheel2.getSelectedItemPosition();
		mTextView.setText(new StringBuilder().append(pos1).append(pos2).toString());
	}
	
	/**
	 * Builds one centred, black, 25dp TextView per row, 50dp tall, with that height converted to
	 * pixels once in the constructor. Recycled views are only re-labelled.
	 */
	private class NumberAdapter extends BaseAdapter{
		int mHeight = 50;
		public NumberAdapter() {
			super();
			mHeight = (int) Utils.dpToPixel(RegUserInfoType.this, mHeight);
		}
		@Override
		public int getCount() {
			return mData != null ? mData.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;
			if (convertView == null) {
				convertView = new TextView(RegUserInfoType.this);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView)convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);
			}
			String item = String.valueOf(mData[position]);
			if (null == txtView) {
				txtView = (TextView)convertView;
			}
			txtView.setText(item);
			return convertView;
		}
		
	}
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_tsubmit:
				addType();
				break;
			case R.id.img_back:
				finish();
				break;
			}
		}

		// Parses the label as an int for the id, so "05" gives id 5 while the name keeps "05". The
		// age entry is stored before the type check, so a refused submit still overwrites it. The
		// result's type is read from map, which the radio listener fills whenever a button is
		// checked.
		private void addType() {
			String age_bind = mTextView.getText().toString().trim();
			Typeinfo entity = new Typeinfo();
			entity.setId(Integer.parseInt(age_bind));
			entity.setName(age_bind);
			map.put("age", entity);
			if (!StringUtil.isNotNull(typeName)) {
				NormalUtil.showToast(mBaseActivity, "请选择类型");
				return;
			} else {
				Intent it = new Intent();
				it.putExtra("type", map.get("type").getName());
				it.putExtra("age", map.get("age").getName());
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		}
	};
	
	private class ScrollRunnable implements Runnable {
		WheelView mWheelView = null;
		public ScrollRunnable(WheelView wheelView) {
			mWheelView = wheelView;
		}
		@Override
		public void run() {
			int pos = mWheelView.getSelectedItemPosition();
			int count = mWheelView.getCount();
			int next = (++pos) % count;
			mWheelView.setSelection(next);
			if (mStart) {
				mWheelView.postDelayed(this, 0);
			}
		}	
	}
	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// If checkedId matches none of the four buttons, the id stays 0 and typeName keeps its
			// previous value, which is still stored and shown in the toast.
			int id = 0;
			if (one.getId() == checkedId) {
				id = 1;
				typeName = "1型";
			} else if (two.getId() == checkedId) {
				id = 2;
				typeName = "2型";
			}else if (three.getId() == checkedId) {
				id = 3;
				typeName = "妊娠型";
			}else if (four.getId() == checkedId) {
				id = 4;
				typeName = "其它类型";
			}
			Typeinfo entity = new Typeinfo();
			entity.setId(id);
			entity.setName(typeName);
			map.put("type", entity);
			Toast.makeText(RegUserInfoType.this.mBaseActivity, "已选择"+typeName, Toast.LENGTH_SHORT).show();
		}
	};
}
