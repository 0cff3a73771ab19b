/*
 * Starts a WeChat payment from prepay fields the caller has already obtained, after checking that
 * WeChat is installed; the outcome comes back to WXPayEntryActivity.onResp.
 */
package com.prinodor.tushu.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.util.ToastUtil;

public class WXpayUtils {

    public static void toWXPay(Context context, final String partnerId, final String prepayId, final String nonceStr, final String timeStamp, final String sign, final String packageValue, final String tag) {

        if (!TushuApplication.getInstance().getWxapi().isWXAppInstalled()) {
            ToastUtil.showToast(context, "你没有安装微信");
            return;
        }


        // The request is built and sent on a new background thread; tag rides in extData, which
        // WeChat returns in the PayResp.
        final Runnable payRunable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.packageValue = packageValue;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.sign = sign;
                request.extData = tag;
                TushuApplication.getInstance().getWxapi().sendReq(request);
            }
        };

        // 在子线程中发起支付请求
        Thread payThread = new Thread(payRunable);
        payThread.start();
    }

}
