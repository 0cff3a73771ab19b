/*
 * Shows one of three rule texts fetched from the server, chosen by the "type" fragment argument.
 * initData maps the argument to a title and a request code, and getRule turns that code into an
 * API call. The call runs on the io scheduler, and its result is written into tvContent on the
 * main thread, or shown as a toast when the server reports an error. initData depends on tvTitle
 * and tvContent having already been found by initFindViewById. The exit view and the back action
 * both close the host activity.
 */
package com.prinodor.tushu.h5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.data.StringBean;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReleaseRuleFragment extends BaseFragment {
    private TextView tvTitle;
    private TextView tvContent;

    @Override
    protected void loadData() {

    }


    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_release_rule, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        tvTitle = view.findViewById(R.id.tv_release);
        tvContent = view.findViewById(R.id.rule_content);
        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftBackward();
            }
        });
    }

    @Override
    public void initData() {
        Bundle mBundle = getArguments();
        // A missing "type" key yields -1. Like any value other than 1, 2 or 3, it leaves the title
        // unset and sends no request.
        int mType = mBundle.getInt("type", -1);
        // The argument type and the request code differ: type 1 maps to code 0 (getGroundingRule),
        // type 3 to code 1 (getPointRule), and type 2 to code 2 (getWishRule).
        if (mType == 1) {
            tvTitle.setText("发布规则");
            getRule(0);
        } else if (mType == 3) {
            tvTitle.setText("添加规则");
            getRule(1);
        } else if (mType == 2) {
            tvTitle.setText("积分规则");
            getRule(2);
        }
    }

    /**
     * Any code other than 0, 1 or 2 leaves response null, so nothing is subscribed and the content
     * text stays as inflated.
     */
    private void getRule(int mType) {
        RestApi api = RestApi.getInstance();
        Observable<BaseResponse<StringBean>> response = null;
        if (mType == 0) {
            response = api.provideHotApi().getGroundingRule();
        } else if (mType == 1) {
            response = api.provideLibraryApi().getPointRule();
        } else if (mType == 2) {
            response = api.provideHotApi().getWishRule();
        }
        // Subscribing on io and observing on the main thread lets the success callback touch the
        // TextViews directly.
        if (response != null)
            response.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<StringBean>>() {

                        @Override
                        public void success(BaseResponse<StringBean> mRuleBeanBaseResponse) {
                            Status mStatus = mRuleBeanBaseResponse.getBody().getStatus();
                            // A success flag of 0 means the body's msg field carries the rule
                            // text. Any other value shows the status error message as a toast
                            // instead.
                            if (mStatus.getSuccess() == 0) {
                                tvContent.setText(mRuleBeanBaseResponse.getBody().getMsg());
                            } else {
                                ToastUtil.showToast(getActivity(), mStatus
                                        .getError_msg());
                            }
                        }

                    });
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // The activity is closed with onBackPressed followed by finish, after the base class
        // handling.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    @Override
    protected void onRightForward() {
        super.onRightForward();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void refreshNewestData() {

    }
}
