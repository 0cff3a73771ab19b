/*
 * Pays for a VIP card passed in under the "vip_card" argument, using either Alipay or WeChat Pay.
 * initFindViewById wires the two payment options and the pay button, selects Alipay by default and
 * prepares the WeChat request object and API handle, and initData shows the card's price and
 * length. The pay button calls getpayInfo, which asks the server for an order in the mode held in
 * mPayType. WeChat orders are copied into a PayReq and sent through IWXAPI. Alipay orders are paid
 * on a worker thread, whose result string is posted back to mHandler for success, pending or
 * failure handling.
 */
package com.prinodor.tushu.about_me.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.prinodor.tushu.R;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.MemberBean;
import com.prinodor.tushu.data.OrderAlipayBean;
import com.prinodor.tushu.data.OrderWechatBean;
import com.prinodor.tushu.data.PayResult;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.api.CommonApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.paysuccess.PaySuccessActivity;
import com.prinodor.tushu.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MemberPayFragment extends BaseFragment {
    /**
     * Card being paid for, read from the arguments in initData; while it is null the pay button
     * only shows an order-error toast.
     */
    private MemberBean.VIPCardList vip;
    private RelativeLayout mActionBarLayout;
    private ImageView mBtnBack;
    /**
     * 0 selects Alipay and 1 selects WeChat Pay; getpayInfo treats any value other than 1 as
     * Alipay.
     */
    private int mPayType = 0;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_member_pay, null);
        initTitleViews(view);
        return view;
    }

    private View select_alipay;
    private View select_wechatpay;
    private ImageView alipay_selected;
    private ImageView wechatpay_selected;

    private TextView activity_select_price;
    private TextView activity_select_time;
    private TextView activity_select_pay_go;


    @Override
    protected void initFindViewById(View view) {
        setTitleText("支付");
        select_alipay = view.findViewById(R.id.select_alipay);
        select_wechatpay = view.findViewById(R.id.select_wechatpay);
        alipay_selected = view.findViewById(R.id.alipay_selected);
        wechatpay_selected = view.findViewById(R.id.wechatpay_selected);

        activity_select_price = view.findViewById(R.id.activity_select_price);
        activity_select_time = view.findViewById(R.id.activity_select_time);
        activity_select_pay_go = view.findViewById(R.id.activity_select_pay_go);

        select_alipay.setOnClickListener(this);
        select_wechatpay.setOnClickListener(this);
        activity_select_pay_go.setOnClickListener(this);

        // Runs onClick for the Alipay option, so it starts selected with mPayType 0; this has to
        // come after its click listener is set.
        select_alipay.performClick();

        // Created here because getpayInfo's WeChat branch fills this same PayReq and sends it
        // through msgApi, so both must exist before the pay button is pressed.
        req = new PayReq();
        msgApi = TushuApplication.getInstance().getWxapi();
    }

    @Override
    public void initData() {
        // Expects an arguments bundle. A missing "vip_card" entry leaves the price and duration
        // labels as they are; otherwise a 3-month card shows ￥ followed by its money and 3个月 (3
        // months).
        vip = getArguments().getParcelable("vip_card");
        if (vip != null) {
            activity_select_price.setText("￥" + vip.getMoney());
            activity_select_time.setText(vip.getMonth() + "个月");
        }
    }

    private void initDiscountCard() {
        // Clears both check marks so that exactly one is selected after an option is tapped.
        alipay_selected.setSelected(false);
        wechatpay_selected.setSelected(false);
    }

    /**
     * Message code that tags the Alipay result so mHandler can tell it apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    private void getpayInfo() {
        // Order fields: the amount under "m", the card id under "mcid", a title and type 2.
        // HttpUtils turns the map into the request body for either endpoint.
        Map map = new HashMap();
        map.put("m", vip.getMoney());
        map.put("mcid", vip.getId());
        map.put("spbill_create_ip", "192.168.1.5");
        map.put("title", "会员充值");
        map.put("type", 2);
        CommonApi api = RestApi.getInstance().provideLibraryApi();
        if (mPayType == 1) {
            api.orderWechatPay(HttpUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<OrderWechatBean>>() {
                        @Override
                        public void success(BaseResponse<OrderWechatBean> response) {
                            OrderWechatBean orderWechatBean = response.getBody();
                            // Only a status success value of 0 starts payment; any other status
                            // does nothing here and shows the user no message.
                            if (orderWechatBean.getStatus().getSuccess() == 0) {
                                // The same PayReq is reused on every tap, so each field is
                                // overwritten before each send.
                                req.appId = orderWechatBean.getSingmap().getAppId();  //应用appid
                                req.partnerId = orderWechatBean.getSingmap().getPartnerId();//商户id
                                req.prepayId = orderWechatBean.getSingmap().getPrepayId(); //预支付id
                                req.packageValue = orderWechatBean.getSingmap().getPackageStr(); //扩展字段
                                req.nonceStr = orderWechatBean.getSingmap().getNonceStr(); //随机数
                                req.timeStamp = orderWechatBean.getSingmap().getTimeStamp(); //时间戳
                                // The signature comes from the top level of the response; the
                                // other fields come from its signed map.
                                req.sign = orderWechatBean.getSign();
                                ToastUtil.showToast(getActivity(), "正在调起支付");
                                msgApi.sendReq(req);

                            }
                        }
                    });
        } else {
            api.orderAlipayPay(HttpUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<OrderAlipayBean>>() {
                        @Override
                        public void success(BaseResponse<OrderAlipayBean> response) {
                            OrderAlipayBean orderAlipayBean = response.getBody();
                            if (orderAlipayBean.getStatus().getSuccess() == 0) {
                                // The server returns a complete order string, which is passed
                                // unchanged to the Alipay SDK.
                                String signs = orderAlipayBean.getOrderInfo();
                                alipayReq(signs);
                            }

                        }
                    });
        }
    }


    private void alipayReq(final String signs) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
        // result back as a Message instead of touching views from that thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(signs, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Last Alipay status string; only mHandler writes it.
     */
    private String resultStatus;
    /**
     * 处理支付宝支付结果回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the thread whose Looper the no-argument Handler constructor picked up when the
        // fragment was created, not on the payment thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    // A status of "9000" opens PaySuccessActivity and closes this screen through
                    // onLeftBackward. A status of "8000" only shows a result-being-confirmed
                    // toast. Any other value, including null, shows the failure toast.
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        getActivity().startActivity(new Intent(getActivity(), PaySuccessActivity.class));
                        onLeftBackward();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.showToast(getActivity(), "支付结果确认中");
                    } else {
                        ToastUtil.showToast(getActivity(), "支付失败,换个姿势试试吧! ");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.select_alipay:
                initDiscountCard();
                alipay_selected.setSelected(true);
                mPayType = 0;
                break;
            case R.id.select_wechatpay:
                initDiscountCard();
                mPayType = 1;
                wechatpay_selected.setSelected(true);
                break;
            case R.id.activity_select_pay_go:
                // Guards getpayInfo, which reads money and id from vip without checking it.
                if (vip == null) {
                    ToastUtil.showToast(getActivity(), "获取订单错误");
                    return;
                }
                getpayInfo();
                break;
        }
    }

    private PayReq req;
    private IWXAPI msgApi = null;

    @Override
    public void refreshNewestData() {

    }

    @Override
    protected void loadData() {

    }
}
