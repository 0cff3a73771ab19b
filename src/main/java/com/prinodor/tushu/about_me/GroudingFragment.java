/*
 * Lists the books the user has asked to be reminded about, loaded in batches from
 * getBookGroundingList into bookInfos and shown through a CommonAdapter wrapped in a
 * LoadMoreWrapper. refreshNewestData replaces the list starting at index 0 and runs on every
 * onResume and every pullRefresh; loadMore appends the next batch, using the count of rows already
 * loaded as its offset. Each row can remove its reminder after a confirmation dialog, which then
 * reloads the list, or add the book to the borrowing cart, which raises a count kept in shared
 * preferences. An empty first batch swaps the list for an empty view.
 */
package com.prinodor.tushu.about_me;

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
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.GroudingIdBean;
import com.prinodor.tushu.data.Status;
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
 * 关于我：上架提醒页面
 */
public class GroudingFragment extends BaseFragment {

    private SwipeRefreshLayout fragment_grouding_sr;
    private RecyclerView fragment_grouding_rv;
    private TextView fragment_grouding_no_result, fragment_grouding_back;
    /**
     * Shown in place of the swipe layout when the first batch comes back empty.
     */
    private View fragment_grouding_empty;

    /**
     * The adapter's data list; it is cleared and refilled in place rather than replaced, so the
     * adapter keeps pointing at the same instance.
     */
    private List<BookInfo.BookInfoBean> bookInfos = new ArrayList<>();
    /**
     * The refresh and load-more callbacks notify this wrapper, not the inner CommonAdapter.
     */
    private LoadMoreWrapper bookAdapter;

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_grounding, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View v) {

        setTitleText("上架提醒");

        fragment_grouding_sr = v.findViewById(R.id.fragment_grouding_sr);
        fragment_grouding_rv = v.findViewById(R.id.fragment_grouding_rv);
        fragment_grouding_no_result = v.findViewById(R.id.fragment_grouding_no_result);
        fragment_grouding_empty = v.findViewById(R.id.fragment_grouding_empty);
        fragment_grouding_back = v.findViewById(R.id.fragment_grouding_back);

        // convert binds one row: cover, name, author, shelf status, rating, and the delete and
        // add-to-cart buttons.
        CommonAdapter commonAdapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_reminds_list, bookInfos) {
            @Override
            protected void convert(ViewHolder holder, final BookInfo.BookInfoBean bookInfoBean, int position) {

                ImageView icon = holder.getView(R.id.item_remind_list_img);
                ImageLoad.load(getActivity(), icon, bookInfoBean.getBico());

                TextView name_tv = holder.getView(R.id.item_remind_list_name);
                name_tv.setText(bookInfoBean.getBname());

                holder.setText(R.id.item_remind_list_author, getResources().getString(R.string.author, bookInfoBean.getAuthor()));

                // A bstatus of 0 hides the status marker and draws the name in black; any other
                // value shows the marker and greys the name.
                if (bookInfoBean.getBstatus() == 0) {
                    holder.setVisible(R.id.item_remind_list_status, false);
                    name_tv.setTextColor(mContext.getResources().getColor(R.color.text_black));
                } else {
                    holder.setVisible(R.id.item_remind_list_status, true);
                    name_tv.setTextColor(mContext.getResources().getColor(R.color.gray_9));
                }

                String ratingText = bookInfoBean.getRating();
                final SimpleRatingBar ratingBar;
                try {
                    // A null or non-numeric rating throws here, and the catch block then hides the
                    // whole rating area; a parsed one shows it again on a reused row.
                    float rating = Float.parseFloat(ratingText);
                    holder.setVisible(R.id.item_remind_list_rating, true);
                    ratingBar = holder.getView(R.id.item_remind_list_star);
                    // The bar gets half the numeric rating, so "8.6" draws 4.3, and the original
                    // text is shown beside it; zero or below hides the stars and shows "暂无评分"
                    // instead.
                    if (rating > 0) {
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingBar.setRating(rating / 2);
                        holder.setVisible(R.id.item_remind_list_num_a, true);
                        holder.setText(R.id.item_remind_list_num, ratingText);
                    } else {
                        ratingBar.setVisibility(View.GONE);
                        holder.setVisible(R.id.item_remind_list_num_a, false);
                        holder.setText(R.id.item_remind_list_num, "暂无评分");
                    }

                } catch (Exception e) {
                    // Hides the whole rating block for this row, stars and text alike.
                    holder.setVisible(R.id.item_remind_list_rating, false);
                }

                //delete grounding reminds
                holder.setOnClickListener(R.id.item_remind_list_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is deleted on the tap itself; the request is sent only from the
                        // dialog's result listener.
                        CommonDialog dialog = new CommonDialog.Builder()
                                .setWidth(ScreenUtil.dip2px(330.0f))
                                .setTitle("提示")
                                .setContent("确定要取消这本书的上架提醒吗？\n删除后将不再提醒")
                                .build();
                        dialog.setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                            @Override
                            public void result(Object result, BaseDialogFragment dialogFragment) {
                                // The row's reminder id (getId) is sent as "bnid", which is not
                                // the book id used by add-to-cart.
                                Map map = new HashMap();
                                map.put("bnid", bookInfoBean.getId());

                                RestApi.getInstance()
                                        .provideLibraryApi()
                                        .deleteGrounding(HttpUtils.getRequestBody(map))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity()) {
                                            @Override
                                            public void success(BaseResponse<BookInfo> bookInfoBaseResponse) {

                                                Status status = bookInfoBaseResponse.getBody().getStatus();
                                                // On success pullRefresh reloads from index 0, so
                                                // the removed row disappears; other codes show the
                                                // server's message and keep the list as it is.
                                                if (status.getSuccess() == 0) {
                                                    //success
                                                    pullRefresh();
                                                } else {
                                                    ToastUtil.showToast(getActivity(), status.getError_msg());
                                                }
                                            }
                                        });

                                // The dialog is dismissed right after the request is sent, without
                                // waiting for the response.
                                dialogFragment.dismiss();
                            }
                        }).show(getFragmentManager(), "");
                    }
                });

                //set add to book cart action
                holder.setOnClickListener(R.id.item_remind_list_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Add-to-cart sends the book id (getBid), not the reminder id.
                        final Map parm = new HashMap();
                        parm.put("bid", bookInfoBean.getBid());
                        RestApi.getInstance()
                                .provideLibraryApi()
                                .addBookTocart(HttpUtils.getRequestBody(parm))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<BaseResponse<GroudingIdBean>>(getActivity()) {
                                    @Override
                                    public void success(BaseResponse<GroudingIdBean> groudingBeanBaseResponse) {
                                        // A returned id of 0 means the book was already in the
                                        // cart, and the local count stays unchanged.
                                        if (groudingBeanBaseResponse.getBody().getId() == 0) {
                                            ToastUtil.showToast(getActivity(), "此书您已经加入过借阅车了哦~");
                                        } else {
                                            // The cart count is kept only in shared preferences
                                            // under "shop_cart_num", with a default of 0 and one
                                            // added per success: 2 becomes 3. It is not read back
                                            // from the server.
                                            int book_num = (Integer) SPUtils.get(getActivity(), "shop_cart_num", 0);
                                            SPUtils.put(getActivity(), "shop_cart_num", book_num + 1);
                                            ToastUtil.showToast(getActivity(), "成功添加到购物车");
                                        }
                                    }
                                });
                    }
                });

            }
        };
        // The row adapter is wrapped for load-more support, and the wrapper is the adapter handed
        // to initPullRecycleView.
        bookAdapter = new LoadMoreWrapper(commonAdapter);
        fragment_grouding_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        initPullRecycleView(fragment_grouding_rv, bookAdapter, fragment_grouding_sr);

        // The back view is handled by this fragment's onClick.
        fragment_grouding_back.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {
        // Always asks for the first page_size rows starting at index 0; page_size is an inherited
        // field.
        final Map map = new HashMap();
        map.put("index", 0);
        map.put("pagesize", page_size);

        RestApi.getInstance()
                .provideLibraryApi()
                .getBookGroundingList(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity(), fragment_grouding_sr) {
                    @Override
                    public void success(BaseResponse<BookInfo> bookInfoBaseResponse) {

                        // A non-zero status changes nothing: the list and both views stay as they
                        // were.
                        if (bookInfoBaseResponse.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> bookInfoBeanList = bookInfoBaseResponse.getBody().getBns();
                            if (bookInfoBeanList != null && bookInfoBeanList.size() > 0) {
                                // The list is replaced, not appended to, and totalPage is set to
                                // the number of rows now held. If 10 rows arrive, totalPage
                                // becomes 10 and the next loadMore asks from index 10.
                                bookInfos.clear();
                                bookInfos.addAll(bookInfoBeanList);
                                bookAdapter.notifyDataSetChanged();
                                totalPage = bookInfoBeanList.size();

                                fragment_grouding_empty.setVisibility(View.GONE);
                                fragment_grouding_sr.setVisibility(View.VISIBLE);

                            } else {
                                // A null or empty list shows the empty view and hides the swipe
                                // layout, so the list is not visible.
                                fragment_grouding_empty.setVisibility(View.VISIBLE);
                                fragment_grouding_sr.setVisibility(View.GONE);
                            }

                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the page becomes visible, including on return from another screen.
        refreshNewestData();
    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();

        // currentPage is reset to 0 before the first page is fetched again.
        currentPage = 0;
        refreshNewestData();
    }

    @Override
    public void loadMore() {
        super.loadMore();

        // Compares the inherited currentPage and totalPage fields; in the code shown, currentPage
        // is only ever set to 0, in pullRefresh.
        if (currentPage > totalPage) {
            return;
        }

        Map map = new HashMap();
        // The offset is the number of rows already loaded: after two batches of 10 the request
        // asks from index 20.
        map.put("index", totalPage);
        map.put("pagesize", page_size);

        RestApi.getInstance()
                .provideLibraryApi()
                .getBookGroundingList(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BookInfo>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BookInfo> bookInfoBaseResponse) {

                        if (bookInfoBaseResponse.getBody().getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> bookInfoBeanList = bookInfoBaseResponse.getBody().getBns();
                            if (bookInfoBeanList != null && bookInfoBeanList.size() > 0) {
                                // Appends the new batch and moves the offset forward by its size;
                                // an empty or failed batch leaves totalPage unchanged, so the next
                                // call asks from the same index.
                                bookInfos.addAll(bookInfoBeanList);
                                bookAdapter.notifyDataSetChanged();
                                totalPage += bookInfoBeanList.size();
                            }

                        }
                    }
                });
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Finishes the host activity after the back press, as the other about-me screens do.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back view is handled here; every click is passed to super first.
        switch (v.getId()) {
            case R.id.fragment_grouding_back:
                onLeftBackward();
                break;
        }
    }

}
