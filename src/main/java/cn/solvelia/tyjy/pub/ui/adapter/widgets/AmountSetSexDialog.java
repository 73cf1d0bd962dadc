/*
 * Shows a modal wheel with two fixed labels, 男 and 女, and no unit text. onCreate inflates the
 * shared layout, sizes it from the constructor values, hides the unit view and fills the wheel. It
 * then registers a change listener that rebuilds the adapter and stores the new index in position.
 * Confirming passes the selected label to PrioListenerSetSex and dismisses; cancel only dismisses.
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

public class AmountSetSexDialog extends Dialog implements View.OnClickListener {
	private static int theme = R.style.myDialog;
	private Context context = null;
	private PrioListenerSetSex lis;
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
	private TextView tv_unit;

	public AmountSetSexDialog(Context context, PrioListenerSetSex listener) {
		super(context, AmountSetSexDialog.theme);
		this.context = context;
		this.lis = listener;
	}

	/**
	 * Only this constructor stores a size. The others leave width and height at 0, which gives a
	 * 0-wide, 10-pixel-tall layout in onCreate.
	 */
	public AmountSetSexDialog(Context context, PrioListenerSetSex listener,
			int width, int height) {
		super(context, AmountSetSexDialog.theme);
		this.context = context;
		this.lis = listener;
		this.width = width;
		this.height = height;

	}

	public AmountSetSexDialog(Context context, String time) {
		super(context, AmountSetSexDialog.theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_med_amount_add);

		btn_sure = (Button) this.findViewById(R.id.positiveBu);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) this.findViewById(R.id.negativeBtn);
		btn_cancel.setOnClickListener(this);

		date_layout = (LinearLayout) this
				.findViewById(R.id.date_selelct_layout);
		// The height is a third of the stored height plus 10, by integer division: 900 gives 310.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);

		timeview = (WheelView) this.findViewById(R.id.med_amount);

		tv_unit = (TextView) findViewById(R.id.tv_unit);
		// The numeric pickers set a unit text on this shared view; here it is hidden, so only the
		// two labels show.
		tv_unit.setVisibility(View.GONE);

		final String[] str = new String[] { "男", "女" };

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Nothing in this class sets scrolling to true, so each reported change rebuilds
				// the adapter with the same two labels and records newValue.
				if (!scrolling) {
					updateTimes(timeview, str);
					position = newValue;

				}
			}
		};
		timeview.addChangingListener(listener);

		// No starting entry is set, so unless the wheel reports a change, position stays 0 and
		// confirm sends the first label.
		updateTimes(timeview, str);

		timeview.setVisibleItems(5);
	}

	private void updateTimes(WheelView time, String[] str) {

		time_adapter = new LocaWheelAdapter<>(str);
		timeview.setAdapter(time_adapter);
		timeview.setCyclic(false);

	}

	public interface PrioListenerSetSex {
		void refreshTimeUIType(String priorities1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.positiveBu:
			// Sends the label text itself, not its index 0 or 1.
			lis.refreshTimeUIType(time_adapter.getItem(position));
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
