package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.content.Context;

/**
 * 用量选择 0.5-100.0: AmountDialog, whose confirm hands only the chosen dose to the listener.
 */
public class AmountMedDialog extends AmountDialog {

	public AmountMedDialog(Context context, final PrioListenerAmountMed listener, int width,
			int height, String unit) {
		super(context, new PrioListener1() {
			@Override
			public void refreshTimeUI(String amount, String unit) {
				listener.refreshTimeAmountMed(amount);
			}
		}, width, height, unit);
	}

	public interface PrioListenerAmountMed {
		void refreshTimeAmountMed(String amount);
	}
}
