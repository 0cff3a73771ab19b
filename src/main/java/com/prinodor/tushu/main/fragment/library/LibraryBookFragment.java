/*
 * Shows a scrollable list of library books: either the recommended list, when cid is -1, or the
 * books of one category, fetched in batches from the library API. initData reads cid from the
 * fragment arguments and calls pullRefresh, which resets currentPage and calls refreshNewestData
 * to replace the list; loadMore appends the next batch, using totalPage as the offset. The shared
 * bookInfos list backs a CommonAdapter wrapped in LoadMoreWrapper, and each network callback
 * changes it on the main thread before notifying the wrapper. Each row binds cover, name, author,
 * rating and status markers, and handles add-to-cart and open-detail taps.
 */
package com.prinodor.tushu.main.fragment.library;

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
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.GroudingIdBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ToastUtil;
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

//书籍一级单元
public class LibraryBookFragment extends BaseFragment {
    /**
     * Backing list for the row adapter; refreshes clear and refill it, load-more calls only
     * append, so row positions always match this list.
     */
    private List<BookInfo.BookInfoBean> bookInfos = new ArrayList<>();
    private RecyclerView fragment_library_book_rc;
    private SwipeRefreshLayout fragment_library_book_sr;
    /**
     * Load-more wrapper around the row adapter; notifications go through it rather than the inner
     * adapter.
     */
    private LoadMoreWrapper bookAdapter;
    /**
     * Category id from the arguments; -1 selects the recommended-books endpoint, and it stays 0
     * when no arguments bundle was supplied.
     */
    private int cid;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so no parent layout params apply to the root view.
        return inflater.inflate(R.layout.fragment_library_book, null);
    }

    @Override
    protected void initFindViewById(View view) {
        fragment_library_book_sr = view.findViewById(R.id.fragment_library_book_sr);
        fragment_library_book_rc = view.findViewById(R.id.fragment_library_book_rc);
        // The adapter is built here, after the views are found, because its click handlers and the
        // wrapper below need the fragment's activity and views.
        CommonAdapter commonAdapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_library_content, bookInfos) {
            @Override
            protected void convert(ViewHolder holder, final BookInfo.BookInfoBean item, int position) {
                ImageView book_img = holder.getView(R.id.item_library_content_img);
                ImageLoad.load(getActivity(), book_img, item.getBook_ico());
                TextView item_library_content_name = holder.getView(R.id.item_library_content_name);
                item_library_content_name.setText(item.getBook_name());
                holder.setText(R.id.item_library_content_author, getResources().getString(R.string.author, item.getAuthor()));

                // Status 0 hides the not-in marker and draws the name in black; any other value
                // shows the marker and greys the name.
                if (item.getStatus() == 0) {
                    holder.setVisible(R.id.item_library_not_in, false);
                    item_library_content_name.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    holder.setVisible(R.id.item_library_not_in, true);
                    item_library_content_name.setTextColor(getResources().getColor(R.color.owner_grey));
                }
                holder.setVisible(R.id.item_home_book_list_borrowed, item.getHasBorrowed() == 1);


                SimpleRatingBar itemLibraryContentStar = holder.getView(R.id.item_library_content_star);
                TextView itemLibraryContentRatingTv = holder.getView(R.id.item_library_content_rating_tv);
                TextView item_library_content_rating = holder.getView(R.id.item_library_content_rating);

                // A rating such as "8.4" parses to 8.4, which is shown as 4.2 stars on the bar; a
                // null or non-numeric rating throws, and the catch shows the same no-rating state
                // as a zero rating.
                try {
                    String rating = item.getRating();
                    float rate = Float.parseFloat(rating);
                    if (rate > 0) {
                        itemLibraryContentStar.setVisibility(View.VISIBLE);
                        item_library_content_rating.setVisibility(View.VISIBLE);
                        // Halved because the stored rating appears to be on twice the bar's scale;
                        // the text view keeps the raw string.
                        itemLibraryContentStar.setRating(rate / 2);
                        itemLibraryContentRatingTv.setText(rating);
                    } else {
                        // The numeric rating view is hidden, but the text view stays visible to
                        // show the placeholder text instead.
                        itemLibraryContentStar.setVisibility(View.GONE);
                        item_library_content_rating.setVisibility(View.GONE);
                        itemLibraryContentRatingTv.setText("暂无评分");
                    }
                } catch (Exception e) {
                    itemLibraryContentStar.setVisibility(View.GONE);
                    item_library_content_rating.setVisibility(View.GONE);
                    itemLibraryContentRatingTv.setText("暂无评分");
                }

                //加入购物车
                holder.setOnClickListener(R.id.item_library_content_shop_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isLogin is inherited; a logged-out tap opens LoginActivity with the
                        // login start code and sends no cart request.
                        if (!isLogin) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.setClass(getActivity(), LoginActivity.class);
                            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // An addstatus of 1 short-circuits with a toast and no network call.
                            if (item.getAddstatus() == 1){
                                ToastUtil.showToast(getActivity(),"此书您已经加入过借阅车了哦~");
                            }else {
                                Map<String, Object> params = new HashMap<>();
                                // The request body carries only the book id under "bid".
                                params.put("bid", item.getId());
                                RestApi.getInstance().provideLibraryApi()
                                        .addBookTocart(HttpUtils.getRequestBody(params))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new HttpObserver<BaseResponse<GroudingIdBean>>() {
                                            @Override
                                            public void success(BaseResponse<GroudingIdBean> data) {
                                                // A returned id of 0 is treated as the book already
                                                // being in the cart, so the counter is left
                                                // unchanged.
                                                if (data.getBody().getId() == 0){
                                                    ToastUtil.showToast(getActivity(),"此书您已经加入过借阅车了哦~");
                                                }else {
                                                    // The cart count lives in SPUtils under
                                                    // "shop_cart_num", default 0; it is read,
                                                    // incremented and written back before updateShopcart
                                                    // so the refreshed badge sees the new value.
                                                    int num = (int) SPUtils.get(getActivity(), "shop_cart_num", 0);
                                                    SPUtils.put(getActivity(), "shop_cart_num", ++num);
                                                    updateShopcart();
                                                    ToastUtil.showToast(getActivity(),"成功添加到购物车");
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });

                //进入详情
                holder.setOnClickListener(R.id.item_library_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen receives the book id, the book's current user id as
                        // ownerid and the book-info start code.
                        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_BOOK_INFO);
                        bundle.putInt("bookid", item.getId());
                        bundle.putInt("ownerid", item.getCurrUserId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
            }
        };
        fragment_library_book_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        bookAdapter = new LoadMoreWrapper(commonAdapter);
        // Swipe and load-more hooks are attached by the inherited helper, which leads to
        // pullRefresh and loadMore below.
        initPullRecycleView(fragment_library_book_rc, bookAdapter, fragment_library_book_sr);
    }

    @Override
    public void refreshNewestData() {
        Map<String, Object> params = new HashMap<>();
        // Always asks for the first batch: index 0 and the inherited page_size.
        params.put("index", 0);
        params.put("pagesize", page_size);
        // The recommended list takes no cid, so the shared helper is used; every other cid,
        // including 0, queries the category endpoint.
        if (cid == -1) {
            getRecommendBooks(params);
        } else {
            params.put("cid", cid);
            RestApi.getInstance().provideLibraryApi()
                    .getBooks(HttpUtils.getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<BookInfo>>(fragment_library_book_sr) {
                        @Override
                        public void success(BaseResponse<BookInfo> data) {
                            // Only a success code of 0 with a non-empty list replaces the rows; an
                            // error or empty reply leaves the old rows shown.
                            if (data.getBody().getStatus().getSuccess() == 0) {
                                List<BookInfo.BookInfoBean> bookInfoBeans = data.getBody().getBs();
                                if (bookInfoBeans != null && bookInfoBeans.size() > 0) {
                                    bookInfos.clear();
                                    bookInfos.addAll(bookInfoBeans);
                                    bookAdapter.notifyDataSetChanged();
                                    // totalPage holds the number of items loaded, not a page
                                    // count, and becomes the index of the next loadMore request.
                                    totalPage = bookInfoBeans.size();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        // totalPage is set anew by the reload.
        currentPage = 0;
        //下拉刷新数据
        refreshNewestData();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // Returns without a request while currentPage exceeds totalPage.
        if (currentPage > totalPage)
            return;
        // Raw Map so the same object can be filled with ints and passed to either endpoint.
        Map params = new HashMap();
        // The offset is the count of items already loaded; after a first batch of 10 it is 10, and
        // after a second batch of 10 it becomes 20.
        params.put("index", totalPage);
        params.put("pagesize", page_size);
        // The endpoint is chosen by cid exactly as in refreshNewestData so the appended batch
        // continues the same list.
        if (cid == -1) {
            RestApi.getInstance().provideLibraryApi()
                    .getRecommendBooks(HttpUtils.getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity()) {
                        @Override
                        public void success(BaseResponse<BookInfo> data) {
                            if (data.getBody().getStatus().getSuccess() == 0) {
                                // Recommended replies put their books in a different field from
                                // category replies, which use getBs.
                                List<BookInfo.BookInfoBean> recommend_book = data.getBody().getRecommendBook();
                                if (recommend_book != null && recommend_book.size() > 0) {
                                    // Appends without clearing, so existing rows keep their
                                    // positions.
                                    bookInfos.addAll(recommend_book);
                                    bookAdapter.notifyDataSetChanged();
                                    // Grows the offset by the batch size; an empty batch leaves it
                                    // unchanged, so the next loadMore asks for the same index
                                    // again.
                                    totalPage += recommend_book.size();
                                }
                            }
                        }
                    });
        } else {
            params.put("cid", cid);
            RestApi.getInstance().provideLibraryApi()
                    .getBooks(HttpUtils.getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity()) {
                        @Override
                        public void success(BaseResponse<BookInfo> data) {
                            if (data.getBody().getStatus().getSuccess() == 0) {
                                List<BookInfo.BookInfoBean> bookInfoBeans = data.getBody().getBs();
                                if (bookInfoBeans != null && bookInfoBeans.size() > 0) {
                                    bookInfos.addAll(bookInfoBeans);
                                    bookAdapter.notifyDataSetChanged();
                                    totalPage += bookInfoBeans.size();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Loads the first batch of recommended books and, like the category branch, replaces the list
     * only on a successful, non-empty reply.
     */
    private void getRecommendBooks(Map<String, Object> params) {
        RestApi.getInstance().provideLibraryApi()
                .getRecommendBooks(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(fragment_library_book_sr) {
                    @Override
                    public void success(BaseResponse<BookInfo> data) {
                        if (data.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> recommend_book = data.getBody().getRecommendBook();
                            if (recommend_book != null && recommend_book.size() > 0) {
                                bookInfos.clear();
                                bookInfos.addAll(recommend_book);
                                bookAdapter.notifyDataSetChanged();
                                // Resets the item-count offset to this batch's size, so a
                                // following loadMore starts after it.
                                totalPage = recommend_book.size();
                            }
                        }
                    }
                });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initData() {
        // Without arguments cid keeps its default of 0; with arguments but no "cid" key it becomes
        // -1, the recommended list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getInt("cid", -1);
        }
        // The first load goes through pullRefresh so currentPage is reset before the initial
        // request.
        pullRefresh();
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Sends the back press to the activity, then finishes it so it closes either way.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
