/*
 * Runs the deposit payment screen. Building the view selects Alipay by default and calls
 * getPayInfo, which fills the amounts, derives needPayNoCoupon as allm minus remainMoney, and sets
 * up the coupon row. The user picks Alipay or WeChat, toggles the agreement, and may open a coupon
 * picker, whose result in onActivityResult changes the coupon id and needPayMoney. A pay click
 * requires the agreement; when needPayMoney is 0 or less the coupon is redeemed through useCoupon,
 * otherwise payFor creates an order. A WeChat order goes out as a PayReq, while an Alipay order
 * runs PayTask on a new thread and returns its result string to mHandler.
 */
package com.prinodor.tushu.about_me.wallet;

import android.content.Intent;
import android.graphics.Paint;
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
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.NewPayBean;
import com.prinodor.tushu.data.OrderAlipayBean;
import com.prinodor.tushu.data.OrderWechatBean;
import com.prinodor.tushu.data.PayResult;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.api.CommonApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.paysuccess.PaySuccessActivity;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class NewPayFragment extends BaseFragment {

    /**
     * Message code that ties the Alipay thread's message in alipayReq to the matching case in
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The selected state of these two images acts as a radio choice: each click on a payment row
     * selects one and clears the other.
     */
    private ImageView mCbZhifubao, mCbWeixin;
    private IWXAPI msgApi = null;
    /**
     * A single PayReq is reused, and its fields are overwritten by each successful WeChat order.
     */
    private PayReq req;
    private TextView mTvNeedPay, mTvDeposit, mTvDepositMoney, mTvQuan;

    private RelativeLayout mRlQuan;
    private TextView cbProtocal, tvProtocal, tvPay;

    //余额
    private float allm, remainMoney, mDefaultCouponMoney;
    //需要支付
    public static float needPayMoney;
    /**
     * Set to allm minus remainMoney and used as the base that a coupon is subtracted from; for
     * example, allm 300 and remainMoney 100 give 200.
     */
    private float needPayNoCoupon;
    /**
     * mPosition starts at 0 and only changes from the coupon picker's result, which gives -1 when
     * the extra is missing.
     */
    private int mDefaultCouponId, mPosition;

    private String resultStatus;

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string returned by PayTask.pay in alipayReq.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        getActivity().startActivity(new Intent(getActivity(), PaySuccessActivity.class));
                        // The success screen is launched before this one closes.
                        onLeftBackward();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast(getActivity(), "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtil.showToast(getActivity(), "支付失败,换个姿势试试吧! ");
                        }
                    }
                    break;
                }
            }
        }

    };

    @Override
    public View initView(LayoutInflater inflater) {
        // With a null root the layout has no parent, so layout params on the XML root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_new_pay, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("支付");

        mCbZhifubao = (ImageView) view.findViewById(R.id.alipay_selected);
        mCbWeixin = (ImageView) view.findViewById(R.id.wechatpay_selected);

        mTvNeedPay = (TextView) view.findViewById(R.id.tvNeedPay);
        mTvDeposit = (TextView) view.findViewById(R.id.tvDescript);
        mTvDepositMoney = (TextView) view.findViewById(R.id.tvMoneyDescript);
        mRlQuan = (RelativeLayout) view.findViewById(R.id.rlQuan);
        mTvQuan = (TextView) view.findViewById(R.id.tvHasCoupon);

        cbProtocal = (TextView) view.findViewById(R.id.cbProtocal);
        tvProtocal = (TextView) view.findViewById(R.id.tvProtocal);
        tvPay = (TextView) view.findViewById(R.id.tvPay);

        tvPay.setOnClickListener(this);
        mRlQuan.setOnClickListener(this);
        cbProtocal.setOnClickListener(this);
        tvProtocal.setOnClickListener(this);
        view.findViewById(R.id.rlZhifubao).setOnClickListener(this);
        view.findViewById(R.id.rlWeixin).setOnClickListener(this);

        // The request object and the WeChat API are prepared before any order, and Alipay starts
        // as the selected method.
        req = new PayReq();
        msgApi = TushuApplication.getInstance().getWxapi();
        mCbZhifubao.setSelected(true);

        // The pay info is fetched each time the view is set up.
        getPayInfo();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refreshNewestData() {

    }

    private void getPayInfo() {
        RestApi.getInstance().provideLibraryApi()
                .getPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<NewPayBean>>(getActivity()) {

                    @Override
                    public void success(BaseResponse<NewPayBean> response) {

                        NewPayBean body = response.getBody();
                        // If the body is null, the fields keep their earlier values and the
                        // amounts below are still computed from them.
                        if (body != null) {
                            allm = body.getAllm();
                            needPayMoney = body.getM();
                            remainMoney = body.getUm();
                            mDefaultCouponId = body.getUvid();
                            mDefaultCouponMoney = body.getUvmoney();
                        }
                        needPayNoCoupon = allm - remainMoney;
                        // The pattern always prints two decimals, so 150 is shown as "¥150.00".
                        DecimalFormat df = new DecimalFormat("0.00");
                        String format = df.format(needPayMoney);
                        mTvNeedPay.setText("¥" + format);

                        // A coupon id of 0 takes the no-coupon branch. A remainMoney between 0 and
                        // 300 hides the coupon row, a remainMoney of 0 or less shows it disabled
                        // with the none-available text, and 300 or more leaves these views as they
                        // are.
                        if (mDefaultCouponId == 0) {
                            if (remainMoney > 0 && remainMoney < 300) {
                                mRlQuan.setVisibility(View.GONE);
                                mTvDeposit.setText("押金不足300，需补足押金");
                            } else if (remainMoney <= 0) {
                                mRlQuan.setVisibility(View.VISIBLE);
                                mTvDeposit.setText("借阅押金");
                                mTvQuan.setText("暂无可用");
                                mRlQuan.setEnabled(false);
                            }
                        } else {
                            // The coupon is shown only if it does not exceed needPayNoCoupon. For
                            // example, with allm 300 and remainMoney 0 the base is 300, so a 50
                            // coupon shows a struck-through "¥300.0" and "已使用50.0券", because the
                            // floats are concatenated without formatting.
                            if (mDefaultCouponMoney <= needPayNoCoupon) {
                                mRlQuan.setVisibility(View.VISIBLE);
                                mRlQuan.setEnabled(true);
                                mTvDeposit.setText("借阅押金");
                                mTvDepositMoney.setText("¥" + allm);
                                mTvQuan.setText("已使用" + mDefaultCouponMoney + "券");
                                // setFlags replaces all paint flags, so only strike-through and
                                // anti-aliasing remain set.
                                mTvDepositMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                mTvDepositMoney.getPaint().setAntiAlias(true);//抗锯齿
                            } else {
                                mRlQuan.setVisibility(View.GONE);
                                mTvDeposit.setText("押金不足300，需补足押金");
                            }
                        }


                    }
                });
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
        // A new intent and bundle are made on every click, but only the agreement and coupon cases
        // use them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.rlZhifubao:
                mCbZhifubao.setSelected(true);
                mCbWeixin.setSelected(false);
                break;
            case R.id.rlWeixin:
                mCbZhifubao.setSelected(false);
                mCbWeixin.setSelected(true);
                break;
            case R.id.tvProtocal: {
                bundle.putString("title", "《押金协议》");
                bundle.putString("webView", "http://www.library.example/gy/articleDetail/59");
                bundle.putInt("start_activity", 14);
                intent.setClass(getActivity(), H5Activity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.cbProtocal:
                // The selected state of this view is the agreement flag that the pay click checks.
                cbProtocal.setSelected(!cbProtocal.isSelected());
                break;
            case R.id.rlQuan: {
                bundle.putInt("start_activity", 29);
                bundle.putInt("from", VouchersFragment.FROM_PAY);
                // The picker receives the current coupon id, list position and the base amount
                // under the key "neePay", spelled exactly that way; request code 3 must match the
                // check in onActivityResult.
                bundle.putInt("couponId", mDefaultCouponId);
                bundle.putInt("position", mPosition);
                bundle.putFloat("neePay", needPayNoCoupon);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                startActivityForResult(intent, 3);
                break;
            }
            case R.id.tvPay:
                if (cbProtocal.isSelected()) {
                    // When the coupon covers the whole amount, no payment SDK is used. For
                    // example, a base of 200 with a 200 coupon leaves 0, so useCoupon runs.
                    if (needPayMoney <= 0) {
                        useCoupon();
                    } else {
                        payFor();
                    }
                } else {
                    new CommonDialog.Builder()
                            .setWidth(ScreenUtil.dip2px(320))
                            .setTitle("提示")
                            .setContent("请同意《押金协议》")
                            .setConfirm("确定")
                            .build()
                            .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                @Override
                                public void result(Object result, BaseDialogFragment dlg) {
                                    // Confirming only dismisses the prompt, and the agreement
                                    // stays unselected.
                                    dlg.dismiss();
                                }
                            })
                            .show(getFragmentManager(), "");
                }
                break;
        }
    }

    private void payFor() {
        Map params = new HashMap();
        // The amount sent is the current needPayMoney, and uvid is the chosen coupon id, which is
        // 0 when none was chosen.
        params.put("m", needPayMoney);
        params.put("spbill_create_ip", "192.168.1.5");
        params.put("title", "图书馆借阅交纳押金");
        params.put("cid", 0);
        params.put("tid", 0);
        params.put("type", 0);
        params.put("uvid", mDefaultCouponId);

        CommonApi commonApi = RestApi.getInstance().provideLibraryApi();

        // Any state where WeChat is not selected pays with Alipay.
        if (mCbWeixin.isSelected()) {
            commonApi.payWechatPay(HttpUtils.getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<OrderWechatBean>>() {

                        @Override
                        public void success(BaseResponse<OrderWechatBean> response) {
                            OrderWechatBean body = response.getBody();
                            // With a nonzero status nothing happens and no message is shown.
                            if (body.getStatus().getSuccess() == 0) {
                                // The order fields are copied from singmap, while the signature
                                // comes from the top-level body.
                                req.appId = body.getSingmap().getAppId();
                                req.partnerId = body.getSingmap().getPartnerId();
                                req.prepayId = body.getSingmap().getPrepayId();
                                req.packageValue = body.getSingmap().getPackageStr();
                                req.nonceStr = body.getSingmap().getNonceStr();
                                req.timeStamp = body.getSingmap().getTimeStamp();
                                req.sign = body.getSign();

                                ToastUtil.showToast(getActivity(), "正在调起支付");
                                msgApi.sendReq(req);
                            }
                        }
                    });
        } else {
            commonApi.payAlipayPay(HttpUtils.getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<OrderAlipayBean>>() {

                        @Override
                        public void success(BaseResponse<OrderAlipayBean> response) {
                            OrderAlipayBean body = response.getBody();
                            if (body.getStatus().getSuccess() == 0) {
                                String orderInfo = body.getOrderInfo();
                                alipayReq(orderInfo);
                            }
                        }
                    });
        }
    }


    private void useCoupon() {
        Map params = new HashMap();
        // Redeeming sends only the coupon id, with no amount and no payment method.
        params.put("id", mDefaultCouponId);
        RestApi.getInstance().provideLibraryApi()
                .payUseVouchers(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BaseBean>>(getActivity()) {

                    @Override
                    public void success(BaseResponse<BaseBean> response) {
                        if (response.getBody().getStatus().getSuccess() == 0) {
                            new CommonDialog.Builder()
                                    .setWidth(ScreenUtil.dip2px(320))
                                    .setContentImage(R.drawable.icon_wallet)
                                    .setCancelableOutside(false)
                                    .setContent("恭喜亲\n在接下来的一年内您将节省近1500元的购书和借阅成本哦~")
                                    .setConfirm("确定")
                                    .build()
                                    .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                        @Override
                                        public void result(Object result, BaseDialogFragment dlg) {
                                            dlg.dismiss();
                                            ToastUtil.showToast(getActivity(), "支付成功");
                                            Intent intent = new Intent(getActivity(), AboutMeActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("start_activity", 53);
                                            bundle.putBoolean("payDeposit", true);
                                            // The amount is passed as the float's string form, so
                                            // 0 becomes "0.0".
                                            bundle.putString("money", needPayMoney + "");
                                            intent.putExtras(bundle);
                                            getActivity().startActivity(intent);
                                            // The next activity is started before this screen
                                            // closes.
                                            onLeftBackward();
                                        }
                                    })
                                    .show(getFragmentManager(), "");
                        } else {
                            ToastUtil.showToast(getActivity(), response.getBody().getStatus().getError_msg());
                        }
                    }
                });
    }


    private void alipayReq(final String sings) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until payment ends, so it runs on this separate thread and
                // passes its result back through the handler.
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(sings, true);

                // The result is wrapped in a message with SDK_PAY_FLAG so that handleMessage, on
                // the handler's thread, can parse it and update the UI.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 3; any other result from the picker is
        // ignored.
        if (resultCode == 3 && requestCode == 3) {
            mDefaultCouponId = data.getIntExtra("couponId", 0);
            mPosition = data.getIntExtra("position", -1);
            String s = data.getStringExtra("money");
            // With no money extra, needPayMoney keeps its previous value. Otherwise the coupon is
            // subtracted from the base, so a base of 200 and money "50" give 150, shown as
            // "¥150.00".
            if (!TextUtils.isEmpty(s)) {
                Float v = Float.valueOf(s);
                needPayMoney = needPayNoCoupon - v;
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String format = df.format(needPayMoney);
            mTvNeedPay.setText("¥" + format);
            mTvQuan.setText("已使用" + s + "券");
        }
    }
}
