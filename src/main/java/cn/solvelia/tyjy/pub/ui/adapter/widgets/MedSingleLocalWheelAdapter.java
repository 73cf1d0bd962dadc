package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.content.Context;
import android.text.TextPaint;

import cn.solvelia.tyjy.pub.entity.MedicineSerachSingleEntity;

import java.util.List;

/**
 * Shows each entry's drug name, cut from the end so that, drawn at 20 sp, it fits within widthMv
 * pixels.
 */
public class MedSingleLocalWheelAdapter implements WheelAdapter {
	
    /** The default items length */
    public static final int DEFAULT_LENGTH = -1;

    // items
    private List<MedicineSerachSingleEntity> items;
    // length
    private int length;
    private int widthMv;
    private TextPaint newPaint;

    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public MedSingleLocalWheelAdapter(Context context,List<MedicineSerachSingleEntity> items, int length,int widthMv) {
        this.items = items;
        this.length = length;
        this.widthMv = widthMv;
        //将给出的dip值转成pixl
		newPaint = new TextPaint();
		// 20 sp in pixels: with a scaledDensity of 2.0 the text size is 40 px.
		float mSize = context.getResources().getDisplayMetrics().scaledDensity * 20;
		newPaint.setTextSize(mSize);
    }

    /**
     * Contructor
     * @param items the items
     */
    public MedSingleLocalWheelAdapter(Context context,List<MedicineSerachSingleEntity> items,int widthMv) {
        this.items = items;
        this.widthMv = widthMv;
		newPaint = new TextPaint();
		float mSize = context.getResources().getDisplayMetrics().scaledDensity * 20;
		newPaint.setTextSize(mSize);
    }

    /**
     * Contructor
     * @param items the items
     */
    public MedSingleLocalWheelAdapter(List<MedicineSerachSingleEntity>items) {
        this.items = items;
    }

    /**
     * Returns null for an index outside 0..size-1.
     */
    public String getItem(int index) {
        if (index >= 0 && index < items.size()) {
        	String str=items.get(index).getDrugName().toString();
        	StringBuffer buff=new StringBuffer();
        	buff.append(str);
        	// Trim trailing characters (at most 20) until the text fits the width
        	for(int i=20;i>0;i--){
        		float mWidth = newPaint.measureText(str);
	            if (mWidth > widthMv) {
	            	// At most 20 characters are removed, so a much longer name can still come back
	            	// wider than widthMv.
	            	buff.deleteCharAt(buff.length() - 1);
	            	str = buff.toString();
				}else{
					break;
				}
        	}
        	return str;
        }
        return null;
    }

    public int getItemsCount() {
        return items.size();
    }
    
    /**
     * @return the max items length
     */
    public int getMaximumLength() {
        // Only the first constructor sets length; the other two leave it at 0.
        return length;
    }
}
