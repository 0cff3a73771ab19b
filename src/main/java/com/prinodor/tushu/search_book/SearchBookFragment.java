/*
 * Drives a book search screen: a keyword box on top, a panel of recent and hot keyword tags, and a
 * paged, pull-to-refresh result list with a no-data view. Tapping a tag or passing a book_name
 * argument fills the editor and clicks the search button, so those searches run through onClick.
 * onClick records the keyword in history, hides the tag panel and calls pullRefresh to load the
 * first page, and loadMore then appends further pages using the running result count. Recent
 * keywords live in historyList and are saved as one comma-joined string under "hots_cash"; hot
 * keywords are refetched on every resume.
 */
package com.prinodor.tushu.search_book;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.GroudingIdBean;
import com.prinodor.tushu.data.HotBooksBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.Base64Utils;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.FlowLayoutManager;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchBookFragment extends BaseFragment {
    private View action_bar_close_tv;
    private View search_topbar_clear;
    private EditText search_topbar_editor;
    private TextView search_topbar_commit;

    private RecyclerView fragment_search_book_history;
    private RecyclerView fragment_search_book_hot;
    private TextView fragment_search_book_clear;
    private View fragment_search_book_tags;
    private View fragment_search_book_history_content;
    /**
     * Recent keywords, oldest first, capped at five by updateHistoryCash; backs historyAdapter and
     * mirrors the comma-joined "hots_cash" preference.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Hot keywords from the server; backs hotAdapter and is only replaced when a fetch returns a
     * non-empty list.
     */
    private List<String> hotsList = new ArrayList<>();

    private SwipeRefreshLayout fragment_search_book_sr;
    private RecyclerView fragment_search_book_rc;
    private View fragment_search_book_no_data;
    private TextView fragment_search_book_join_wish;

    private CommonAdapter<String> historyAdapter;
    private CommonAdapter<String> hotAdapter;
    /**
     * Wraps the result list adapter to add load-more rows; changes to bookInfos are announced
     * through this wrapper.
     */
    private LoadMoreWrapper bookAdapter;
    /**
     * Search results shown by the inner adapter; pullRefresh replaces them and loadMore appends to
     * them.
     */
    private List<BookInfo.BookInfoBean> bookInfos = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_search_book, null);
    }

    @Override
    protected void initFindViewById(View view) {
        action_bar_close_tv = view.findViewById(R.id.action_bar_close_tv);
        search_topbar_clear = view.findViewById(R.id.search_topbar_clear);
        search_topbar_editor = view.findViewById(R.id.search_topbar_editor);
        search_topbar_commit = view.findViewById(R.id.search_topbar_commit);
        fragment_search_book_history = view.findViewById(R.id.fragment_search_book_history);
        fragment_search_book_hot = view.findViewById(R.id.fragment_search_book_hot);
        fragment_search_book_clear = view.findViewById(R.id.fragment_search_book_clear);
        fragment_search_book_tags = view.findViewById(R.id.fragment_search_book_tags);

        fragment_search_book_sr = view.findViewById(R.id.fragment_search_book_sr);
        fragment_search_book_rc = view.findViewById(R.id.fragment_search_book_rc);
        fragment_search_book_no_data = view.findViewById(R.id.fragment_search_book_no_data);
        fragment_search_book_join_wish = view.findViewById(R.id.fragment_search_book_join_wish);
        fragment_search_book_history_content = view.findViewById(R.id.fragment_search_book_history_content);


        fragment_search_book_history.setLayoutManager(new FlowLayoutManager());
        fragment_search_book_hot.setLayoutManager(new FlowLayoutManager());

        // Each history tag, when tapped, puts its text in the editor with the cursor at the end
        // and clicks the search button, so the search takes the same onClick path as a typed
        // search, including history recording.
        historyAdapter = new CommonAdapter<String>(getActivity(), R.layout.item_search_book, historyList) {
            @Override
            protected void convert(ViewHolder holder, final String tag, int position) {
                holder.setText(R.id.item_search_book_tag_name, tag);
                holder.setOnClickListener(R.id.item_search_book_tag_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击标签
                        search_topbar_editor.setText(tag);
                        search_topbar_editor.setSelection(tag.length());
                        search_topbar_commit.performClick();
                    }
                });
            }
        };
        // Hot tags behave like history tags; tapping one also adds it to history through the
        // search button's onClick.
        hotAdapter = new CommonAdapter<String>(getActivity(), R.layout.item_search_book, hotsList) {
            @Override
            protected void convert(ViewHolder holder, final String tag, int position) {
                holder.setText(R.id.item_search_book_tag_name, tag);
                holder.setOnClickListener(R.id.item_search_book_tag_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击标签
                        search_topbar_editor.setText(tag);
                        search_topbar_editor.setSelection(tag.length());
                        search_topbar_commit.performClick();
                    }
                });
            }
        };
        fragment_search_book_history.setAdapter(historyAdapter);
        fragment_search_book_hot.setAdapter(hotAdapter);


        search_topbar_editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so input of only spaces counts as empty.
                String search = editable.toString().trim();
                // Non-empty text only shows the clear button; results appear after a search is
                // committed, not while typing.
                if (search.length() > 0) {
                    //有输入关键字显示清除按钮
                    search_topbar_clear.setVisibility(View.VISIBLE);
                } else {
                    //删除了关键字则显示搜索提示页，隐藏搜索结果列表和无数据占位布局
                    search_topbar_clear.setVisibility(View.GONE);
                    // Emptying the box, by typing or through the clear button, returns to the tag
                    // panel and hides both the result list and the no-data view.
                    fragment_search_book_tags.setVisibility(View.VISIBLE);
                    fragment_search_book_sr.setVisibility(View.GONE);
                    fragment_search_book_no_data.setVisibility(View.GONE);
                }
            }
        });

        // All of these taps are handled by this fragment's onClick switch.
        search_topbar_clear.setOnClickListener(this);
        action_bar_close_tv.setOnClickListener(this);
        fragment_search_book_clear.setOnClickListener(this);
        fragment_search_book_join_wish.setOnClickListener(this);
        search_topbar_commit.setOnClickListener(this);

        //初始化搜索结果列表
        initSearchBooksRC();
    }

    private void initSearchBooksRC() {
        CommonAdapter<BookInfo.BookInfoBean> bookListAdapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_library_content, bookInfos) {
            @Override
            protected void convert(ViewHolder holder, final BookInfo.BookInfoBean bookInfo, int position) {
                ImageView img = holder.getView(R.id.item_library_content_img);
                ImageLoad.load(getActivity(), img, bookInfo.getBook_ico());
                TextView name = holder.getView(R.id.item_library_content_name);
                name.setText(bookInfo.getBook_name());

                holder.setText(R.id.item_library_content_author, getResources().getString(R.string.author, bookInfo.getAuthor()));
                // A non-zero status greys the title and shows the not-in marker; only 0 gets black
                // text. Both branches set the colour and the marker because RecyclerView reuses
                // row views.
                if (bookInfo.getStatus() != 0) {
                    holder.setVisible(R.id.item_library_not_in, true);
                    name.setTextColor(getResources().getColor(R.color.owner_grey));
                } else {
                    holder.setVisible(R.id.item_library_not_in, false);
                    name.setTextColor(getResources().getColor(R.color.text_black));
                }
                // The borrowed badge appears only when hasBorrowed is exactly 1.
                holder.setVisible(R.id.item_home_book_list_borrowed, bookInfo.getHasBorrowed() == 1);
                SimpleRatingBar ratingBar = holder.getView(R.id.item_library_content_star);
                TextView ratingValue = holder.getView(R.id.item_library_content_rating_tv);
                TextView ratingUnit = holder.getView(R.id.item_library_content_rating);
                // A rating that is null, not a number, zero or negative hides the stars and unit
                // and shows the no-rating text. A positive rating is halved for the stars while
                // the text keeps the raw value, e.g. "8.6" gives 4.3 stars beside 8.6.
                try {
                    String rating = bookInfo.getRating();
                    float bookRating = Float.parseFloat(rating);
                    if (bookRating > 0) {
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingUnit.setVisibility(View.VISIBLE);
                        ratingBar.setRating(bookRating / 2);
                        ratingValue.setText(rating);
                    } else {
                        ratingBar.setVisibility(View.GONE);
                        ratingUnit.setVisibility(View.GONE);
                        ratingValue.setText("暂无评分");
                    }
                } catch (Exception e) {
                    ratingBar.setVisibility(View.GONE);
                    ratingUnit.setVisibility(View.GONE);
                    ratingValue.setText("暂无评分");
                }
                holder.setOnClickListener(R.id.item_library_content_shop_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logged-out users are sent to LoginActivity and no request is made.
                        if (!isLogin) {
                            //未登录
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.setClass(getActivity(), LoginActivity.class);
                            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            //若已经加入过此书就不要再加了
                            if (bookInfo.getAddstatus() == 1) {
                                ToastUtil.showToast(getActivity(), "此书您已经加入过借阅车了哦~");
                            } else {
                                Map<String, Object> map = new HashMap<>();
                                // The request body carries only the book id, under "bid".
                                map.put("bid", bookInfo.getId());
                                RestApi.getInstance().provideLibraryApi().addBookTocart(HttpUtils.getRequestBody(map))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new HttpObserver<BaseResponse<GroudingIdBean>>(getActivity()) {
                                            @Override
                                            public void success(BaseResponse<GroudingIdBean> bookGroudingIdBeanBaseResponse) {
                                                int id = bookGroudingIdBeanBaseResponse.getBody().getId();
                                                // An id of 0 in the response is treated as the book
                                                // already being in the cart; any other id counts as
                                                // added.
                                                if (id == 0) {
                                                    //指示未成功加入
                                                    ToastUtil.showToast(getActivity(), "此书您已经加入过借阅车了哦~");
                                                } else {
                                                    //成功加入
                                                    int shop_cart_num = (int) SPUtils.get(getActivity(), "shop_cart_num", 0);
                                                    SPUtils.put(getActivity(), "shop_cart_num", shop_cart_num + 1);
                                                    ToastUtil.showToast(getActivity(), "成功添加到购物车");
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
                // Tapping the row opens BookInfoActivity with the book id and the owner id taken
                // from currUserId.
                holder.setOnClickListener(R.id.item_library_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到书籍详情
                        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_BOOK_INFO);
                        bundle.putInt("bookid", bookInfo.getId());
                        bundle.putInt("ownerid", bookInfo.getCurrUserId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
            }
        };
        fragment_search_book_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The wrapper, not the inner adapter, is registered with the list and the refresh layout
        // through initPullRecycleView.
        bookAdapter = new LoadMoreWrapper(bookListAdapter);
        initPullRecycleView(fragment_search_book_rc, bookAdapter, fragment_search_book_sr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hot keywords are refetched each time the fragment resumes.
        refreshNewestData();
    }

    @Override
    public void refreshNewestData() {
        RestApi.getInstance().provideLibraryApi().getHotSearchBooks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<HotBooksBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<HotBooksBean> hotBooksBeanBaseResponse) {
                        // A success value of 0 marks a good response; anything else leaves the hot
                        // tags as they were.
                        if (hotBooksBeanBaseResponse.getBody().getStatus().getSuccess() == 0) {
                            //查询成功
                            List<String> bs = hotBooksBeanBaseResponse.getBody().getHots();
                            // An empty or null list keeps the previous hot tags instead of
                            // clearing them.
                            if (bs != null && bs.size() > 0) {
                                hotsList.clear();
                                hotsList.addAll(bs);
                                hotAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        //显示历史搜索关键字
        String history = (String) SPUtils.get(getActivity(), "hots_cash", "");
        if (!history.isEmpty()) {
            //历史关键字存在时才显示
            String[] keywords = history.split(",");
            if (keywords != null && keywords.length > 0) {
                fragment_search_book_history_content.setVisibility(View.VISIBLE);

                // Adds the saved keywords in stored order, oldest first, matching how
                // updateHistoryCash appends.
                historyList.addAll(Arrays.asList(keywords));
                historyAdapter.notifyDataSetChanged();
            }
        } else {
            //隐藏历史
            fragment_search_book_history_content.setVisibility(View.GONE);
        }

        //获取bundle中传过来的关键字，若不为空就进行查询
        Bundle bundle = getArguments();
        if (bundle != null) {
            String bookName = bundle.getString("book_name", "");
            if (!TextUtils.isEmpty(bookName)) {
                search_topbar_editor.setText(bookName);
                search_topbar_commit.performClick();
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        //清空页码
        currentPage = 0;
        Map<String,Object>map = new HashMap<>();
        // A refresh always asks for the first results, starting at index 0.
        map.put("index",0);
        map.put("pagesize",page_size);
        // The trimmed keyword is sent Base64-encoded from its bytes in the platform default
        // charset.
        map.put("keyword", Base64Utils.encode(search_topbar_editor.getText().toString().trim().getBytes()));
        //拉取
        RestApi.getInstance().provideLibraryApi().getSearchBooks(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity(), fragment_search_book_sr) {
                    @Override
                    public void success(BaseResponse<BookInfo> bookInfoBaseResponse) {
                        if (bookInfoBaseResponse.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> bs = bookInfoBaseResponse.getBody().getBs();
                            // A non-empty result replaces the list and shows it; an empty or null
                            // one swaps to the no-data view with its wish button. A non-zero
                            // success value changes nothing on screen.
                            if(bs!=null&&bs.size()>0){
                                bookInfos.clear();
                                bookInfos.addAll(bs);
                                bookAdapter.notifyDataSetChanged();
                                // totalPage holds the number of results loaded so far, not a page
                                // count; loadMore sends it as the next start index, e.g. 10
                                // results here make the next request start at 10.
                                totalPage = bs.size();
                                fragment_search_book_sr.setVisibility(View.VISIBLE);
                                fragment_search_book_no_data.setVisibility(View.GONE);
                            }else{
                                fragment_search_book_sr.setVisibility(View.GONE);
                                fragment_search_book_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

    }

    @Override
    public void loadMore() {
        super.loadMore();
        // Skips the request when currentPage is greater than totalPage.
        if(currentPage>totalPage)
            return;
        Map<String,Object>map = new HashMap<>();
        // The start index is the count of results already loaded, so the next batch follows on
        // from them.
        map.put("index",totalPage);
        map.put("pagesize",page_size);
        map.put("keyword", Base64Utils.encode(search_topbar_editor.getText().toString().trim().getBytes()));
        RestApi.getInstance().provideLibraryApi().getSearchBooks(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity(), fragment_search_book_sr) {
                    @Override
                    public void success(BaseResponse<BookInfo> bookInfoBaseResponse) {
                        if (bookInfoBaseResponse.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> bs = bookInfoBaseResponse.getBody().getBs();
                            if(bs!=null&&bs.size()>0){
                                // Appended results raise totalPage by their count, e.g. 10 and
                                // then 10 more give 20 for the next request; an empty batch leaves
                                // it unchanged.
                                bookInfos.addAll(bs);
                                bookAdapter.notifyDataSetChanged();
                                totalPage += bs.size();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Closes the host activity after passing the back press on.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.action_bar_close_tv://返回按钮
                onLeftBackward();
                break;
            case R.id.search_topbar_clear://清除搜索框内容
                search_topbar_editor.setText("");
                break;
            case R.id.search_topbar_commit://点击搜索
                // An empty keyword still runs a search but is not added to history.
                String keyword = search_topbar_editor.getText().toString().trim();
                //记录搜过的关键字
                updateHistoryCash(keyword);
                //隐藏热词和历史，显示加载页面
                fragment_search_book_tags.setVisibility(View.GONE);
                // The result area is shown before the request; pullRefresh may then replace it
                // with the no-data view.
                fragment_search_book_sr.setVisibility(View.VISIBLE);

                pullRefresh();
                //重新请求
                break;
            case R.id.fragment_search_book_clear:
                //清除搜索历史
                historyList.clear();
                fragment_search_book_history_content.setVisibility(View.GONE);
                SPUtils.put(getActivity(), "hots_cash", "");
                historyAdapter.notifyDataSetChanged();
                break;
            case R.id.fragment_search_book_join_wish:
                //没有书籍时添加图书心愿
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_COMMIT_WISH);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Records a non-empty keyword not yet in historyList by adding it at the end, drops the oldest
     * when more than five are kept, then refreshes the tags and saves the comma-joined list under
     * "hots_cash". For example, with a,b,c,d,e saved, searching f leaves b,c,d,e,f; searching c
     * again changes nothing, so a repeat does not move to the end.
     */
    private void updateHistoryCash(String keyword) {
        if (!TextUtils.isEmpty(keyword) && !historyList.contains(keyword)) {
            //新的关键字，需要记录
            historyList.add(keyword);
            //限定记录的关键字数量
            if (historyList.size() > 5) {
                historyList.remove(0);
            }
            historyAdapter.notifyDataSetChanged();
            SPUtils.put(getActivity(), "hots_cash", TextUtils.join(",", historyList));
            //显示历史
            if (historyList.size() > 0)
                fragment_search_book_history_content.setVisibility(View.VISIBLE);
        }
    }
}
