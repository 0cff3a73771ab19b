/*
 * Shows the user's collected books in a pull-to-refresh list that can load more items, using rows
 * built from BookInfoBean. The list is backed by bookInfos, which refreshNewestData replaces from
 * index 0 on resume, on pull-refresh and after a removal, and which loadMore extends starting at
 * index totalPage. totalPage holds how many items are loaded so far, not a page count, so it
 * doubles as the next request offset. A long press asks for confirmation and then sends
 * collectStatus 0 for that book. A tap opens the book's detail screen, and the cart button posts
 * an add-to-cart request and bumps a stored cart counter.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.BookInfo.BookInfoBean;
import com.prinodor.tushu.data.GroudingIdBean;
import com.prinodor.tushu.data.TUSHUContent;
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

/**
 * Loading happens through the BaseFragment hooks refreshNewestData, pullRefresh and loadMore, and
 * all of them write into the one shared bookInfos list.
 */
public class MyCollectionFragment extends BaseFragment {

    private SwipeRefreshLayout fragment_my_collection_sr;
    private RecyclerView fragment_my_collection_rv;
    private TextView fragment_my_collection_no_result;
    private View fragment_my_collection_empty;
    private TextView fragment_my_collection_back;
    /**
     * The adapter keeps this exact list instance, so it is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing stale rows.
     */
    private List<BookInfoBean> bookInfos = new ArrayList<>();
    /**
     * Every data-change notification goes through this wrapper rather than the inner CommonAdapter
     * it wraps.
     */
    private LoadMoreWrapper bookAdapter;
    /**
     * Built lazily on the first long press and then reused for every later one.
     */
    private BaseDialogFragment baseDialogFragment;
    // Book the delete dialog currently applies to
    private BookInfoBean delBookInfoBean;

    @Override
    public View initView(LayoutInflater inflater) {
        View view;
        // Inflated without a parent; the title views are set up from this view before it is
        // returned.
        view = inflater.inflate(R.layout.fragment_my_colletion,null);
        initTitleViews(view);
        return view;
    }

    /**
     * Left empty; the list is first fetched in onResume instead.
     */
    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("我的收藏");
        fragment_my_collection_sr = view.findViewById(R.id.fragment_my_collection_sr);
        fragment_my_collection_rv = view.findViewById(R.id.fragment_my_collection_rv);
        fragment_my_collection_no_result = view.findViewById(R.id.fragment_my_collection_no_result);
        fragment_my_collection_empty = view.findViewById(R.id.fragment_my_collection_empty);
        fragment_my_collection_back = view.findViewById(R.id.fragment_my_collection_back);

        // Binds one row per BookInfoBean and attaches the row's long-click, click and cart
        // listeners, all of which capture that row's bean.
        CommonAdapter adapter = new CommonAdapter<BookInfoBean>(getActivity(), R.layout.item_library_content, bookInfos) {
            @Override
            protected void convert(ViewHolder holder, final BookInfoBean bookInfoBean, int position) {
                ImageView imageView = holder.getView(R.id.item_library_content_img);
                ImageLoad.load(getActivity(), imageView, bookInfoBean.getBook_ico());
                TextView bookName = holder.getView(R.id.item_library_content_name);
                bookName.setText(bookInfoBean.getBook_name());
                holder.setText(R.id.item_library_content_author, getResources().getString(R.string.author, bookInfoBean.getAuthor()));
                // Both branches set the visibility and colour explicitly because recycled holders
                // keep whatever state the previous row left on them.
                if (bookInfoBean.getStatus() != 0) {// 说明此书被下架了
                    holder.setVisible(R.id.item_library_not_in, true);
                    bookName.setTextColor(getResources().getColor(R.color.owner_grey));
                } else {
                    holder.setVisible(R.id.item_library_not_in, false);
                    bookName.setTextColor(getResources().getColor(R.color.text_black));
                }
                //是否已经被借阅
                holder.setVisible(R.id.item_home_book_list_borrowed, bookInfoBean.getHasBorrowed() == 1);

                SimpleRatingBar simpleRatingBar = holder.getView(R.id.item_library_content_star);
                TextView ratingText = holder.getView(R.id.item_library_content_rating_tv);
                TextView rating = holder.getView(R.id.item_library_content_rating);
                // A null or non-numeric rating makes parseFloat throw, and the catch gives the
                // same "no rating" display as a rating of 0 or less.
                try {
                    String ratingStr = bookInfoBean.getRating();
                    float ratingFloat = Float.parseFloat(ratingStr);// 如果未评分，会发生转化错误，然后显示未评分
                    if (ratingFloat > 0) {
                        simpleRatingBar.setVisibility(View.VISIBLE);
                        rating.setVisibility(View.VISIBLE);
                        // The rating is shown as text unchanged and halved for the bar, so "8.6"
                        // shows as 4.3 stars next to the text 8.6.
                        simpleRatingBar.setRating(ratingFloat / 2);
                        ratingText.setText(ratingStr);
                    } else {
                        simpleRatingBar.setVisibility(View.GONE);
                        rating.setVisibility(View.GONE);
                        ratingText.setText("暂无评分");
                    }

                } catch (Exception e) {
                    simpleRatingBar.setVisibility(View.GONE);
                    rating.setVisibility(View.GONE);
                    ratingText.setText("暂无评分");

                }
                // Returning true consumes the long press, so the row's normal click does not also
                // open the detail screen.
                holder.setOnLongClickListener(R.id.item_library_content, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDelDialog(bookInfoBean);
                        return true;
                    }
                });
                holder.setOnClickListener(R.id.item_library_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the book id, the id of the user holding it
                        // and a start_activity marker in the extras bundle.
                        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_BOOK_INFO);
                        bundle.putInt("bookid", bookInfoBean.getId());
                        bundle.putInt("ownerid", bookInfoBean.getCurrUserId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.item_library_content_shop_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the bean already reports the book as added, only a toast is shown
                        // and no request is sent.
                        if (bookInfoBean.getAddstatus() == 1) {// 0为未加入
                            ToastUtil.showToast(getActivity(), "此书您已经加入过借阅车了哦~");
                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("bid", bookInfoBean.getId());
                            RestApi.getInstance().provideLibraryApi().addBookTocart(
                                    HttpUtils.getRequestBody(map))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new HttpObserver<BaseResponse<GroudingIdBean>>() {
                                        @Override
                                        public void success(BaseResponse<GroudingIdBean> response) {
                                            // An id of 0 in the reply is treated as "already in
                                            // the cart"; the bean's addstatus is not changed here,
                                            // so a later tap sends the request again and relies on
                                            // this reply.
                                            if (response.getBody().getId() == 0) {
                                                ToastUtil.showToast(getActivity(), "此书您已经加入过借阅车了哦~");
                                            } else {
                                                // The stored count defaults to 0, so the first
                                                // successful add writes 1, and updateShopcart is
                                                // called after the new value is saved.
                                                int shopCartNum = (int) SPUtils.get(getActivity(), "shop_cart_num", 0);
                                                SPUtils.put(getActivity(), "shop_cart_num", shopCartNum + 1);
                                                updateShopcart();
                                                ToastUtil.showToast(getActivity(), "成功添加到购物车");
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        };
        // The inner adapter is wrapped before it is attached, and initPullRecycleView receives the
        // wrapper together with the swipe layout.
        bookAdapter = new LoadMoreWrapper(adapter);
        fragment_my_collection_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        initPullRecycleView(fragment_my_collection_rv, bookAdapter, fragment_my_collection_sr);

        // The fragment itself is the listener; onClick below maps this id to going back.
        fragment_my_collection_back.setOnClickListener(this);
    }

    /*
    删除
     */
    private void showDelDialog(final BookInfoBean bookInfoBean) {
        // The dialog listener is created only once, so it reads the book from this field instead
        // of capturing the parameter; without this, every confirmation would remove the first book
        // that was long-pressed.
        delBookInfoBean = bookInfoBean;
        if (baseDialogFragment == null) {
            baseDialogFragment = new CommonDialog.Builder()
                    .setWidth(ScreenUtil.dip2px(330))
                    .setTitle("提示")
                    .setContent("请确认是否取消收藏")
                    .build()
                    .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                        @Override
                        public void result(Object object, BaseDialogFragment fragment) {
                            // The dialog is dismissed before the request is sent, so it is gone
                            // whatever the network outcome.
                            fragment.dismiss();

                            Map<String, Object> map = new HashMap<>();
                            map.put("bid", delBookInfoBean.getId());
                            map.put("collectStatus", 0);// 0=取消收藏
                            RestApi.getInstance().provideLibraryApi().addToCollect(HttpUtils.getRequestBody(map))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                                        @Override
                                        public void success(BaseResponse<BaseBean> response) {
                                            // A success code of 0 reloads the list from the start
                                            // so the removed book disappears; any other code shows
                                            // the server's error message.
                                            if (response.getBody().getStatus().getSuccess() == 0) {
                                                refreshNewestData();
                                            } else {
                                                ToastUtil.showToast(getActivity(), response.getBody().getStatus().getError_msg());
                                            }
                                        }
                                    });

                        }
                    });
        }
        // Skips show while the dialog is already visible, so repeated long presses do not try to
        // show it twice.
        if (baseDialogFragment != null && !baseDialogFragment.isVisible()) {
            baseDialogFragment.show(getFragmentManager(), "");
        }
    }

    @Override
    public void refreshNewestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("index", 0);
        map.put("pagesize", page_size);
        RestApi.getInstance().provideLibraryApi().getMyCollections(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity(), fragment_my_collection_sr) {
                    @Override
                    public void success(BaseResponse<BookInfo> response) {
                        if (response.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfoBean> bookInfos_temp = response.getBody().getBs();
                            if (bookInfos_temp != null && bookInfos_temp.size() > 0) {
                                bookInfos.clear();
                                bookInfos.addAll(bookInfos_temp);
                                bookAdapter.notifyDataSetChanged();
                                MyCollectionFragment.this.totalPage = bookInfos_temp.size();
                                fragment_my_collection_empty.setVisibility(View.GONE);
                                fragment_my_collection_sr.setVisibility(View.VISIBLE);
                            } else {
                                fragment_my_collection_empty.setVisibility(View.VISIBLE);
                                fragment_my_collection_sr.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNewestData();
    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        currentPage = 0;
        refreshNewestData();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        if (currentPage > totalPage) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("index", totalPage);
        map.put("pagesize", page_size);
        RestApi.getInstance().provideLibraryApi().getMyCollections(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BookInfo> response) {
                        if (response.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfoBean> bookInfos_temp = response.getBody().getBs();
                            if (bookInfos_temp != null && bookInfos_temp.size() > 0) {
                                bookInfos.addAll(bookInfos_temp);
                                bookAdapter.notifyDataSetChanged();
                                MyCollectionFragment.this.totalPage = MyCollectionFragment.this.totalPage + bookInfos_temp.size();
                            }
                        }
                    }
                });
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
        if (view.getId() == R.id.fragment_my_collection_back) {
            onLeftBackward();
        }
    }

}
