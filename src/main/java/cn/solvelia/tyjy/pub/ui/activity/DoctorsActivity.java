/*
 * Shows a list of doctors fetched from the server in a ListView. onCreate shows a loading view and
 * initView wires the back button, then initdata sends a GET request. On a true "state", the
 * callback parses the "doctors" array inside "data" into doctorlist. The inner adapter reads that
 * shared field directly on every getCount and getView call, and is attached only when the parsed
 * list has at least one entry. A false state shows the server's "msg" as a toast, and the loading
 * view is dismissed whenever the callback runs.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.SelectDoctorEntity;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.List;

public class DoctorsActivity extends BaseActivity{
	private ListView order_lv;
	/**
	 * Stays null until a successful response arrives, and is replaced wholesale by each one; the
	 * adapter keeps no copy of it.
	 */
	private List<SelectDoctorEntity> doctorlist;
	private CartOrderAdapter orderAdapter;

	private ImageView img_backAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctors);
		// Paired with dismissLoadingView at the end of the request callback, which runs on
		// success, failure or a null result.
		mBaseActivity.showLoadingView(this);
		initView();
	}
	private void initView(){
		//加载列表
		order_lv = (ListView)findViewById(R.id.order_lv);
		//设置监听器
		img_backAdd = (ImageView)findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initdata();
	}
	private void initdata() {
		HttpClientUtil.doGet(mBaseActivity, "https://api.example/interfaces/user/listDoctor", null, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				// A null result skips all parsing and shows no message; only the loading view is
				// dismissed.
				if ((result != null)) {
					JSONObject json = JSONObject.parseObject(result);
					// 先根据字段("state")进行数据的解析
					if (json.getBooleanValue("state")) {
						// 解析原始数据
						String strData = json.getString("data");
						// The "data" field is read as a string and parsed a second time to reach
						// the nested "doctors" array.
						JSONObject jsonData = JSONObject.parseObject(strData);
						doctorlist = JSON.parseArray(jsonData.getString("doctors"),SelectDoctorEntity.class);
						if (doctorlist != null) {
							for(int i=0;i<doctorlist.size();i++){
								Log.i("info","-----------"+doctorlist.get(i).getPicture());
							}
						}
						if (doctorlist != null && doctorlist.size() > 0) {
							Log.i("info","-----------"+doctorlist.get(0).getPicture());
						}
						// With an empty or missing array no adapter is ever set, so the list
						// simply stays blank.
						if(doctorlist != null && doctorlist.size() > 0) {
							orderAdapter = new CartOrderAdapter(DoctorsActivity.this);
							order_lv.setAdapter(orderAdapter);
							orderAdapter.notifyDataSetChanged();
						}
					}else{
						NormalUtil.showToast(mBaseActivity,json.getString("msg"));
					}
				}
				mBaseActivity.dismissLoadingView();
			}
		});
	}
	/**
	 * Holds only an inflater; all row data comes from the enclosing activity's doctorlist, so
	 * replacing that field changes what the adapter shows.
	 */
	public class CartOrderAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;

		public CartOrderAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// A null list yields zero rows, which keeps getView from being called before data
			// exists.
			return doctorlist == null ? 0 : doctorlist.size();
		}

		@Override
		public Object getItem(int position) {
			return doctorlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the Holder stored in the view's tag, avoiding repeated findViewById
		 * calls. Glide loads the picture URL with a half-size thumbnail first, center-cropped with
		 * a cross-fade.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.activity_doctors_item, null);
				holder.doctor_image = (ImageView)convertView.findViewById(R.id.doctor_image);
				holder.doctor_name = (TextView)convertView.findViewById(R.id.doctor_name);
				holder.doctor_title = (TextView)convertView.findViewById(R.id.doctor_title);
				holder.doctor_intro = (TextView)convertView.findViewById(R.id.doctor_intro);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			//数据设置
			Glide.with(DoctorsActivity.this).load(doctorlist.get(position).getPicture()).thumbnail(0.5f).centerCrop().crossFade().into(holder.doctor_image);
			holder.doctor_name.setText(doctorlist.get(position).getRealname());
			holder.doctor_title.setText(doctorlist.get(position).getTitle());
			// The introduction is prefixed with a fixed label before display.
			holder.doctor_intro.setText("简介："+doctorlist.get(position).getIntroduction());
			return convertView;
		}
		/**
		 * 首次创建listitem时需要getview方法中单个ListItem加载的所有view
		 */
		class Holder {
			ImageView doctor_image;
			TextView doctor_name;
			TextView doctor_title;
			TextView doctor_intro;
		}
	}
}
