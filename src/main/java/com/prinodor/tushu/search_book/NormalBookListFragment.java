/*
 * Shows one pull-to-refresh, paged list of books for the id passed in the arguments, under a top
 * bar whose search and close buttons leave the host activity. initData builds the request map with
 * "bdid". pullRefresh then replaces the rows from offset 0, and loadMore appends more rows; both
 * use the getSearchBookList endpoint. totalPage keeps the running count of loaded rows and is sent
 * as the next "index". Tapping a row opens BookInfoActivity for that book.
 */
package com.prinodor.tushu.search_book;

import android.content.Intent;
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
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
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

public class NormalBookListFragment extends BaseFragment {
    private RecyclerView fragment_book_list_rc;
    private SwipeRefreshLayout fragment_book_list_sr;
    private LoadMoreWrapper bookAdapter;
    /**
     * Backing list given to the adapter; responses change it in place, so the field must keep this
     * same list object.
     */
    private List<BookInfo.BookInfoBean> bookInfos = new ArrayList<>();
    private View search_topbar_goto_search;
    private View action_bar_close_tv;
    /**
     * Created in initData and null until then; pullRefresh and loadMore write "index" and
     * "pagesize" into it.
     */
    private Map<String,Object> dataMap;


    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_normal_book, null);
    }

    @Override
    protected void initFindViewById(View rootView) {
        fragment_book_list_sr = rootView.findViewById(R.id.fragment_book_list_sr);
        fragment_book_list_rc = rootView.findViewById(R.id.fragment_book_list_rc);
        search_topbar_goto_search = rootView.findViewById(R.id.search_topbar_goto_search);
        action_bar_close_tv = rootView.findViewById(R.id.action_bar_close_tv);
        // Binds only the camelCase icon and name fields. Every branch sets both the shown and the
        // hidden state so that recycled rows are cleared.
        CommonAdapter<BookInfo.BookInfoBean> adapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(),R.layout.item_library_content,bookInfos){
            @Override
            protected void convert(ViewHolder viewHolder, final BookInfo.BookInfoBean item, int position) {
                ImageView imgView = viewHolder.getView(R.id.item_library_content_img);
                ImageLoad.load(getActivity(),imgView,item.getBookIco());

                TextView bookNameTv = viewHolder.getView(R.id.item_library_content_name);
                bookNameTv.setText(item.getBookName());

                viewHolder.setText(R.id.item_library_content_author, getResources().getString(R.string.author, item.getAuthor()));
                // Status 0 shows the name in black without the item_library_not_in marker; any
                // other value greys the name and shows the marker.
                if(item.getStatus() == 0){
                    viewHolder.setVisible(R.id.item_library_not_in,false);
                    bookNameTv.setTextColor(getResources().getColor(R.color.text_black));
                }else{
                    viewHolder.setVisible(R.id.item_library_not_in,true);
                    bookNameTv.setTextColor(getResources().getColor(R.color.owner_grey));
                }
                // The borrowed marker shows only when hasBorrowed equals 1.
                viewHolder.setVisible(R.id.item_home_book_list_borrowed, item.getHasBorrowed() == 1);

                SimpleRatingBar ratingBar = viewHolder.getView(R.id.item_library_content_star);
                TextView rating_tv = viewHolder.getView(R.id.item_library_content_rating_tv);
                TextView rating = viewHolder.getView(R.id.item_library_content_rating);
                // The star bar gets half the parsed rating, so "7.0" shows 3.5 stars. A zero,
                // negative, null or non-numeric rating hides the bar and its label and shows the
                // no-rating text.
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
                // The cart icon is hidden on every row.
                viewHolder.setVisible(R.id.item_library_content_shop_cart, false);

                // The final item ties the listener to this row's book id and currUserId, which are
                // sent as "bookid" and "ownerid".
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
        // The wrapper adds the load-more footer before the adapter goes to initPullRecycleView
        // with the swipe layout.
        bookAdapter = new LoadMoreWrapper(adapter);
        fragment_book_list_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        initPullRecycleView(fragment_book_list_rc,bookAdapter,fragment_book_list_sr);

        // Both top bar buttons are handled in onClick below.
        search_topbar_goto_search.setOnClickListener(this);
        action_bar_close_tv.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from offset 0, which drops any pages appended earlier.
        pullRefresh();
    }

    @Override
    public void initData() {
        // Each call starts a new map, so the request holds only "bdid" plus the paging keys.
        // Without arguments no "bdid" is sent.
        dataMap = new HashMap<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String name = bundle.getString("name");
            int id = bundle.getInt("id");
            int type = bundle.getInt("type");
            // Bundle.getInt returns 0 when "id" is absent, so "bdid" would then be 0.
            dataMap.put("bdid",id);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        // A refresh restarts paging: currentPage and the sent "index" go back to 0.
        currentPage = 0;
        dataMap.put("index", 0);
        dataMap.put("pagesize", page_size);
        // The call runs on the io scheduler and its result arrives on the main thread, where the
        // adapter is updated; this observer also gets the swipe layout.
        RestApi.getInstance().provideLibraryApi().
                getSearchBookList(HttpUtils.getRequestBody(dataMap)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity(),fragment_book_list_sr) {
            @Override
            public void success(BaseResponse<BookInfo> value) {
                // Only a success code of 0 is applied.
                if(value.getBody().getStatus().getSuccess() == 0){
                    List<BookInfo.BookInfoBean> ibookInfos = value.getBody().getBs();
                    // A null or empty list keeps the rows and totalPage unchanged.
                    if(ibookInfos != null && ibookInfos.size() > 0){
                        bookInfos.clear();
                        bookInfos.addAll(ibookInfos);
                        bookAdapter.notifyDataSetChanged();
                        // totalPage becomes the shown row count; for example, 10 rows back makes
                        // the next loadMore send index 10.
                        totalPage = ibookInfos.size();
                    }
                }
            }
        });

    }

    @Override
    public void loadMore() {
        super.loadMore();
        // Paging stops once currentPage from BaseFragment is past totalPage.
        if (currentPage > totalPage) {
            return;
        }
        // The offset equals the rows loaded so far: after 10 rows it sends 10, and if 10 more
        // arrive, totalPage becomes 20.
        dataMap.put("index", totalPage);
        dataMap.put("pagesize", page_size);
        RestApi.getInstance().provideLibraryApi().
                getSearchBookList(HttpUtils.getRequestBody(dataMap)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BookInfo> value) {
                            if(value.getBody().getStatus().getSuccess() == 0){
                                List<BookInfo.BookInfoBean> ibookInfos = value.getBody().getBs();
                                if(ibookInfos != null && ibookInfos.size() > 0){
                                    bookInfos.addAll(ibookInfos);
                                    bookAdapter.notifyDataSetChanged();
                                    // Appended rows add to totalPage; an empty reply leaves it
                                    // unchanged, so the next call repeats the same index.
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
        // Goes back and then finishes the host activity, so the screen closes either way.
        getActivity().onBackPressed();
        getActivity().finish();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Search starts SearchActivity and then closes this screen; close only leaves.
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
