/*
 * Lets the user pick a drug from the local bas_drugs table, limited to rows whose type equals the
 * "type" intent extra. initData loads all matching rows; each keystroke in the search box reruns
 * the query with a name LIKE filter through selectSearchDrugs, which refills the shared mDrugNames
 * list and installs a new adapter. Tapping a row returns its name and shown type label to the
 * caller, while the back button and back key return only a "Medication" count.
 */
package cn.solvelia.tyjy.pub.ui.account;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.entity.MedicineEntity;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseMedicine extends BaseActivity
{
	// 界面控件
	private EditText search;
	private ListView selamount_list;
	private ImageButton img_search_clear;
	private MedicineListAdapter adapter;
	/**
	 * Created once in initData and refilled in place by every search; the adapter holds this same
	 * list.
	 */
	private List<MedicineEntity> mDrugNames;
	/**
	 * Its size becomes the "Medication" extra on back navigation; it starts empty in initData.
	 */
	private List<MedicineEntity> mListItem;
	/**
	 * Drug category from the launching intent; it filters every query and, when "1", turns on the
	 * colored labels in the list.
	 */
	private String type;
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Each change reruns the database query on the main thread with the whole current
			// text.
			img_search_clear.setVisibility(View.VISIBLE);
			String curSearch = s.toString();
			selectSearchDrugs(curSearch);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after onTextChanged has shown the clear button, so an emptied box ends with it
			// hidden.
			if (s.toString().equals(""))
				img_search_clear.setVisibility(View.INVISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_medicine);
		initWidget();
		initData();
	}

	private void initWidget() {
		TextView tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("请输入药品名");

		View v = findViewById(R.id.img_backAdd);
		v.setOnClickListener(listener);
		// type must be read here, because initData, which runs after initWidget in onCreate,
		// queries with it.
		this.type = getIntent().getStringExtra("type");
		img_search_clear = (ImageButton) findViewById(R.id.img_search_clear);
		img_search_clear.setOnClickListener(listener);
		img_search_clear.setVisibility(View.INVISIBLE);
		search = (EditText) findViewById(R.id.et_search);
		search.addTextChangedListener(mTextWatcher);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		selamount_list = (ListView) findViewById(R.id.lv_selamount);
		selamount_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result is taken from the row's text views, so for type "1" medicinesType
				// carries the label text set in getView, not the stored type code.
				TextView textView = (TextView) view.findViewById(R.id.article_name);
				TextView textView2 = (TextView) view.findViewById(R.id.med_type);

				// Reuses the launching intent as the result, so its incoming extras such as "type"
				// go back with the choice.
				Intent intent = getIntent();
				intent.putExtra("medicines", textView.getText().toString());
				intent.putExtra("medicinesType", textView2.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}

	private void initData() {
		mDrugNames = new ArrayList<MedicineEntity>();
		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(this);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		// String.valueOf turns a missing extra into the text "null", which is then bound as the
		// filter value.
		Cursor cursor = sqliteDatabase.rawQuery("select * from bas_drugs where type=?", new String[] { String.valueOf(type) });
		int i=0;
		while (cursor.moveToNext()) {
			// Columns are read by position: the third as the drug name and the fourth as the type
			// code.
			String nDrugName = cursor.getString(2);// 药品
			String medType = cursor.getString(3);
			MedicineEntity me = new MedicineEntity();
			me.setName(nDrugName);
			me.setMedtype(medType);
			me.setAmount(0);
			// Tags count rows from 0 in query order; search results are not tagged.
			me.setTag(i++);
			mDrugNames.add(me);
		}
		adapter = new MedicineListAdapter(mBaseActivity, mDrugNames);
		selamount_list.setAdapter(adapter);
		cursor.close();
		sqliteDatabase.close();
		// The adapter and this method hold the same mDrugNames, so refresh keeps that list, or
		// clears it when the query found nothing.
		adapter.refresh(mDrugNames);
		mListItem = new ArrayList<MedicineEntity>();
	}

	class MedicineListAdapter extends BaseAdapter
	{
		public class ViewHolder
		{
			public TextView article_name;
			public TextView med_type;
		}

		private Context context;// 运行上下文
		private List<MedicineEntity> list;// 药品集合
		private LayoutInflater layoutInflater;

		public MedicineListAdapter(Context context, List<MedicineEntity> list) {
			this.context = context;
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.med_search_item, null);
				viewHolder = new ViewHolder();
				viewHolder.article_name = (TextView) convertView.findViewById(R.id.article_name);
				viewHolder.med_type = (TextView) convertView.findViewById(R.id.med_type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.article_name.setText(list.get(position).getName());

			// Labels appear only for type "1": medtype "1" and "2" get their own text on a green
			// or blue background, and any other code, null included, gets the third label.
			if (ChooseMedicine.this.type.equals("1")) {
				if ("1".equals(list.get(position).getMedtype())) {
					viewHolder.med_type.setText("降糖");
					viewHolder.med_type.setBackgroundResource(R.drawable.med_search_green);
				} else if ("2".equals(list.get(position).getMedtype())) {
					viewHolder.med_type.setText("降压");
					viewHolder.med_type.setBackgroundResource(R.drawable.med_search_blue);
				} else {
					viewHolder.med_type.setText("降脂");
					viewHolder.med_type.setBackgroundResource(R.drawable.med_search_cont);
				}
			}

			return convertView;
		}

		public void refresh(List<MedicineEntity> lMedicineEntities) {
			// A non-empty list replaces the current one; null or empty clears the current list in
			// place, which also empties the caller's list when both are the same object.
			if (lMedicineEntities != null && lMedicineEntities.size() > 0) {
				list = lMedicineEntities;
			} else {
				list.clear();
			}
			this.notifyDataSetChanged();
		}

		// 从后面添加一个
		public void add(MedicineEntity hos) {
			list.add(hos);
			this.notifyDataSetChanged();
		}

		// 从后面添加数组
		public void add(ArrayList<MedicineEntity> hoss) {
			list.addAll(hoss);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 功能：模糊搜索Drugs
	 * 
	 * @param searchValue 搜索关键字
	 */
	private void selectSearchDrugs(String searchValue) {
		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(this);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor;
		if (StringUtil.isEmpty(searchValue)) {
			cursor = sqliteDatabase.rawQuery("select * from bas_drugs where type=?", new String[] { String.valueOf(type) });
		} else {
			// A search for "met" binds "%met%", matching names that contain it anywhere; % or _
			// typed by the user also act as wildcards.
			cursor = sqliteDatabase.rawQuery("select * from bas_drugs where type=? and name like ?", new String[] { String.valueOf(type), "%" + searchValue + "%" });
		}
		// Clearing in place empties the list the old adapter still holds until the new adapter is
		// set.
		mDrugNames.clear();
		while (cursor.moveToNext()) {
			String nDrugName = cursor.getString(2);// 药品
			String medType = cursor.getString(3);
			MedicineEntity me = new MedicineEntity();
			me.setName(nDrugName);
			me.setMedtype(medType);
			me.setAmount(0);
			mDrugNames.add(me);
		}
		adapter = new MedicineListAdapter(mBaseActivity, mDrugNames);
		selamount_list.setAdapter(adapter);
		cursor.close();
		sqliteDatabase.close();
		adapter.refresh(mDrugNames);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				Intent intent = new Intent();
				// Both back paths return the size of mListItem as text, "0" when it is empty.
				if (mListItem.size() > 0) {
					intent.putExtra("Medication", mListItem.size() + "");
				} else {
					intent.putExtra("Medication", "0");
				}
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.img_search_clear:
				// Setting empty text fires the watcher, which reruns the query with empty text.
				search.setText("");
				img_search_clear.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach the activity; a press there hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(ChooseMedicine.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听手机上的返回按钮键
		// Sets the result before super handles the key, so the caller receives the Medication
		// count.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (mListItem.size() > 0) {
				intent.putExtra("Medication", mListItem.size() + "");
			} else {
				intent.putExtra("Medication", "0");
			}
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
