/*
 * Receives WeChat's answer to a payment request. onCreate passes the launching intent to the app's
 * shared IWXAPI, which calls onResp; there the pending order id saved as tempCid in
 * SharedPreferences is taken and cleared, the result code is published in mPayStatus, and the
 * outcome is shown. A successful payment reports the order id to the server and opens
 * PaySuccessActivity with it.
 */
package com.prinodor.tushu.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.prinodor.tushu.R;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.paysuccess.PaySuccessActivity;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Last WeChat result code seen, public and static so other screens can read it after this
     * activity closes; set for every response, payment or not, before the type check.
     */
    public static int mPayStatus = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        TushuApplication.getInstance().getWxapi().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int tempCid = (int) SPUtils.get(this, "tempCid", -1);
        // Cleared at once so a later response cannot reuse the same order id; -1 means none was
        // saved.
        SPUtils.remove(this, "tempCid");

        mPayStatus = baseResp.errCode;
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    ToastUtil.showToast(WXPayEntryActivity.this, "支付取消");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    finish();
                    ToastUtil.showToast(WXPayEntryActivity.this, "支付失败");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Success steps run in this order: the server is told first, then the success
                    // screen opens with the same tempCid, which may be -1, then this activity
                    // closes.
                    uploadResult(tempCid);
                    ToastUtil.showToast(WXPayEntryActivity.this, "支付成功");

                    String result = ((PayResp) baseResp).extData;
                    Intent paySuccess = new Intent(this, PaySuccessActivity.class);
                    paySuccess.putExtra("tempCid", tempCid);
                    startActivity(paySuccess);
                    finish();
                    break;
            }
        }
    }

    private void uploadResult(int tempCid) {
        // With no saved order id (-1) nothing is sent; otherwise cid goes to wechatSuccess and
        // both callbacks ignore the outcome.
        if (tempCid != -1) {
            Map<String, Object> map = new HashMap<>();
            map.put("cid", tempCid);
            RestApi.getInstance().provideLibraryApi().wechatSuccess(HttpUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void success(BaseResponse<BaseBean> bean) {

                        }
                    });
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }
}
