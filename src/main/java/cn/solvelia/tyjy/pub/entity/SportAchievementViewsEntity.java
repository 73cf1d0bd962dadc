/*
 * Mutable bean for one sports achievement. addTime and progress are primitives, so absent values
 * read as 0; a progress of 0.25, for example, means a quarter done.
 */
package cn.solvelia.tyjy.pub.entity;

/**
 * 我的运动成就：title 成就名称，addTime 获得/开始的时间（毫秒），progress 完成进度（0到1）。
 */
public class SportAchievementViewsEntity {
	private String title;
	private long addTime;
	private double progress;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}
}
