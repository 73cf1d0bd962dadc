/*
 * Lets the user pick a drug name, read from the bas_drugs rows with type 3, and a disease duration
 * in half-year steps from 0.5 to 100 years. Each keystroke in the search box reruns the query with
 * a LIKE filter and replaces the name wheel's adapter. onCreate splits the width between the name
 * column (three fifths) and the duration column. It then works out how many characters fit in the
 * name column and passes that count to LocaWheelMedAdapter. Confirm passes the selected name and
 * duration label to the PriorityListenerMed callback when the result list is not empty, then
 * dismisses.
 */
package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.entity.MedicineEntity;
import cn.solvelia.tyjy.pub.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 記錄選取藥物名稱與病齡
 */
public class MedRecordComplicationDialog extends Dialog implements
		android.view.View.OnClickListener {

	private static int theme = R.style.myDialog;

	/**
	 * Example arguments: a drug name and "1.5年/病龄".
	 */
	public static interface PriorityListenerMed {
		public void refreshPriorityUIMed(String medicineChoice, String doseStr);
	}

	private EditText et_search;
	private ImageView img_search_clear;
	/**
	 * Holds the current query results in wheel order. It is cleared and refilled in place on every
	 * search.
	 */
	private List<String> mDrugNames;
	private ListView selamount_list;
	private int mPosition = -1;
	/**
	 * Index from the name wheel's listener into mDrugNames; position is the duration wheel's index
	 * into doses.
	 */
	private int index;
	private boolean isFlag;
	private boolean scrolling = false;
	private int position;
	private Context context = null;

	public Button softInfo = null;
	public Button softInfoButton = null;

	private PriorityListenerMed lis;

	private LinearLayout date_layout;

	private int width;
	private int widthWv2;
	private int height;

	private LocaWheelMedAdapter<String> med_adapter = null;
	private LocaWheelAdapter<String> med_single_adapter = null;

	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView medNameWv = null;
	private WheelView medSingleNameWv = null;

	/**
	 * Starts at four characters and is grown or shrunk in onCreate. Its final length caps how many
	 * characters each name item shows.
	 */
	private String sampleText = "字字字字";
	/**
	 * Filled by intiDoseData with 200 labels.
	 */
	private String doses[] = new String[200];

	public MedRecordComplicationDialog(Context context,
			PriorityListenerMed lis, int width, int height) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets no listener or size, so width and height stay 0.
	 */
	public MedRecordComplicationDialog(Context context, String currentDate) {
		super(context, theme);
		this.context = context;

	}

	public MedRecordComplicationDialog(Context context,
			PriorityListenerMed lis2) {
		super(context, theme);
		this.context = context;
		this.lis = lis2;
		// Sizes from the full screen in pixels.
		this.width = context.getResources().getDisplayMetrics().widthPixels;
		this.height = context.getResources().getDisplayMetrics().heightPixels;

	}

	/**
	 * EditText 输入监听
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {

		}

		// 监听
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Every text change queries the database again.
			String curSearch = s.toString();
			selectSearchDrugs(curSearch);
			mPosition = -1;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().equals("")) {
				isFlag = false;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.med_record_wheel);

		this.btn_sure = (Button) findViewById(R.id.btn_confirm);
		this.btn_sure.setTextColor(Color.parseColor("#a88e7d"));
		this.btn_sure.setOnClickListener(this);
		this.btn_cancel = (Button) findViewById(R.id.btn_cancel);
		this.btn_cancel.setTextColor(Color.parseColor("#a88e7d"));
		this.btn_cancel.setOnClickListener(this);

		this.date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		// 清空按钮
		img_search_clear = (ImageView) findViewById(R.id.img_search_clear);
		img_search_clear.setOnClickListener(this);
		img_search_clear.setVisibility(View.VISIBLE);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);

		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		this.date_layout.setLayoutParams(lparams_hours);

		this.medNameWv = (WheelView) findViewById(R.id.medNameWv);
		this.medSingleNameWv = (WheelView) findViewById(R.id.medSingleNameWv);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				index = newValue;
			}
		};

		OnWheelChangedListener listener2 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				position = newValue;
			}
		};
		this.medSingleNameWv.addChangingListener(listener2);
		this.medNameWv.addChangingListener(listener);

		// The usable width is the dialog width minus two horizontal margins, and names get three
		// fifths of it. Example: a usable width of 1000 gives widthWv1 = 600 and widthWv2 = 400.
		int widthWv = width - context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2;
		int widthWv1 = widthWv * 3 / 5;
		widthWv2 = widthWv - widthWv1;

		StringBuffer buffer = new StringBuffer();
		buffer.append(sampleText);

		TextPaint newPaint = new TextPaint();
		// Converts 20 scaled pixels to pixels so the measurement follows the user's font size
		// setting.
		float textSize = context.getResources().getDisplayMetrics().scaledDensity
				* 20;// 字体大小
		newPaint.setTextSize(textSize);

		// 找出能放进药品名称列宽度的字数
		for (int i = 0; i < 10; i++) {
			float newPaintWidth = newPaint.measureText(sampleText);
			if (newPaintWidth < widthWv1) {
				buffer.append("字");
				sampleText = buffer.toString();
			} else {
				buffer.deleteCharAt(buffer.length() - 1);
				sampleText = buffer.toString();
				break;
			}
		}

		// Must follow the measuring loop, because initData reads sampleText.length().
		initData();
		intiDoseData();

	}

	private void intiDoseData() {
		for (int i = 0; i < 200; i++) {
			// i = 0 gives "0.5年/病龄" and i = 199 gives "100.0年/病龄".
			doses[i] = (i * 0.5 + 0.5) + "年/病龄";
		}
		Log.i("doses=", doses.toString());
		med_single_adapter = new LocaWheelAdapter<String>(doses);
		this.medSingleNameWv.setAdapter(med_single_adapter); // 设置病龄的数据
		this.medSingleNameWv.setCyclic(false); // 不可循环滚动
		medSingleNameWv.setVisibleItems(5);
	}

	private void initData() {

		mDrugNames = new ArrayList<String>();

		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(context);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqliteDatabase
				.rawQuery("select * from bas_drugs where type=3", null);
		int i = 0;
		// The third column of each row is read as the drug name.
		while (cursor.moveToNext()) {

			// 获取药品名称
			String nDrugName = cursor.getString(2);
			MedicineEntity me = new MedicineEntity();
			me.setName(nDrugName);
			me.setAmount(0);
			me.setTag(i++);
			mDrugNames.add(nDrugName);

		}

		// The adapter gets the names and the maximum number of characters per item.
		med_adapter = new LocaWheelMedAdapter<String>(
				mDrugNames.toArray(new String[0]), sampleText.length());
		this.medNameWv.setAdapter(med_adapter); // 设置药品名称的数据
		this.medNameWv.setCyclic(false); // 不可循环滚动
		medNameWv.setVisibleItems(5);

		// Cursor and database are closed only after the adapter holds its own array.
		cursor.close();
		sqliteDatabase.close();
	}

	private void selectSearchDrugs(String searchValue) {
		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(context);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		// 按搜索内容查询药品
		if (StringUtil.isEmpty(searchValue)) {

			cursor = sqliteDatabase
					.rawQuery("select * from bas_drugs where type=3", null);
		} else {

			cursor = sqliteDatabase.rawQuery(
					"select * from bas_drugs where type=3 and name like ?",
					new String[] { "%" + searchValue + "%" });
		}

		// Clearing the shared list in place keeps onClick reading the latest results.
		mDrugNames.clear();
		while (cursor.moveToNext()) {

			// 获取药品名称
			String nDrugName = cursor.getString(2);
			MedicineEntity me = new MedicineEntity();
			me.setName(nDrugName);
			me.setAmount(0);
			mDrugNames.add(nDrugName);
		}
		med_adapter = new LocaWheelMedAdapter<String>(
				mDrugNames.toArray(new String[0]), sampleText.length());
		this.medNameWv.setAdapter(med_adapter); // 设置药品名称的数据
		medNameWv.setCurrentItem(0); // 新的搜索结果从第一项选起，index 随之归零
		this.medNameWv.setCyclic(false); // 不可循环滚动
		medNameWv.setVisibleItems(5);

		cursor.close();
		sqliteDatabase.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search_clear:
			// Setting empty text fires the watcher, which reloads the full list.
			et_search.setText("");
			img_search_clear.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.btn_confirm:
			// With no matching drugs, confirm skips the callback and only dismisses.
			if (mDrugNames.size() > 0) {
			
				// position is 0 to 199 and always indexes doses, which holds 200 entries.
				lis.refreshPriorityUIMed(mDrugNames.get(index), doses[position]);
				
			}
			this.dismiss();
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
