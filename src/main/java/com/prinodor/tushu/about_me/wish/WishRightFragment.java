/*
 * Shows one category of wish-list books, chosen by the "type" argument, in a swipe-refresh list
 * with load-more paging, and lets the user delete an entry by long press. initData reads the type.
 * initFindViewById builds the row adapter and wraps it in LoadMoreWrapper. refreshNewestData
 * replaces the list from offset 0 on every resume, pull refresh and successful delete. loadMore
 * appends the next batch, using the count of items already held as its offset. These paths share
 * bookInfos, which the adapter renders, and totalPage, which holds that count.
 */
package com.prinodor.tushu.about_me.wish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.data.WishBookBean;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WishRightFragment extends BaseFragment{

    private SwipeRefreshLayout fragment_wish_sr;
    private RecyclerView fragment_wish_rv;

    private LoadMoreWrapper adapter;

    /**
     * Backing list held by this fragment and given to the adapter, so every change here is
     * followed by notifyDataSetChanged on the wrapper.
     */
    private List<WishBookBean.BookBean> bookInfos = new ArrayList<>();

    /**
     * Wish category sent as "type" with every list request; it stays 0 when the fragment has no
     * arguments.
     */
    private int type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent, so layout attributes on the XML root are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_wish,null);
    }

    @Override
    protected void initFindViewById(View view) {
        fragment_wish_sr = view.findViewById(R.id.fragment_wish_sr);
        fragment_wish_rv = view.findViewById(R.id.fragment_wish_rv);

        // Each row binds name, author and remark from the BookBean at that position in bookInfos.
        CommonAdapter rlvAdapter = new CommonAdapter<WishBookBean.BookBean>(getActivity(),R.layout.item_wish_other_type,bookInfos) {
            @Override
            protected void convert(final ViewHolder holder, final WishBookBean.BookBean bookBean, int position) {
                holder.setText(R.id.item_wish_name,bookBean.getBname());
                holder.setText(R.id.item_wish_author,bookBean.getAuthor());
                holder.setText(R.id.item_wish_remark,bookBean.getMark());

                holder.setOnClickListener(R.id.item_wish_other_type, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // long press asks for confirmation, then deletes the wish
                holder.setOnLongClickListener(R.id.item_wish_other_type, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new CommonDialog.Builder()
                                .setWidth(ScreenUtil.dip2px(330))
                                .setTitle("提示")
                                .setContent("请确认是否删除")
                                .build()
                                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {

                                    @Override
                                    public void result(Object object, BaseDialogFragment dialog) {
                                        // The dialog's result object is not inspected: the dialog
                                        // is dismissed and the delete request goes out with the
                                        // entry's id as "bwid".
                                        dialog.dismiss();
                                        Map<String, Object> params = new HashMap<>();

                                        params.put("bwid",bookBean.getId());

                                        RestApi.getInstance().provideLibraryApi().deleteWishBook(HttpUtils.getRequestBody(params))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new HttpObserver<BaseResponse<WishBookBean>>(){

                                                    @Override
                                                    public void success(BaseResponse<WishBookBean> wishBookBeanBaseResponse) {
                                                        // A status success of 0 leads to a full reload from
                                                        // offset 0 rather than removing the row locally; any
                                                        // other value shows the server's error message.
                                                        Status status = wishBookBeanBaseResponse.getBody().getStatus();
                                                        if(status.getSuccess() == 0){
                                                            ToastUtil.showToast(getActivity(),"删除成功");
                                                            refreshNewestData();
                                                        }else {
                                                            ToastUtil.showToast(getActivity(),status.getError_msg());
                                                        }
                                                    }
                                                });
                                    }
                                })
                                .show(getFragmentManager(),"");
                        return false;
                    }
                });
            }
        };

        // The RecyclerView and the refresh methods work through this wrapper, so data changes are
        // notified on adapter, not rlvAdapter.
        adapter = new LoadMoreWrapper(rlvAdapter);
        fragment_wish_rv.setAdapter(adapter);

        fragment_wish_rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Passes the list, the wrapper and the swipe layout to the base class's pull-to-refresh
        // setup.
        initPullRecycleView(fragment_wish_rv,adapter,fragment_wish_sr);

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // getInt returns 0 when the key is missing.
            type = bundle.getInt("type");
        }
    }

    /**
     * Loads the first page (index 0) and replaces the list with it. A null or empty result empties
     * the list.
     */
    @Override
    public void refreshNewestData() {
        Map<String,Object> params = new HashMap<>();
        // Offset 0 with the base class's page_size requests the first batch.
        params.put("index",0);
        params.put("pagesize",page_size);
        params.put("type",type);

        RestApi.getInstance().provideLibraryApi().getWishList(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<WishBookBean>>(getActivity(),fragment_wish_sr){

                    @Override
                    public void success(BaseResponse<WishBookBean> wishBookBeanBaseResponse) {
                        // A non-zero status leaves the current list and totalPage untouched.
                        if(wishBookBeanBaseResponse.getBody().getStatus().getSuccess() == 0){
                            List<WishBookBean.BookBean> bws = wishBookBeanBaseResponse.getBody().getBws();
                            bookInfos.clear();
                            // The count resets together with the list, so when nothing comes back
                            // the next loadMore starts again at offset 0.
                            totalPage = 0;
                            adapter.notifyDataSetChanged();
                            if(bws != null && bws.size() > 0){
                                bookInfos.addAll(bws);
                                adapter.notifyDataSetChanged();
                                // totalPage ends as the number of items shown. For example, it is
                                // 10 after a first batch of 10, and that becomes the next loadMore
                                // offset.
                                totalPage = bws.size();
                            }
                        }
                    }
                });
    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        // currentPage is reset before the reload, so the guard in loadMore compares against a
        // fresh value.
        currentPage = 0;
        refreshNewestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads from offset 0, including the first display after
        // initData has set type.
        refreshNewestData();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // No request is made while currentPage is greater than totalPage.
        if(currentPage > totalPage){
            return;
        }
        Map<String,Object> params = new HashMap<>();
        // The offset is the number of items already held. With 10 shown, the request asks from
        // index 10, and a reply of 5 items raises totalPage to 15.
        params.put("index",totalPage);
        params.put("pagesize",page_size);
        params.put("type",type);
        RestApi.getInstance().provideLibraryApi().getWishList(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<WishBookBean>>(getActivity()){

                    @Override
                    public void success(BaseResponse<WishBookBean> wishBookBeanBaseResponse) {
                        if(wishBookBeanBaseResponse.getBody().getStatus().getSuccess() == 0){
                            List<WishBookBean.BookBean> bws = wishBookBeanBaseResponse.getBody().getBws();
                            // An empty or failed reply leaves totalPage as it is, so a later
                            // loadMore repeats the same offset.
                            if(bws != null && bws.size() > 0){
                                bookInfos.addAll(bws);
                                adapter.notifyDataSetChanged();
                                totalPage = totalPage + bws.size();
                            }
                        }
                    }
                });
    }

}
