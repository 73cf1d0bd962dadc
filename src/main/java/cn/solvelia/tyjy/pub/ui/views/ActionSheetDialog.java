/*
 * Builds a bottom sheet on a Dialog. builder() inflates the frame and creates the dialog,
 * addSheetItem collects the items, and show() turns them into rows and opens the dialog. builder()
 * must be called before setCancelable, setCanceledOnTouchOutside and show, because they use the
 * dialog and views it creates.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单（如“拍照”“从相册选择”），下面一个“取消”。
 * 用法：new ActionSheetDialog(ctx).builder().addSheetItem(...)...show()；
 * 点中一项先关闭菜单，再回调该项的监听。
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItemList;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		// 菜单占满屏宽
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// The window is anchored bottom-left with zero offsets; together with the full-screen
		// minimum width, this makes the sheet span the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 加一项
	 * @param strItem 文字
	 * @param color 文字颜色
	 * @param listener 点中时回调，which 是这一项的序号（从1起）
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/** 按加入的顺序排出各项，项与项之间留一条细线 */
	private void setSheetItems() {
		// With no items, the content area is left as inflated.
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		// Cleared first, so calling show() again does not add the rows twice.
		lLayout_content.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		// Row height is 45 dp, rounded: density 3 gives 135 px and density 1.5 gives 68 px.
		int height = (int) (45 * density + 0.5f);
		for (int i = 1; i <= sheetItemList.size(); i++) {
			// which is the 1-based position, copied into a final variable for the click listener.
			final int index = i;
			SheetItem sheetItem = sheetItemList.get(i - 1);
			final OnSheetItemClickListener listener = sheetItem.itemClickListener;

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			// A null color falls back to Blue.
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(Color.parseColor(color.getName()));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			if (i > 1) {
				// Each row after the first gets a top margin of half a dp, at least 1 px; density
				// 1 gives 0, which is raised to 1. This gap is the thin line between the items.
				params.topMargin = Math.max(1, (int) (density / 2));
			}
			textView.setLayoutParams(params);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the listener runs, so it closes whatever the
					// listener does.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(index);
					}
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * Each constant holds a color string that Color.parseColor reads in setSheetItems.
	 */
	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
