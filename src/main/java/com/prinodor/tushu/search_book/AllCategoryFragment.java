/*
 * Shows a category screen with two lists, a four-column grid of function entries and a vertical
 * list of categories, both filled from one categories request. initFindViewById binds each adapter
 * to its own backing list. refreshNewestData runs on every onResume and refills those lists in
 * place before notifying the adapters. Tapping an entry in either list opens SearchActivity with a
 * start_activity code and the tapped entry's id.
 */
package com.prinodor.tushu.search_book;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.CategoryBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryFragment extends BaseFragment{

    /**
     * The top grid holds function entries and the lower list holds categories; each is given its
     * adapter and layout manager once, in initFindViewById.
     */
    private RecyclerView fragment_all_category_function, fragment_all_category_all;
    /**
     * Backing list for functionAdapter; it is cleared and refilled, never reassigned, so the
     * adapter keeps reading the same object.
     */
    private List<CategoryBean.Bean> functions = new ArrayList<>();
    private CommonAdapter<CategoryBean.Bean> functionAdapter;

    private CommonAdapter<CategoryBean.Category> categoryAdapter;
    /**
     * Backing list for categoryAdapter, refilled in place for the same reason as functions.
     */
    private List<CategoryBean.Category> categraries = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.fragment_all_category, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("分类");
        fragment_all_category_function = view.findViewById(R.id.fragment_all_category_function);
        fragment_all_category_all = view.findViewById(R.id.fragment_all_category_all);

        // convert binds one function row: icon from getPic, the name, and a click handler that
        // opens the search screen.
        functionAdapter = new CommonAdapter<CategoryBean.Bean>(getActivity(), R.layout.item_library_function, functions) {
            @Override
            protected void convert(ViewHolder holder, final CategoryBean.Bean bean, int position) {
                ImageView item_library_function_img = holder.getView(R.id.item_library_function_img);
                ImageLoad.load(getActivity(), item_library_function_img, bean.getPic());
                holder.setText(R.id.item_library_function_name, bean.getName());

                holder.setOnClickListener(R.id.item_library_function, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        Bundle bundle = new Bundle();
                        // Types 3, 2 and 0 map to three start_activity codes. Any other type puts
                        // no start_activity extra, so SearchActivity receives only the id.
                        if(bean.getType() == 3 ){
                            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_CHILDREN_BOOK);
                        }else if(bean.getType() == 2 ){
                            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_AUTHOR_BOOK);
                        }else if(bean.getType() == 0 ){
                            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SELL_WELL);
                        }
                        bundle.putInt("id", bean.getId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
            }
        };
        fragment_all_category_function.setAdapter(functionAdapter);
        // Four function entries per row.
        fragment_all_category_function.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        categoryAdapter = new CommonAdapter<CategoryBean.Category>(getActivity(), R.layout.item_all_category, categraries) {
            @Override
            protected void convert(ViewHolder holder, final CategoryBean.Category bean, int position) {
                holder.setText(R.id.item_all_category_name, bean.getCategory());
                holder.setText(R.id.item_all_category_des, bean.getContent());

                holder.setOnClickListener(R.id.item_all_category, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        Bundle bundle = new Bundle();
                        // Category rows always open the category-more screen with type 2 and the
                        // row's id, whatever the category is.
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_CATEGORY_MORE);
                        bundle.putInt("type", 2);
                        bundle.putInt("id", bean.getId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
            }
        };
        fragment_all_category_all.setLayoutManager(new LinearLayoutManager(getActivity()));
        fragment_all_category_all.setAdapter(categoryAdapter);
    }

    @Override
    public void refreshNewestData() {
        // The request runs on the io scheduler and delivers on the main thread, because success
        // touches the lists and adapters.
        RestApi.getInstance().provideLibraryApi()
                .getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<CategoryBean>>() {
                    @Override
                    public void success(BaseResponse<CategoryBean> response) {
                        // Only a success code of 0 is applied; any other code leaves both lists as
                        // they were.
                        if(response.getBody().getStatus().getSuccess() == 0) {
                            List<CategoryBean.Bean> bs = response.getBody().getBds();
                            // A null or empty section keeps what is already shown instead of
                            // clearing it, so each section updates independently of the other.
                            if(bs != null && bs.size() > 0) {
                                functions.clear();
                                functions.addAll(bs);
                                functionAdapter.notifyDataSetChanged();
                            }

                            List<CategoryBean.Category> cs = response.getBody().getCs();
                            if(cs != null && cs.size() > 0) {
                                categraries.clear();
                                categraries.addAll(cs);
                                categoryAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches both lists every time the fragment resumes.
        refreshNewestData();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Performs back navigation on the host activity and then finishes it.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
        }
    }
}
