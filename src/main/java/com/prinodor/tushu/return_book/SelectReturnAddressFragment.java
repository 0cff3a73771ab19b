/*
 * Lists return addresses from getBackAddress in pages and hands the tapped one back to the calling
 * activity. pullRefresh reloads from index 0 and loadMore appends rows. Both fill
 * mAddressInfoNews, which the CommonAdapter reads through a LoadMoreWrapper. totalPage holds the
 * number of addresses loaded so far and is also the index of the next request. Tapping a row sets
 * result SELECT_ADDRESS_POINT_RESULT with the address as the addressInfo parcelable, the pair
 * NoScanReturnFragment reads, and then leaves. The add row opens AboutMeActivity to register a new
 * point.
 */
package com.prinodor.tushu.return_book;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.data.BackAddressBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//还书地址
public class SelectReturnAddressFragment extends BaseFragment {

    //地址列表集合
    private List<AddressInfo.Bean> mAddressInfoNews = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout address_selector_sr;
    /**
     * Wraps commonAdapter; every notifyDataSetChanged in this class goes through this wrapper, not
     * through the inner adapter.
     */
    private LoadMoreWrapper adapter;
    //新增还书地址
    private LinearLayout mLinearLayout;


    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_select_return_address, null);
        initTitleViews(view);
        return view;
    }


    @Override
    protected void initFindViewById(View view) {

        setTitleText("还书地址");
        mRecyclerView = view.findViewById(R.id.address_selector_rv);
        address_selector_sr = view.findViewById(R.id.address_selector_sr);
        //新增还书地址
        mLinearLayout = view.findViewById(R.id.address_selector_ll);
        mLinearLayout.setOnClickListener(this);

        CommonAdapter<AddressInfo.Bean> commonAdapter = new CommonAdapter<AddressInfo.Bean>(getActivity(), R.layout.item_address_selector, mAddressInfoNews) {

            @Override
            protected void convert(ViewHolder holder, final AddressInfo.Bean addressInfoNew, int position) {

                holder.setText(R.id.item_address_user, addressInfoNew.getName());
                holder.setText(R.id.item_address_phone, addressInfoNew.getTel());
                holder.setText(R.id.item_address_location, addressInfoNew.getAddress());
                // addressInfoNew is final and captured per row, so each row returns its own bean.
                holder.setOnClickListener(R.id.item_address_group_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("addressInfo", addressInfoNew);
                        intent.putExtras(bundle);
                        // The result is set before onLeftBackward, so it is already on the
                        // activity when the activity finishes.
                        getActivity().setResult(TUSHUContent.SELECT_ADDRESS_POINT_RESULT, intent);
                        onLeftBackward();
                    }
                });
            }
        };

        mRecyclerView.setLayoutManager(new

                LinearLayoutManager(getActivity()));

        adapter = new LoadMoreWrapper(commonAdapter);
        initPullRecycleView(mRecyclerView, adapter, address_selector_sr);
        // The first page is requested as soon as the views exist. refreshNewestData is empty, so
        // this is the only initial load.
        pullRefresh();
    }

    @Override
    public void refreshNewestData() {
    }

    @Override
    //刷新
    public void pullRefresh() {
        super.pullRefresh();
        // currentPage is reset here. loadMore compares it with totalPage before it requests more
        // rows.
        currentPage = 0;
        Map<String, Object> map = new HashMap<>();
        map.put("index", 0);
        map.put("pagesize", page_size);
        RestApi.getInstance().provideLibraryApi().getBackAddress(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BackAddressBean>>(getActivity(), address_selector_sr) {
                    @Override
                    public void success(BaseResponse<BackAddressBean> response) {

                        BackAddressBean bean = response.getBody();
                        if (bean.getStatus().getSuccess() == 0) {
                            List<AddressInfo.Bean> backAddresses = response.getBody().getBackAddresses();

                            // Cleared before the reply is checked, so a null or empty reply
                            // empties the list.
                            mAddressInfoNews.clear();
                            if (backAddresses != null && backAddresses.size() > 0) {

                                mAddressInfoNews.addAll(backAddresses);
                            }
                            adapter.notifyDataSetChanged();
                            // totalPage becomes the number of rows now shown. For example, a first
                            // reply of 10 addresses sets it to 10, and the next loadMore asks for
                            // index 10.
                            totalPage = mAddressInfoNews.size();
                        }
                    }
                });


    }

    //加载更多
    @Override
    public void loadMore() {
        super.loadMore();

        if (currentPage > totalPage) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // The index sent is the count already loaded, so it is an item offset, not a page number.
        // After replies of 10 and then 7 addresses, the next request starts at 17.
        map.put("index", totalPage);
        map.put("pagesize", page_size);

        RestApi.getInstance().provideLibraryApi().getBackAddress(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BackAddressBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BackAddressBean> response) {
                        BackAddressBean bean = response.getBody();
                        if (bean.getStatus().getSuccess() == 0) {
                            List<AddressInfo.Bean> backAddresses = response.getBody().getBackAddresses();
                            // An empty or null reply changes nothing, so totalPage stays the same
                            // and a later loadMore sends the same index again.
                            if (backAddresses != null && backAddresses.size() > 0) {
                                mAddressInfoNews.addAll(backAddresses);
                                adapter.notifyDataSetChanged();
                                // totalPage grows by the number of rows actually received, which
                                // keeps it equal to the list size.
                                totalPage = totalPage + backAddresses.size();
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Also called after a row is tapped, so picking an address closes this screen.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.address_selector_ll:
                intent.setClass(getActivity(), AboutMeActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_REGISTER_LOCATION_POINT);
                intent.putExtras(bundle);
                // Started without waiting for a result, so a newly added address shows only after
                // the list is refreshed again.
                getActivity().startActivity(intent);

                break;
        }
    }
}
