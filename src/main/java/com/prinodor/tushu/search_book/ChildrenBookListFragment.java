/*
 * Shows children's books in four age tabs, each one a BookListFragment of type 0 with its own
 * request map whose "age" key is the tab's position, 0 to 3. The ViewPager adapter returns the
 * prebuilt fragments by position and takes the tab titles from ages, so the two lists must keep
 * the same length and order. The search and close buttons in the top bar both leave the host
 * activity; the search button first starts SearchActivity.
 */
package com.prinodor.tushu.search_book;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.data.TUSHUContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildrenBookListFragment extends BaseFragment {
    private TabLayout fragment_children_tb;
    private ViewPager fragment_children_vp;
    private List<String> ages;
    private List<BaseFragment> fragments;
    private View search_topbar_goto_search;
    private View action_bar_close_tv;


    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_children, null);
    }

    @Override
    protected void initFindViewById(View rootView) {
        // Tab titles by position; the title at index i goes with the request code "age" = i.
        ages = new ArrayList<>();
        ages.add("全部");
        ages.add("3-6岁");
        ages.add("7-11岁");
        ages.add("10-14岁");
        fragments = new ArrayList<>();
        for(int i = 0; i < ages.size(); i++){
            // Each tab gets a new HashMap because BookListFragment keeps the map and writes
            // "index" into it. A shared map would mix offsets across tabs, and a HashMap is needed
            // for that fragment's saved state.
            Map<String,Object> dataMap = new HashMap<>();
            dataMap.put("age",i);
            BookListFragment fragment = new BookListFragment(dataMap);
            Bundle bundle = new Bundle();
            bundle.putInt("type",0);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        fragment_children_tb = rootView.findViewById(R.id.fragment_children_tb);
        fragment_children_vp = rootView.findViewById(R.id.fragment_children_vp);
        search_topbar_goto_search = rootView.findViewById(R.id.search_topbar_goto_search);
        action_bar_close_tv = rootView.findViewById(R.id.action_bar_close_tv);

        ////////////////设置viewpager//////////////////////
        fragment_children_vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return ages.get(position);
            }
        });
        // With four pages, a limit of 3 keeps every tab fragment alive, so switching tabs does not
        // drop a list and its loaded rows.
        fragment_children_vp.setOffscreenPageLimit(3);
        // Tab labels come from getPageTitle, that is, from ages.
        fragment_children_tb.setupWithViewPager(fragment_children_vp);
        search_topbar_goto_search.setOnClickListener(this);
        action_bar_close_tv.setOnClickListener(this);
    }


    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

    }


    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Goes back and then finishes the host activity.
        getActivity().onBackPressed();
        getActivity().finish();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Search opens SearchActivity and then closes this screen so that the new one replaces it;
        // close only leaves.
        switch (view.getId()){
            case R.id.search_topbar_goto_search:
                intent.setClass(getActivity(), SearchActivity.class);
                bundle.putInt("start_activity",TUSHUContent.ACTIVITY_SEARCH);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                onLeftBackward();
                break;
            case R.id.action_bar_close_tv:
                onLeftBackward();
                break;
        }
    }

}
