package cn.solvelia.tyjy.pub.ui.pulllistview;

/**
 * 是否可以上拉/下拉
 * 
 */
public interface Pullable {

	/**
	 * 判断是否可以下拉
	 * 
	 * @return
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉
	 * @return
	 */
	boolean canPullUp();

}
