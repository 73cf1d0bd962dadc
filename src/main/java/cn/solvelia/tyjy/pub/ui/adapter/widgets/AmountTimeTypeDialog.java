/*
 * Shows one non-cyclic wheel in a themed dialog and reports the chosen index to a
 * PrioListenerSetType callback. The five-argument constructor supplies the type, the listener and
 * the area size. onCreate builds the layout and picks the label list from type, and the wheel's
 * change listener keeps the latest index in position. The confirm button hands that index to the
 * callback, and both buttons close the dialog. The callback gets an index, not label text, so the
 * caller must map it back onto the same list.
 */
package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

public class AmountTimeTypeDialog extends Dialog implements android.view.View.OnClickListener {
	private static int theme = R.style.myDialog;
	
	private boolean scrolling = false;
	public Button softInfo = null;
	public Button softInfoButton = null;
	/**
	 * Replaced by a fresh adapter over the same label array each time updateTimes runs.
	 */
	private LocaWheelAdapter<String> time_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView timeview = null;
	
	/**
	 * Index last reported by the wheel's change listener; it stays 0 until the wheel reports a
	 * change.
	 */
	private int position;
	private Context context;
	private String[] strings;
	/**
	 * Chooses the label list in onCreate: 0 gives the six durations and any other value gives the
	 * two activity labels. The first two constructors leave it at 0.
	 */
	private int type;
	
	private int width;
	private int height;
	private LinearLayout date_layout;
	
	public AmountTimeTypeDialog(Context context, String time) {
		super(context, theme);
		this.context = context;
	}
	
	public AmountTimeTypeDialog(Context context, PrioListenerSetType lis) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
	}
	
	/**
	 * Receives the selected index on confirm; only the second and third constructors set it.
	 */
	PrioListenerSetType lis;
	
	/**
	 * Only this constructor stores the type and the size used for the wheel area.
	 */
	public AmountTimeTypeDialog(Context context, int type,PrioListenerSetType lis,int width,int height) {
		super(context, theme);
		this.context = context;
		this.type = type;
		this.lis = lis;
		this.width = width;
		this.height = height;
	}
	
    public interface PrioListenerSetType {
        public void refreshTimeUIType( int time);
    }
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.item_med_amount_add);
		TextView tv_unit = (TextView)findViewById(R.id.tv_unit);
		tv_unit.setVisibility(View.GONE);
		 
		btn_sure = (Button) findViewById(R.id.positiveBu);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.negativeBtn);
		btn_cancel.setOnClickListener(this);
		
		date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		// The height is a third of the given height plus 10 pixels, so 1920 gives 650. With the
		// first two constructors, width and height stay 0 and the area is 0 wide and 10 high.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(
				width, height/3 + 10);
		date_layout.setLayoutParams(lparams_hours);
		timeview = (WheelView) findViewById(R.id.med_amount);
		
		 // The durations rise by 15 minutes per index, so index 3 is 60 minutes.
		 if (type == 0) {
			 strings = new String[6];
			 strings[0] = "15分钟";
			 strings[1] = "30分钟";
			 strings[2] = "45分钟";
			 strings[3] = "60分钟";
			 strings[4] = "75分钟";
			 strings[5] = "90分钟";
		} else {
			strings = new String[2];
			strings[0] = "慢跑";
			strings[1] = "快走";
		}
		
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateTimes(timeview, strings);
					// Only this listener writes position, so the confirmed value is the index the
					// wheel last reported here.
					position = newValue;
				}
			}
		};
		
		timeview.addChangingListener(listener);
		updateTimes(timeview, strings);
		timeview.setVisibleItems(5);
		
	}
	
	private void updateTimes(WheelView time, String[] strings) {
		time_adapter = new LocaWheelAdapter<String>(
				strings);
		timeview.setAdapter(time_adapter);
		timeview.setCyclic(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negativeBtn:
			dismiss();
			break;
		case R.id.positiveBu:
			// Passes the raw index, for example 1 for the second label, before closing the dialog.
			lis.refreshTimeUIType(position);
			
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
