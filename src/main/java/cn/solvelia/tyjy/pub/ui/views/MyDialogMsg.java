/*
 * Builds a plain message dialog from the dialog_view2 layout; its confirm view is labelled in code
 * and passes taps to the positive listener. Builder2 keeps the context, the sign and the listeners
 * set through its chained setters. create inflates the layout, wires the single tap and returns
 * the dialog without showing it. show displays it only while its context is an Activity that is
 * not finishing.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

public class MyDialogMsg extends Dialog {

    public MyDialogMsg(Context context, int theme) {
        super(context, theme);
        this.conMenu = context;
    }

    public MyDialogMsg(Context context) {
        super(context);
        this.conMenu = context;
    }

    private Context conMenu;

    /**
     * A non-Activity context makes this a no-op, and so does a finishing Activity.
     */
    public void show() {
        if(conMenu instanceof Activity){
            if (!((Activity) conMenu).isFinishing()) {
                super.show();
            }
        }
    }

    public static class Builder2 {
        private Context context;
        private String update;
        private int sign;
        public boolean flag;
        DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private TextView go_to_cart;
        private TextView dialog_miss;
        private TextView title;
        private TextView confirm;
        private TextView tv_msg;
        private LinearLayout ll;
        private View.OnClickListener clickListener;
        private TextView dialog_update;
        private String bind;
        private TextView dialog_miss1;
        private TextView tv2;
        private ImageView gou_xuan;
        RelativeLayout main_image;
        RelativeLayout main_image2;
        RelativeLayout main_image_update;

        public Builder2(Context context, int sign) {
            this.context = context;
            this.sign = sign;
        }

        public Builder2 setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder2 setOnClickImage(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder2 setNegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Call setPositiveButton before the user can tap confirm; the handler reads the field at
         * tap time.
         */
        public MyDialogMsg create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MyDialogMsg dialog = new MyDialogMsg(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_view2, null);
            // Outside touches are ignored, so the dialog closes only by back press or by the
            // listener dismissing it.
            dialog.setCanceledOnTouchOutside(false);

            main_image2 = (RelativeLayout) layout.findViewById(R.id.main_image2);
            tv2 = (TextView) layout.findViewById(R.id.tv2);
            confirm = (TextView) layout.findViewById(R.id.confirm);
            // The label is set in code, replacing whatever text the layout gives confirm.
            confirm.setText("确定");
            confirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tap does not dismiss the dialog by itself; the positive listener
                    // receives the dialog so it can.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            // Returned unshown; show applies the Activity check.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
