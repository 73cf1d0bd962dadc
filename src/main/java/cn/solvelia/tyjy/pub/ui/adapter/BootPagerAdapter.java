/*
 * Serves a fixed list of fragments to a pager: page n is element n of fragmentList, and the page
 * count is the list size. The list must not be null, since both methods read it directly.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页的四个Fragment
 */
public class BootPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentList;

	public BootPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
