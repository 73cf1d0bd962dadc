/*
 * Shows the current user's saved common phrases as a checkable list and returns the checked ones
 * to the caller. onResume calls commonLanguage, which posts the user's uid, parses the JSON reply,
 * marks every phrase unchecked and hands the maps to BgAdapter. Tapping a row flips that row's
 * isFlag entry in place. The confirm button joins the checked language values into the phraseData
 * result. The add and delete buttons open PhraseAddActivity and PhraseDelActivity, and their
 * changes show up because the list reloads on each resume.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.ui.widget.MyListView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhraseActivity extends BaseActivity {
	private MyListView phrases_lv;
	private BgAdapter bgAdapter;
	/**
	 * Holds the phrase rows from the last load. The adapter holds these same HashMap objects, so
	 * isFlag changes made by row taps are visible here when the result is built. The list starts
	 * empty, so the confirm loop does nothing before the first load.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private TextView task_bt;
	private RelativeLayout rl_addphrases;
	private RelativeLayout rl_delphrases;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phrase);
		initViews();
	}

	/**
	 * The adapter and the empty list are created before any load so that commonLanguage can fill
	 * them. The list view gets its adapter only once data arrives.
	 */
	private void initViews() {
		bgAdapter = new BgAdapter(this);
		arrayList = new ArrayList<>();
		View view = findViewById(R.id.img_backAdd);
		view.setOnClickListener(fOnClickListener);
		task_bt = (TextView) findViewById(R.id.task_bt);
		task_bt.setOnClickListener(fOnClickListener);
		rl_addphrases = (RelativeLayout) findViewById(R.id.rl_addphrases);
		rl_addphrases.setOnClickListener(fOnClickListener);
		rl_delphrases = (RelativeLayout) findViewById(R.id.rl_delphrases);
		rl_delphrases.setOnClickListener(fOnClickListener);
		phrases_lv = (MyListView) findViewById(R.id.phrases_lv);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here, and not only in onCreate, picks up phrases added or deleted in the child
		// screens. It also resets every selection to unchecked.
		commonLanguage();
	}

	OnClickListener fOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.task_bt:
				// Builds a comma-terminated list of checked phrases. For example, checking rows
				// "Hi" and "Bye" gives "Hi,Bye,". An empty buffer means nothing was checked.
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < arrayList.size(); i++) {
					if (arrayList.get(i).get("isFlag").equals("true")) {
						stringBuffer.append(arrayList.get(i).get("language")
								+ ",");
					}
				}
				// With nothing checked, a dialog is shown whose negative button just dismisses it,
				// and the screen stays open.
				if (stringBuffer.toString().equals("")) {
					MyDialog.Builder bu=new MyDialog.Builder(PhraseActivity.this, null, null, 15);
					bu.setNegativeButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				} else {
					Intent intent = new Intent();
					// The caller receives the joined text under phraseData with RESULT_OK. The
					// back image instead finishes without setting a result here.
					intent.putExtra("phraseData", stringBuffer.toString());
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.rl_addphrases:
				Intent intent = new Intent(PhraseActivity.this,
						PhraseAddActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_delphrases:
				Intent intent1 = new Intent(PhraseActivity.this,
						PhraseDelActivity.class);
				// Passes the loaded rows, with their current isFlag values, to the delete screen
				// as a serializable extra.
				intent1.putExtra("phrases", arrayList);
				startActivity(intent1);
				break;
			default:
				break;
			}
		}
	};

	public void commonLanguage() {

		try {
			// The loading view is shown before the request and dismissed first thing in the
			// callback, whatever the response holds.
			showLoadingView(this);

			AjaxCallBack callBack = new AjaxCallBack() {
				@Override
				public void callBack(AjaxStatus sta) {
					dismissLoadingView();

					// A null status skips all parsing and leaves the previous list on screen.
					if (sta != null) {

						JsonUtil json = new JsonUtil();
						Object object = json.initJson(sta.getContentAsString());
						if (object instanceof HashMap<?, ?>) {
							HashMap<String, Object> map = (HashMap<String, Object>) object;
							if (map.containsKey("data")
									&& map.get("data") instanceof HashMap) {
								HashMap<String, Object> data = (HashMap<String, Object>) map
										.get("data");
								if (data.containsKey("commonLanguages")
										&& data.get("commonLanguages") instanceof ArrayList) {
									arrayList = (ArrayList<HashMap<String, String>>) data
											.get("commonLanguages");
									// Sets each row's isFlag to false, overwriting any earlier
									// value, because the confirm loop and the adapter both read
									// that key.
									ArrayList<HashMap<String,String>>  languagesData=new ArrayList<>();
									for(int i=0;i<arrayList.size();i++){
										HashMap<String, String> hashMap = arrayList.get(i);
										hashMap.put("isFlag", "false");
										languagesData.add(hashMap);
									}
									bgAdapter.setData(languagesData);
									phrases_lv.setAdapter(bgAdapter);
									bgAdapter.notifyDataSetChanged();
								}
							} else {
								// A reply without a data map is treated as having no phrases, and
								// a toast invites the user to add some. A data map that lacks a
								// commonLanguages list changes nothing.
								Toast.makeText(mBaseActivity, "没有常用语，赶快添加吧", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			};
			
			Map<String, String> param = new HashMap<String, String>();
			// The uid comes from the current login entity. Any exception while building or sending
			// the request is caught and printed.
			param.put("uid", String.valueOf(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			FastHttp.ajax("https://api.example/interfaces/commonLanguage/list", param, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Binds phrase maps to phrase_item rows that each carry a tick image. Selection is kept in
	 * each map's isFlag string, not in the views.
	 */
	public class BgAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<HashMap<String, String>> data;
		
		
		public BgAdapter(Context context){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		public void setData(ArrayList<HashMap<String, String>> data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			// A null data list counts as empty, so the adapter reports no rows before setData is
			// called.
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
			// A recycled row view keeps its Holder in the tag, so view lookups happen only when a
			// row is first inflated.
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
			// The tick is reset from isFlag on every bind because a recycled view may still show
			// another row's state.
			holder.iv_ischoose.setImageResource("true".equals(data.get(position).get("isFlag"))
					? R.drawable.s_kuang : R.drawable.s_kuang_button);
			final Holder holder1=holder;
			// The listener is replaced on each bind so it captures the current position. It
			// updates the image directly and writes the new flag back into the shared map.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (data.get(position).get("isFlag")
							.equals("false")) {
						holder1.iv_ischoose
								.setImageResource(R.drawable.s_kuang);
						data.get(position)
								.put("isFlag",
										"true");

					} else {
						holder1.iv_ischoose
								.setImageResource(R.drawable.s_kuang_button);
						data.get(position)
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
