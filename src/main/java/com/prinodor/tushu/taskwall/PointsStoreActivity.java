/*
 * Shows the points shop as a list and lets the user exchange items for points. onCreate builds the
 * adapter over the shared items list and then calls refresh. Both refresh and a successful
 * exchange pass the returned PointStoreInfo to showShop, which sets the points total and refills
 * items in place. A row's exchange button goes through confirmExchange, and only a confirmed
 * dialog calls exchange with that row's bean. Requests run on the io scheduler and their results
 * are handled on the main thread, so showShop only ever touches views there.
 */
package com.prinodor.tushu.taskwall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.PointStoreInfo;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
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
 * 积分商城: the user's points and the shop's goods (getIntegralShop). Exchanging an item, once
 * confirmed, posts its id to UsePointInvokeItem, which answers with the shop as it then stands;
 * on failure the server's message is shown.
 */
public class PointsStoreActivity extends BaseActivity {

    /**
     * Built once and handed to the adapter. showShop clears and refills this same instance rather
     * than reassigning it, and the final modifier keeps that reference fixed.
     */
    private final List<PointStoreInfo.Bean> items = new ArrayList<>();
    private CommonAdapter<PointStoreInfo.Bean> adapter;
    private TextView points_store_all_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_store);
        initTitleViews();
        setTitleText("积分商城");
        points_store_all_point = findViewById(R.id.points_store_all_point);
        RecyclerView points_store_rv = findViewById(R.id.points_store_rv);
        points_store_rv.setLayoutManager(new LinearLayoutManager(this));
        // Binds one row: picture, name and price. For example, a point value of 200 shows as
        // "200积分". The bean parameter is final so the click listener can capture the row's own
        // item.
        adapter = new CommonAdapter<PointStoreInfo.Bean>(this, R.layout.item_points_store, items) {
            @Override
            protected void convert(ViewHolder holder, final PointStoreInfo.Bean bean, int position) {
                ImageView pic = holder.getView(R.id.item_points_store_pic);
                ImageLoad.load(PointsStoreActivity.this, pic, bean.getPic());
                holder.setText(R.id.item_points_store_name, bean.getName());
                holder.setText(R.id.item_points_store_point, bean.getPoint() + "积分");
                // The button only asks for confirmation; no request is sent until the dialog is
                // confirmed.
                holder.setOnClickListener(R.id.item_points_store_exchange, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmExchange(bean);
                    }
                });
            }
        };
        points_store_rv.setAdapter(adapter);
        // Called only after the adapter is set, because showShop calls
        // adapter.notifyDataSetChanged and needs a non-null adapter when the response arrives.
        refresh();
    }

    private void refresh() {
        RestApi.getInstance().provideHotApi().getIntegralShop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<PointStoreInfo>>(this) {
                    @Override
                    public void success(BaseResponse<PointStoreInfo> response) {
                        // Only a status of 0 updates the screen. Any other status is dropped here
                        // without a message, unlike in exchange.
                        if (response.getBody().getStatus().getSuccess() == 0) {
                            showShop(response.getBody());
                        }
                    }
                });
    }

    private void showShop(PointStoreInfo info) {
        points_store_all_point.setText("我的积分：" + info.getAllpoint());
        // A null goods list leaves the current rows as they are, while the total above still
        // updates. An empty, non-null list clears every row.
        if (info.getGoods() != null) {
            items.clear();
            items.addAll(info.getGoods());
            adapter.notifyDataSetChanged();
        }
    }

    private void confirmExchange(final PointStoreInfo.Bean bean) {
        // For a 200-point item named X, the text reads "确定用200积分兑换X吗？". The width is 330 dp
        // converted to pixels with the system density.
        new CommonDialog.Builder()
                .setWidth(ScreenUtil.dip2px(330))
                .setTitle("兑换")
                .setContent("确定用" + bean.getPoint() + "积分兑换" + bean.getName() + "吗？")
                .setConfirm("兑换")
                .build()
                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                    @Override
                    public void result(Object o, BaseDialogFragment fragment) {
                        // Closes the dialog first, then starts the request for the bean captured
                        // from the row.
                        fragment.dismiss();
                        exchange(bean);
                    }
                })
                .show(getSupportFragmentManager(), "");
    }

    private void exchange(PointStoreInfo.Bean bean) {
        Map<String, Object> params = new HashMap<>();
        // The request body carries only the item's id, under the key "id".
        params.put("id", bean.getId());
        RestApi.getInstance().provideHotApi().UsePointInvokeItem(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<PointStoreInfo>>(this) {
                    @Override
                    public void success(BaseResponse<PointStoreInfo> response) {
                        // On status 0 the response already holds the updated shop, so it is shown
                        // directly without a second refresh. Otherwise the server's error_msg is
                        // shown in a toast.
                        if (response.getBody().getStatus().getSuccess() == 0) {
                            ToastUtil.showToast(PointsStoreActivity.this, "兑换成功");
                            showShop(response.getBody());
                        } else {
                            ToastUtil.showToast(PointsStoreActivity.this, response.getBody().getStatus().getError_msg());
                        }
                    }
                });
    }

    @Override
    protected void onLeftBackward() {
        // The title bar's back action closes the screen.
        finish();
    }
}
