/*
 * Lets the user redeem a deposit code. A commit click trims the input, rejects an empty code with
 * a toast, and posts the code through RestApi's depositCode. The request runs on the io scheduler
 * and its reply is handled on the main thread. When the reply's status success is 0, a
 * CommonDialog is shown, and confirming any dialog type except 1 leaves the screen through
 * onLeftBackward. The observer of the latest request is kept so that onDestroy can dispose it.
 */
package com.prinodor.tushu.about_me.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.DepositCodeBean;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class DepositCodeFragment extends BaseFragment {

    private EditText fragment_deposit_code_et;
    private TextView fragment_deposit_code_commit;
    /**
     * Holds the trimmed text from the most recent commit click and is overwritten on each click.
     */
    private String code;
    /** The pending redeem request, disposed when the screen is destroyed. */
    private HttpObserver<BaseResponse<DepositCodeBean>> redeemObserver;

    @Override
    public View initView(LayoutInflater inflater) {
        // With a null root the layout has no parent, so layout params on the XML root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_deposit_code, null);
        initTitleViews(view);

        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("活动");
        fragment_deposit_code_et = view.findViewById(R.id.fragment_deposit_code_et);
        fragment_deposit_code_commit = view.findViewById(R.id.fragment_deposit_code_commit);

        // The fragment is the listener, so the button's clicks reach onClick below.
        fragment_deposit_code_commit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // The host activity is finished right after the back press, so the whole activity closes,
        // not just this fragment.
        getActivity().onBackPressed();
        getActivity().finish();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.fragment_deposit_code_commit) {
            // Trimming first means a code of only spaces counts as empty and is rejected.
            code = fragment_deposit_code_et.getText().toString().trim();
            if (code.isEmpty()) {
                ToastUtil.showToast(getActivity(), "请输入兑换码");
                return;
            }
            // The raw map becomes the request body through HttpUtils, with the single field
            // "code".
            Map params = new HashMap();
            params.put("code", code);

            RestApi.getInstance()
                    .provideLibraryApi()
                    .depositCode(HttpUtils.getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(redeemObserver = new HttpObserver<BaseResponse<DepositCodeBean>>() {

                        @Override
                        public void success(BaseResponse<DepositCodeBean> response) {
                            Status status = response.getBody().getStatus();
                            // Only success 0 opens a dialog; any other value shows the server's
                            // error_msg as a toast.
                            if (status.getSuccess() == 0) {
                                // uvmoney is compared as a string, and calling equals on the
                                // literal means a null uvmoney falls through to the type 2 dialog
                                // rather than throwing.
                                if ("300".equals(response.getBody().getUvmoney())) {
                                    showDialog(1, status.getError_msg());
                                } else {
                                    showDialog(2, "");
                                }

                            } else {
                                ToastUtil.showToast(getActivity(), status.getError_msg());
                            }
                        }
                    });
        }
    }

    /**
     * type 1 is the share prompt, type 2 is a fixed success message, and type 3 is a success
     * message showing msg. Any other type builds a dialog with no title, content or confirm text.
     */
    private void showDialog(int type, String msg) {
        // A width of 330 dp is converted to pixels for the current screen density.
        CommonDialog.Builder builder = new CommonDialog.Builder()
                .setWidth(ScreenUtil.dip2px(330));
        if (type == 1) {
            builder.setTitle("分享朋友圈")
                    .setContent(msg)
                    .setConfirm("去分享");
        } else if (type == 2) {
            builder.setTitle("对换成功")
                    .setContent("支付押金时自动抵扣")
                    .setConfirm("好的");
        } else if (type == 3) {
            builder.setTitle("对换成功")
                    .setContent(msg)
                    .setConfirm("好的");
        }
        builder.build()
                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                    @Override
                    public void result(Object result, BaseDialogFragment dlg) {
                        // The type 1 dialog leaves the user on this screen, while types 2 and 3
                        // close it through onLeftBackward.
                        if (type != 1) {
                            onLeftBackward();
                        }
                    }
                })
                .show(getFragmentManager(), "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a screen destroyed before any commit, when no request was ever
        // made.
        if (redeemObserver != null) {
            redeemObserver.getDisposable().dispose();
        }
    }
}
