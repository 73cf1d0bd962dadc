/*
 * Public-field holder for one message row: four text values plus its SlideView.
 */
package cn.solvelia.tyjy.pub.entity;

import cn.solvelia.tyjy.pub.ui.views.SlideView;

public class MessageItem {

	public String tView1; // 危险标记
	public String tView2; // 内容
	public String tView3; // 位置
	public String tView4;
	public SlideView slideView;

}
