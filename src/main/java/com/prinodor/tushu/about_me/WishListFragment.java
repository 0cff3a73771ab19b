/*
 * Shows the wish list as three tabbed pages in a ViewPager, plus a button that opens the
 * wish-submission screen. initFindViewById binds the views. initData first builds the adapter on
 * the child fragment manager, then fills the shared fragmentList that the adapter reads, and
 * onResume tells the adapter to re-read it. The first tab is a WishLeftFragment; the other two are
 * WishRightFragment instances told apart only by an int argument.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.wish.WishLeftFragment;
import com.prinodor.tushu.about_me.wish.WishRightFragment;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.data.TUSHUContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 心愿单
 */
public class WishListFragment extends BaseFragment {
    private TabLayout fragment_wish_list_tab;
    private ViewPager fragment_wish_list_vp;
    /**
     * Held by reference in MyPagerAdapter, which reads it on every getCount and getItem call, so
     * changes here reach the pager once it is notified.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private TextView fragment_wish_list_commit;
    /**
     * Tab titles (on shelf, under review, out of stock). getPageTitle indexes this array by page
     * position, so it needs at least as many entries as fragmentList.
     */
    private final String[] mTitles = {"已上架", "审核中", "无货"};

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_wish_list, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("心愿单");
        fragment_wish_list_tab = view.findViewById(R.id.fragment_wish_list_tab);
        fragment_wish_list_vp = view.findViewById(R.id.fragment_wish_list_vp);
        fragment_wish_list_commit = view.findViewById(R.id.fragment_wish_list_commit);

        fragment_wish_list_commit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The adapter is attached while fragmentList is still empty. Because it keeps the list
        // itself, the pages initFragments adds right after appear once notifyDataSetChanged runs,
        // as in onResume.
        initTab();
        initFragments();
    }

    private void initFragments() {
        // Cleared first so a repeated call rebuilds the three pages instead of appending
        // duplicates.
        fragmentList.clear();
        //已上架
        fragmentList.add(new WishLeftFragment());
        //审核中
        WishRightFragment listFragment = new WishRightFragment();
        Bundle bundle = new Bundle();
        // The under-review page gets type 0 and the out-of-stock page below gets type 2.
        bundle.putInt("type", 0);
        listFragment.setArguments(bundle);
        fragmentList.add(listFragment);
        //无货
        WishRightFragment noStockFragment = new WishRightFragment();
        Bundle noStockArgs = new Bundle();
        noStockArgs.putInt("type", 2);
        noStockFragment.setArguments(noStockArgs);
        fragmentList.add(noStockFragment);
    }

    private void initTab() {
        mAdapter = new MyPagerAdapter(getChildFragmentManager(), mTitles, fragmentList);
        fragment_wish_list_vp.setAdapter(mAdapter);
        // Tab labels come from the adapter's getPageTitle, and tapping a tab switches pages.
        fragment_wish_list_tab.setupWithViewPager(fragment_wish_list_vp);
        fragment_wish_list_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the pager re-query getCount so pages added after setAdapter are picked up.
        mAdapter.notifyDataSetChanged();
    }

    private MyPagerAdapter mAdapter;

    @Override
    protected void loadData() {

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] mTitles;
        private List<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragmentList) {
            super(fm);
            mTitles = titles;
            this.fragmentList = fragmentList;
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

    @Override
    public void refreshNewestData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Lets the host activity handle back, then finishes it so the whole activity closes.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.fragment_wish_list_commit:
                // Opens AboutMeActivity with the commit-wish constant under the "start_activity"
                // key.
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_COMMIT_WISH);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }
}
