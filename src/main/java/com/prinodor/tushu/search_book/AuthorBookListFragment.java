/*
 * Lists the books matching an author filter, paged from one search request whose body is built
 * from dataMap. initData seeds dataMap from the fragment arguments (bdid and acid). A pop-up list
 * lets the user pick a country or an author, which writes acid or author into dataMap and reruns
 * pullRefresh. pullRefresh also runs on each onResume; it restarts paging and replaces the books,
 * countries and authors from the reply. loadMore requests the next slice, starting at the number
 * of books already loaded, and appends it. The country and author adapters share one pop-up
 * RecyclerView and are swapped in onClick.
 */
package com.prinodor.tushu.search_book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.prinodor.tushu.util.CustomPopupWindow;
import com.prinodor.tushu.util.ScreenUtil;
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

public class AuthorBookListFragment extends BaseFragment {

    /**
     * The swipe layout and list show the books; bookInfos is the backing list of the inner adapter
     * that bookAdapter wraps.
     */
    private SwipeRefreshLayout fragment_book_list_sr;
    private RecyclerView fragment_book_list_rc;
    private LoadMoreWrapper bookAdapter;
    private List<BookInfo.BookInfoBean> bookInfos = new ArrayList<>();
    private View search_topbar_goto_search, action_bar_close_tv;

    /**
     * The selector bar anchors the pop-up; its two labels open the country or author choice and
     * show the current pick.
     */
    private RelativeLayout fragment_author_book_selector;
    private TextView fragment_author_book_country, fragment_author_book_author;
    /**
     * A single list inside the pop-up shows either countries or authors, depending on which
     * adapter onClick sets.
     */
    private RecyclerView popwindow_author_rc;
    private CustomPopupWindow popupWindow;

    private CommonAdapter<BookInfo.AuthorCountry> authorCountryCommonAdapter;
    private List<BookInfo.AuthorCountry> authorCountries = new ArrayList<>();

    private CommonAdapter<BookInfo.BookAuthor> bookAuthorCommonAdapter;
    private List<BookInfo.BookAuthor> bookAuthors = new ArrayList<>();

    /**
     * Request body sent by pullRefresh and loadMore, holding bdid, acid, author, index and
     * pagesize. It is null until initData runs, so no request or pick may happen before that.
     */
    private Map<String, Object> dataMap;
    /**
     * Positions of the picked country and author rows, -1 for none; each convert marks the row at
     * that position as selected.
     */
    private int selectCountry = -1;
    private int selectAuthor = -1;
    /**
     * The chosen country id and author name; initData resets them to 0 and "".
     */
    private int coutryId;
    private String authorName;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_author_book, null);
        return view;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initFindViewById(View view) {
        fragment_book_list_sr = view.findViewById(R.id.fragment_book_list_sr);
        fragment_book_list_rc = view.findViewById(R.id.fragment_book_list_rc);
        fragment_author_book_selector = view.findViewById(R.id.fragment_author_book_selector);
        fragment_author_book_country = view.findViewById(R.id.fragment_author_book_country);
        fragment_author_book_author = view.findViewById(R.id.fragment_author_book_author);
        search_topbar_goto_search = view.findViewById(R.id.search_topbar_goto_search);
        action_bar_close_tv = view.findViewById(R.id.action_bar_close_tv);

        // Binds one book row: cover, title, author line, availability, borrowed badge, rating and
        // a click that opens the book details.
        CommonAdapter bookInfoAdapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_library_content, bookInfos) {
            @Override
            protected void convert(ViewHolder holder, final BookInfo.BookInfoBean bean, int position) {
                ImageView item_library_content_img = holder.getView(R.id.item_library_content_img);
                ImageLoad.load(getActivity(), item_library_content_img, bean.getBookIco());

                TextView item_library_content_name = holder.getView(R.id.item_library_content_name);
                item_library_content_name.setText(bean.getBookName());

                holder.setText(R.id.item_library_content_author, getResources().getString(R.string.author, bean.getAuthor()));

                // A nonzero status shows the not-in marker and greys the title; status 0 hides the
                // marker and uses black text.
                if (bean.getStatus() != 0) {
                    holder.setVisible(R.id.item_library_not_in, true);
                    item_library_content_name.setTextColor(getResources().getColor(R.color.owner_grey));
                } else {
                    holder.setVisible(R.id.item_library_not_in, false);
                    item_library_content_name.setTextColor(getResources().getColor(R.color.text_black));
                }

                // The borrowed badge shows only when hasBorrowed is exactly 1.
                holder.setVisible(R.id.item_home_book_list_borrowed, bean.getHasBorrowed() == 1);

                SimpleRatingBar item_library_content_star = holder.getView(R.id.item_library_content_star);
                TextView item_library_content_rating_tv = holder.getView(R.id.item_library_content_rating_tv);

                TextView item_library_content_rating = holder.getView(R.id.item_library_content_rating);
                // The star bar gets half of the parsed rating while the text keeps the raw string,
                // so "8.4" shows 4.2 stars next to "8.4". A null or non-numeric rating throws and
                // ends in the same no-rating state as a value of 0 or below.
                try {
                    String rat = bean.getRating();
                    float rating = Float.parseFloat(rat);
                    if (rating > 0) {
                        item_library_content_star.setVisibility(View.VISIBLE);
                        item_library_content_rating.setVisibility(View.VISIBLE);
                        item_library_content_star.setRating(rating / 2);
                        item_library_content_rating_tv.setText(rat);
                    } else {
                        item_library_content_star.setVisibility(View.GONE);
                        item_library_content_rating.setVisibility(View.GONE);
                        item_library_content_rating_tv.setText("暂无评分");
                    }
                } catch (Exception e) {
                    item_library_content_star.setVisibility(View.GONE);
                    item_library_content_rating.setVisibility(View.GONE);
                    item_library_content_rating_tv.setText("暂无评分");
                }

                // The cart control is hidden on every row in this list.
                holder.setVisible(R.id.item_library_content_shop_cart, false);

                holder.setOnClickListener(R.id.item_library_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_BOOK_INFO);
                        // The details screen receives the book id and the current user id taken
                        // from the row.
                        bundle.putInt("bookid", bean.getId());
                        bundle.putInt("ownerid", bean.getCurrUserId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                }
                });
            }
        };
        // The list gets the wrapper rather than bookInfoAdapter, and every later change notifies
        // the wrapper.
        bookAdapter = new LoadMoreWrapper(bookInfoAdapter);

        fragment_book_list_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        initPullRecycleView(fragment_book_list_rc, bookAdapter, fragment_book_list_sr);

        // All four controls route through this fragment's onClick.
        fragment_author_book_country.setOnClickListener(this);
        fragment_author_book_author.setOnClickListener(this);
        search_topbar_goto_search.setOnClickListener(this);
        action_bar_close_tv.setOnClickListener(this);

        initPopWindow();
    }

    private void initPopWindow() {
        // Full width. The height is the screen height minus the status bar minus 85 dp in pixels.
        // For example, with a 1920 px screen, a 60 px status bar and 85 dp equal to 255 px, the
        // pop-up is 1605 px tall.
        popupWindow = new CustomPopupWindow.Builder(getActivity())
                .setContentView(R.layout.popwindow_author)
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setheight(ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.getStatusHeight(getActivity())
                        - ScreenUtil.dip2px(85))
                .build();

        popwindow_author_rc = (RecyclerView) popupWindow.getItemView(R.id.popwindow_author_rc);
        popupWindow.getItemView(R.id.popwindow_author_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the dismiss control clears the selected state of both selector
                // labels before hiding.
                initSelectStatus();
                popupWindow.dismiss();
            }
        });

        authorCountryCommonAdapter = new CommonAdapter<BookInfo.AuthorCountry>(getActivity(), R.layout.item_popwindow_author, authorCountries) {
            @Override
            protected void convert(ViewHolder holder, final BookInfo.AuthorCountry bean, final int position) {
                TextView item_popwindow_author_name = holder.getView(R.id.item_popwindow_author_name);
                item_popwindow_author_name.setText(bean.getTitle());

                item_popwindow_author_name.setSelected(selectCountry == position);

                item_popwindow_author_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a country stores its position and id, shows its title, writes
                        // acid and reloads from the first page. Any author already in dataMap
                        // stays in the request.
                        selectCountry = position;
                        coutryId = bean.getId();
                        fragment_author_book_country.setText(bean.getTitle());
                        dataMap.put("acid", coutryId);
                        authorCountryCommonAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                        pullRefresh();
                    }
                });
            }
        };

        // Same row layout and click flow as the country adapter, but for author names and
        // selectAuthor.
        bookAuthorCommonAdapter = new CommonAdapter<BookInfo.BookAuthor>(getActivity(), R.layout.item_popwindow_author, bookAuthors) {
            @Override
            protected void convert(ViewHolder holder, final BookInfo.BookAuthor bean, final int position) {
                TextView item_popwindow_author_name = holder.getView(R.id.item_popwindow_author_name);
                item_popwindow_author_name.setText(bean.getAuthor());

                item_popwindow_author_name.setSelected(selectAuthor == position);

                item_popwindow_author_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAuthor = position;
                        authorName = bean.getAuthor();
                        fragment_author_book_author.setText(bean.getAuthor());
                        // An empty author name is not written, so a previously chosen author
                        // remains in dataMap and in the next request.
                        if(!TextUtils.isEmpty(authorName)) {
                            dataMap.put("author", authorName);
                        }
                        bookAuthorCommonAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                        pullRefresh();
                    }
                });
            }
        };
        // No adapter is set here; onClick sets one just before the pop-up is shown.
        popwindow_author_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initSelectStatus() {
        fragment_author_book_country.setSelected(false);
        fragment_author_book_author.setSelected(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the first page on every resume, which also refreshes the country and author
        // choices.
        pullRefresh();
    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    public void initData() {
        // Each run starts a new request body and clears both picks. Only when arguments exist are
        // bdid and an acid of 0 added.
        dataMap = new HashMap<>();
        selectCountry = -1;
        selectAuthor = -1;
        coutryId = 0;
        authorName = "";
        Bundle bundle = getArguments();
        if(bundle != null) {
            bundle.getString("name");
            int bdid = bundle.getInt("id");
            int type = bundle.getInt("type");

            dataMap.put("bdid", bdid);
            dataMap.put("acid", coutryId);
        }
    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        // Paging restarts: currentPage returns to 0 and the request asks for page_size rows from
        // index 0.
        currentPage = 0;
        dataMap.put("index", 0);
        dataMap.put("pagesize", page_size);
        RestApi.getInstance().provideLibraryApi()
                .getSearchAuthorBookList(HttpUtils.getRequestBody(dataMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity(), fragment_book_list_sr) {
                    @Override
                    public void success(BaseResponse<BookInfo> response) {
                        if(response.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> bookInfoBeans = response.getBody().getBs();

                            List<BookInfo.AuthorCountry> authorCountryList = response.getBody().getAuthorcs();
                            // A null list keeps the previous countries or authors, while an empty
                            // list clears them.
                            if(authorCountryList != null) {
                                authorCountries.clear();
                                authorCountries.addAll(authorCountryList);
                            }

                            List<BookInfo.BookAuthor> bookAuthorList = response.getBody().getAuthors();
                            if(bookAuthorList != null) {
                                bookAuthors.clear();
                                bookAuthors.addAll(bookAuthorList);
                            }

                            // A reply replaces the books and their count, even when it holds none.
                            bookInfos.clear();
                            // totalPage counts the books loaded so far, not pages, and loadMore
                            // uses it as the next index. For example, a first reply with 20 books
                            // sets it to 20.
                            totalPage = 0;
                            if(bookInfoBeans != null && bookInfoBeans.size() > 0) {
                                bookInfos.addAll(bookInfoBeans);

                                totalPage = bookInfoBeans.size();
                            }
                            bookAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void loadMore() {
        super.loadMore();
        if(currentPage > totalPage) {
            return;
        }

        // The next slice starts at the number of books already loaded. After replies of 20 and
        // then 15 books, the index is 35.
        dataMap.put("index", totalPage);
        dataMap.put("pagesize", page_size);
        RestApi.getInstance().provideLibraryApi()
                .getSearchAuthorBookList(HttpUtils.getRequestBody(dataMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BookInfo> response) {
                        if(response.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> bookInfoBeans = response.getBody().getBs();

                            // A null or empty page adds nothing and leaves totalPage unchanged, so
                            // the next loadMore asks for the same index again.
                            if(bookInfoBeans != null && bookInfoBeans.size() > 0) {
                                bookInfos.addAll(bookInfoBeans);
                                bookAdapter.notifyDataSetChanged();

                                // Advanced after appending, so the count matches bookInfos when no
                                // other request is in flight.
                                totalPage += bookInfoBeans.size();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        // Performs back navigation on the host activity and then finishes it.
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.search_topbar_goto_search:
                intent.setClass(getActivity(), SearchActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SEARCH);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            case R.id.action_bar_close_tv:
                onLeftBackward();
                break;
            case R.id.fragment_author_book_author:
                // Both choices share one pop-up list, so the author adapter is swapped in before
                // it is shown.
                popwindow_author_rc.setAdapter(bookAuthorCommonAdapter);
                if(popupWindow != null) {
                    // The pop-up drops down below the selector bar; it exists once initPopWindow
                    // has run from initFindViewById.
                    popupWindow.showAsDropDown(fragment_author_book_selector);
                }
                break;
            case R.id.fragment_author_book_country:
                // 显示国家
                popwindow_author_rc.setAdapter(authorCountryCommonAdapter);
                if(popupWindow != null) {
                    popupWindow.showAsDropDown(fragment_author_book_selector);
                }
                break;
        }
    }
}
