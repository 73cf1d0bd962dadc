/*
 * Shows a modal wheel of caller-supplied labels and reports the chosen index rather than the
 * label. onCreate inflates the shared layout, hides the unit view, sizes the layout and builds the
 * wheel from the str field. On each change, the change listener rebuilds the adapter from str and
 * records the new index in position. Confirming passes position to PrioListenerSetType and
 * dismisses; cancel only dismisses.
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

public class AmountSetTypeDialog extends Dialog implements View.OnClickListener {
	private static int theme = R.style.myDialog;
	private Context context = null;
	private PrioListenerSetType lis;
	private boolean scrolling = false;
	public Button softInfo = null;
	public Button softInfoButton = null;
	private LocaWheelAdapter<String> time_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView timeview = null;
	private int position;
	private int width;
	private LinearLayout date_layout;
	private int height;
	/**
	 * The label array, kept by reference from the constructor; updateTimes reads it at creation
	 * and on every change, so the wheel shows the array's contents at that moment.
	 */
	private String[] str;

	public AmountSetTypeDialog(Context context, PrioListenerSetType listener) {
		super(context, AmountSetTypeDialog.theme);
		this.context = context;
		this.lis = listener;
	}

	public AmountSetTypeDialog(Context context, String time) {
		super(context, AmountSetTypeDialog.theme);
		this.context = context;

	}

	/**
	 * Only this constructor sets str and size. onCreate builds the wheel from str, so it has to be
	 * set before the dialog is shown.
	 */
	public AmountSetTypeDialog(Context context, String[] str,
			PrioListenerSetType listener, int width, int height) {
		super(context, AmountSetTypeDialog.theme);
		this.context = context;
		this.str = str;
		this.lis = listener;
		this.width = width;
		this.height = height;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_med_amount_add);
		((TextView) findViewById(R.id.tv_unit)).setVisibility(View.GONE);
		btn_sure = (Button) this.findViewById(R.id.positiveBu);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) this.findViewById(R.id.negativeBtn);
		btn_cancel.setOnClickListener(this);

		date_layout = (LinearLayout) this
				.findViewById(R.id.date_selelct_layout);
		// Integer division sets the height: a given height of 1000 yields 1000 / 3 + 10 = 343
		// pixels.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);

		timeview = (WheelView) this.findViewById(R.id.med_amount);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// scrolling stays false throughout this class, so each reported change rebuilds
				// the adapter and stores newValue.
				if (!scrolling) {
					updateTimes(timeview, str);
					position = newValue;

				}
			}
		};
		timeview.addChangingListener(listener);

		// No starting entry is set, so position begins at 0, the first label, until the wheel
		// reports a change.
		updateTimes(timeview, str);

		timeview.setVisibleItems(5);
	}

	private void updateTimes(WheelView time, String[] str) {

		time_adapter = new LocaWheelAdapter<>(str);
		timeview.setAdapter(time_adapter);
		timeview.setCyclic(false);

	}

	public interface PrioListenerSetType {
		/**
		 * Receives the zero-based index into the array given to the constructor.
		 */
		void refreshTimeUIType(int type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.positiveBu:
			// Sends the index: with a three-entry array, picking the last entry passes 2.
			lis.refreshTimeUIType(position);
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
