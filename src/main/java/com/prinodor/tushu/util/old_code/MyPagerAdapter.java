/*
 * FragmentPagerAdapter over a caller-supplied fragment list and a title array, both indexed by
 * page position. The page count comes from the list, so titles needs at least as many entries, or
 * getPageTitle fails.
 */
package com.prinodor.tushu.util.old_code;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
	private List<Fragment> fragmentList;
	public MyPagerAdapter(FragmentManager fm, String[] titles,List<Fragment> list) {
		super(fm);
		mTitles = titles;
		fragmentList=list;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}
}
