/*
 * Shows a two-wheel picker for recording a drug and its daily dose. The left wheel lists drug
 * names read from the local bas_drugs table (type 1 rows), and the right wheel lists fixed dose
 * labels. A search box re-queries the table on each keystroke and refills the left wheel. onCreate
 * binds the views, sizes the layout and measures the sample string before filling either wheel,
 * and the wheel listeners keep index and position in step with the selections. Confirm passes the
 * chosen name and dose label to the PriorityListenerMed and then closes the dialog.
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
import cn.solvelia.tyjy.pub.entity.MedicineSerachSingleEntity;
import cn.solvelia.tyjy.pub.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MedRecordDialog extends Dialog implements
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
	 * Sample text whose character count onCreate adjusts to fit the name column; its final length
	 * is passed to each LocaWheelMedAdapter built in this class.
	 */
	private String str = "字字字字";
	private ListView selamount_list;
	private List<List<MedicineSerachSingleEntity>> lists;
	private int width;
	private int height;
	private int index;
	private int position;
	/**
	 * Holds the 200 dose labels filled by intiDoseData; position indexes into it on confirm.
	 */
	private String[] doses = new String[200];
	private List<String> mDrugNames;
	private LinearLayout date_layout;
	private EditText et_search;
	private ImageView img_search_clear;
	private boolean isFlag;
	/**
	 * Each text change re-runs the database search, so the name wheel follows the current query.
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
	 * Only stores the context; the birthDate argument is not kept, and the listener, width and
	 * height keep their defaults.
	 */
	public MedRecordDialog(Context context, String birthDate) {
		super(context, theme);
		this.context = context;
	}

	public MedRecordDialog(Context context, PriorityListenerMed listener) {
		super(context, theme);
		this.context = context;
		this.lis = listener;
		this.width = context.getResources().getDisplayMetrics().widthPixels;
		this.height = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Stores the listener and the given width and height that onCreate uses for
	 * layout.
	 */
	public MedRecordDialog(Context context, PriorityListenerMed listener,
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
		btn_sure.setTextColor(Color.parseColor("#5ac6ff"));
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setTextColor(Color.parseColor("#5ac6ff"));
		btn_cancel.setOnClickListener(this);

		date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		img_search_clear=(ImageView) findViewById(R.id.img_search_clear);
		img_search_clear.setOnClickListener(this);
		img_search_clear.setVisibility(View.VISIBLE);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);
		// The wheel area is a third of the height plus 10 px, e.g. 1920 gives 650.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);
		medNameWv = (WheelView) findViewById(R.id.medNameWv);
		medSingleNameWv = (WheelView) findViewById(R.id.medSingleNameWv);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Records the wheel selections as they change; onClick uses index into mDrugNames
				// and position into doses.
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

		// Usable width is the width minus both horizontal margins, and the name column gets three
		// fifths of it, e.g. 1016 px gives 609 px.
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
		// Appends one character per pass while the text is narrower than the name column. At the
		// first pass where it reaches or exceeds that width, the last character is removed and the
		// loop stops. If ten appends never reach the width, str ends at 14 characters.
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
		// Must follow the measuring loop, because initData passes str.length() to the name
		// adapter.
		initData();
		intiDoseData();
	}

	private void intiDoseData() {
		for (int i = 0; i < 200; i++) {
			// Labels run from 0.5 at i=0 to 100.0 at i=199 in steps of 0.5, each followed by a
			// unit suffix.
			doses[i] = (0.5 + 0.5 * i) + "片/天";
		}
		Log.i("doses=", doses.toString());
		med_single_adapter = new LocaWheelAdapter<String>(doses);
		medSingleNameWv.setAdapter(med_single_adapter);
		medSingleNameWv.setCyclic(false);
		medSingleNameWv.setVisibleItems(5);
	}

	private void initData() {
		mDrugNames = new ArrayList<String>();
		// Reads every type 1 row and takes column 2 as the drug name; search later refills this
		// same list, and confirm reads from it.
		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(context);
		SQLiteDatabase sqliteDatabase=dbHelper.getReadableDatabase();
		Cursor cursor=sqliteDatabase.rawQuery("select * from bas_drugs where type=1", null);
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
		// An empty query falls back to the unfiltered type 1 list; otherwise the text is bound as
		// a parameter and, with the surrounding % wildcards, matches anywhere in the name.
		if (StringUtil.isEmpty(searchValue)) {
			cursor=sqliteDatabase.rawQuery("select * from bas_drugs where type=1", null);
		} else {
			cursor=sqliteDatabase.rawQuery("select * from bas_drugs where type=1 and name like ?", new String[]{"%"+searchValue+"%"});
		}
		// Refilling in place keeps mDrugNames the list that onClick indexes.
		mDrugNames.clear();
		while (cursor.moveToNext()) {
			String  nDrugName=cursor.getString(2);
			MedicineEntity me = new MedicineEntity();
			me.setName(nDrugName);
			me.setAmount(0);
			mDrugNames.add(nDrugName);
		}
		// A new adapter is built because the previous one was given an array snapshot of the old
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
			// Clearing the text fires the TextWatcher, which reloads the full unfiltered list.
			et_search.setText("");
			img_search_clear.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
			// When the search matched nothing, the listener is skipped and the dialog just closes.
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
