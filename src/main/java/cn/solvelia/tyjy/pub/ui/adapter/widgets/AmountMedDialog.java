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
 * 用量选择 0.5-100.0
 * <p>
 * One wheel of doses in steps of 0.5, with the unit shown beside it. Confirm hands the chosen dose
 * (e.g. "2.5") to the listener; the unit stays with the caller.
 */
public class AmountMedDialog extends Dialog implements View.OnClickListener {
	private static int theme = R.style.myDialog;
	private PrioListenerAmountMed lis;
	private LocaWheelAdapter<String> amount_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private TextView unit_tv;
	private WheelView amountView = null;
	private LinearLayout amount_layout;
	private int position;
	private int width;
	private int height;
	private String unit;

	public AmountMedDialog(Context context, PrioListenerAmountMed listener, int width,
			int height, String unit) {
		super(context, AmountMedDialog.theme);
		this.lis = listener;
		this.width = width;
		this.height = height;
		this.unit = unit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_med_amount);

		btn_sure = (Button) findViewById(R.id.positiveBu);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.negativeBtn);
		btn_cancel.setOnClickListener(this);

		// 滚轮区域：宽为屏宽，高为屏高的三分之一加10
		amount_layout = (LinearLayout) findViewById(R.id.item_layout);
		amount_layout.setLayoutParams(new LinearLayout.LayoutParams(width, height / 3 + 10));

		unit_tv = (TextView) findViewById(R.id.med_unit);
		unit_tv.setText(unit);

		// 0.5, 1.0, ... 100.0
		String[] amounts = new String[200];
		float count = 0;
		for (int i = 0; i < amounts.length; i++) {
			count += 0.5f;
			amounts[i] = String.valueOf(count);
		}

		amountView = (WheelView) findViewById(R.id.med_amount);
		amount_adapter = new LocaWheelAdapter<String>(amounts);
		amountView.setAdapter(amount_adapter);
		amountView.setCyclic(false);
		amountView.setVisibleItems(5);
		amountView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				position = newValue;
			}
		});
	}

	public interface PrioListenerAmountMed {
		void refreshTimeAmountMed(String amount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveBu:
			lis.refreshTimeAmountMed(amount_adapter.getItem(position));
			dismiss();
			break;
		case R.id.negativeBtn:
			dismiss();
			break;
		default:
			break;
		}
	}
}
