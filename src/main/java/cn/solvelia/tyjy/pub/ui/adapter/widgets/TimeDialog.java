/*
 * Shows a dialog with two wrapping wheels for picking an hour (00–23) and a minute (00–59),
 * starting at the current time with today's date shown above them. onCreate inflates the layout,
 * sizes the wheel area, wires both buttons and one shared change listener, then fills the wheels
 * through updateTimes before moving them to now. Confirm hands the adapters' values to the
 * PrioListener given at construction and closes the dialog; cancel only closes it.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeDialog extends Dialog implements  android.view.View.OnClickListener {
    
    private TextView time_date ;
    /**
     * Static, so every TimeDialog passes the same dialog style to the Dialog constructor.
     */
    private static int theme = R.style.myDialog;
	// Scrolling flag
    private boolean scrolling = false;
    private LinearLayout date_layout;
	public Button softInfo = null; 
	public Button softInfoButton = null; 

    private NumericWheelAdapter timeHour_adapter = null;
    private NumericWheelAdapter timeMinute_adapter = null;		
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView time_hour = null;
	private WheelView time_minute = null;
// 定义接口
public interface PrioListener {
    // 接口中的抽象方法
    public void refreshTimeUI(String Hour,String minute);
}
 
private Context context;
/**
 * Callback told the chosen hour and minute on confirm; only the two constructors that take a
 * PrioListener set it.
 */
private PrioListener lis;
/**
 * Pixel width and height used in onCreate to size the wheel layout.
 */
private int width;
private String title;
private int height;
/**
 * Without a given size the dialog takes the screen's.
 */
public TimeDialog(Context context,PrioListener li) {
	super(context,theme);
	this.context = context;
	this.lis = li;
	this.width = context.getResources().getDisplayMetrics().widthPixels;
	this.height = context.getResources().getDisplayMetrics().heightPixels;
}
/**
 * Takes an explicit pixel size for the wheel area instead of the screen's.
 */
public TimeDialog(Context context,PrioListener li,int width,int height,String title){
	super(context,theme);
    this.context = context;
    this.lis = li;
    this.width = width;
    this.title = title;
    this.height = height;
}

/**
 * Sizes the wheel area to the screen like the two-argument form, but sets no PrioListener.
 */
public TimeDialog(Context context, String time) {
	super(context,theme);
    this.context = context;
	this.width = context.getResources().getDisplayMetrics().widthPixels;
	this.height = context.getResources().getDisplayMetrics().heightPixels;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.time_select_wheel);
	
	btn_sure = (Button)findViewById(R.id.time_btn_confirm);
	btn_sure.setOnClickListener(this);
	btn_cancel = (Button)findViewById(R.id.time_btn_cancel);
	btn_cancel.setOnClickListener(this);
	
	date_layout = (LinearLayout)findViewById(R.id.time_selelct_layout);
    // The wheel area gets the full given width and a third of the height plus 10 px; for example,
    // a height of 1920 gives 650 px.
    LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height/3+10);
    date_layout.setLayoutParams(lparams_hours);
	
	time_date = (TextView)findViewById(R.id.time_date);
    time_hour = (WheelView)findViewById(R.id.time_hour);
    time_minute = (WheelView)findViewById(R.id.time_minute);
        
    // On every item change on either wheel, while scrolling is false, both wheels get fresh
    // adapters through updateTimes.
    OnWheelChangedListener listener = new OnWheelChangedListener() {
		
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
	        if (!scrolling) {
	            updateTimes(time_hour, time_minute);
	        }
		}
	};
    time_hour.addChangingListener(listener);
    time_minute.addChangingListener(listener);
    
    // update initial texts
    updateTimes(time_hour, time_minute);
    
     //列出可设置下的时分秒
    Calendar calendar = Calendar.getInstance();
    // The wheels are filled above before their current items are set here, so the positions refer
    // to filled wheels.
    calendar.setTimeInMillis(System.currentTimeMillis());
    int sHour = calendar.get(Calendar.HOUR_OF_DAY);
    int sMinute = calendar.get(Calendar.MINUTE); 
    
    // Both adapters start at 0, so an index equals its value: at 14:05 the hour wheel moves to
    // item 14 and the minute wheel to item 5.
    time_hour.setCurrentItem(sHour);   //设置current点
    time_minute.setCurrentItem(sMinute);
    // Shows today's date, formatted as year-month-day.
    time_date.setText(formatDate(calendar));
    
}

    /**
     * Sets up the hour and minute wheels
     */
	    private void updateTimes(WheelView timeHour,WheelView timeMinute) {
	        // set new range
	         timeHour_adapter = new NumericWheelAdapter(0, 23,"%02d");
	        // Each call builds new adapters and stores them in the fields that onClick later
	        // reads; both wheels wrap around and show five rows.
	        timeHour.setAdapter(timeHour_adapter);
	        timeHour.setCyclic(true);
	        	    timeHour.setVisibleItems(5);
	        timeMinute_adapter = new NumericWheelAdapter(0, 59,"%02d");
	        timeMinute.setAdapter(timeMinute_adapter);
	        timeMinute.setCyclic(true);
	      timeMinute.setVisibleItems(5);
	      
		}
	
	   @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.time_btn_cancel:
	             dismiss();
	             break;
	        case R.id.time_btn_confirm:
	        	// Reads from the adapters most recently made by updateTimes, then closes the
	        	// dialog.
	        	lis.refreshTimeUI(timeHour_adapter.getValues(),timeMinute_adapter.getValues());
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
	    
		   private String formatDate(Calendar calendar){
		           // Formats in the default locale and time zone, with month and day zero-padded
		           // to two digits.
		           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		           return sdf.format(new Date(calendar.getTimeInMillis()));
		        }
}
