/*
 * Shows a modal wheel picker of the whole numbers 1 to 299, with "cm" as the unit text. onCreate
 * inflates the shared layout, sets the unit, sizes the layout and fills the wheel. It registers a
 * change listener that rebuilds the adapter and records the new index in position, then preselects
 * the entry named by title, or "165". Confirming passes the selected label to PrioListenerSetHigh
 * and dismisses; cancel only dismisses.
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

public class AmountSetHighDialog extends Dialog implements View.OnClickListener {
	private static int theme = R.style.myDialog;
	private Context context = null;
	private PrioListenerSetHigh lis;
	private boolean scrolling = false;
	public Button softInfo = null;
	public Button softInfoButton = null;
	private LocaWheelAdapter<String> time_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView timeview = null;
	private int position;
	private int width;
	private String title;
	private LinearLayout date_layout;
	private int height;

	public AmountSetHighDialog(Context context, PrioListenerSetHigh listener) {
		super(context, AmountSetHighDialog.theme);
		this.context = context;
		this.lis = listener;
	}

	/**
	 * Only this constructor stores the size and title. The others leave width and height at 0.
	 */
	public AmountSetHighDialog(Context context, PrioListenerSetHigh listener,
			int width, int height, String title) {
		super(context, AmountSetHighDialog.theme);
		this.context = context;
		this.lis = listener;
		this.width = width;
		this.title = title;
		this.height = height;

	}

	public AmountSetHighDialog(Context context, String time) {
		super(context, AmountSetHighDialog.theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_med_amount_add);
		((TextView) findViewById(R.id.tv_unit)).setText("cm");
		btn_sure = (Button) this.findViewById(R.id.positiveBu);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) this.findViewById(R.id.negativeBtn);
		btn_cancel.setOnClickListener(this);

		date_layout = (LinearLayout) this
				.findViewById(R.id.date_selelct_layout);
		// The height is a third of the given height plus 10 pixels, by integer division: 1280
		// gives 1280 / 3 + 10 = 436. The shorter constructors leave both values 0, which gives a
		// 0-wide, 10-pixel-tall layout.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);

		timeview = (WheelView) this.findViewById(R.id.med_amount);

		// Labels run "1" to "299", one more than each index, so 299 entries fill the array
		// exactly.
		final String[] str = new String[299];
		for (int i = 1; i < 300; i++) {
			str[i - 1] = String.valueOf(i);
		}

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// scrolling is never set true in this class, so every reported change rebuilds the
				// adapter over the same labels and records newValue.
				if (!scrolling) {
					updateTimes(timeview, str);
					position = newValue;

				}
			}
		};
		timeview.addChangingListener(listener);

		updateTimes(timeview, str);
		// The title must be a decimal number: "170" selects index 169, labelled "170". Non-numeric
		// text makes Integer.parseInt throw NumberFormatException.
		if (title != null && !title.equals("")) {
			int index = Integer.parseInt(title);
			timeview.setCurrentItem(index - 1);
		} else {
			// Index 164 is the entry labelled "165".
			timeview.setCurrentItem(164);
		}

		timeview.setVisibleItems(5);
	}

	private void updateTimes(WheelView time, String[] str) {

		time_adapter = new LocaWheelAdapter<>(str);
		timeview.setAdapter(time_adapter);
		timeview.setCyclic(false);

	}

	public interface PrioListenerSetHigh {
		void refreshTimeUI(String priorities1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.positiveBu:
			// Sends the label text at the recorded index, for example "165".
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

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
