/*
 * Shows the user's book-borrowing cart with a row of hot search tags above it, and lets the user
 * select cart books, delete them, set shelf reminders and submit the selection as a borrow order.
 * pullRefresh fetches the cart into bookInfos and computes remainCount (server maxCount minus
 * lockCount) and mCanBorrowSize (books with status 0); loadMore appends further pages. Each select
 * or select-all tap flips select flags on the shared bookInfos entries and then calls
 * initBottomStatus, which recounts selectCount and redraws the select-all label. The stored
 * "shop_cart_num" preference is lowered on delete and commit and raised when the loaded list
 * outgrows it, each change followed by updateShopcart. Hot tags are reloaded on every resume, and
 * tapping one opens the search screen with that tag as the book name.
 */
package com.prinodor.tushu.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.HotBooksBean;
import com.prinodor.tushu.data.OrderDetailBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.huanxin.MessageNewActivity;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.search_book.SearchActivity;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.FlowLayoutManager;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartFragment extends BaseFragment {

    private TextView fragment_shop_cart_hot_select_book, fragment_shop_cart_message_numb,
            fragment_shop_cart_book_commit, fragment_shop_cart_book_can_borrow, fragment_shop_cart_book_all;
    private RecyclerView fragment_shop_cart_hot_rv, fragment_shop_cart_book_rv;
    private SwipeRefreshLayout fragment_shop_cart_book_sr;

    /**
     * Backing list of hotAdapter; getHotTag replaces its contents in place so the adapter keeps
     * the same list reference.
     */
    private List<String> hotsList = new ArrayList<>();
    /**
     * Backing list of the cart adapter and the only place select flags live; the selection count,
     * commit payload and select-all logic all read these same objects.
     */
    private List<BookInfo.BookInfoBean> bookInfos = new ArrayList<>();

    private View fragment_shop_cart_no_book, fragment_shop_cart_book_content,
            fragment_shop_cart_back;

    private CommonAdapter<String> hotAdapter;
    /**
     * Wraps the plain cart adapter for paging, so notifications go through this wrapper rather
     * than the inner adapter.
     */
    private LoadMoreWrapper bookAdapter;
    /**
     * Mirrors the last onHiddenChanged value so onResume skips the network refresh while the
     * fragment is hidden.
     */
    private boolean fragment_hide;
    //最大能借阅的书籍
    private int maxCount;
    //已经借阅的书籍
    private int lockCount;
    //选择的数量
    private int selectNumb;

    //还可以添加几本
    private int remainCount;
    // 可以选择的书籍数量
    private int mCanBorrowSize;
    //购物车选择的书籍
    private int selectCount;
    private View fragment_shop_cart_message;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflating with a null parent means the layout root gets no parent layout params from
        // this call.
        return inflater.inflate(R.layout.fragment_shop_cart, null);
    }

    @Override
    protected void initFindViewById(View view) {
        fragment_shop_cart_book_sr = view.findViewById(R.id.fragment_shop_cart_book_sr);
        fragment_shop_cart_hot_rv = view.findViewById(R.id.fragment_shop_cart_hot_rv);
        fragment_shop_cart_book_rv = view.findViewById(R.id.fragment_shop_cart_book_rv);
        fragment_shop_cart_hot_select_book = view.findViewById(R.id.fragment_shop_cart_hot_select_book);
        fragment_shop_cart_book_content
                = view.findViewById(R.id.fragment_shop_cart_book_content);
        fragment_shop_cart_no_book = view.findViewById(R.id.fragment_shop_cart_no_book);
        fragment_shop_cart_book_commit = view.findViewById(R.id.fragment_shop_cart_book_commit);
        fragment_shop_cart_book_all = view.findViewById(R.id.fragment_shop_cart_book_all);
        fragment_shop_cart_book_can_borrow = view.findViewById(R.id.fragment_shop_cart_book_can_borrow);
        fragment_shop_cart_back = view.findViewById(R.id.fragment_shop_cart_back);
        fragment_shop_cart_message = view.findViewById(R.id.fragment_shop_cart_message);
        fragment_shop_cart_message_numb = view.findViewById(R.id.fragment_shop_cart_message_numb);
        // Each tag is one clickable label; the click captures the tag text and passes it to the
        // search screen as "book_name".
        hotAdapter = new CommonAdapter<String>(getActivity(), R.layout.item_search_book, hotsList) {
            @Override
            protected void convert(ViewHolder holder, final String name, int position) {
                //热门
                holder.setText(R.id.item_search_book_tag_name, name);
                holder.setOnClickListener(R.id.item_search_book_tag_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转搜索界面
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(getActivity(), SearchActivity.class);
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SEARCH);
                        bundle.putString("book_name", name);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });


            }
        };
        // A flow layout lets tags of different widths wrap onto new lines instead of one fixed
        // column.
        fragment_shop_cart_hot_rv.setLayoutManager(new FlowLayoutManager());
        fragment_shop_cart_hot_rv.setAdapter(hotAdapter);
        fragment_shop_cart_hot_select_book.setOnClickListener(this);
        fragment_shop_cart_message.setOnClickListener(this);
        // Binds one cart row per bookInfos entry; the row's selected state is drawn from the
        // entry's select flag, so flags changed elsewhere show up only after a notify.
        CommonAdapter<BookInfo.BookInfoBean> bookListAdapter =
                new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_shop_cart_book, bookInfos) {
                    @Override
                    protected void convert(ViewHolder holder, final BookInfo.BookInfoBean bookInfo, int position) {
                        ImageView icon = holder.getView(R.id.item_shop_cart_book_icon);
                        ImageLoad.load(getActivity(), icon, bookInfo.getBico());
                        //书籍信息
                        holder.setText(R.id.item_shop_cart_book_name, bookInfo.getBname());
                        //选择按钮
                        holder.setSelect(R.id.item_shop_cart_book_select, bookInfo.isSelect());
                        //书籍作者
                        holder.setText(R.id.item_shop_cart_book_author, "作者: " + bookInfo.getBauthor());

                        // Tapping the row body opens book details with the book id and its current
                        // owner id; it does not change the selection.
                        holder.setOnClickListener(R.id.item_shop_cart_book, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_BOOK_INFO);
                                bundle.putInt("bookid", bookInfo.getBid());
                                bundle.putInt("ownerid", bookInfo.getCurrUserId());
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            }
                        });

                        //书籍删除
                        holder.setOnClickListener(R.id.item_shop_cart_book_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion waits for the dialog's confirm result, and the dialog
                                // is dismissed before the request is sent.
                                new CommonDialog.Builder().setWidth(ScreenUtil.dip2px(330f))
                                        .setTitle("提示")
                                        .setContent("确认删除")
                                        .setConfirm("确认")
                                        .build()
                                        .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                            @Override
                                            public void result(Object result, BaseDialogFragment fragment) {
                                                fragment.dismiss();
                                                Map map = new HashMap();
                                                //书籍bid
                                                map.put("bid", bookInfo.getBid());
                                                RestApi.getInstance()
                                                        .provideLibraryApi()
                                                        .deleteShopCartBook(HttpUtils.getRequestBody(map))
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                                                            @Override
                                                            public void success(BaseResponse<BaseBean> response) {
                                                                // Only a success code of 0 lowers the stored cart
                                                                // count by one; other codes leave it unchanged.
                                                                if (response.getBody().getStatus().getSuccess() == 0) {
                                                                    int cartCount = (Integer) SPUtils.get(getActivity(), "shop_cart_num", 0);
                                                                    SPUtils.put(getActivity(), "shop_cart_num", cartCount - 1);
                                                                    updateShopcart();
                                                                }
                                                                // The list is reloaded whatever the server answered,
                                                                // so the rows always match the server after a delete
                                                                // attempt.
                                                                pullRefresh();
                                                            }
                                                        });
                                            }
                                        })
                                        .show(getFragmentManager(), "");
                            }
                        });

                        //选择按钮
                        holder.setOnClickListener(R.id.item_shop_cart_book_select, new View.OnClickListener() {
                            // Selecting is refused once selectCount has reached remainCount, but
                            // unselecting a book is always allowed; for example with remainCount 2
                            // and two books selected, a third tap shows the greedy warning while
                            // tapping a selected book clears it.
                            @Override
                            public void onClick(View v) {
                                //判断可借数量是否已经选满
                                if (remainCount <= selectCount && !bookInfo.isSelect()) {
                                    ToastUtil.showToast(getActivity(), "别太贪心了,书籍归还后再来借阅把~");
                                } else {
                                    //判断是否可以选择
                                    if (bookInfo.getStatus() != 0) {
                                        // Books whose status is not 0 cannot be selected; the user
                                        // only gets a single-button notice and the flag is left as
                                        // it was.
                                        new CommonDialog.Builder().setWidth(ScreenUtil.dip2px(330f))
                                                .setContent("客官您来晚啦，这本书已被其他书友借走咯~您可以尝试搜索相同书名的书籍进行借阅哦~")
                                                .setConfirm("知道了")
                                                .setSingleButton(true)
                                                .build()
                                                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                                    @Override
                                                    public void result(Object result, BaseDialogFragment fragment) {
                                                        fragment.dismiss();
                                                    }
                                                })
                                                .show(getFragmentManager(), "");
                                    } else {
                                        //点击选择
                                        bookInfo.setSelect(!bookInfo.isSelect());
                                        // Redraws the toggled row before initBottomStatus
                                        // recounts; initBottomStatus notifies the adapter again
                                        // afterwards.
                                        bookAdapter.notifyDataSetChanged();
                                        initBottomStatus();
                                    }
                                }
                            }
                        });
                        //上架提醒
                        holder.setOnClickListener(R.id.item_shop_cart_book_remind, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //是否可以提醒
                                if (!(bookInfo.getAddstatus() == 1
                                        && bookInfo.getStatus() == 0)) {
                                    //添加提醒
                                    Map map = new HashMap();
                                    // A reminder request is sent unless the book is both addstatus
                                    // 1 and status 0; on success the cart is reloaded so the row
                                    // reflects the new state.
                                    map.put("bid", bookInfo.getBid());
                                    RestApi.getInstance()
                                            .provideLibraryApi()
                                            .addToRemind(HttpUtils.getRequestBody(map))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                                                @Override
                                                public void success(BaseResponse<BaseBean> response) {
                                                    if (response.getBody().getStatus().getSuccess() == 0) {
                                                        ToastUtil.showToast(getActivity(), "上架成功提醒");
                                                        pullRefresh();
                                                    } else {
                                                        ToastUtil.showToast(getActivity(), response.getBody().getStatus().getError_msg());
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                        //根据是否可以多次提醒 来设置颜色
                        if (bookInfo.getAddstatus() != 1
                                && bookInfo.getStatus() != 0) {
                            // The reminder label is black only when addstatus is not 1 and status
                            // is not 0; every other combination uses the radius_unbinding colour.
                            holder.setTextColor(R.id.item_shop_cart_book_remind, getActivity().getResources().getColor(R.color.text_black));
                        } else {
                            holder.setTextColor(R.id.item_shop_cart_book_remind, getActivity().getResources().getColor(R.color.radius_unbinding));
                        }
                        //书籍状态
                        if (bookInfo.getStatus() == 0) {
                            // Status 0 marks a book as available: the not-in-library badge is
                            // hidden and the name is black, otherwise the badge shows and the name
                            // is greyed.
                            holder.setVisible(R.id.item_shop_cart_book_no_in_library, false);
                            holder.setTextColor(R.id.item_shop_cart_book_name, getActivity().getResources().getColor(R.color.text_black));
                        } else {
                            holder.setVisible(R.id.item_shop_cart_book_no_in_library, true);
                            holder.setTextColor(R.id.item_shop_cart_book_name, getActivity().getResources().getColor(R.color.radius_unbinding));
                        }
                    }
                };
        fragment_shop_cart_book_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The wrapper must be created before initPullRecycleView so that the same instance drives
        // both paging and the notify calls in this class.
        bookAdapter = new LoadMoreWrapper(bookListAdapter);
        initPullRecycleView(fragment_shop_cart_book_rv, bookAdapter, fragment_shop_cart_book_sr, false);
        // The label starts at zero selected; initBottomStatus rewrites it after every load or tap.
        fragment_shop_cart_book_all.setText("全选 (" + 0 + ")" + "本");
        fragment_shop_cart_book_all.setOnClickListener(this);
        fragment_shop_cart_back.setOnClickListener(this);
        fragment_shop_cart_book_commit.setOnClickListener(this);

        // The first cart load starts as soon as views are bound, before any resume or visibility
        // change.
        pullRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag must be stored before the check so onResume later sees the current visibility.
        fragment_hide = hidden;
        if (!fragment_hide) {
            // On becoming visible the cart is reloaded and the select-all button is forced off,
            // since the reload brings fresh objects without select flags.
            pullRefresh();
            //把购物车信息全部重置
            fragment_shop_cart_book_all.setSelected(false);
            fragment_shop_cart_book_all.setText("全选 (0)本");
        }
    }

    /**
     * Recounts selected books from bookInfos and decides the select-all state; both item taps and
     * the select-all button end here, so it is the single place the label text is written.
     */
    private void initBottomStatus() {
        //计算当前选择了几本书籍
        selectCount = 0;
        //可借阅状态选择的书籍数量
        int count_creditable_select = 0;
        // Only selected books are counted; count_creditable_select counts those that are also
        // available, so the two are equal only when no unavailable book is selected.
        for (BookInfo.BookInfoBean bookInfo : bookInfos) {
            if (bookInfo.isSelect()) {
                //当前总选中的书籍
                selectCount++;
                //当前选中的可借阅书籍
                if (bookInfo.getStatus() == 0) {
                    count_creditable_select++;
                }
            }
        }
        //判断当前是否全选
        if (fragment_shop_cart_book_all.isSelected()) {
            //取消全选
            fragment_shop_cart_book_all.setSelected(false);
        } else {
            //设置是否全选
            if (selectCount == count_creditable_select) {
                // If the button was on, any call turns it off; otherwise it turns on only when
                // every selected book is available and their number equals min(remainCount,
                // mCanBorrowSize), e.g. remainCount 3, two available books, two selected gives min
                // 2 and the button turns on.
                fragment_shop_cart_book_all.setSelected(selectCount > 0 && selectCount == Math.min(remainCount, mCanBorrowSize));
            }

        }
        //设置全选本数
        fragment_shop_cart_book_all.setText("全选 (" + selectCount + ")" + "本");
        // Redraws all rows because select-all may have changed many flags at once.
        bookAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshNewestData has an empty body here, so the work on resume is the hot tag load and,
        // when visible, the cart reload.
        refreshNewestData();
        getHotTag();
        if (!fragment_hide) {
            pullRefresh();
        }
    }

    private void getHotTag() {
        //获取几个热门标签进行展示
        RestApi.getInstance()
                .provideLibraryApi()
                .getHotSearchBooks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<HotBooksBean>>() {
                    @Override
                    public void success(BaseResponse<HotBooksBean> response) {
                        // The tag list is replaced only for a success code with a non-empty list;
                        // an empty or failed answer keeps the tags already shown.
                        if (response.getBody().getStatus().getSuccess() == 0) {
                            List<String> hots = response.getBody().getHots();
                            if (hots != null && hots.size() > 0) {
                                hotsList.clear();
                                hotsList.addAll(hots);
                                hotAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        // This always reloads from index 0 with a page of 80 and replaces bookInfos with the
        // server's objects. Local select flags on the old objects are dropped with them, and the
        // selection count and the select-all label are recounted from the new list.
        currentPage = 0;
        Map map = new HashMap();
        //书籍列表
        map.put("index", 0);
        map.put("pagesize", 80);
        RestApi.getInstance()
                .provideLibraryApi()
                .getShopCartBooks(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(fragment_shop_cart_book_sr) {
                    @Override
                    public void success(BaseResponse<BookInfo> response) {
                        BookInfo body = response.getBody();
                        if (body.getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> bs = body.getBs();
                            bookInfos.clear();
                            if (bs != null && bs.size() > 0) {
                                // The available-book count is reset and rebuilt only when the page
                                // has books; loadMore later adds to this total.
                                mCanBorrowSize = 0;
                                for (BookInfo.BookInfoBean bookInfoBean : bs) {
                                    if (bookInfoBean.getStatus() == 0) {
                                        mCanBorrowSize++;
                                    }
                                }
                                bookInfos.addAll(bs);
                                // totalPage holds the number of books loaded so far, not a page
                                // count, and loadMore sends it as the next index.
                                totalPage = bs.size();
                                fragment_shop_cart_no_book.setVisibility(View.GONE);
                                fragment_shop_cart_book_content.setVisibility(View.VISIBLE);
                            } else {
                                fragment_shop_cart_no_book.setVisibility(View.VISIBLE);
                                fragment_shop_cart_book_content.setVisibility(View.GONE);
                            }
                            // initBottomStatus runs before remainCount is updated from this
                            // response, so its select-all check still sees the value from the
                            // previous load.
                            initBottomStatus();
                            //最多可借阅的数量
                            maxCount = body.getMaxCount();
                            //已经借阅的数量
                            lockCount = body.getLockCount();
                            //还可以借阅的数量
                            remainCount = maxCount - lockCount;
                            // remainCount is maxCount minus lockCount, e.g. 8 allowed and 5
                            // already borrowed gives 3; a zero or negative result is shown as 0.
                            if (remainCount <= 0) {
                                fragment_shop_cart_book_can_borrow.setText("当前可借0本");
                            } else {
                                fragment_shop_cart_book_can_borrow.setText("当前可借" + remainCount + "本");
                            }
                            //更新购物车数量
                            updateShopCartNumb();
                        }
                    }
                });
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // pullRefresh sets currentPage to 0, and this method only reads it, so the guard depends
        // on how the base class changes it.
        if (currentPage > totalPage) {
            return;
        }
        Map map = new HashMap();
        //书籍列表
        map.put("index", totalPage);
        // Follow-up requests start at the number of books already held and ask for 40 more, e.g.
        // after a first load of 80 the next index is 80; if 25 arrive, totalPage becomes 105.
        map.put("pagesize", 40);
        RestApi.getInstance()
                .provideLibraryApi()
                .getShopCartBooks(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>() {
                    @Override
                    public void success(BaseResponse<BookInfo> response) {
                        if (response.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> bs = response.getBody().getBs();
                            if (bs != null && bs.size() > 0) {
                                // New books are appended after the existing ones, so select flags
                                // on earlier entries survive a load-more.
                                bookInfos.addAll(bs);
                                bookAdapter.notifyDataSetChanged();
                                //可借阅数量统计
                                for (BookInfo.BookInfoBean bookInfoBean : bs) {
                                    if (bookInfoBean.getStatus() == 0) {
                                        mCanBorrowSize++;
                                    }
                                }
                                totalPage = totalPage + bs.size();
                                // The stored cart count can only grow here, so a larger list after
                                // paging pushes the count up.
                                updateShopCartNumb();
                            }
                        }
                    }
                });
    }

    /**
     * Raises the stored cart count to bookInfos.size() when the list is longer, e.g. stored 3 and
     * 5 loaded writes 5; it never lowers it, which delete and commit do themselves.
     */
    private void updateShopCartNumb() {
        int cartCount = 0;
        try {
            // The cast of the stored value is inside try so a failed read or cast leaves cartCount
            // at 0 instead of ending the method.
            cartCount = (Integer) SPUtils.get(getActivity(), "shop_cart_num", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookInfos.size() > cartCount) {
            SPUtils.put(getActivity(), "shop_cart_num", bookInfos.size());
            updateShopcart();
        }
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments the back button keeps whatever visibility the layout gives it; with
        // arguments it shows only when "show_back" is true.
        if (arguments != null) {
            boolean showBack = arguments.getBoolean("show_back", false);
            fragment_shop_cart_back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onRightForwardIV() {
        super.onRightForwardIV();
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent and Bundle are built for every click; the commit branch captures both in
        // its callback for the payment redirect.
        super.onClick(v);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.fragment_shop_cart_hot_select_book:
                // The hot-books button only reports its id to the click listener when one is set;
                // with none, the tap does nothing.
                if (click != null) {
                    click.click(fragment_shop_cart_hot_select_book.getId());
                }
                break;
            case R.id.fragment_shop_cart_book_all:
                //全选
                if (remainCount == 0) {
                    // Select-all is refused only when remainCount is exactly 0; with a negative
                    // value the loop below runs but count never reaches it, so no flag changes.
                    ToastUtil.showToast(getActivity(), "您已经借了8本了哦");
                    return;
                }
                // count numbers the available books from 1 and only the first remainCount of them
                // are switched, all on or all off depending on the button, e.g. remainCount 3 with
                // five available books touches the first three; unavailable books are never
                // touched.
                int count = 1;
                for (BookInfo.BookInfoBean bookInfo : bookInfos) {
                    if (bookInfo.getStatus() == 0) {
                        if (count <= remainCount) {
                            if (fragment_shop_cart_book_all.isSelected()) {
                                bookInfo.setSelect(false);
                            } else {
                                bookInfo.setSelect(true);
                            }
                        }
                        count++;
                    }
                }
                // initBottomStatus then flips the button: off stays off unless the switched books
                // meet its select-all rule, and on always turns off.
                initBottomStatus();
                break;
            case R.id.fragment_shop_cart_back:
                // The host activity handles back first and is then finished, so the screen closes
                // even if back handling alone would not close it.
                getActivity().onBackPressed();
                getActivity().finish();
                break;
            case R.id.fragment_shop_cart_book_commit:
                //提交选中的书籍
                if (!isLogin) {
                    // Logged-out users are sent to login and no order is built; the same check
                    // guards the message button.
                    intent.setClass(getActivity(), LoginActivity.class);
                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                //选中的书籍
                Map map = new HashMap();
                // Selected books become a JSON array of bid, ucid and haspay 0 entries, placed at
                // consecutive indices by selectNumb, which ends as the number submitted.
                try {
                    selectNumb = 0;
                    JSONArray bArray = new JSONArray();
                    for (int i = 0; i < bookInfos.size(); i++) {
                        if (bookInfos.get(i).isSelect()) {
                            JSONObject c_book = new JSONObject();
                            c_book.put("bid", bookInfos.get(i).getBid());
                            c_book.put("ucid", bookInfos.get(i).getUcid());
                            c_book.put("haspay", 0);
                            bArray.put(selectNumb, c_book);
                            selectNumb++;
                        }
                    }
                    map.put("bids", bArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With nothing selected no request is sent.
                if (selectNumb == 0) {
                    return;
                }
                RestApi.getInstance()
                        .provideLibraryApi()
                        .shopCartCommitBooks(HttpUtils.getRequestBody(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<BaseResponse<OrderDetailBean>>(getActivity()) {
                            @Override
                            public void success(BaseResponse<OrderDetailBean> response) {
                                int ecode = response.getBody().getStatus().getSuccess();
                                if (ecode == 0) {
                                    // Example: a stored count of 5 with 2 books submitted is
                                    // written back as 5 - 2 = 3.
                                    int cartCount = (Integer) SPUtils.get(getActivity(), "shop_cart_num", 0);
                                    // selectNumb is a field read again in this async callback, so
                                    // it must still hold this submission's count when the response
                                    // arrives.
                                    SPUtils.put(getActivity(), "shop_cart_num", cartCount - selectNumb);
                                    updateShopcart();
                                    // The order screen opens only when the response carries car
                                    // info, using its id as "cid"; the cart count has already been
                                    // lowered by then.
                                    if (response.getBody() != null
                                            && response.getBody().getCarinfo() != null) {
                                        Intent intentOrder = new Intent(getActivity(), BookInfoActivity.class);
                                        Bundle orderBundle = new Bundle();
                                        orderBundle.putInt("start_activity", TUSHUContent.ACTIVITY_ORDER_COMMIT);
                                        orderBundle.putInt("cid", response.getBody().getCarinfo().getId());
                                        intentOrder.putExtras(orderBundle);
                                        getActivity().startActivity(intentOrder);
                                    }

                                } else if (ecode == 7) {
                                    // Code 7 shows the server's message in a dialog whose confirm
                                    // opens AboutMeActivity, reusing the intent and bundle created
                                    // for this click.
                                    new CommonDialog.Builder().setWidth(ScreenUtil.dip2px(330f))
                                            .setTitle("温馨提示")
                                            .setContent(response.getBody().getStatus().getError_msg())
                                            .setConfirm("去支付")
                                            .build()
                                            .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                                @Override
                                                public void result(Object result, BaseDialogFragment fragment) {
                                                    // The dialog is not dismissed here before the new
                                                    // activity starts, unlike the other dialogs in this
                                                    // class.
                                                    bundle.putInt("start_activity", 52);
                                                    intent.setClass(getActivity(), AboutMeActivity.class);
                                                    intent.putExtras(bundle);
                                                    getActivity().startActivity(intent);
                                                }
                                            })
                                            .show(getFragmentManager(), "");
                                } else {
                                    // Any other code only shows the server's error message; the
                                    // stored count and selection are left unchanged.
                                    ToastUtil.showToast(getActivity(), response.getBody().getStatus().getError_msg());
                                }
                            }
                        });
                break;
            case R.id.fragment_shop_cart_message:
                //消息
                if (!isLogin) {
                    // Messages need a login too; a logged-out user is sent to the login screen
                    // instead of the message list.
                    intent.setClass(getActivity(), LoginActivity.class);
                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                intent.setClass(getActivity(), MessageNewActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshNewestData() {
    }
}
