/*
 * Shows the user's wish-list books in a list that supports pull-to-refresh and load-more, and lets
 * each row be deleted or added to the borrowing cart. bookInfos is shared by the adapter and both
 * loaders. refreshNewestData clears it and fetches from index 0, while loadMore appends the next
 * slice starting at index totalPage. totalPage counts the rows loaded so far. A refresh runs on
 * each resume, on pull-to-refresh and after a successful delete. Long-pressing a row asks for
 * confirmation and posts its id; tapping its cart icon posts its bid and, when the server returns
 * a nonzero id, increments a stored cart count.
 */
package com.prinodor.tushu.about_me.wish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.GroudingIdBean;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.data.WishBookBean;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WishLeftFragment extends BaseFragment {

    private SwipeRefreshLayout fragment_wish_sr;
    private RecyclerView fragment_wish_rv;
    /**
     * These are the rows the list shows; both loaders change this same list in place and then call
     * notifyDataSetChanged on the wrapper.
     */
    private List<WishBookBean.BookBean> bookInfos = new ArrayList<>();
    /**
     * A LoadMoreWrapper around the CommonAdapter; all change notifications go through this
     * wrapper.
     */
    private LoadMoreWrapper adapter;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_wish, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFindViewById(View contentView) {
        fragment_wish_sr = contentView.findViewById(R.id.fragment_wish_sr);
        fragment_wish_rv = contentView.findViewById(R.id.fragment_wish_rv);
        // convert binds one row for each book in bookInfos.
        CommonAdapter commonAdapter = new CommonAdapter<WishBookBean.BookBean>(getActivity(),R.layout.item_library_content, bookInfos) {
            @Override
            protected void convert(ViewHolder holder, WishBookBean.BookBean bookBean, int position) {
                ImageView imageView = holder.getView(R.id.item_library_content_img);
                ImageLoad.load(getActivity(), imageView,bookBean.getIco());
                TextView bname = holder.getView(R.id.item_library_content_name);
                bname.setText(bookBean.getBname());
                holder.setText(R.id.item_library_content_author,getResources().getString(R.string.author,bookBean.getAuthor()));
                // Each branch sets both the marker visibility and the title colour, so a recycled
                // holder never keeps the previous row's state. A nonzero status shows the marker
                // and greys the title.
                if(0 != bookBean.getStatus()){
                    holder.setVisible(R.id.item_library_not_in,true);
                    bname.setTextColor(getResources().getColor(R.color.owner_grey));
                }else {
                    holder.setVisible(R.id.item_library_not_in,false);
                    bname.setTextColor(getResources().getColor(R.color.text_black));
                }
                // The borrowed badge appears only when bstatus is exactly 1.
                holder.setVisible(R.id.item_home_book_list_borrowed,bookBean.getBstatus()==1);
                SimpleRatingBar simpleRatingBar = holder.getView(R.id.item_library_content_star);
                TextView item_library_content_rating = holder.getView(R.id.item_library_content_rating);
                try{
                    // The parsed rating is halved for the star bar, so "8.6" shows 4.3 stars. A
                    // value of 0 or below hides both the bar and its text. An unparsable or null
                    // string throws inside parseFloat, and the catch block hides them too.
                    float bookRating = Float.parseFloat(bookBean.getRating());
                    if (bookRating > 0) {
                        simpleRatingBar.setVisibility(View.VISIBLE);
                        item_library_content_rating.setVisibility(View.VISIBLE);
                        simpleRatingBar.setRating(bookRating/2);
                    } else {
                        simpleRatingBar.setVisibility(View.GONE);
                        item_library_content_rating.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    simpleRatingBar.setVisibility(View.GONE);
                    item_library_content_rating.setVisibility(View.GONE);
                }
                holder.setOnLongClickListener(R.id.item_library_content, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new CommonDialog.Builder()
                                .setWidth(ScreenUtil.dip2px(330))
                                .setTitle("提示")
                                .setContent("请确认是否删除")
                                .build()
                                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                    @Override
                                    public void result(Object obj, BaseDialogFragment fragment) {
                                        // The dialog closes first, then the request posts bwid,
                                        // which is the row's id rather than its bid.
                                        fragment.dismiss();
                                        Map<String,Object> map = new HashMap<>();
                                        map.put("bwid",bookBean.getId());
                                        RestApi.getInstance().provideLibraryApi().deleteWishBook(HttpUtils.getRequestBody(map))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new HttpObserver<BaseResponse<WishBookBean>>() {
                                                    @Override
                                                    public void success(BaseResponse<WishBookBean> obj) {
                                                        Status status = obj.getBody().getStatus();
                                                        if(status.getSuccess() == 0){
                                                            ToastUtil.showToast(getActivity(), "删除成功");
                                                            // After a successful delete the whole list is
                                                            // reloaded from index 0 instead of the row being
                                                            // removed locally.
                                                            refreshNewestData();
                                                        }else{
                                                            ToastUtil.showToast(getActivity(), status.getError_msg());
                                                        }
                                                    }
                                                });
                                    }
                                })
                                .show(getFragmentManager(),"");
                        // Returning false reports the long press as not consumed to the view.
                        return false;
                    }
                });
                holder.setOnClickListener(R.id.item_library_content_shop_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> params = new HashMap<>();
                        // The cart request sends the book's bid, not the wish-list id used for
                        // deletion.
                        params.put("bid", bookBean.getBid());
                        RestApi.getInstance().provideLibraryApi().addBookTocart(HttpUtils.getRequestBody(params))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<BaseResponse<GroudingIdBean>>(getActivity()) {
                                    @Override
                                    public void success(BaseResponse<GroudingIdBean> obj) {
                                        // An id of 0 is treated as already in the cart. Otherwise
                                        // the stored shop_cart_num (default 0) is read as an int
                                        // and increased by one, so a stored 2 becomes 3.
                                        if (obj.getBody().getId() == 0) {
                                            ToastUtil.showToast(getActivity(), "此书您已经加入过借阅车了哦~");
                                        } else {
                                            int shop_cart_num = (int) SPUtils.get(getActivity(), "shop_cart_num", 0);
                                            SPUtils.put(getActivity(), "shop_cart_num", ++shop_cart_num);
                                            ToastUtil.showToast(getActivity(), "成功添加到购物车");
                                        }
                                    }
                                });
                    }
                });
            }
        };
        adapter = new LoadMoreWrapper(commonAdapter);
        fragment_wish_rv.setAdapter(adapter);
        fragment_wish_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Hands the list, its wrapper and the swipe layout to the base class's pull and load-more
        // setup.
        initPullRecycleView(fragment_wish_rv, adapter, fragment_wish_sr);
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshNewestData() {
        Map<String, Object> params = new HashMap<>();
        // Index 0 asks for the first slice of page_size rows.
        params.put("index", 0);
        params.put("type", 1);
        params.put("pagesize",page_size);
        RestApi.getInstance().provideLibraryApi().getWishList(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<WishBookBean>>(getActivity(), fragment_wish_sr) {
                    @Override
                    public void success(BaseResponse<WishBookBean> obj) {
                        // A nonzero status leaves both the rows and totalPage unchanged.
                        if (0 == obj.getBody().getStatus().getSuccess()) {
                            List<WishBookBean.BookBean> bws = obj.getBody().getBws();
                            // A null or empty list empties the rows and resets totalPage to 0.
                            bookInfos.clear();
                            totalPage = 0;
                            adapter.notifyDataSetChanged();
                            if(null!=bws&&bws.size()>0){
                                bookInfos.addAll(bws);
                                adapter.notifyDataSetChanged();
                                // totalPage becomes the size of the first slice, so 10 rows make
                                // the next loadMore request index 10.
                                totalPage = bws.size();
                            }
                        }
                    }
                });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNewestData();
    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        // Reset before reloading; loadMore compares currentPage against totalPage.
        currentPage = 0;
        refreshNewestData();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // The request is skipped only when currentPage is greater than totalPage; with both at 0
        // it still goes ahead.
        if(currentPage > totalPage){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The index is the number of rows already loaded: after slices of 10 and 10, the next
        // request asks for index 20.
        params.put("index", totalPage);
        params.put("type", 1);
        params.put("pagesize",page_size);
        RestApi.getInstance().provideLibraryApi().getWishList(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<WishBookBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<WishBookBean> obj) {
                        if (0 == obj.getBody().getStatus().getSuccess()) {
                            List<WishBookBean.BookBean> bws = obj.getBody().getBws();
                            // A null or empty slice changes nothing, so a later call requests the
                            // same index again.
                            if(null!=bws&&bws.size()>0){
                                bookInfos.addAll(bws);
                                adapter.notifyDataSetChanged();
                                // totalPage advances by the rows received, keeping the next index
                                // aligned with bookInfos.size() as long as only these loaders add
                                // rows.
                                totalPage += bws.size();
                            }
                        }
                    }
                });
    }
}
