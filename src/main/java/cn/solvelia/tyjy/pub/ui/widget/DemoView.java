/*
 * Abstract chart view on top of ChartView that adds only the three standard constructors and a
 * helper giving default plot-area padding for bar and line charts, converted from dp so it scales
 * with screen density.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.view.ChartView;

/**
 * 图表视图的基类：子类实现 render 与 bindChart，并可取得柱形图/折线图的默认绘图区缩进
 */
public abstract class DemoView extends ChartView {

	public DemoView(Context context) {
		super(context);
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 柱形图、折线图绘图区的默认缩进（像素），依次为左、上、右、下，
	 * 给坐标轴、轴标题和刻度值留出位置
	 */
	protected int[] getBarLnDefaultSpadding() {
		// A fresh array is built on each call, so a subclass may change entries before using them
		// without affecting other charts.
		int[] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 40); // 左：纵轴刻度值
		ltrb[1] = DensityUtil.dip2px(getContext(), 60); // 上：标题
		ltrb[2] = DensityUtil.dip2px(getContext(), 20); // 右
		ltrb[3] = DensityUtil.dip2px(getContext(), 40); // 下：横轴分类标签
		return ltrb;
	}
}
