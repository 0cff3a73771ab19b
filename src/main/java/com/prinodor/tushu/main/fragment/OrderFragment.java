/*
 * Shows the user's book-borrowing orders as a pull-to-refresh, load-more list and sends each
 * order's actions to the server or to other screens. initFindViewById builds a row adapter over
 * orderInfoList and wraps it in LoadMoreWrapper. Each row's bind step fills a book thumbnail
 * strip, a status label and a set of buttons that depends on the order's status. onResume calls
 * pullRefresh, which replaces the list with the first page, while loadMore appends further pages
 * using totalPage as the next index. Cancel, delete and confirm-receipt post the order's cid and
 * refresh the list, and a floating button slides aside and opens a bottom dialog whose choices
 * lead to scan, return or address screens after a login check.
 */
package com.prinodor.tushu.main.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.OrdersBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.huanxin.MessageNewActivity;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.order.ExpressMessageActivity;
import com.prinodor.tushu.order.OrderActivity;
import com.prinodor.tushu.return_book.ReturnBookActivity;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.ZXing.EasyCaptureActivity;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.dialog.OrderListBottomDialog;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on inherited members used below but not declared here: currentPage, totalPage, page_size,
 * isLogin, click, checkPermissions and requestCamera.
 */
public class OrderFragment extends BaseFragment {

    private SwipeRefreshLayout fragment_order_book_sr;
    private RecyclerView fragment_order_book_rv;
    /**
     * Floating return button. Its selected state decides which way floatStartAnimation slides it
     * and whether the bottom dialog opens.
     */
    private View fragment_order_book_float;
    private TextView fragment_order_book_float_tx;
    private ImageView fragment_order_book_float_iv;
    private TextView fragment_order_book_select_book;
    private TextView fragment_order_message_numb;
    private ImageView fragment_order_back;
    private View fragment_order_message;
    private View fragment_order_book_empty;

    /**
     * Wrapper around the row adapter. It is the adapter notified after every list change and the
     * one handed to initPullRecycleView.
     */
    private LoadMoreWrapper orderAdapter;
    /**
     * The row adapter is constructed with this list, and both refresh paths change it in place
     * before notifying orderAdapter.
     */
    private List<OrdersBean.BcsBean> orderInfoList = new ArrayList<>();

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the root view is not attached here and the container is not
        // used to resolve its layout params.
        return inflater.inflate(R.layout.fragment_order, null);
    }

    /**
     * Holds the bottom dialog opened by floatStartAnimation. Its listeners dismiss the dialog
     * through this field, and a new dialog is assigned each time the button is selected.
     */
    private BaseDialogFragment baseDialogFragment;

    @Override
    protected void initFindViewById(View view) {
        fragment_order_back = view.findViewById(R.id.fragment_order_back);
        fragment_order_book_sr =  view.findViewById(R.id.fragment_order_book_sr);
        fragment_order_book_rv = view.findViewById(R.id.fragment_order_book_rv);
        fragment_order_book_float = view.findViewById(R.id.fragment_order_book_float);
        fragment_order_book_float_tx = view.findViewById(R.id.fragment_order_book_float_tx);
        fragment_order_book_float_iv = view.findViewById(R.id.fragment_order_book_float_iv);
        fragment_order_book_select_book = view.findViewById(R.id.fragment_order_book_select_book);
        fragment_order_message_numb = view.findViewById(R.id.fragment_order_message_numb);
        fragment_order_message = view.findViewById(R.id.fragment_order_message);
        fragment_order_book_empty = view.findViewById(R.id.fragment_order_book_empty);
        // convert runs for each bound row with the order at that position. It fills the book strip
        // first, then the buttons, the status text and the listeners, so every bind fully resets a
        // recycled row for its new order.
        CommonAdapter commonAdapter = new CommonAdapter<OrdersBean.BcsBean>(getActivity(), R.layout.item_order_list, orderInfoList) {
            @Override
            protected void convert(ViewHolder holder, OrdersBean.BcsBean order, int position) {
                ImageView item_order_list_icon = holder.getView(R.id.item_order_list_icon);
                // The row icon always shows the launcher drawable, whatever the order holds.
                ImageLoad.load(getActivity(), item_order_list_icon, R.drawable.ic_launcher);
                RecyclerView item_order_list_rv = holder.getView(R.id.item_order_list_rv);

            // The horizontal book strip gets a layout manager and adapter only when the order has
            // at least one book; otherwise a recycled row's adapter is cleared.
            if (order.getBs()!=null&&order.getBs().size()>0){
                for (OrdersBean.BcsBean.BsBean bs:order.getBs()){
                    int ucstatus = bs.getUcstatus();
                    if (ucstatus==4||ucstatus==10){

                    }else {
                        int uoStatus = ucstatus;
                    }
                }
                item_order_list_rv.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
                // The inner adapter binds one thumbnail per book in the order. Tapping any
                // thumbnail opens the order the same way tapping the whole row does.
                item_order_list_rv.setAdapter(new CommonAdapter<OrdersBean.BcsBean.BsBean>(getActivity(),R.layout.item_order_list_book_icon,order.getBs()) {
                    @Override
                    protected void convert(ViewHolder bookHolder, OrdersBean.BcsBean.BsBean bookData, int position) {
                        ImageView item_order_list_book_icon_iv = bookHolder.getView(R.id.item_order_list_book_icon_iv);
                        ImageLoad.load(getActivity(), item_order_list_book_icon_iv, bookData.getBook_ico());

                        int uoStatus = bookData.getUcstatus();
                        // Only book status 4 sets and shows the out-of-stock cover. Statuses 10
                        // and 9, and 6 when the order status is 13 or 10, enter this branch but
                        // set nothing, so the cover keeps its earlier visibility. Every other
                        // status hides the cover.
                        if (uoStatus==4||uoStatus==10||uoStatus==9||((uoStatus==6)&&(order.getStatus()==13||order.getStatus()==10))) {
                            if (uoStatus==4){
                                bookHolder.setImageResource(R.id.item_order_list_book_icon_iv_cover,R.drawable.order_img_oos);
                                bookHolder.setVisible(R.id.item_order_list_book_icon_iv_cover, true);
                            }
                        }else {
                            bookHolder.setVisible(R.id.item_order_list_book_icon_iv_cover,false);
                        }
                        bookHolder.setText(R.id.item_order_list_book_icon_name,bookData.getBook_name());
                        // The book name shows only for a one-book order. For example, a bs list of
                        // size 1 shows the name, and size 3 shows three bare thumbnails.
                        bookHolder.setVisible(R.id.item_order_list_book_icon_name,order.getBs().size()==1);
                        bookHolder.setOnClickListener(R.id.item_order_book_icon, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent=new Intent(getActivity(),OrderActivity.class);
                                Bundle bundle=new Bundle();
                                // Order statuses 9 and 2 open OrderActivity in commit mode; every
                                // other status opens detail mode. The cid extra tells
                                // OrderActivity which order to load.
                                switch (order.getStatus()){
                                    case 9:
                                    case 2:
                                        bundle.putInt("start_activity",TUSHUContent.ACTIVITY_ORDER_COMMIT);
                                        break;
                                    default:
                                        bundle.putInt("start_activity",TUSHUContent.ACTIVITY_ORDER_DETAL);
                                }
                                bundle.putInt("cid",order.getCid());
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                });
            } else {
                item_order_list_rv.setAdapter(null);
            }
            // These run after the strip on every bind, so visibility, label and listeners always
            // match the order now bound to this row.
            initBottomButton(holder,order);
            initStatusText(holder,order);
            initClickListener(holder,order);
            }

            // Binds every tappable view in the row. Each listener captures this order, so
            // rebinding a recycled row replaces them with listeners for the new order.
            private void initClickListener(ViewHolder holder, OrdersBean.BcsBean order) {

                holder.setOnClickListener(R.id.item_order_list_return_help, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        Bundle bundle=new Bundle();
                        // Opens a fixed article page in H5Activity in ACTIVITY_WEBVIEW mode,
                        // passing a title and the page address under the webView key.
                        bundle.putString("title", "还书指南");
                        bundle.putString("webView", "http://www.library-app.example/gy/articleDetail/61");
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WEBVIEW);
                        intent.setClass(getActivity(), H5Activity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.item_order_list_express, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A kd_code of "-1" or "-2" never opens the tracking screen; each of the
                        // two shows its own toast instead. Any other code passes kd_type, kd_no
                        // and kd_code to ExpressMessageActivity as kdCom, kdNo and kdCode.
                        if (order.getKd_code().equals("-1")||order.getKd_code().equals("-2")){
                            if (order.getKd_code().equals("-1")) {
                                ToastUtil.showToast(getActivity(), "途书配送中,请耐心等待");
                            } else {
                                ToastUtil.showToast(getActivity(), "自提");
                            }
                        }else{
                            Intent intent = new Intent(getActivity(), ExpressMessageActivity.class);
                            intent.putExtra("kdCom", order.getKd_type());
                            intent.putExtra("kdNo", order.getKd_no());
                            intent.putExtra("kdCode", order.getKd_code());
                            getActivity().startActivity(intent);
                        }
                    }
                });
                holder.setOnClickListener(R.id.item_order_list_confirm_book, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Receipt is confirmed through a 330dp-wide dialog. Only its result
                        // listener calls confirmOrder and then dismisses the dialog, so cancelling
                        // the dialog sends nothing.
                        new CommonDialog.Builder().setWidth(ScreenUtil.dip2px(330)).setTitle("提示")
                                .setContent("确认收货")
                                .setCancel("取消")
                                .setConfirm("确认")
                                .build().setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                            @Override
                            public void result(Object o, BaseDialogFragment dialog) {
                                confirmOrder(order.getCid());
                                dialog.dismiss();
                            }
                        }).show(getFragmentManager(),"");
                    }
                });
                holder.setOnClickListener(R.id.item_order_list_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete and cancel (below) post to the server at once, with no
                        // confirmation dialog.
                        delete(order.getCid());
                    }
                });
                holder.setOnClickListener(R.id.item_order_list_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder(order.getCid());
                    }
                });
                holder.setOnClickListener(R.id.item_order_list_submit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submit opens BookInfoActivity in commit mode for this cid, whereas a tap
                        // on the row opens OrderActivity.
                        Intent intent=new Intent(getActivity(), BookInfoActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putInt("start_activity",TUSHUContent.ACTIVITY_ORDER_COMMIT);
                        bundle.putInt("cid",order.getCid());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.item_order_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(),OrderActivity.class);
                        Bundle bundle=new Bundle();
                        switch (order.getStatus()){
                            case 9:
                            case 2:
                                bundle.putInt("start_activity",TUSHUContent.ACTIVITY_ORDER_COMMIT);
                                break;
                            default:
                                bundle.putInt("start_activity",TUSHUContent.ACTIVITY_ORDER_DETAL);
                        }
                        bundle.putInt("cid",order.getCid());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);

                    }
                });

            }

            private void initStatusText(ViewHolder holder, OrdersBean.BcsBean order) {
                // The label is reset to blue on each bind because status 9 turns it red, and a
                // recycled row would otherwise keep red. A status with no case below, such as 11
                // or 12, leaves the text as it was.
                holder.setTextColor(R.id.item_order_list_status, getResources().getColor(R.color.main_blue));
                switch (order.getStatus()) {
                    case 0:
                        holder.setText(R.id.item_order_list_status, "订单关闭");
                        break;
                    case 1:
                        holder.setText(R.id.item_order_list_status, "等待确认");
                        break;
                    case 2:
                        holder.setText(R.id.item_order_list_status, "等待支付快递");
                        break;
                    case 3:
                        holder.setText(R.id.item_order_list_status, "订单超时失效");
                        break;
                    case 4:
                        holder.setText(R.id.item_order_list_status, "订单已确认");
                        break;
                    case 5:
                        holder.setText(R.id.item_order_list_status, "借阅失败");
                        break;
                    case 6:
                        holder.setText(R.id.item_order_list_status, "订单已发货");
                        break;
                    case 7:
                        holder.setText(R.id.item_order_list_status, "待归还");
                        break;
                    case 8:
                        holder.setText(R.id.item_order_list_status, "订单已完成");
                        break;
                    case 9:
                        holder.setText(R.id.item_order_list_status, "未提交订单");
                        holder.setTextColor(R.id.item_order_list_status, getResources().getColor(R.color.red));
                        break;
                    case 10:
                        holder.setText(R.id.item_order_list_status, "归还中");
                        break;
                    case 13:
                        holder.setText(R.id.item_order_list_status, "待归还");
                        break;

                }
            }

            private void initBottomButton(ViewHolder holder, OrdersBean.BcsBean order) {
                // Every optional part starts hidden so a recycled row never keeps another order's
                // buttons. The checks below reveal only what this status allows.
                holder.setVisible(R.id.item_order_list_bottom,false);
                holder.setVisible(R.id.item_order_list_return_time_w,false);
                holder.setVisible(R.id.item_order_list_return_help,false);
                holder.setVisible(R.id.item_order_list_express,false);
                holder.setVisible(R.id.item_order_list_confirm_book,false);
                holder.setVisible(R.id.item_order_list_delete,false);
                holder.setVisible(R.id.item_order_list_cancel,false);
                holder.setVisible(R.id.item_order_list_submit,false);
                //6 已发货
                //9 未提交
                //2 等待支付快递费
                //0 订单关闭
                //3 订单超时失效
                //7 待归还
                //13 待归还
                int orderStatus=order.getStatus();
                // The bottom bar shows for statuses 0, 2, 3, 6, 7, 8 and 9. For example, status 4
                // gets no bar, and status 13 gets no bar even though it shows the return time.
                if ((9>=orderStatus&&orderStatus>=6)||orderStatus==2||orderStatus==0||orderStatus==3){
                    holder.setVisible(R.id.item_order_list_bottom,true);
                }
                // Statuses 7 and 13 show the due time, parsed from etime in the yyyy-MM-dd
                // HH:mm:ss pattern.
                if ((orderStatus==7)||(orderStatus==13)){
                    holder.setVisible(R.id.item_order_list_return_time_w,true);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dueDate = null;
                    try {
                        // If etime is null or does not match the pattern, the exception is caught
                        // below and no due-time text is set on this bind.
                        dueDate = sdf.parse(order.getEtime());
                        long dayMillis = 1000*60*60*24;
                        long now = System.currentTimeMillis();
                        // Whole days left, using long division that truncates toward zero. Due in
                        // 36 hours gives 1. Due 12 hours ago gives 0, which still counts as
                        // remaining. Due 30 hours ago gives -1, which shows as overdue by 1 day.
                        long diff = (dueDate.getTime()-now)/dayMillis;
                        if (diff>=0) {
                            // The substring drops the last three characters, the :ss seconds of
                            // the pattern, so the label shows the time to the minute. Remaining
                            // days are shown in gray; overdue days are shown in red as an absolute
                            // count.
                            holder.setText(R.id.item_order_list_return_time,"到期时间: "+order.getEtime().substring(0, order.getEtime().length() - 3) + "  " + "(剩余" + diff + "天)");
                            holder.setTextColor(R.id.item_order_list_return_time,getActivity().getResources().getColor(R.color.gary2));
                        } else {
                            holder.setText(R.id.item_order_list_return_time,  "到期时间: "+order.getEtime().substring(0, order.getEtime().length() - 3) + "  " + "(超期" + Math.abs(diff) + "天)");
                            holder.setTextColor(R.id.item_order_list_return_time,getActivity().getResources().getColor(R.color.red));
                        }
                    }catch (Exception e){
                        
                    }
                }

                // Final buttons by status: 9 and 2 get cancel and submit, 6 gets tracking and
                // confirm receipt, 7 gets the return guide, and 8, 0 and 3 get delete. Status 13
                // gets none of these.
                holder.setVisible(R.id.item_order_list_cancel,(orderStatus==9||orderStatus==2));
                holder.setVisible(R.id.item_order_list_submit,(orderStatus==9||orderStatus==2));
                holder.setVisible(R.id.item_order_list_express,orderStatus==6);
                holder.setVisible(R.id.item_order_list_confirm_book,orderStatus==6);
                holder.setVisible(R.id.item_order_list_return_help,(orderStatus==7));
                holder.setVisible(R.id.item_order_list_delete,(orderStatus==8||orderStatus==0||orderStatus==3));

            }
        };
        // The outer list is vertical. initPullRecycleView receives the list, the load-more wrapper
        // and the swipe layout.
        fragment_order_book_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderAdapter = new LoadMoreWrapper(commonAdapter);
        initPullRecycleView(fragment_order_book_rv,orderAdapter,fragment_order_book_sr);
        // The back, float, select-book and message views all route to onClick below.
        fragment_order_back.setOnClickListener(this);
        fragment_order_book_float.setOnClickListener(this);
        fragment_order_book_select_book.setOnClickListener(this);
        fragment_order_message.setOnClickListener(this);
    }

    /**
     * Posts the cid as the request body. A toast appears only when the success code is 0, but
     * every success callback refreshes the list so the row shows the server's current state.
     */
    private void cancelOrder(final int cid) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        RestApi.getInstance().provideLibraryApi().cancelOrder(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                    @Override
                    public void success(BaseResponse<BaseBean> response) {
                        BaseBean baseBean = response.getBody();
                        if (baseBean.getStatus().getSuccess()==0){
                            ToastUtil.showToast(getActivity(),"成功取消该订单");
                        }
                        pullRefresh();
                    }
                });
    }

    /**
     * Unlike cancel and delete, this observer is given the activity. On success code 0 it shows a
     * toast and refreshes; otherwise it shows the server's error_msg and leaves the list
     * unchanged.
     */
    private void confirmOrder(int cid){
        Map<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        RestApi.getInstance().provideLibraryApi().confirmOrder(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BaseBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BaseBean> response) {
                        BaseBean data = response.getBody();
                        if (data.getStatus().getSuccess()==0) {
                            ToastUtil.showToast(getActivity(),"已确认收货");
                            pullRefresh();
                        } else {
                            ToastUtil.showToast(getActivity(), data.getStatus().getError_msg());
                        }
                    }
                });
    }

    /**
     * Same flow as cancelOrder: post the cid, show a toast when the success code is 0, then
     * refresh either way.
     */
    private void delete(int cid) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        RestApi.getInstance().provideLibraryApi().deleteOrder(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BaseBean>>(){

                    @Override
                    public void success(BaseResponse<BaseBean> response) {
                        if (response.getBody().getStatus().getSuccess()==0) {
                            ToastUtil.showToast(getActivity(), "删除成功");
                        }
                        pullRefresh();
                    }

                });
    }

    @Override
    protected void loadData() {

    }

    /*************
     * 数据相关
     *************/

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page every time the fragment resumes, so returning from an order, scan
        // or return screen shows the updated statuses.
        pullRefresh();
    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        // Resets paging. An index of 0 with type 0 requests the first page of page_size orders.
        currentPage=0;
        Map<String, Object> map = new HashMap<>();
        map.put("index", 0);
        map.put("type", 0);
        map.put("pagesize",page_size);
        RestApi.getInstance().provideLibraryApi().getOrders(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<OrdersBean>>(fragment_order_book_sr) {
                    @Override
                    public void success(BaseResponse<OrdersBean> response) {
                            OrdersBean body = response.getBody();
                            // A success code of 0 with a non-empty bcs list shows the list. An
                            // empty bcs list or a non-zero code shows the empty view and hides the
                            // swipe layout.
                            if (body.getStatus().getSuccess()==0){
                                List<OrdersBean.BcsBean> ordersList=body.getBcs();
                                if (ordersList != null && ordersList.size() > 0) {
                                    // The list is cleared only once a non-empty page has arrived,
                                    // so the empty and failure branches leave the old rows in the
                                    // list while hiding it.
                                    orderInfoList.clear();
                                    orderInfoList.addAll(ordersList);
                                    orderAdapter.notifyDataSetChanged();
                                    // Here totalPage counts loaded orders, not pages. A first page
                                    // of 10 orders sets it to 10, which loadMore then sends as the
                                    // index.
                                    totalPage = orderInfoList.size();
                                    fragment_order_book_empty.setVisibility(View.GONE);
                                    fragment_order_book_sr.setVisibility(View.VISIBLE);
                                } else {
                                    fragment_order_book_empty.setVisibility(View.VISIBLE);
                                    fragment_order_book_sr.setVisibility(View.GONE);
                                }
                            }else {
                                fragment_order_book_empty.setVisibility(View.VISIBLE);
                                fragment_order_book_sr.setVisibility(View.GONE);
                            }
                    }
                    });
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // pullRefresh sets currentPage to 0 and this method never changes it, so this returns
        // early only while currentPage is greater than totalPage.
        if (currentPage>totalPage){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The next request starts at the number of orders already loaded. For example, with 10
        // loaded and 5 more returned, totalPage becomes 15 for the following call. An empty or
        // failed page changes nothing.
        map.put("index", totalPage);
        map.put("type", 0);
        map.put("pagesize", page_size);
        RestApi.getInstance().provideLibraryApi().getOrders(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<OrdersBean>>() {
                    @Override
                    public void success(BaseResponse<OrdersBean> response) {
                        OrdersBean body = response.getBody();
                        if (body.getStatus().getSuccess()==0) {
                            List<OrdersBean.BcsBean> ordersList = body.getBcs();
                            if (ordersList != null && ordersList.size() > 0) {
                                orderInfoList.addAll(ordersList);
                                orderAdapter.notifyDataSetChanged();
                                totalPage = totalPage + ordersList.size();
                            }
                        }

                    }
                });
    }

    /**************
     * 点击事件
     *********************/
    @Override
    protected void onRightForwardIV() {
        super.onRightForwardIV();
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        // If the user is not logged in, this opens LoginActivity in login mode. If the user is
        // logged in, it does nothing beyond the super call.
        if (!isLogin) {
            intent.setClass(getActivity(), LoginActivity.class);
            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fragment_order_book_select_book:
                // Select-book is handed to the click callback with this view's id, and only if a
                // callback has been set.
                if (click != null) {
                    click.click(fragment_order_book_select_book.getId());
                }
                break;
            case R.id.fragment_order_back:
                // Calls onBackPressed on the host activity and then finishes it.
                getActivity().onBackPressed();
                getActivity().finish();
                break;
            case R.id.fragment_order_book_float:
                // The selection is toggled first because floatStartAnimation reads it to choose
                // the slide direction and whether to open the dialog.
                fragment_order_book_float.setSelected(!fragment_order_book_float.isSelected());
                floatStartAnimation();
                break;
            case R.id.fragment_order_message:
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // Messages require login: without it, LoginActivity opens and the method returns;
                // with it, MessageNewActivity opens.
                if (!isLogin) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                }   
                intent.setClass(getActivity(), MessageNewActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Slides the float button according to its selected state and swaps its icon and label when
     * the slide ends. When selected, it also opens the bottom dialog. Closing that dialog performs
     * a click on the button, which deselects it and slides it back.
     */
    private void floatStartAnimation() {
        boolean isSelect= fragment_order_book_float.isSelected();
        ObjectAnimator objectAnimator=null;
        if (isSelect){
           // When selected, the button slides from its current translation to 100dp, partly off
           // screen. When deselected, it slides back to translationX 0.
           objectAnimator = ObjectAnimator.ofFloat(fragment_order_book_float, "translationX", fragment_order_book_float.getTranslationX(),ScreenUtil.dip2px(100));
        }
        else{
            // With a single value, the animator runs from the current translation back to 0.
            objectAnimator = ObjectAnimator.ofFloat(fragment_order_book_float, "translationX",  0);
        }
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The selected state is read when the slide ends. Selected shows the left icon
                // with no text; deselected shows the text and the right icon.
                if (fragment_order_book_float.isSelected()) {
                    fragment_order_book_float_iv.setImageResource(R.drawable.order_icon_bkreturn_left);
                    fragment_order_book_float_tx.setVisibility(View.GONE);
                } else {
                    fragment_order_book_float_tx.setVisibility(View.VISIBLE);
                    fragment_order_book_float_iv.setImageResource(R.drawable.order_icon_bkreturn_right);
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator);
        // Both directions take 100 ms; the set holds only this one animator.
        set.setDuration(100);
        set.start();

        // The dialog opens only on selection. Closing it performs a click that deselects the
        // button, so that click does not open a second dialog.
        if (isSelect) {
            baseDialogFragment=null;
            // A bottom dialog as wide as the screen that does not close on a tap outside it.
            baseDialogFragment=new OrderListBottomDialog.Builder().setWidth(ScreenUtil.getScreenWidth(getActivity())).setCancelableOutside(false)
                    .setGravity(Gravity.BOTTOM).build().setDialogDismissListener(new BaseDialogFragment.DialogDismissListener() {
                        @Override
                        public void dismiss(DialogFragment dialog) {
                            // Performing the click first deselects the button and slides it back,
                            // then the stored dialog is dismissed.
                            fragment_order_book_float.performClick();
                            baseDialogFragment.dismiss();
                        }
                    }).setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                        @Override
                        public void result(Object o, BaseDialogFragment dialog) {
                            // The result is unboxed as an int. 1 starts the scan; 2 and 3 open
                            // ReturnBookActivity in no-scan and express return modes; 4 opens
                            // AboutMeActivity in return-address mode. Any other value only closes
                            // the dialog.
                            int choice = (int) o;
                            
                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            // Login is checked before any choice is handled. Without login,
                            // LoginActivity opens and the method returns before the dialog is
                            // dismissed.
                            if (!isLogin) {
                                intent.setClass(getActivity(), LoginActivity.class);
                                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                                return;
                            }
                            ActivityOptionsCompat options;
                            switch (choice){
                                case 1:
                                    // With camera permission, the scan screen starts for result
                                    // from the host activity with REQUEST_CODE_SCAN, custom in and
                                    // out animations and continuous scan off. Without permission,
                                    // requestCamera is called and no screen opens.
                                    if (checkPermissions(Manifest.permission.CAMERA)){
                                        options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.in, R.anim.out);
                                        intent.setClass(getActivity(), EasyCaptureActivity.class);
                                        intent.putExtra("title", "");
                                        intent.putExtra("key_continuous_scan", false);
                                        ActivityCompat.startActivityForResult(getActivity(), intent, EasyCaptureActivity.REQUEST_CODE_SCAN, options.toBundle());
                                        break;
                                    }else{
                                        requestCamera();
                                    }
                                    break;
                                case 2:
                                    intent.setClass(getActivity(), ReturnBookActivity.class);
                                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_NO_SCAN_RETURN);
                                    intent.putExtras(bundle);
                                    getActivity().startActivity(intent);
                                    break;
                                case 3:
                                    intent.setClass(getActivity(), ReturnBookActivity.class);
                                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_EXPRESS_RETURN);
                                    intent.putExtras(bundle);
                                    getActivity().startActivity(intent);
                                    break;
                                case 4:
                                    intent.setClass(getActivity(), AboutMeActivity.class);
                                    bundle.putInt("start_activity",TUSHUContent.ACTIVITY_RETURN_ADDRESS);
                                    intent.putExtras(bundle);
                                    getActivity().startActivity(intent);
                                    break;
                            }
                            // After a handled choice, the dialog is dismissed and the float button
                            // is clicked, so it deselects and slides back.
                            baseDialogFragment.dismiss();
                            fragment_order_book_float.performClick();
                        }
                    });

            baseDialogFragment.show(getFragmentManager(),"");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*****
     * 返回接收
     *********/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled here. The scan above is started through the host activity
        // rather than through this fragment.
        super.onActivityResult(requestCode, resultCode, data);
       
    }

}
