/*
 * Shows a paged, pull-to-refresh list of books from one of three library endpoints, picked by the
 * "type" argument, using a request map that already holds the caller's filter keys.
 * initFindViewById builds the row adapter over the shared bookInfos list and wraps it in a
 * LoadMoreWrapper. Each onResume then runs pullRefresh, which resets the offset and replaces the
 * rows, and loadMore appends further rows. Both requests write "index" and "pagesize" into the
 * same dataMap before sending it, and totalPage carries the running count of loaded rows between
 * them. Tapping a row opens BookInfoActivity for that book.
 */
package com.prinodor.tushu.search_book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookListFragment extends BaseFragment {
    private RecyclerView fragment_book_list_rc;
    private SwipeRefreshLayout fragment_book_list_sr;
    private LoadMoreWrapper bookAdapter;
    /**
     * Backing list handed to the adapter. Responses change it in place and then notify the
     * wrapper, so the field must keep pointing at this same list object.
     */
    private List<BookInfo.BookInfoBean> bookInfos = new ArrayList<>();
    /**
     * Request body: the caller's filter keys plus "index" and "pagesize", which are overwritten on
     * every request.
     */
    private Map<String,Object> dataMap;
    /**
     * Read from the arguments in initData and left at 0 when there are none.
     */
    private int type;

    /**
     * The map is kept by reference and changed on each request. ChildrenBookListFragment gives
     * each tab its own map, so tabs do not overwrite each other's index. A fragment the system
     * recreates takes the empty constructor and gets its map back from the saved state.
     */
    public BookListFragment(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public BookListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only set on recreation; the restored map carries the filter keys and the last index
        // written before the state was saved.
        if (savedInstanceState != null) {
            dataMap = (Map<String, Object>) savedInstanceState.getSerializable("dataMap");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs the map to be a HashMap. ChildrenBookListFragment supplies one; any other
        // Map type would throw ClassCastException here.
        outState.putSerializable("dataMap", (HashMap<String, Object>) dataMap);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_book_list, null);
    }

    @Override
    protected void initFindViewById(View rootView) {
        fragment_book_list_sr = rootView.findViewById(R.id.fragment_book_list_sr);
        fragment_book_list_rc = rootView.findViewById(R.id.fragment_book_list_rc);
        // convert runs for every row that is bound, including recycled views, so each branch below
        // sets both the shown and the hidden state to clear what a reused row held before.
        CommonAdapter<BookInfo.BookInfoBean> adapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(),R.layout.item_library_content,bookInfos){
            @Override
            protected void convert(ViewHolder viewHolder, final BookInfo.BookInfoBean item, int position) {
                ImageView imgView = viewHolder.getView(R.id.item_library_content_img);
                // The item carries two spellings of the icon and name fields. The camelCase one
                // wins, and the snake_case one is used when the first is null or empty, since
                // TextUtils.isEmpty treats null as empty.
                if(!TextUtils.isEmpty(item.getBookIco())){
                    ImageLoad.load(getActivity(),imgView,item.getBookIco());
                }else{
                    ImageLoad.load(getActivity(),imgView,item.getBook_ico());
                }

                TextView bookNameTv = viewHolder.getView(R.id.item_library_content_name);
                if(!TextUtils.isEmpty(item.getBookName())){
                    bookNameTv.setText(item.getBookName());
                }else{
                    bookNameTv.setText(item.getBook_name());
                }
                viewHolder.setText(R.id.item_library_content_author, getResources().getString(R.string.author, item.getAuthor()));
                // Status 0 shows the name in black with the item_library_not_in marker hidden; any
                // other status greys the name and shows that marker.
                if(item.getStatus() == 0){
                    viewHolder.setVisible(R.id.item_library_not_in,false);
                    bookNameTv.setTextColor(getResources().getColor(R.color.text_black));
                }else{
                    viewHolder.setVisible(R.id.item_library_not_in,true);
                    bookNameTv.setTextColor(getResources().getColor(R.color.owner_grey));
                }
                // The borrowed marker appears only when hasBorrowed is exactly 1.
                viewHolder.setVisible(R.id.item_home_book_list_borrowed , item.getHasBorrowed() == 1);

                SimpleRatingBar ratingBar = viewHolder.getView(R.id.item_library_content_star);
                TextView rating_tv = viewHolder.getView(R.id.item_library_content_rating_tv);
                TextView rating = viewHolder.getView(R.id.item_library_content_rating);
                // The rating string is halved for the star bar, so "8.6" gives 4.3 stars while the
                // text keeps "8.6". A value of zero or below, a null (Float.parseFloat throws on
                // null) or non-numeric text hides the bar and its label and shows the no-rating
                // text instead.
                try{
                    String ratings = item.getRating();
                    float ratingf = Float.parseFloat(ratings);
                    if(ratingf > 0){
                        ratingBar.setVisibility(View.VISIBLE);
                        rating.setVisibility(View.VISIBLE);
                        ratingBar.setRating(ratingf / 2);
                        rating_tv.setText(ratings);
                    }else{
                        ratingBar.setVisibility(View.GONE);
                        rating.setVisibility(View.GONE);
                        rating_tv.setText("暂无评分");
                    }
                }catch (Exception e){
                    ratingBar.setVisibility(View.GONE);
                    rating.setVisibility(View.GONE);
                    rating_tv.setText("暂无评分");
                }
                // The shop cart icon is hidden on every row of this list.
                viewHolder.setVisible(R.id.item_library_content_shop_cart, false);

                // item is final so the listener keeps the row it was bound to; the book id and
                // currUserId go out as "bookid" and "ownerid".
                viewHolder.setOnClickListener(R.id.item_library_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("start_activity",TUSHUContent.ACTIVITY_BOOK_INFO);
                        bundle.putInt("bookid",item.getId());
                        bundle.putInt("ownerid",item.getCurrUserId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
            }
        };
        // The wrapper adds the load-more footer, and initPullRecycleView from BaseFragment
        // receives it together with the swipe layout.
        bookAdapter = new LoadMoreWrapper(adapter);
        fragment_book_list_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        initPullRecycleView(fragment_book_list_rc,bookAdapter,fragment_book_list_sr);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from offset 0, so coming back from BookInfoActivity shows fresh
        // data and drops any appended pages.
        pullRefresh();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        // A refresh starts over: currentPage and the sent "index" both go back to 0.
        currentPage = 0;
        dataMap.put("index", 0);
        dataMap.put("pagesize", page_size);
        // type selects the list: 0 children's books, 1 author's books, 2 books
        Observable<BaseResponse<BookInfo>> bookInfoObservable = null;
        if(type == 0){
            bookInfoObservable = RestApi.getInstance().provideLibraryApi().
                    getSearchChildBookList(HttpUtils.getRequestBody(dataMap));
        }else if(type == 1){
            bookInfoObservable = RestApi.getInstance().provideLibraryApi().
                    getAuthorBooks(HttpUtils.getRequestBody(dataMap));
        }else if(type == 2){
            bookInfoObservable = RestApi.getInstance().provideLibraryApi().
                    getBooks(HttpUtils.getRequestBody(dataMap));
        }
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because success changes the adapter. Only this observer gets the swipe layout;
        // loadMore's observer does not.
        bookInfoObservable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity(),fragment_book_list_sr) {
                    @Override
                    public void success(BaseResponse<BookInfo> value) {
                        // A success code of 0 is the only response that is applied.
                        if(value.getBody().getStatus().getSuccess() == 0){
                            List<BookInfo.BookInfoBean> ibookInfos = value.getBody().getBs();
                            // A null or empty list leaves the current rows and totalPage as they
                            // were.
                            if(ibookInfos != null && ibookInfos.size() > 0){
                                bookInfos.clear();
                                bookInfos.addAll(ibookInfos);
                                bookAdapter.notifyDataSetChanged();
                                // totalPage becomes the number of rows now shown, which is the
                                // offset for the next loadMore. For example, 10 rows back gives
                                // totalPage 10.
                                totalPage = ibookInfos.size();
                            }
                        }
                    }
                });

    }

    @Override
    public void loadMore() {
        super.loadMore();
        // Stops paging once currentPage from BaseFragment is past totalPage.
        if (currentPage > totalPage) {
            return;
        }
        // The offset is the number of rows loaded so far. After a refresh of 10 rows this sends
        // index 10; if 10 more arrive, totalPage becomes 20 and the next call sends 20.
        dataMap.put("index", totalPage);
        dataMap.put("pagesize", page_size);
        Observable<BaseResponse<BookInfo>> bookInfoObservable = null;
        if(type == 0){
            bookInfoObservable = RestApi.getInstance().provideLibraryApi().
                    getSearchChildBookList(HttpUtils.getRequestBody(dataMap));
        }else if(type == 1){
            bookInfoObservable = RestApi.getInstance().provideLibraryApi().
                    getAuthorBooks(HttpUtils.getRequestBody(dataMap));
        }else if(type == 2){
            bookInfoObservable = RestApi.getInstance().provideLibraryApi().
                    getBooks(HttpUtils.getRequestBody(dataMap));
        }
        bookInfoObservable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BookInfo> value) {
                            if(value.getBody().getStatus().getSuccess() == 0){
                                List<BookInfo.BookInfoBean> ibookInfos = value.getBody().getBs();
                                if(ibookInfos != null && ibookInfos.size() > 0){
                                    // Rows are appended, not replaced, and an empty reply changes
                                    // nothing, so the next call repeats the same index.
                                    bookInfos.addAll(ibookInfos);
                                    bookAdapter.notifyDataSetChanged();
                                    totalPage += ibookInfos.size();
                                }
                            }
                    }
                });
    }

    @Override
    public void refreshNewestData() {

    }


    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // The activity goes back and then finishes, so the screen closes even if onBackPressed
        // only popped a fragment.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        view.getId();
    }
}
