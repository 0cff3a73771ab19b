/*
 * Collects a name, phone number, address and optional remark for an express book-return point and
 * posts them to registerReturnPoint with "type" set to 1. initView inflates the layout and calls
 * initTitleViews, and initFindViewById sets the title, labels the commit button and binds the four
 * inputs. onRightForward reads the inputs, checks them in order, builds the request map and sends
 * it off the main thread. A zero success code shows a confirmation and closes the screen through
 * onLeftBackward; any other code shows the server's message and leaves the form open.
 */
package com.prinodor.tushu.about_me;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我：快递还书点页面
 */
public class ExpressReturnFragment extends BaseFragment {

    /**
     * Input boxes read by onRightForward; they are bound in initFindViewById and stay null until
     * it has run.
     */
    private EditText for_name, for_phone, for_location, for_note;

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // With a null parent, LayoutInflater ignores the root element's XML layout params.
        View view = inflater.inflate(R.layout.fragment_express_return, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View v) {
        setTitleText("快递还书点申请");
        showCommitBT("提交");

        for_name = v.findViewById(R.id.for_name);
        for_phone = v.findViewById(R.id.for_phone);
        for_location = v.findViewById(R.id.for_location);
        for_note = v.findViewById(R.id.for_note);

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

    }

    /**
     * 退出当前页面
     */
    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // The activity is finished after the back press, so the host activity closes rather than
        // only popping a fragment.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    /**
     * 提交当前信息
     */
    @Override
    protected void onRightForward() {
        super.onRightForward();
        String name = for_name.getText().toString();
        String phone = for_phone.getText().toString();
        String adrs = for_location.getText().toString();
        String note = for_note.getText().toString();

        // The first failing check shows a toast and returns, so no request is sent until name,
        // phone and address all pass.
        if (name.isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入姓名");
            return;
        }
        if (phone.isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入联系电话");
            return;
        } else {
            // Only the length is checked, not the characters: any 11-character entry passes, while
            // the 10-digit "1380000000" is rejected.
            if (phone.length() != 11) {
                ToastUtil.showToast(getActivity(), "请输入正确手机号");
                return;
            }
        }
        if (adrs.isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入地址");
            return;
        }
        if (note.isEmpty()) {
            note = "";
        }
        // An empty remark is still sent, as an empty string; "type" 1 marks this as the express
        // request, where the offline form sends 0.
        final Map map = new HashMap();
        map.put("address", adrs);
        map.put("mobile", phone);
        map.put("name", name);
        map.put("type", 1);
        map.put("remark", note);

        // The request runs on the io scheduler and its result comes back on the main thread, where
        // the toast and activity calls must run.
        RestApi.getInstance()
                .provideLibraryApi()
                .registerReturnPoint(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<AddressInfo>>() {
                    @Override
                    public void success(BaseResponse<AddressInfo> addressInfoBaseResponse) {
                        Status status = addressInfoBaseResponse.getBody().getStatus();
                        // Zero means accepted; any other value keeps the form open so the user can
                        // correct it and submit again.
                        if (status.getSuccess() == 0){
                            ToastUtil.showToast(getActivity(), "保存成功");
                            onLeftBackward();
                        }else {
                            ToastUtil.showToast(getActivity(), status.getError_msg());
                        }
                    }
                });

    }
}
