/*
 * Provides an update dialog with two modes chosen by sign: 1 shows main_image, 2 shows the
 * progress panel. Builder2.create inflates dialog_view_update and sets panel visibility. It wires
 * go_to_cart to the positive listener, and both dialog_miss and update_cancel to the negative one.
 * Each of these buttons greys and disables itself after its first tap. The Builder keeps the
 * progress bar after create so update can move it, and show displays the dialog only for a live
 * Activity context.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

public class MyDialogUpdate extends Dialog {

    public MyDialogUpdate(Context context, int theme) {
        super(context, theme);
        this.conMenu = context;
    }

    public MyDialogUpdate(Context context) {
        super(context);
        this.conMenu = context;
    }

    private Context conMenu;

    /**
     * Skips display for non-Activity contexts and for finishing Activities.
     */
    public void show() {
        if(conMenu instanceof Activity){
            if (!((Activity) conMenu).isFinishing()) {
                super.show();
            }
        }
    }

    /**
     * create reassigns the view fields, so after a second create, update drives the newest
     * dialog's bar.
     */
    public static class  Builder2 {
        Context context;
        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;
        TextView go_to_cart;
        TextView dialog_miss;
        TextView update_cancel;
        private int sign;
		private ProgressBar progress_update;
		private RelativeLayout main_progress_update;
		private RelativeLayout main_image;
        public boolean flag;

        public Builder2(Context context, int sign) {
            this.context = context;
            this.sign = sign;
        }

        public Builder2 setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder2 setNegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Needs create first, since progress_update is only assigned there. ProgressBar clamps the
         * value into 0 to its max, so with the default max of 100, a value of 130 shows as full.
         */
        public void update(int progress) {
			progress_update.setProgress(progress);
		}

        public MyDialogUpdate create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MyDialogUpdate dialog = new MyDialogUpdate(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_view_update, null);
            // Outside touches do not close this dialog.
            dialog.setCanceledOnTouchOutside(false);

            go_to_cart = (TextView) layout.findViewById(R.id.go_to_cart);
            dialog_miss = (TextView) layout.findViewById(R.id.dialog_miss);
            main_image = (RelativeLayout) layout.findViewById(R.id.main_image);
            main_progress_update = (RelativeLayout) layout.findViewById(R.id.main_progress_update);
            update_cancel = (TextView) layout.findViewById(R.id.update_cancel);
            progress_update = (ProgressBar) layout.findViewById(R.id.progress_update);
            // Values other than 1 and 2 keep the visibility from the layout file.
            switch (sign) {
                case 1:
                    main_image.setVisibility(View.VISIBLE);
                    main_progress_update.setVisibility(View.GONE);
                    break;
                case 2:
                    main_image.setVisibility(View.GONE);
                    main_progress_update.setVisibility(View.VISIBLE);
                    break;
            }
            // The listener runs before the button is disabled, so it sees an enabled view.
            // Disabling then blocks a second positive call from the same button, for example from
            // a double tap.
            go_to_cart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog,
                            DialogInterface.BUTTON_POSITIVE);
                    v.setBackgroundColor(context.getResources().getColor(R.color.gray4));
                    v.setEnabled(false);
                }
            });

            dialog_miss.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog,
                            DialogInterface.BUTTON_NEGATIVE);
                    // Greyed with gray4 and disabled the same way, so this view reports at most
                    // once per dialog.
                    v.setBackgroundColor(context.getResources().getColor(R.color.gray4));
                    v.setEnabled(false);
                }
            });
            // The cancel view in the progress panel shares the negative path, with BUTTON_NEGATIVE
            // as which.
            update_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog,
                            DialogInterface.BUTTON_NEGATIVE);
                    v.setBackgroundColor(context.getResources().getColor(R.color.gray4));
                    v.setEnabled(false);
                }
            });
            // Returned unshown; the caller shows it and feeds progress through update.
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
