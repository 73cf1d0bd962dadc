/*
 * Shows a two-wheel picker for recording an insulin product and its daily units. Drug names come
 * from type 2 rows of the local bas_drugs table, and the dose wheel offers fixed unit labels. A
 * search box filters the name wheel through a fresh query on every text change. onCreate wires the
 * views, sizes the layout and measures the sample string before filling the wheels. Confirm
 * reports the selected name and dose label to the PriorityListenerMed, then closes the dialog.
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

public class MedRecordInsulinDialog extends Dialog implements
		View.OnClickListener {

	private static int theme = R.style.myDialog;
	private int mPosition = -1;
	private boolean scrolling = false;
	private Context context = null;
	public Button softInfo = null;
	public Button softInfoButton = null;
	private LocaWheelMedAdapter<String> med_adapter;
	private LocaWheelAdapter<String> med_single_adapter;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView medNameWv = null;
	private WheelView medSingleNameWv = null;
	private PriorityListenerMed lis;
	private int widthWv2;
	/**
	 * Sample text whose character count onCreate fits to the name column; its final length is
	 * passed to every LocaWheelMedAdapter created here.
	 */
	private String str = "字字字字";
	private ListView selamount_list;
	private int width;
	private int height;
	private int index;
	private int position;
	/**
	 * Holds 200 unit labels built by intiDoseData; position selects one of them on confirm.
	 */
	private String[] doses = new String[200];
	private List<String> mDrugNames;
	private LinearLayout date_layout;
	private EditText et_search;
	private ImageView img_search_clear;
	private boolean isFlag;
	/**
	 * Each text change triggers a new database query, so the name wheel tracks what is typed.
	 */
	private TextWatcher mTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String curSearch = s.toString();
			selectSearchDrugs(curSearch);
			mPosition = -1;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().equals("")) {
				isFlag=false;
			}
		}
	};
	
	/**
	 * Keeps only the context; birthDate is discarded, and the listener and sizes stay at their
	 * defaults.
	 */
	public MedRecordInsulinDialog(Context context, String birthDate) {
		super(context, theme);
		this.context = context;
	}

	public MedRecordInsulinDialog(Context context, PriorityListenerMed listener) {
		super(context, theme);
		this.context = context;
		this.lis = listener;
		this.width = context.getResources().getDisplayMetrics().widthPixels;
		this.height = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * This constructor keeps the listener and the given width and height that drive layout in
	 * onCreate.
	 */
	public MedRecordInsulinDialog(Context context, PriorityListenerMed listener,
			int width, int hight) {
		super(context, theme);
		this.context = context;
		this.lis = listener;
		this.width = width;
		this.height = hight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.med_record_wheel);
		btn_sure = (Button) findViewById(R.id.btn_confirm);
		btn_sure.setTextColor(Color.parseColor("#bf94f7"));
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setTextColor(Color.parseColor("#bf94f7"));
		btn_cancel.setOnClickListener(this);

		date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		img_search_clear=(ImageView) findViewById(R.id.img_search_clear);
		img_search_clear.setOnClickListener(this);
		img_search_clear.setVisibility(View.VISIBLE);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);
		// The picker area height is height / 3 + 10, e.g. 1920 gives 650.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);
		medNameWv = (WheelView) findViewById(R.id.medNameWv);
		medSingleNameWv = (WheelView) findViewById(R.id.medSingleNameWv);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps the current wheel selections; onClick reads index from the names and
				// position from the doses.
				index = newValue;
			}
		};
		OnWheelChangedListener listener2 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				position = newValue;
			}
		};
		medSingleNameWv.addChangingListener(listener2);
		medNameWv.addChangingListener(listener);

		// Subtracts both horizontal margins from the width and gives the name column three fifths
		// of the rest, e.g. 1016 px gives 609 px.
		int widthWv = width
				- context.getResources().getDimensionPixelOffset(
						R.dimen.activity_horizontal_margin) * 2;
		int widthWv1 = widthWv * 3 / 5;
		widthWv2 = widthWv - widthWv1;

		StringBuffer buffer = new StringBuffer();
		buffer.append(str);
		TextPaint newPaint = new TextPaint();
		float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;
		float defaultTextSize = 20.0f * scaleDensity;
		newPaint.setTextSize(defaultTextSize);
		// Grows the text one character at a time while it measures narrower than the name column.
		// At the first pass where it is as wide or wider, one character is dropped and the loop
		// ends. If the column is never reached, str ends at 14 characters after ten appends.
		for (int i = 0; i < 10; i++) {
			float newPaintWidth = newPaint.measureText(str);
			if (newPaintWidth < widthWv1) {

				buffer.append("字");
				str = buffer.toString();
			} else {
				buffer.deleteCharAt(buffer.length() - 1);
				str = buffer.toString();
				break;
			}
		}
		// Runs after measuring, since initData needs str.length() for the name adapter.
		initData();
		intiDoseData();
	}

	private void intiDoseData() {
		for (int i = 0; i < 200; i++) {
			// Labels go from 0.5 at i=0 to 100.0 at i=199 in steps of 0.5, each with a units
			// suffix.
			doses[i] = (0.5 + 0.5 * i) + "U/天";
		}
		Log.i("doses=", doses.toString());
		med_single_adapter = new LocaWheelAdapter<String>(doses);
		medSingleNameWv.setAdapter(med_single_adapter);
		medSingleNameWv.setCyclic(false);
		medSingleNameWv.setVisibleItems(5);
	}

	private void initData() {
		mDrugNames = new ArrayList<String>();
		// Takes column 2 of each type 2 row as the name; the same list is later refilled by search
		// and indexed on confirm.
		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(context);
		SQLiteDatabase sqliteDatabase=dbHelper.getReadableDatabase();
		Cursor cursor=sqliteDatabase.rawQuery("select * from bas_drugs where type=2", null);
		int i = 0;
		while (cursor.moveToNext()) {
			String  nDrugName=cursor.getString(2);
			MedicineEntity me = new MedicineEntity();
			me.setName(nDrugName);
			me.setAmount(0);
			me.setTag(i++);
			mDrugNames.add(nDrugName);
		}
		
		med_adapter = new LocaWheelMedAdapter<String>(mDrugNames.toArray(new String[0]),str.length());
		medNameWv.setAdapter(med_adapter);
		medNameWv.setCyclic(false);
		medNameWv.setVisibleItems(5);
		
		cursor.close();
		sqliteDatabase.close();
		
	}
	
	private void selectSearchDrugs(String searchValue){
		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(context);
		SQLiteDatabase sqliteDatabase=dbHelper.getReadableDatabase();
		Cursor cursor;
		// With no query, the full type 2 list is shown; otherwise the bound % wildcards match the
		// text anywhere in the name.
		if (StringUtil.isEmpty(searchValue)) {
			cursor=sqliteDatabase.rawQuery("select * from bas_drugs where type=2", null);
		} else {
			cursor=sqliteDatabase.rawQuery("select * from bas_drugs where type=2 and name like ?", new String[]{"%"+searchValue+"%"});
		}
		// Reusing the list object keeps onClick reading the current results.
		mDrugNames.clear();
		while (cursor.moveToNext()) {
			String  nDrugName=cursor.getString(2);
			MedicineEntity me = new MedicineEntity();
			me.setName(nDrugName);
			me.setAmount(0);
			mDrugNames.add(nDrugName);
		}
		// The adapter is rebuilt because it was constructed from an array copy of the previous
		// list.
		med_adapter = new LocaWheelMedAdapter<String>(mDrugNames.toArray(new String[0]),str.length());
		medNameWv.setAdapter(med_adapter);
		medNameWv.setCurrentItem(0); // 新的搜索结果从第一项选起，index 随之归零
		medNameWv.setCyclic(false);
		medNameWv.setVisibleItems(5);
		
		cursor.close();
		sqliteDatabase.close();
	}

	public interface PriorityListenerMed {
		public void refreshPriorityUIMed(String name, String nums);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search_clear:
			// Setting empty text fires the TextWatcher, which restores the unfiltered list.
			et_search.setText("");
			img_search_clear.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
			// An empty result list means the listener is not called and the dialog only closes.
			if (mDrugNames.size()>0) {
				lis.refreshPriorityUIMed(mDrugNames.get(index), doses[position]);
			}
			dismiss();
			break;
		default:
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
