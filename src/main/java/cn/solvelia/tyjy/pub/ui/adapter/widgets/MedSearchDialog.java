/*
 * Shows a two-wheel picker over data supplied by the caller. The left wheel shows medNames, and
 * the right wheel shows the group in lists at the same index, so both must be parallel and lists
 * must hold at least one group. Turning the left wheel rebuilds the right wheel for the new group
 * and moves its selection back to the first entry. Confirm reads the entry at index and position
 * and passes its drug name, with a null name argument, to the PriorityListenerMed.
 */
package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.MedicineSerachSingleEntity;

import java.util.List;

public class MedSearchDialog extends Dialog implements View.OnClickListener
{	
	private static int theme = R.style.myDialog;
	private boolean scrolling = false;
	private Context context = null;
	public Button softInfo = null;
	public Button softInfoButton = null;
	private LocaWheelMedAdapter<String> med_adapter = null;
	private MedSingleLocalWheelAdapter med_single_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView medNameWv = null;
	private WheelView medSingleNameWv = null;
	private PriorityListenerMed lis;
	private List<List<MedicineSerachSingleEntity>> lists;
	private String[] medNames;
	private int widthWv2;
	private int width;
	private int height;
	private int index;
	private int position;
	private LinearLayout date_layout;
	
	/**
	 * Only the six-argument constructor supplies medNames, lists and the sizes that onCreate
	 * reads.
	 */
	public MedSearchDialog(Context context,String birthDate)
	{
		super(context, theme);
		this.context = context;
	}
	
	public MedSearchDialog(Context context,PriorityListenerMed listener)
	{
		super(context, theme);
		this.context = context;
		this.lis = listener;
	}

    public MedSearchDialog(Context context, String[] medNames, List<List<MedicineSerachSingleEntity>> lists, PriorityListenerMed listener,
            int width, int hight)
    {
        super(context, theme);
        this.context = context;
        this.lis = listener;
        this.medNames = medNames;
        this.lists = lists;
        this.width = width;
        this.height = hight;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.med_search_wheel);
		btn_sure = (Button) findViewById(R.id.btn_confirm);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		//计算滚轮组件的宽度
		date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		// The wheel area is height / 3 + 10, e.g. 1920 gives 650.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height/3 + 10);     
		date_layout.setLayoutParams(lparams_hours);
		medNameWv = (WheelView) findViewById(R.id.medNameWv);
		medSingleNameWv = (WheelView) findViewById(R.id.medSingleNameWv);
		
		OnWheelChangedListener listener = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
			    // A name change rebuilds the dose wheel and updates index only while scrolling is
			    // false.
			    if (!scrolling)
			    {
			        updateSingleMed(lists.get(newValue));
			        index = newValue;
			    }
			}
		};
		
		OnWheelChangedListener listener2 = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				position=newValue;
			}
		};
		
		int widthWv = width - context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2;
		// Here the name column gets two fifths of the usable width; the remaining widthWv2 is
		// passed to each MedSingleLocalWheelAdapter.
		int widthWv1 = widthWv * 2 / 5;
		widthWv2 = widthWv - widthWv1;
		
		//str字符串的长度对应widthWv1的大小
		String str = "字字字字";
		StringBuffer buffer = new StringBuffer();
		buffer.append(str);
		TextPaint newPaint = new TextPaint();
		float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;
		float defaultTextSize = 20.0f * scaleDensity;
		newPaint.setTextSize(defaultTextSize);
		//最多循环10次
		for (int i = 0; i < 10; i++)
		{
			// Grows str while it fits the name column and drops one character at the first
			// overflow; its final length configures the name adapter.
			float newPaintWidth = newPaint.measureText(str);
            if (newPaintWidth < widthWv1)
            {
                buffer.append("字");
                str = buffer.toString();
            }
            else
            {
                buffer.deleteCharAt(buffer.length() - 1);
                str = buffer.toString();
                break;
            }
        }
		
		medSingleNameWv.addChangingListener(listener2);
		medNameWv.addChangingListener(listener);
		med_adapter = new LocaWheelMedAdapter<String>(medNames, str.length());
		medNameWv.setAdapter(med_adapter);
		medNameWv.setCyclic(false);
		medNameWv.setVisibleItems(5);
		// Starts the right wheel on the first group, which matches the left wheel's initial item.
		med_single_adapter = new MedSingleLocalWheelAdapter(context, lists.get(0), widthWv2);
		medSingleNameWv.setAdapter(med_single_adapter);
		medSingleNameWv.setCyclic(false);
		medSingleNameWv.setVisibleItems(5);
	}


    private void updateSingleMed(List<MedicineSerachSingleEntity> medSingle)
    {
        med_single_adapter = new MedSingleLocalWheelAdapter(context, medSingle, widthWv2);
        medSingleNameWv.setAdapter(med_single_adapter);
        medSingleNameWv.setCyclic(false);
        // Resetting both the wheel and position keeps position inside the new group, which may be
        // shorter.
        medSingleNameWv.setCurrentItem(0);
        position = 0;
    }
	
	public interface PriorityListenerMed
	{  
	    public void refreshPriorityUIMed(String name, String nums);  
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
			// The lookup goes through index into lists and position into that group, so both must
			// stay in range.
			lis.refreshPriorityUIMed(null, lists.get(index).get(position).getDrugName());
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
}
