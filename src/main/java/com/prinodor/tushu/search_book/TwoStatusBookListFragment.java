/*
 * Shows books for one author or one category in two tabs, one by rating and one by newest arrival,
 * each a BookListFragment fed its own query map. The arguments decide the query: type 1 filters by
 * author name and type 2 by category id. show_title puts the name in the top bar in place of the
 * search button. Children are built and paged in initFindViewById, and the data hooks here do
 * nothing, leaving loading to the children.
 */
package com.prinodor.tushu.search_book;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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

public class TwoStatusBookListFragment extends BaseFragment {
    private List<BaseFragment> fragments;
    private List<String> status;
    private boolean show_title = false;
    private TabLayout fragment_children_tb;
    private ViewPager fragment_children_vp;
    private View action_bar_close_tv;

    private int id;
    private String name;
    private int type;
    private TextView search_topbar_goto_title;
    private View search_topbar_goto_search;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_children, null);
    }

    @Override
    protected void initFindViewById(View view) {
        // Tab titles, rating first and newest second; a tab's index becomes its child's "type"
        // value, so their order matters.
        status = new ArrayList<>();
        status.add("评分");
        status.add("最新上架");
        //上个页面传过来的参数
        Bundle bundle = getArguments();
        // Without arguments, id and type stay 0 and name stays null, so no filter is added.
        if (bundle != null) {
            id = bundle.getInt("id");
            name = bundle.getString("name");
            type = bundle.getInt("type");
            show_title = bundle.getBoolean("show_title", false);
        }
        fragments = new ArrayList<>();
        for (int i = 0; i < status.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            //按作者或分类查询
            if (type == 1) {
                map.put("author", name);
            } else if (type == 2) {
                map.put("cid", id);
            }
            map.put("type", i);
            BookListFragment bookListFragment = new BookListFragment(map);
            // Both children get the same argument bundle as this fragment.
            bookListFragment.setArguments(bundle);
            fragments.add(bookListFragment);
        }
        fragment_children_tb = view.findViewById(R.id.fragment_children_tb);
        fragment_children_vp = view.findViewById(R.id.fragment_children_vp);
        search_topbar_goto_title = view.findViewById(R.id.search_topbar_goto_title);
        search_topbar_goto_search = view.findViewById(R.id.search_topbar_goto_search);
        action_bar_close_tv = view.findViewById(R.id.action_bar_close_tv);

        // Pages come from the child fragment manager, with titles taken from status by position.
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
                return status.get(position);
            }
        });
        // A limit of 3 is more than the two pages, so both stay loaded while switching tabs.
        fragment_children_vp.setOffscreenPageLimit(3);
        fragment_children_tb.setupWithViewPager(fragment_children_vp);
        //当显示title时不显示搜索按钮
        if (show_title)
            search_topbar_goto_title.setText(name);
        search_topbar_goto_search.setVisibility(show_title ? View.GONE : View.VISIBLE);

        search_topbar_goto_search.setOnClickListener(this);
        action_bar_close_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.action_bar_close_tv:
                onLeftBackward();
                break;
            case R.id.search_topbar_goto_search:
                //跳转搜索，并关闭当前页面
                intent.setClass(getActivity(), SearchActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SEARCH);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                onLeftBackward();
                break;
        }
    }
}
