/*
 * Shows a modal wheel picker of amounts from 0.5 to 100.0 in steps of 0.5, with the stored title
 * shown in a text view beside it. onCreate inflates the layout, sizes it, fills the wheel and
 * registers a change listener. On each change the listener rebuilds the adapter through
 * updateTimes and records the new index in position. The confirm button hands the label at
 * position and the title to the PrioListener1, then dismisses; cancel only dismisses.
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

//0.5-100.0
public class AmountDialog extends Dialog implements View.OnClickListener {
	private static int theme = R.style.myDialog;
	private Context context = null;
	private PrioListener1 lis;
	/**
	 * Starts false and nothing in this class sets it, so the change listener's branch runs on
	 * every change the wheel reports.
	 */
	private boolean scrolling = false;
	public Button softInfo = null;
	public Button softInfoButton = null;
	private LocaWheelAdapter<String> time_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private TextView title_tv;
	private WheelView timeview = null;
	/**
	 * Index of the selected wheel entry, written only by the change listener; it stays 0, the
	 * "0.5" entry, until the wheel reports a change.
	 */
	private int position;
	private int width;
	private String title;
	private LinearLayout date_layout;
	private int height;


	public AmountDialog(Context context, PrioListener1 listener) {
		super(context, AmountDialog.theme);
		this.context = context;
		this.lis = listener;
		this.width = context.getResources().getDisplayMetrics().widthPixels;
		this.height = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Only this constructor stores the given size and title. The other two take the screen's
	 * size; the two-argument one stores the listener, the String one leaves lis unset.
	 */
	public AmountDialog(Context context, PrioListener1 listener, int width,
			int height, String title) {
		super(context, AmountDialog.theme);
		this.context = context;
		this.lis = listener;
		this.width = width;
		this.title = title;
		this.height = height;

	}

	public AmountDialog(Context context, String time) {
		super(context, AmountDialog.theme);
		this.context = context;
		this.width = context.getResources().getDisplayMetrics().widthPixels;
		this.height = context.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_med_amount);

		btn_sure = (Button) this.findViewById(R.id.positiveBu);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) this.findViewById(R.id.negativeBtn);
		btn_cancel.setOnClickListener(this);

		date_layout = (LinearLayout) this.findViewById(R.id.item_layout);
		// Height is a third of the stored height plus 10 pixels, by integer division: with a
		// 1920-pixel screen this gives 1920 / 3 + 10 = 650.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);

		title_tv = (TextView) this.findViewById(R.id.med_unit);
		title_tv.setText(title);

		timeview = (WheelView) this.findViewById(R.id.med_amount);

	
		// Entry i holds (i + 1) * 0.5 as a float string, so str[0] is "0.5", str[1] is "1.0" and
		// str[199] is "100.0". Halves are exact in float, so no stray rounding digits appear.
		final String[] str = new String[200];
		float count = 0;
		for (int i = 0; i < str.length; i++) {
			str[i] = String.valueOf(count += 0.5);
		}

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// Replaces the adapter with a new one over the same array and rewrites the
					// title each time, so the labels the wheel shows do not change.
					updateTimes(timeview, str, title_tv);
					position = newValue;

				}
			}
		};
		timeview.addChangingListener(listener);

		updateTimes(timeview, str, title_tv);
		timeview.setVisibleItems(5);
	}

	private void updateTimes(WheelView time, String[] str, TextView unit) {

		time_adapter = new LocaWheelAdapter<>(str);
		timeview.setAdapter(time_adapter);
		timeview.setCyclic(false);

		unit.setText(title);
	}

	public interface PrioListener1 {
		void refreshTimeUI(String time, String priorities1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.positiveBu:
			// Sends the label, not the index: position 3 sends "2.0" along with the title.
			lis.refreshTimeUI(time_adapter.getItem(position), title);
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
