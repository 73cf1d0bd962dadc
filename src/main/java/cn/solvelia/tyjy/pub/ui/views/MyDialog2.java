/*
 * A dialog with the given theme whose content is always the dialog_progress layout, set in the
 * constructor.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.app.Dialog;
import android.content.Context;

import cn.solvelia.tyjy.pub.R;

/**
 * 加载中对话框：一个转圈的进度条和“正在加载...”，请求结束时由页面关闭。
 */
public class MyDialog2 extends Dialog {

	public MyDialog2(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_progress);
	}
}
