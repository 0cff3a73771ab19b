/*
 * Collects a free-text exception report for the cars of a finished return and posts it to the
 * library API, closing the host activity once the server reports success. initData reads the ids
 * argument. onClick checks that the text is not empty, then builds the request body from the text
 * plus ids parsed as a JSON array. It sends the request on an IO thread and handles the result on
 * the main thread.
 */
package com.prinodor.tushu.return_book.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/***
 * 异常反馈界面
 */

public class ExceptionFeedBackFragment extends BaseFragment {

    private Button btn_commit;
    private EditText et_feedback;
    /**
     * JSON array text of car ids taken from the fragment arguments, such as "[5,9]"; it stays null
     * when no arguments were set.
     */
    private String ids;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_exception_feed_back, null);
        initTitleViews( view);
        return view;
    }

    @Override
    protected void initFindViewById(View rootView) {
        setTitleText("异常反馈");

        btn_commit = rootView.findViewById(R.id.btn_commit);
        et_feedback = rootView.findViewById(R.id.et_feedback);

        btn_commit.setOnClickListener(this);
    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initData() {
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            // A missing key yields an empty string, which then fails JSON parsing when the report
            // is built.
            this.ids = bundle.getString("ids","");
        }
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // The back press and the finish are both issued on the host activity, so leaving this
        // screen ends the whole activity rather than only popping the fragment.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        final Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.btn_commit:
                String content = et_feedback.getText().toString();
                // TextUtils.isEmpty only rejects a null or zero-length string, so text made only
                // of spaces is still sent.
                if(TextUtils.isEmpty(content)){
                    ToastUtil.showToast(getActivity(),"内容不能为空");
                    return;
                }

                Map map = new HashMap();
                map.put("mark",content);
                try {
                    // If ids is empty or not JSON array text, the JSONException is printed and the
                    // body goes out with mark only, without cids.
                    map.put("cids",new JSONArray(ids));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RestApi.getInstance().provideLibraryApi().exceptionFeedBack(HttpUtils.getRequestBody(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<BaseResponse<BaseBean>>(){
                            @Override
                            public void success(BaseResponse<BaseBean> response) {
                                BaseBean baseBean = response.getBody();
                                // Only a body whose status success code is 0 leaves the screen; a
                                // null body or any other code keeps the user here with no message.
                                if(baseBean != null && baseBean.getStatus().getSuccess() == 0){
                                    ExceptionFeedBackFragment.this.onLeftBackward();
                                }
                            }
                        });

                break;
        }
    }
}
