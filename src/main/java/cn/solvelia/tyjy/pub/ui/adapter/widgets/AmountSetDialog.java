/*
 * Wheel dialog for choosing a duration. onCreate builds 62 labels (3个月 and 半年, then 1 to 60),
 * shows them on a non-cyclic WheelView and preselects the label equal to title. The wheel's change
 * listener keeps position in step with the current item. Confirm passes
 * time_adapter.getItem(position) to PrioListenerSet and then dismisses, while cancel only
 * dismisses.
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

/**
 * 病龄选择滚轮：3个月、半年、1到60（年）。title 预选同名的一项，确定时把所选文字交给 PrioListenerSet。
 */
public class AmountSetDialog extends Dialog implements View.OnClickListener {
	private static int theme = R.style.myDialog;
	private static final int MAX_YEARS = 60;
	private Context context = null;
	private PrioListenerSet lis;
	private LocaWheelAdapter<String> time_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView timeview = null;
	/**
	 * Index of the wheel's current label. onCreate sets it to the preselected index, and the
	 * change listener updates it afterwards.
	 */
	private int position;
	private int width;
	private int height;
	private String title;
	private LinearLayout date_layout;

	public AmountSetDialog(Context context, PrioListenerSet listener, int width, int height, String title) {
		super(context, AmountSetDialog.theme);
		this.context = context;
		this.lis = listener;
		this.width = width;
		this.height = height;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_med_amount_add);
		((TextView) findViewById(R.id.tv_unit)).setText("病龄");

		btn_sure = (Button) this.findViewById(R.id.positiveBu);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) this.findViewById(R.id.negativeBtn);
		btn_cancel.setOnClickListener(this);

		date_layout = (LinearLayout) this.findViewById(R.id.date_selelct_layout);
		// The wheel area is width wide and one third of height plus 10 pixels tall; for example,
		// height 1920 gives 650.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);

		timeview = (WheelView) this.findViewById(R.id.med_amount);

		// 不足一年的两项在前，然后是整年数
		final String[] str = new String[MAX_YEARS + 2];
		str[0] = "3个月";
		str[1] = "半年";
		// Year i goes into slot i + 1 because slots 0 and 1 hold the two shorter periods, so the
		// array ends at str[61] = "60".
		for (int i = 1; i <= MAX_YEARS; i++) {
			str[i + 1] = String.valueOf(i);
		}

		time_adapter = new LocaWheelAdapter<String>(str);
		timeview.setAdapter(time_adapter);
		timeview.setCyclic(false);
		timeview.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				position = newValue;
			}
		});

		// A null title, or one that matches no label, leaves the first label, 3个月, selected.
		int index = 0;
		if (title != null) {
			for (int i = 0; i < str.length; i++) {
				if (str[i].equals(title)) {
					index = i;
					break;
				}
			}
		}
		// position is set directly as well, since setCurrentItem does not notify listeners when
		// the index equals the wheel's current item, which starts at 0.
		position = index;
		timeview.setCurrentItem(index);
		timeview.setVisibleItems(5);
	}

	public interface PrioListenerSet {
		void refreshTimeUI(String amount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveBu:
			lis.refreshTimeUI(time_adapter.getItem(position));
			this.dismiss();
			break;
		case R.id.negativeBtn:
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
