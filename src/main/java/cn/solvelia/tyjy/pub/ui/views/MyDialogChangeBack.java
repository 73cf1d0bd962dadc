/*
 * Builds and shows a themed notice dialog from one layout that holds several panels; the sign code
 * given to the Builder picks which panel is revealed. Builder.create inflates the layout, picks
 * the panel and loads a fixed image with Glide. It then connects taps: every confirm-style view
 * calls the positive listener, and every close or cancel view calls the negative one with which
 * set to -1. The dialog itself only overrides show. Callers set listeners, call create, then call
 * show.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MyDialogChangeBack extends Dialog {

	public MyDialogChangeBack(Context context, int theme) {
		super(context, theme);
		this.conMenu = context;
	}

	public MyDialogChangeBack(Context context) {
		super(context);
		this.conMenu = context;
	}

	private Context conMenu;

	/**
	 * Shows only when the context is an Activity that is not finishing. For any other context,
	 * such as an application context, the call does nothing.
	 */
	public void show() {
		if(conMenu instanceof Activity){
			if (!((Activity) conMenu).isFinishing()) {
				super.show();
			}
		}
	}

	public static class Builder {
		private Context context;
		private String note;
		private int sign;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		private TextView confirm;
		private TextView dialog_miss;
		private TextView dialog_confirm;
		private TextView point_confirm;
		private TextView tv_middle;
		private RelativeLayout main_sport_time;
		private RelativeLayout main_point;
		private RelativeLayout main_doc_null;
		private RelativeLayout main_doc_ing;
		private TextView doc_null_confirm;
		private TextView doc_ing_confirm;
		private TextView doc_null_cancel;
		private ImageView iv_close;
		private ImageView iv_zhuce;
		private String update;
		public boolean flag;
		private View.OnClickListener clickListener;

		/**
		 * note becomes the confirm label for sign 0 and the tv_middle text for sign 2; the other
		 * signs do not read it.
		 */
		public Builder(Context context, String note, int sign) {
			this.context = context;
			this.sign = sign;
			this.note = note;
		}

		public Builder setPositiveButton(
				DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setOnClickImage(View.OnClickListener listener) {
			this.clickListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}


		/**
		 * The tap handlers read the Builder's listener fields at tap time, so listeners set after
		 * create are still used. Set the listeners the chosen panel needs before the dialog is
		 * shown.
		 */
		public MyDialogChangeBack create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MyDialogChangeBack dialog = new MyDialogChangeBack(context,R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_change_back, null);
			// Touching outside cancels the dialog without calling either Builder listener.
			dialog.setCanceledOnTouchOutside(true);
			confirm = (TextView) layout.findViewById(R.id.confirm);
			tv_middle = (TextView) layout.findViewById(R.id.tv_middle);
			main_sport_time = (RelativeLayout) layout
					.findViewById(R.id.main_sport_time);
			dialog_miss = (TextView) layout.findViewById(R.id.dialog_miss);
			dialog_confirm = (TextView) layout
					.findViewById(R.id.dialog_confirm);
			main_point = (RelativeLayout) layout.findViewById(R.id.main_point);
			point_confirm = (TextView) layout.findViewById(R.id.point_confirm);

			iv_close = (ImageView) layout.findViewById(R.id.iv_close);
			main_doc_null = (RelativeLayout) layout
					.findViewById(R.id.main_doc_null);
			doc_null_confirm = (TextView) layout
					.findViewById(R.id.doc_null_confirm);
			doc_null_cancel = (TextView) layout
					.findViewById(R.id.doc_null_cancel);
			iv_zhuce = (ImageView) layout.findViewById(R.id.iv_zhuce);
			// A Glide failure here is caught and printed, so create still goes on to return the
			// dialog.
			try {
				Glide.with(context).load(R.drawable.img_zhucechenggongtanchuceng)
						.asBitmap().thumbnail(0.5f)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.fitCenter().error(R.drawable.bg_default_img)
						.into(iv_zhuce);
			}catch (Exception e){
				e.printStackTrace();
			}
			main_doc_ing = (RelativeLayout) layout
					.findViewById(R.id.main_doc_ing);
			doc_ing_confirm = (TextView) layout
					.findViewById(R.id.doc_ing_confirm);

			// sign 0 keeps confirm and labels it with note. Signs 1 and 2 both swap confirm for
			// main_sport_time, but only 2 writes note into tv_middle, so sign 1 shows the layout's
			// own text. Signs 3, 4 and 5 reveal main_point, main_doc_null and main_doc_ing. Any
			// other sign leaves the layout as inflated.
			switch (sign) {
			case 0:// 正常加入
				confirm.setText(note);
				break;
			case 1:// 加入失败
				confirm.setVisibility(View.GONE);
				main_sport_time.setVisibility(View.VISIBLE);
				break;
			case 2:// 运动时间<40分钟
				confirm.setVisibility(View.GONE);
				main_sport_time.setVisibility(View.VISIBLE);
				tv_middle.setText(note);
				break;
			case 3:// 积分规则
				confirm.setVisibility(View.GONE);
				main_point.setVisibility(View.VISIBLE);
				break;
			case 4:// 医生返回：暂无医生接诊
				confirm.setVisibility(View.GONE);
				main_doc_null.setVisibility(View.VISIBLE);
				break;
			case 5:// 医生返回：此时无医生接诊
				confirm.setVisibility(View.GONE);
				main_doc_ing.setVisibility(View.VISIBLE);
				break;
			}

			// The listener gets the same dialog and BUTTON_POSITIVE from whichever panel's confirm
			// view was tapped. Nothing here dismisses the dialog, so the listener has to.
			confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
				}
			});
			dialog_confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
				}
			});
			point_confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
				}
			});
			doc_null_confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
				}
			});
			doc_ing_confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
				}
			});
			// doc_null_cancel, iv_close and dialog_miss all go to the negative listener with which
			// set to -1.
			doc_null_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog,-1);
				}
			});

			iv_close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog,-1);
				}
			});
			dialog_miss.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog,-1);
				}
			});
			// The dialog is returned unshown; the caller's show applies the Activity check.
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
