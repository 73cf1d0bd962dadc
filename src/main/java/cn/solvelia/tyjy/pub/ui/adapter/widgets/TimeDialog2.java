/*
 * Shows the same hour-and-minute wheel picker with its own layout and no date text, and resizes
 * the wheel area only when both a width and a height above zero were given. onCreate wires both
 * buttons and one shared change listener, fills both wheels through updateTimes, then moves them
 * to the current time. Confirm passes the adapters' values to the PrioListener2 and closes the
 * dialog; cancel only closes it.
 */
package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.solvelia.tyjy.pub.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/***
 * 时间控件<br>
 * <p>
 * TimeDialog2 <br>
 */
public class TimeDialog2 extends Dialog implements  android.view.View.OnClickListener {
 
    /**
     * Static, so every TimeDialog2 passes the same dialog style to the Dialog constructor.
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
    /**
     * Pixel size for the wheel area; it is 0 unless the four-argument constructor supplies it.
     */
    private int width;
    private int height;
// 定义接口
public interface PrioListener2 {
    // 接口中的抽象方法
    public void refreshTimeUI2(String Hour,String minute);
}
 
private Context context;
/**
 * Set only by the two constructors that take a PrioListener2.
 */
private PrioListener2 lis;
/**
 * width and height stay 0 here, so the wheel layout keeps the size given in its XML.
 */
public TimeDialog2(Context context,PrioListener2 li) {
	super(context,theme);
	this.context = context;
	this.lis = li;
}
public TimeDialog2(Context context,PrioListener2 li,int width,int height){
	super(context,theme);
    this.context = context;
    this.lis = li;
    this.width = width;
    this.height = height;
}

/**
 * Sets no listener and leaves both sizes at 0, so the layout keeps its XML size.
 */
public TimeDialog2(Context context, String time) {
	super(context,theme);
    this.context = context;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.time_select_wheel2);
	
	btn_sure = (Button)findViewById(R.id.time_btn_confirm);
	btn_sure.setOnClickListener(this);
	btn_cancel = (Button)findViewById(R.id.time_btn_cancel);
	btn_cancel.setOnClickListener(this);
	
	date_layout = (LinearLayout)findViewById(R.id.time_selelct_layout);
    // The params are built in every case but applied only when both sizes are positive; for
    // example, a width of 720 and a height of 1280 give 720 by 436 px.
    LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height/3+10);
    if (width > 0 && height > 0) {
        date_layout.setLayoutParams(lparams_hours);
    }
    time_hour = (WheelView)findViewById(R.id.time_hour);
    time_minute = (WheelView)findViewById(R.id.time_minute);
        
    // While scrolling is false, any change on either wheel replaces both adapters through
    // updateTimes.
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
    // The wheels are filled before they are moved to the current time; because indexes start at 0,
    // 09:30 selects hour item 9 and minute item 30.
    calendar.setTimeInMillis(System.currentTimeMillis());
    int sHour = calendar.get(Calendar.HOUR_OF_DAY);
    int sMinute = calendar.get(Calendar.MINUTE); 
    
    time_hour.setCurrentItem(sHour);   //设置current点
    time_minute.setCurrentItem(sMinute);
}

    /**
     * Sets up the hour and minute wheels
     */
	    private void updateTimes(WheelView timeHour,WheelView timeMinute) {
	        // set new range
	         timeHour_adapter = new NumericWheelAdapter(0, 23,"%02d");
	        // Each call stores new adapters in the fields that onClick reads; both wheels wrap
	        // around and show five rows.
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
	        	// Passes the values of the latest adapters to the callback, then closes the
	        	// dialog.
	        	lis.refreshTimeUI2(timeHour_adapter.getValues(),timeMinute_adapter.getValues());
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
	    
		   @SuppressWarnings("unused")
		private String formatDate(Calendar calendar){
		           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		           return sdf.format(new Date(calendar.getTimeInMillis()));
		        }
}
