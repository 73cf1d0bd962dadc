/*
 * Lets the user pick one drug name from the local bas_drugs table, limited to the "type" extra the
 * caller passes in. initWidget reads that type and sets up the views, then initData loads every
 * matching row into mDrugNames and shows it through MedicineListAdapter, so initWidget has to run
 * first. Each change to the search box re-queries with a LIKE filter and refills the same list in
 * place. Tapping a row returns the shown name as the "medicines" extra with RESULT_OK. The back
 * button and the back key instead return a "Medication" count taken from the size of mListItem.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.entity.MedicineEntity;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseMedicineActivity extends BaseActivity{
	private ImageButton img_search_clear;
	private EditText search;
	private ListView selamount_list;
	private MedicineListAdapter adapter;
	/**
	 * One list object shared with the adapter: both queries fill it, and selectSearchDrugs clears
	 * and refills it in place, so the adapter sees each new result.
	 */
	private List<MedicineEntity> mDrugNames;
	private List<MedicineEntity> mListItem;
	/**
	 * Taken from the launching Intent's "type" extra; String.valueOf turns a missing extra into
	 * the text "null" in both queries.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_medicine);
		initWidget();
		initData();
	}
	
	private void initWidget() {
		((TextView)findViewById(R.id.tv_text)).setText("请输入药品名");
		/** 全局返回按钮 */
		View v = (View) findViewById(R.id.img_backAdd);
		v.setOnClickListener(listener);
		// Read here so that initData, which runs after this method, can bind it into its query.
		type=getIntent().getStringExtra("type");
		
		img_search_clear = (ImageButton) findViewById(R.id.img_search_clear);
		img_search_clear.setOnClickListener(listener);	//清空输入框
		img_search_clear.setVisibility(View.INVISIBLE);
		search = (EditText) findViewById(R.id.et_search);
		search.addTextChangedListener(mTextWatcher);	//监听输入框
		// Keeps the soft keyboard closed when the screen opens, even though the search box is on
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		selamount_list = (ListView) findViewById(R.id.lv_selamount);
		selamount_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name comes from the row's TextView, not from mDrugNames, so the caller gets
				// exactly the text the row shows.
				TextView textView = (TextView) view.findViewById(R.id.article_name);
				// The launching Intent is reused as the result, so its own extras, such as "type",
				// go back to the caller along with "medicines".
				Intent intent = getIntent();
				intent.putExtra("medicines", textView.getText().toString());
				setResult(RESULT_OK, intent);
				finish();

			}
		});
	}
	
	private void initData(){
		mDrugNames= new ArrayList<MedicineEntity>();
		DatabaseHelperDrugs dbHelper =new DatabaseHelperDrugs(this);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();			
		Cursor cursor = sqliteDatabase.rawQuery("select * from bas_drugs where type=?", new String[] { String.valueOf(type) });
		int j=0;
		while (cursor.moveToNext()){
			// Index 2 is the third column of "select *", so this depends on the table's column
			// order.
			String nDrugName = cursor.getString(2);//取第三列数据，name				
			MedicineEntity me=new MedicineEntity();
			me.setName(nDrugName);
			me.setAmount(0);
			// Tags run 0, 1, 2… in query order; rows built by selectSearchDrugs get no tag.
			me.setTag(j++);
			mDrugNames.add(me);
			
			// A new adapter is built and attached for every row; if the query returns no rows,
			// adapter stays null and the list gets no adapter.
			adapter = new MedicineListAdapter(mBaseActivity,mDrugNames);
			selamount_list.setAdapter(adapter);
		}
		cursor.close();
		sqliteDatabase.close();
		if (adapter != null) {
			adapter.refresh(mDrugNames);
		}
		// Starts empty here; both back handlers read its size for the "Medication" result.
		mListItem=new ArrayList<MedicineEntity>();
	}
	
	/** 查询在智能搜索框输入的药品名 */
	private void selectSearchDrugs(String searchValue) {
		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(this);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();

		Cursor cursor = null;

		// An empty search runs the full type query, so clearing the box restores the complete
		// list.
		if (StringUtil.isEmpty(searchValue)) {
			cursor = sqliteDatabase.rawQuery("select * from bas_drugs where type=?", new String[] { String.valueOf(type) });

		} else {
			// The search text is wrapped in %, so typing "阿" matches any name that contains it; a
			// % or _ typed by the user also acts as a wildcard.
			cursor = sqliteDatabase
					.rawQuery(
							"select * from bas_drugs where type=? and name like ?",
							new String[] { String.valueOf(type), "%" + searchValue + "%" });
		}
		// Clearing the shared list before refilling it lets the adapter, which holds this same
		// list, show only the new matches.
		mDrugNames.clear();
		while (cursor.moveToNext()) {
			String nDrugName = cursor.getString(2);//取第三列数据，name					
			MedicineEntity me=new MedicineEntity();
			me.setName(nDrugName);
			me.setAmount(0);
			mDrugNames.add(me);
			
			adapter = new MedicineListAdapter(mBaseActivity,mDrugNames);
			selamount_list.setAdapter(adapter);
		}
		cursor.close();
		sqliteDatabase.close();
		// When nothing matches, the earlier adapter still holds the cleared mDrugNames, and
		// refresh notifies it so the list shows empty.
		if (adapter != null) {
			adapter.refresh(mDrugNames);
		}
	}
	/**
	 * Shows each MedicineEntity as a knowledge_page_item row with only its name; the item id is
	 * just the row position.
	 */
	class MedicineListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		private List<MedicineEntity> list;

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

		public class ViewHolder {
			public TextView article_name;
			public ImageView knowledge_iv;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// 这里是ListItem中的每个数据项的View根据convetView为null就重新建立，不为null
			// 则对其数据就行直接的修改
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.knowledge_page_item, null);
				viewHolder = new ViewHolder();
				viewHolder.knowledge_iv = (ImageView) convertView.findViewById(R.id.knowledge_iv);
				viewHolder.article_name = (TextView) convertView.findViewById(R.id.article_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The row layout's image is hidden in every row, so only the name is shown.
			viewHolder.knowledge_iv.setVisibility(View.GONE);
			viewHolder.article_name.setText(list.get(position).getName());
			return convertView;

		}

		/**
		 * A non-empty list replaces the current one; null or empty clears the current list
		 * instead, so the adapter keeps its reference.
		 */
		public void refresh(List<MedicineEntity> lMedicineEntities) {
			if(lMedicineEntities != null && lMedicineEntities.size() >0 ) {
				this.list = lMedicineEntities;
			} else {
				this.list.clear();
			}
			this.notifyDataSetChanged();
		}

		public void add(MedicineEntity hos) {
			this.list.add(hos);
			this.notifyDataSetChanged();
		}

		public void add(ArrayList<MedicineEntity> hoss) {
			this.list.addAll(hoss);
			this.notifyDataSetChanged();
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

		// Runs on every change, including the setText("") from the clear button, and re-queries
		// each time; the button is shown first and afterTextChanged hides it again when the box
		// ends up empty.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			img_search_clear.setVisibility(View.VISIBLE);
			String curSearch = s.toString();
			selectSearchDrugs(curSearch);
		}

		public void afterTextChanged(Editable s) {
			if (s.toString().equals("")) {
				img_search_clear.setVisibility(View.INVISIBLE);
			}
		}
	};
	/* 全局监听 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd: {
				Intent intent = new Intent();
				// The count is sent as text, for example "3", or "0" when the list is empty;
				// onKeyDown returns the same result.
				if (mListItem.size() > 0) {
					intent.putExtra("Medication", mListItem.size() + "");
				} else {
					intent.putExtra("Medication", "0");
				}
				setResult(RESULT_OK, intent);
				finish();
			}
				break;
			case R.id.img_search_clear:
				search.setText("");
				img_search_clear.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果触摸的是非编辑框区域则隐藏输入键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The activity only gets touches that no view handled, so a tap on empty space closes
			// the keyboard of whatever view has focus.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				// 使隐藏须盘的命令生效
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set and finish() called, then the key still goes on to the default
		// handling below.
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
