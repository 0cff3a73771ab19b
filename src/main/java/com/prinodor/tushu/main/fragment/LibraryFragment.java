/*
 * Builds a tabbed pager of LibraryBookFragment pages, each told its category id through the "cid"
 * argument. initFindViewById wires the views, adds the recommendations page and attaches the
 * adapter. refreshNewestData then fetches the categories and appends one page for each. titles and
 * pages are parallel lists: index i of one goes with index i of the other, and the pager adapter
 * reads both by position. The search and category buttons both open SearchActivity and differ only
 * in the start_activity value they pass.
 */
package com.prinodor.tushu.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.CategoryBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.main.fragment.library.LibraryBookFragment;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.search_book.SearchActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 书馆首页：推荐和各类别的书籍列表，一类一页；顶部是搜索和全部分类入口。
 * BaseFragment's onActivityResult is kept, since MainActivity hands this first tab the scan result.
 */
public class LibraryFragment extends BaseFragment {

    private TabLayout fragment_library_tab;
    private ViewPager fragment_library_vp;
    private FragmentPagerAdapter pageAdapter;
    /**
     * Kept in step with pages. Only addPage adds to either list, one entry to each.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> pages = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_library, null);
    }

    @Override
    protected void initFindViewById(View view) {
        fragment_library_tab = view.findViewById(R.id.fragment_library_tab);
        fragment_library_vp = view.findViewById(R.id.fragment_library_vp);
        view.findViewById(R.id.fragment_library_search).setOnClickListener(this);
        view.findViewById(R.id.fragment_library_category).setOnClickListener(this);
        // The first page is the recommendations: cid -1.
        addPage("推荐", -1);
        // Serves the fragments already held in pages rather than creating new ones. getCount
        // bounds the positions the pager can ask for.
        pageAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        fragment_library_vp.setAdapter(pageAdapter);
        // The tabs take their labels from getPageTitle, so they follow titles.
        fragment_library_tab.setupWithViewPager(fragment_library_vp);
    }

    /**
     * Stores cid in the fragment's arguments for LibraryBookFragment. The new page reaches the
     * pager only once the adapter is notified, as refreshNewestData does.
     */
    private void addPage(String title, int cid) {
        LibraryBookFragment fragment = new LibraryBookFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        fragment.setArguments(bundle);
        titles.add(title);
        pages.add(fragment);
    }

    @Override
    public void initData() {
        refreshNewestData();
    }

    /**
     * Adds one page per category after the recommendations.
     */
    @Override
    public void refreshNewestData() {
        RestApi.getInstance().provideLibraryApi().getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<CategoryBean>>() {
                    @Override
                    public void success(BaseResponse<CategoryBean> response) {
                        List<CategoryBean.Category> cs = response.getBody().getCs();
                        // A nonzero success code or a null category list leaves only the
                        // recommendations page. For example, three categories give four tabs, with
                        // 推荐 first.
                        if (response.getBody().getStatus().getSuccess() == 0 && cs != null) {
                            for (CategoryBean.Category category : cs) {
                                addPage(category.getCategory(), category.getId());
                            }
                            // Without this call the pager and tabs would not pick up the pages
                            // appended above.
                            pageAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, for every click.
        super.onClick(v);
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.fragment_library_search:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SEARCH);
                break;
            case R.id.fragment_library_category:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_ALL_CATEGORY);
                break;
            // Any other view returns here, so only the two buttons open SearchActivity.
            default:
                return;
        }
        // The extras tell SearchActivity which screen to start with.
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
