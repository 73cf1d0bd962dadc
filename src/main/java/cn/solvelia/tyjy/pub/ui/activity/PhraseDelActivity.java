/*
 * Shows the phrase rows handed over by PhraseActivity as a checkable list and deletes the checked
 * ones on the server. initViews reads the rows from the phrases extra and wraps them in BgAdapter,
 * whose row taps flip each map's isFlag entry. The confirm button collects the id values of
 * checked rows, and delPhrase posts them as one comma-separated ids field. A successful reply
 * closes the screen, and the phrase list reloads when PhraseActivity resumes.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhraseDelActivity extends BaseActivity {
	private ListView phrases_lv;
	private BgAdapter bgAdapter;
	/**
	 * Holds the rows received from the intent. The adapter is given this same list, so flags
	 * changed by taps are read back by the confirm loop.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private TextView task_bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phrase_del);
		initViews();
	}

	private void initViews() {
		View view = findViewById(R.id.img_backAdd);
		view.setOnClickListener(fOnClickListener);
		task_bt = (TextView) findViewById(R.id.task_bt);
		task_bt.setOnClickListener(fOnClickListener);
		phrases_lv = (ListView) findViewById(R.id.phrases_lv);
		
		// A missing extra leaves arrayList null, which the adapter's getCount treats as an empty
		// list. Cast or lookup failures are caught and printed.
		try {
			arrayList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("phrases");
			
			bgAdapter=new BgAdapter(this, arrayList);
			phrases_lv.setAdapter(bgAdapter);
			bgAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * No reload happens on resume, so the list stays the snapshot passed in at creation.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	OnClickListener fOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.task_bt:
				// Collects checked ids with a trailing comma. For example, checking ids 3 and 7
				// gives "3,7,". Rows already flagged true when passed in are included too.
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < arrayList.size(); i++) {
					if (arrayList.get(i).get("isFlag").equals("true")) {
						stringBuffer.append(arrayList.get(i).get("id")
								+ ",");
					}
				}
				// With nothing checked, a dialog is shown whose negative button only dismisses it,
				// and no request is sent.
				if (stringBuffer.toString().equals("")) {
					MyDialog.Builder bu=new MyDialog.Builder(PhraseDelActivity.this, null, null, 15);
					bu.setNegativeButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				} else {
					delPhrase(stringBuffer.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the joined id string unchanged, trailing comma included, as the ids field. Unlike the
	 * add screen, no uid is posted.
	 */
	public void delPhrase(String phrases) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ids", phrases);
			showLoadingView(this);
			// 提交服务器
			HttpClientUtil.doPost(mBaseActivity,
					"https://api.example/interfaces/commonLanguage/deleteByIds", map,
					new HttpClientUtil.HttpCallBack() {
						@Override
						public void callBack(String result) {
							if (result != null) {
								JSONObject obj = JSONObject
										.parseObject(result);
								// Only a true state closes the screen. Otherwise the server's msg
								// is shown as a toast, and the selection stays for another try.
								if (obj.getBooleanValue("state")) {
									finish();
								} else {
									NormalUtil.showToast(mBaseActivity,
											obj.getString("msg"));
								}
							} else {
								NormalUtil.showToast(mBaseActivity,
										R.string.doclist_error);
							}
							// The loading view is dismissed for every reply, including a success
							// just before the screen finishes.
							dismissLoadingView();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds rows and toggles isFlag in the same way as the picker's adapter, but the list is fixed
	 * at construction.
	 */
	public class BgAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<HashMap<String, String>> data;
		
		
		public BgAdapter(Context context,ArrayList<HashMap<String, String>> data){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.data=data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}
		
		@Override
		public Object getItem(int index) {
			return data.get(index);
		}
		
		@Override
		public long getItemId(int index) {
			return index;
		}
		
		@Override
		public View getView(final int position, View view, ViewGroup group) {
			Holder holder;
			if (view == null){
				holder = new Holder();
				view = inflater.inflate(R.layout.phrase_item, null);
				holder.iv_ischoose = (ImageView) view.findViewById(R.id.iv_ischoose);
				holder.phrase_tv = (TextView) view.findViewById(R.id.phrase_tv);
				view.setTag(holder);
			}else {
				holder = (Holder) view.getTag();
			}
			holder.phrase_tv.setText(data.get(position).get("language")
					.toString());
			// Rebinding sets the tick from isFlag so a recycled view doesn't carry another row's
			// state. Rows passed in as true appear ticked.
			holder.iv_ischoose.setImageResource("true".equals(data.get(position).get("isFlag")) ? R.drawable.s_kuang : R.drawable.s_kuang_button);
			final Holder holder1=holder;
			// Each bind replaces the listener so it captures the current position and writes the
			// toggled flag into the shared map.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (data.get((position)).get("isFlag")
							.equals("false")) {
						holder1.iv_ischoose
								.setImageResource(R.drawable.s_kuang);
						data.get((position))
								.put("isFlag",
										"true");

					} else {
						holder1.iv_ischoose
								.setImageResource(R.drawable.s_kuang_button);
						data.get((position))
								.put("isFlag",
										"false");

					}
				}
			});
			return view;
		}
		
		class Holder {
			TextView phrase_tv;
			ImageView iv_ischoose;
		}
		
	}	
}
