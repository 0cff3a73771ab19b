/*
 * Shows the user's saved shipping addresses (the first 20 returned by the server) and lets each
 * row be picked, deleted, made default or edited. The list is fetched on every resume and pull, so
 * changes made in the editor show once the user comes back. The adapter is built in initData and
 * must exist before any fetch succeeds, since the success handler notifies it. Picking a row in
 * select mode returns it to the calling activity with result code 2 under "addressResult". The add
 * button opens the same editor as the edit button, marking the new address as default when none
 * are loaded.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressFragment extends BaseFragment {
    private TextView fragment_select_address_add;
    private SwipeRefreshLayout fragment_select_address_sr;
    private RecyclerView fragment_select_address_rc;
    private boolean isSelect;
    /**
     * Backing list for the adapter; it is replaced only when the server returns at least one
     * address.
     */
    private List<AddressInfo.Bean> addressInfoList = new ArrayList<>();
    private LoadMoreWrapper addressAdapter;

    @Override
    public View initView(LayoutInflater inflater) {
        // initTitleViews must run on the root view before initFindViewById calls setTitleText.
        View rootView = inflater.inflate(R.layout.fragment_select_address, null);
        initTitleViews(rootView);
        return rootView;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("收货地址");
        fragment_select_address_add = view.findViewById(R.id.fragment_select_address_add);
        fragment_select_address_sr = view.findViewById(R.id.fragment_select_address_sr);
        fragment_select_address_rc = view.findViewById(R.id.fragment_select_address_rc);
        // isSelect comes from the arguments and stays false when there are none.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSelect = bundle.getBoolean("isSelect", false);
        }
        fragment_select_address_add.setOnClickListener(this);
    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        refreshNewestData();
    }

    @Override
    public void refreshNewestData() {
        // A fresh request map each time with a fixed offset of 0 and page size 20, so at most 20
        // addresses are listed.
        Map<String,Object> map = new HashMap<>();
        map.put("index",0);
        map.put("pagesize",20);
        RestApi.getInstance().provideLibraryApi()
                .getAddress(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<AddressInfo>>(getActivity(),fragment_select_address_sr){
                    @Override
                    public void success(BaseResponse<AddressInfo> baseResponse) {
                        if (baseResponse.getBody().getStatus().getSuccess() == 0){
                            List<AddressInfo.Bean> bs = baseResponse.getBody().getBs();
                            // An empty or null list leaves the rows already shown in place.
                            if (bs!= null && bs.size() > 0){
                                addressInfoList.clear();
                                addressInfoList.addAll(bs);
                                addressAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        // Each row wires four actions: select, long-press delete, set default and edit.
        CommonAdapter commonAdapter = new CommonAdapter<AddressInfo.Bean>(getActivity(),
                R.layout.item_select_address, addressInfoList) {
            @Override
            protected void convert(ViewHolder holder, AddressInfo.Bean addressInfo, int position) {
                holder.setText(R.id.item_select_address_name_phone, addressInfo.getConsignee() +
                        "      " + addressInfo.getTelNo());
                // Region and street are joined with no separator.
                holder.setText(R.id.item_select_address_detail, addressInfo.getProvinces() +
                        addressInfo.getAddress());
                // The default marker is drawn selected only when lastStatu is 1.
                holder.getView(R.id.item_select_address_default).setSelected(addressInfo.getLastStatu() == 1);

                // 选择地址
                holder.setOnClickListener(R.id.item_select_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside select mode a plain tap does nothing.
                        if (isSelect) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("addressResult", addressInfo);
                            intent.putExtras(bundle);
                            getActivity().setResult(2, intent);

                            onLeftBackward();

                        }
                    }
                });
                // 长按删除
                holder.setOnLongClickListener(R.id.item_select_address, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Asks for confirmation in a 330 dp wide dialog before sending the delete.
                        new CommonDialog.Builder().setWidth(ScreenUtil.dip2px(330))
                                .setTitle("提示")
                                .setContent("请确认是否删除")
                                .build()
                                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                    @Override
                                    public void result(Object o, final BaseDialogFragment baseDialogFragment) {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("id", addressInfo.getId());
                                        RestApi.getInstance().provideLibraryApi()
                                                .deleteAddress(HttpUtils.getRequestBody(map))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new HttpObserver<BaseResponse<AddressInfo>>(getActivity()) {
                                                    @Override
                                                    public void success(BaseResponse<AddressInfo> resultBaseResponse) {
                                                        AddressInfo responseBody = resultBaseResponse.getBody();
                                                        // A null body returns early and leaves the dialog
                                                        // open.
                                                        if (responseBody == null) return;
                                                        if (responseBody.getStatus().getSuccess() == 0) {
                                                            // Removes by the position captured when the row was
                                                            // bound, without refetching.
                                                            addressInfoList.remove(position);
                                                            addressAdapter.notifyDataSetChanged();
                                                        } else {
                                                            ToastUtil.showToast(getActivity(), responseBody.getStatus().getError_msg());
                                                        }
                                                        // The dialog closes on both success and an error
                                                        // status; the error text is shown as a toast first.
                                                        baseDialogFragment.dismiss();

                                                    }
                                                });

                                    }
                                })
                                .show(getFragmentManager(), "");
                        // Returning true consumes the long press so the plain tap action does not
                        // also fire.
                        return true;
                    }
                });
                // 是否设为默认
                holder.setOnClickListener(R.id.item_select_address_default, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the row's id, then refetches on success so every row's default
                        // marker matches the server.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", addressInfo.getId());
                        RestApi.getInstance().provideLibraryApi()
                                .setDefaultAddress(HttpUtils.getRequestBody(map))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<BaseResponse<AddressInfo>>(getActivity()) {
                                    @Override
                                    public void success(BaseResponse<AddressInfo> resultBaseResponse) {
                                        Status status = resultBaseResponse.getBody().getStatus();
                                        if (status.getSuccess() == 0) {
                                            refreshNewestData();
                                        } else {
                                            ToastUtil.showToast(getActivity(), status.getError_msg());
                                        }
                                    }
                                });
                    }
                });
                // 修改地址
                holder.setOnClickListener(R.id.item_select_address_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the address editor with this address, selected by the
                        // start_activity code.
                        Intent intent = new Intent(getActivity(), AboutMeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("address", addressInfo);
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_INFO_ADDRESS);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
            }
        };
        fragment_select_address_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The wrapper is created here, so no fetch result may arrive before initData has run.
        addressAdapter = new LoadMoreWrapper(commonAdapter);
        initPullRecycleView(fragment_select_address_rc, addressAdapter,fragment_select_address_sr);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the screen returns, picking up edits and additions made in the
        // editor.
        refreshNewestData();
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fragment_select_address_add){
            Intent intent = new Intent(getActivity(), AboutMeActivity.class);
            Bundle bundle = new Bundle();
            // With no addresses loaded, the editor is told the new address should become the
            // default.
            if (addressInfoList.size() == 0){
                bundle.putBoolean("isDefault", true);
            }
            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_INFO_ADDRESS);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }
}
