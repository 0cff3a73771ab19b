/*
 * Lists return points fetched from the server, either local drop-off points (type 0) in a detailed
 * list or express points (type 1) in a names-only list, and can hand a chosen local point back to
 * the caller. Both adapters read the same mNearAddress list, so one fetch fills whichever list is
 * visible, and one shared map holds the request fields ("key", "index", "pagesize", "type"), which
 * search edits, tab clicks and paging each update before calling the server. initData clicks the
 * location tab, which sets type 0 and starts the first refresh. A row's go button opens transit
 * directions from the position saved in preferences.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnAddressFragment extends BaseFragment {
    private ImageView fragment_return_address_back;
    private View fragment_return_address_data;
    private View fragment_return_address_no_data;
    private LoadMoreWrapper localAdapter;
    private LoadMoreWrapper expressAdapter;
    private TextView fragment_return_address_location_point;
    private TextView fragment_return_address_express_point;
    private RecyclerView fragment_return_address_local_rv;
    private RecyclerView fragment_return_address_rv;
    private EditText fragment_return_address_search;
    private TextView fragment_return_address_tip;
    private TextView fragment_return_address_tip2;
    /**
     * Sent as the "type" field: onClick sets 0 for the location tab and 1 for the express tab
     * before each refresh.
     */
    private int type;
    /**
     * Read from the arguments; only when true does tapping a local row return that address and
     * close the screen.
     */
    private boolean isSelect;
    /**
     * When true the express tab is hidden and the location tab is left unselected.
     */
    private boolean hide_online_select;
    private SwipeRefreshLayout fragment_return_address_sr;
    /**
     * Backing list shared by both adapters: pullRefresh replaces its contents and loadMore appends
     * to it.
     */
    private List<AddressInfo.Bean> mNearAddress = new ArrayList<>();
    /**
     * Request fields reused across every call, so a search key stays in force when tabs or pages
     * change.
     */
    private Map<String,Object> map = new HashMap<>() ;
    /** Counts refresh requests, so only the answer to the latest one fills the list. */
    private int refreshCount;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_return_address, null);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initFindViewById(View view) {
        fragment_return_address_back = view.findViewById(R.id.fragment_return_address_back);
        fragment_return_address_location_point = view.findViewById(R.id.fragment_return_address_location_point);
        fragment_return_address_express_point = view.findViewById(R.id.fragment_return_address_express_point);
        fragment_return_address_tip = view.findViewById(R.id.fragment_return_address_tip);
        fragment_return_address_tip2 = view.findViewById(R.id.fragment_return_address_tip2);
        fragment_return_address_search = view.findViewById(R.id.fragment_return_address_search);
        fragment_return_address_no_data = view.findViewById(R.id.fragment_return_address_no_data);
        fragment_return_address_data = view.findViewById(R.id.fragment_return_address_data);

        fragment_return_address_sr = view.findViewById(R.id.fragment_return_address_sr);
        fragment_return_address_local_rv = view.findViewById(R.id.fragment_return_address_local_rv);
        fragment_return_address_rv = view.findViewById(R.id.fragment_return_address_rv);
        fragment_return_address_back.setOnClickListener(this);
        fragment_return_address_location_point.setOnClickListener(this);
        fragment_return_address_express_point.setOnClickListener(this);
        fragment_return_address_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every edit refetches; blank text removes "key" so no filter is sent, e.g. "  " trims
            // to empty and drops the key.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0){
                    map.put("key",editable.toString().trim());
                }else {
                    map.remove("key");
                }
                pullRefresh();
            }
        });

        // Local rows show name, address, distance and hours, plus a go button and a tap to select.
        CommonAdapter<AddressInfo.Bean> commonAdapter = new CommonAdapter<AddressInfo.Bean>(getActivity(),
                R.layout.item_return_address, mNearAddress) {
            @Override
            protected void convert(ViewHolder holder, AddressInfo.Bean bean, int position) {
                holder.setText(R.id.item_return_address_name, bean.getName());
                holder.setText(R.id.item_return_address_detail, bean.getAddress());
                // jl is parsed as a number, divided by 1000 and printed with at most one decimal:
                // "1234" becomes 1.234 and shows "1.2km", "1000" shows "1km"; Double.valueOf
                // throws on a null or non-numeric value.
                holder.setText(R.id.item_return_address_distance, new DecimalFormat("#.#").format((Double.valueOf(bean.getJl()) / 1000)) + "km");
                holder.setText(R.id.item_return_address_time, bean.getWorkTime());
                holder.setOnClickListener(R.id.item_return_address_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBaiduMap(bean.getLon(), bean.getLat(), bean.getAddress());
                    }
                });
                holder.setOnClickListener(R.id.item_return_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSelect) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("addressInfo", bean);
                            intent.putExtras(bundle);
                            // Result code 2 with the point stored under "addressInfo"; the caller
                            // reads it after this screen closes.
                            getActivity().setResult(2, intent);

                            onLeftBackward();
                        }
                    }
                });
            }
        };
        // Express rows show only the address text.
        CommonAdapter<AddressInfo.Bean> expressCommonAdapter = new CommonAdapter<AddressInfo.Bean>(getActivity(),
                R.layout.item_e_return_address, mNearAddress) {
            @Override
            protected void convert(ViewHolder holder, AddressInfo.Bean bean, int position) {
                holder.setText(R.id.item_e_return_name, bean.getAddress());
            }
        };
        // Each list gets its own load-more wrapper but both are wired to the same swipe layout.
        localAdapter = new LoadMoreWrapper(commonAdapter);
        expressAdapter = new LoadMoreWrapper(expressCommonAdapter);
        fragment_return_address_local_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        fragment_return_address_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        initPullRecycleView(fragment_return_address_local_rv, localAdapter,fragment_return_address_sr);
        initPullRecycleView(fragment_return_address_rv, expressAdapter,fragment_return_address_sr);

        showGPSContacts();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments both flags stay false, so the express tab keeps its layout visibility
        // and rows are not selectable.
        if (bundle != null) {
            isSelect = bundle.getBoolean("isSelect", false);
            hide_online_select = bundle.getBoolean("hide_online_select", false);
            if (hide_online_select) {
                fragment_return_address_express_point.setVisibility(View.GONE);
            } else {
                fragment_return_address_express_point.setVisibility(View.VISIBLE);
            }
        }
        // Simulates a tab tap so onClick sets type 0 and fetches; the click listeners set in
        // initFindViewById must already be attached.
        fragment_return_address_location_point.performClick();

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void pullRefresh() {
        super.pullRefresh();
        // A refresh always restarts at offset 0, discarding any paging position.
        currentPage = 0;
        map.put("index",0);
        map.put("pagesize",page_size);
        map.put("type",type);
        // Captures this call's number; if typing "a" then "ab" fires two calls and the "a" answer
        // arrives last, its number no longer matches and it is dropped.
        final int request = ++refreshCount;
        RestApi.getInstance().provideLibraryApi()
                .getReturnAddress(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<AddressInfo>>(getActivity(),fragment_return_address_sr){
                    @Override
                    public void success(BaseResponse<AddressInfo> baseResponse) {
                        // A success code of 0 marks an accepted request.
                        if (request == refreshCount && baseResponse.getBody().getStatus().getSuccess() == 0){
                            List<AddressInfo.Bean> addrlist = baseResponse.getBody().getAddrlist();
                            // On an empty result only the views swap to the no-data state;
                            // mNearAddress keeps its old rows.
                            if (addrlist != null && addrlist.size() > 0){
                                fragment_return_address_data.setVisibility(View.VISIBLE);
                                fragment_return_address_no_data.setVisibility(View.GONE);
                                mNearAddress.clear();
                                mNearAddress.addAll(addrlist);
                                adapterNotifyData();
                                // totalPage holds the number of items loaded, not a page count;
                                // loadMore uses it as the next offset, e.g. a first page of 20
                                // makes the next request use index 20.
                                totalPage = addrlist.size();
                            }else {
                                fragment_return_address_no_data.setVisibility(View.VISIBLE);
                                fragment_return_address_data.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void adapterNotifyData() {
        // Both wrappers are notified because both read mNearAddress, even though only one list is
        // visible.
        expressAdapter.notifyDataSetChanged();
        localAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // Returns early when currentPage is greater than the loaded item count kept in totalPage.
        if (currentPage > totalPage)return;
        // The offset is the count of items already loaded.
        map.put("index",totalPage);
        map.put("pagesize",page_size);
        map.put("type",type);
        // No request number is checked here and no swipe layout is passed, so a page can still
        // append after a newer refresh.
        RestApi.getInstance().provideLibraryApi()
                .getReturnAddress(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<AddressInfo>>(getActivity()){
                    @Override
                    public void success(BaseResponse<AddressInfo> baseResponse) {
                        if (baseResponse.getBody().getStatus().getSuccess() == 0){
                            List<AddressInfo.Bean> addrlist = baseResponse.getBody().getAddrlist();
                            if (addrlist != null && addrlist.size() > 0){
                                // Appends the page and grows the offset by its size; an empty or
                                // failed page leaves both unchanged.
                                mNearAddress.addAll(addrlist);
                                adapterNotifyData();
                                totalPage = totalPage + addrlist.size();
                            }
                        }
                    }
                });
    }


    @Override
    public void refreshNewestData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_return_address_back:
                onLeftBackward();

                break;
            case R.id.fragment_return_address_location_point:
                // With the express tab hidden, the location tab is shown without the selected
                // state.
                if (hide_online_select) {
                    fragment_return_address_location_point.setSelected(false);
                } else {
                    fragment_return_address_location_point.setSelected(true);
                    fragment_return_address_express_point.setSelected(false);

                }
                // Location tab shows the first tip and the detailed list; the express branch below
                // shows the reverse.
                fragment_return_address_tip.setVisibility(View.VISIBLE);
                fragment_return_address_tip2.setVisibility(View.GONE);
                fragment_return_address_local_rv.setVisibility(View.VISIBLE);
                fragment_return_address_rv.setVisibility(View.GONE);
                type = 0;
                // Both tabs refetch from offset 0 while keeping any search key in the map.
                pullRefresh();

                break;
            case R.id.fragment_return_address_express_point:
                fragment_return_address_location_point.setSelected(false);
                fragment_return_address_express_point.setSelected(true);
                fragment_return_address_tip.setVisibility(View.GONE);
                fragment_return_address_tip2.setVisibility(View.VISIBLE);
                fragment_return_address_local_rv.setVisibility(View.GONE);
                fragment_return_address_rv.setVisibility(View.VISIBLE);
                type = 1;
                pullRefresh();

                break;

        }
    }

    /**
     * 打开百度地图
     *
     * @param lon     目的地
     * @param lat     目的地
     * @param address 目的地
     */
    private void openBaiduMap(String lon, String lat, String address) {
        //起点
        String starLat = (String) SPUtils.get(getActivity(),"lat","0");
        // The start point comes from preferences, with "0" for any missing value.
        String starLng = (String) SPUtils.get(getActivity(),"lon","0");
        String starName = (String) SPUtils.get(getActivity(),"address","0");
        try {
            // Parses an intent URI for the map app; a malformed URI throws and is caught below, so
            // nothing opens. Coordinates are written latitude first.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + starLat + "," + starLng + "|name:" + starName +
                    "&destination=latlng:" + lat + "," + lon + "|name:" + address +
                    "&mode=transit" +
                    "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            // With the app missing, the same route opens as a web page in walking mode.
            if (isInstallPackage("com.baidu.BaiduMap")) {
                startActivity(intent);

            } else {
                Uri mUri = Uri.parse("http://api.map.baidu.com/direction?" +
                        "origin=latlng:" + starLat + "," + starLng + "|name:" + starName +
                        "&destination=latlng:" + lat + "," + lon + "|name:" + address +
                        "&mode=walking&region=上海&output=html&src=com.prinodor.tushu");
                Intent uriIntent = new Intent(Intent.ACTION_VIEW, mUri);
                startActivity(uriIntent);
            }
        } catch (Exception e) {
            // Any failure here is only printed; the user sees no message.
            e.printStackTrace();
        }
    }

    private boolean isInstallPackage(String packageName) {
        // Tests for the package's data directory rather than asking the package manager.
        return new File("/data/data/" + packageName).exists();
    }
}
