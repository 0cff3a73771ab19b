/*
 * Shows one order's details, fetched by its id each time the fragment resumes. initFindViewById
 * binds the text views and a RecyclerView whose adapter draws mBooks. initData reads the cid
 * argument into mCid and shows it as the order number. refreshNewestData posts mCid to
 * getOrderDetail and, on a success code of 0, fills in the consignee, address, delivery mode and
 * book list. mBooks is the single list the adapter holds, so it is refilled in place rather than
 * replaced.
 */
package com.prinodor.tushu.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.OrderDetailBean;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情: the order named by the "cid" argument, with its number, address, delivery and books.
 */
public class OrderDetailFragment extends BaseFragment {
    /**
     * Stays 0 until initData reads the "cid" argument, and remains 0 when there are no arguments.
     * Every request sends this value.
     */
    private int mCid;
    private TextView tvOrderNo, tvNameAndPhone, tvAddress, tvExpressName, order_count;
    /**
     * The adapter keeps this list, so assigning a new list here would leave the rows showing the
     * old one.
     */
    private List<BookInfo.BookInfoBean> mBooks = new ArrayList<>();
    private CommonAdapter<BookInfo.BookInfoBean> adapter;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_order_detail, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View rootView) {
        setTitleText("订单详情");
        tvOrderNo = rootView.findViewById(R.id.tvOrderNo);
        tvNameAndPhone = rootView.findViewById(R.id.tvNameAndPhone);
        tvAddress = rootView.findViewById(R.id.tvAddress);
        tvExpressName = rootView.findViewById(R.id.tvExpressName);
        order_count = rootView.findViewById(R.id.order_count);
        RecyclerView recyclerView = rootView.findViewById(R.id.lvOrderBooks);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_order_list_book_icon, mBooks) {
            @Override
            protected void convert(ViewHolder holder, BookInfo.BookInfoBean bookInfoBean, int position) {
                ImageView imageView = holder.getView(R.id.item_order_list_book_icon_iv);
                // Each row loads the book's cover from getBico and shows its name underneath.
                ImageLoad.load(getActivity(), imageView, bookInfoBean.getBico());
                holder.setText(R.id.item_order_list_book_icon_name, bookInfoBean.getBname());
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCid = bundle.getInt("cid");
        }
        // The order number shown is the cid itself: cid 1523 reads 订单编号: 1523.
        tvOrderNo.setText("订单编号: " + mCid);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this screen shows the order as the server has
        // it then.
        refreshNewestData();
    }

    @Override
    public void refreshNewestData() {
        Map<String, Object> map = new HashMap<>();
        // The request body carries only the order id.
        map.put("cid", mCid);
        RestApi.getInstance().provideLibraryApi().getOrderDetail(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<OrderDetailBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<OrderDetailBean> t) {
                        OrderDetailBean order = t.getBody();
                        // Any nonzero success code leaves every view as it was.
                        if (order.getStatus().getSuccess() != 0) return;
                        AddressInfo.Bean address = order.getAddress();
                        // Without an address, the name and address views keep their previous text.
                        if (address != null) {
                            // Name and phone share one line, set apart by a run of spaces.
                            tvNameAndPhone.setText(address.getConsignee() + "        " + address.getTelNo());
                            // Province and street are joined with no separator.
                            tvAddress.setText(address.getProvinces() + address.getAddress());
                        }
                        // Delivery 0 means self pick-up; every other value is shown as express.
                        tvExpressName.setText("配送方式: " + (order.getDelivery() == 0 ? "自提" : "快递"));
                        // Cleared before refilling so that repeated resumes don't duplicate books.
                        // A null book list leaves no books shown.
                        mBooks.clear();
                        if (order.getBs() != null) mBooks.addAll(order.getBs());
                        adapter.notifyDataSetChanged();
                        // Counts the books after refilling: three books give 共计3本书.
                        order_count.setText("共计" + mBooks.size() + "本书");
                    }
                });
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }
}
