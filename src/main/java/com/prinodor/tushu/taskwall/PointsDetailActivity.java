/*
 * Pages through the point log with a load-more RecyclerView. onCreate builds a CommonAdapter over
 * logs and wraps it in LoadMoreWrapper for the footer state. It then requests index 0, and the
 * scroll listener requests the later pages. totalPage holds the number of entries loaded so far
 * and currentPage the index last requested. A new request is made only when a reply has raised
 * totalPage above currentPage.
 */
package com.prinodor.tushu.taskwall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.PointDetailInfo;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.EndLoadMoreOnScrollListener;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分明细: the user's point log from getIntegral, page by page as the list scrolls to its end.
 * index is the number of entries already loaded, as in the app's other lists.
 */
public class PointsDetailActivity extends BaseActivity {

    private final List<PointDetailInfo.Bean> logs = new ArrayList<>();
    private LoadMoreWrapper adapter;
    private TextView points_detail_no_data;
    private RecyclerView points_detail_rv;
    /**
     * The index of the last request after the first. onLoadMore sets it to totalPage before
     * requesting, so the same index is never asked for twice.
     */
    private int currentPage = 0;
    /**
     * Not a page count. It is set to logs.size() after each good reply and is sent as the next
     * index.
     */
    private int totalPage = 0;
    /**
     * Entries asked for per request.
     */
    private static final int page_size = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_detail);
        initTitleViews();
        setTitleText("积分明细");
        points_detail_no_data = findViewById(R.id.points_detail_no_data);
        points_detail_rv = findViewById(R.id.points_detail_rv);
        points_detail_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LoadMoreWrapper(new CommonAdapter<PointDetailInfo.Bean>(this, R.layout.item_points_detail, logs) {
            @Override
            protected void convert(ViewHolder holder, PointDetailInfo.Bean bean, int position) {
                holder.setText(R.id.item_points_detail_title, bean.getTitle());
                holder.setText(R.id.item_points_detail_time, bean.getCreateTime());
                // Positive points get a leading plus, negative ones already carry a minus, and 0
                // shows as 0.
                holder.setText(R.id.item_points_detail_point, (bean.getPoint() > 0 ? "+" : "") + bean.getPoint());
            }
        });
        points_detail_rv.setAdapter(adapter);
        points_detail_rv.addOnScrollListener(new EndLoadMoreOnScrollListener() {
            @Override
            public void onLoadMore() {
                // After a first reply of 20 entries, totalPage is 20 and currentPage is 0, so
                // index 20 is requested. If that reply brings no entries, totalPage stays 20,
                // equal to currentPage, and the next scroll shows the end state.
                if (currentPage < totalPage) {
                    currentPage = totalPage;
                    adapter.setLoadState(LoadMoreWrapper.LOADING);
                    getIntegral(totalPage);
                } else {
                    adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                }
            }
        });
        // The first page is requested at index 0, which clears any entries already shown.
        getIntegral(0);
    }

    private void getIntegral(final int index) {
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        params.put("pagesize", page_size);
        RestApi.getInstance().provideHotApi().getIntegral(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<PointDetailInfo>>(this) {
                    @Override
                    public void success(BaseResponse<PointDetailInfo> response) {
                        PointDetailInfo info = response.getBody();
                        if (info.getStatus().getSuccess() == 0 && info.getLogs() != null) {
                            // Only the first page replaces the list; later pages append to it.
                            if (index == 0) {
                                logs.clear();
                            }
                            logs.addAll(info.getLogs());
                            totalPage = logs.size();
                        }
                        // The footer leaves the loading state even when the reply fails its
                        // success check.
                        adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                        // The empty-state text and the list swap visibility, so exactly one of
                        // them shows.
                        points_detail_no_data.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
                        points_detail_rv.setVisibility(logs.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onLeftBackward() {
        finish();
    }
}
