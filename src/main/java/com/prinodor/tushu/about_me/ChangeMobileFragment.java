/*
 * Replaces the account's phone number using an SMS code, with the same field wiring and
 * button-selection gating as the bind screen. Phone edits store the trimmed number and select the
 * get-code button at 11 characters; both fields non-empty select confirm. Requesting a code starts
 * a 60-tick countdown and, when the response is not a failure, keeps the returned code in msgCode.
 * Confirm checks the entered code against msgCode, then posts the change and stores the new number
 * locally on success.
 */
package com.prinodor.tushu.about_me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.SmsAuthenticationInfo;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 更改手机号码
 */
public class ChangeMobileFragment extends BaseFragment {

    private EditText fragment_change_mobile;  //手机号
    private EditText fragment_change_sms; //验证码
    private TextView fragment_change_get_sms; //获取短信验证码
    private TextView fragment_change_confirm; //确认按钮
    /**
     * Handle of the resend countdown; it is replaced each time a code is requested.
     */
    private Disposable subscribe;
    /**
     * Trimmed phone text, set on every edit. Both buttons are only selected after an edit, so the
     * click paths that read it see a value.
     */
    private String mobileNum;
    /**
     * Code from the last SMS response treated as successful; until one arrives, confirm shows the
     * invalid-code toast.
     */
    private String msgCode;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, then handed to initTitleViews before initFindViewById sets
        // the title text.
        View view = inflater.inflate(R.layout.fragment_change_mobile, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("更换手机号码");
        fragment_change_confirm = view.findViewById(R.id.fragment_change_confirm);
        fragment_change_get_sms = view.findViewById(R.id.fragment_change_get_sms);
        fragment_change_mobile = view.findViewById(R.id.fragment_change_mobile);
        fragment_change_sms = view.findViewById(R.id.fragment_change_sms);
        fragment_change_confirm.setOnClickListener(this);
        fragment_change_get_sms.setOnClickListener(this);

        fragment_change_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps surrounding spaces from counting toward the 11-character rule.
                mobileNum = s.toString().trim();
                // Only the length is checked, so any 11 characters select the get-code button.
                if (mobileNum.length() == 11) {
                    fragment_change_get_sms.setSelected(true);
                } else {
                    fragment_change_get_sms.setSelected(false);
                }
                // The phone field also gates confirm, so the confirm state is refreshed here.
                initLoginStatus();
            }
        });

        fragment_change_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                initLoginStatus();
            }
        });
    }

    /**
     * Confirm is selected when both fields hold at least one untrimmed character, so a spaces-only
     * field still selects it; onClick trims before validating.
     */
    private void initLoginStatus() {
        if (fragment_change_sms.getText().toString().length() > 0
                && fragment_change_mobile.getText().toString().length() > 0) {
            fragment_change_confirm.setSelected(true);
        } else {
            fragment_change_confirm.setSelected(false);
        }

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Passes the back press to the host activity and finishes it; the change success handler
        // uses this to close the screen.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_change_confirm:    //确认
                // Unselected clicks do nothing; selection implies both fields were edited, so
                // mobileNum is set.
                if (fragment_change_confirm.isSelected()) {
                    String sms;
                    sms = fragment_change_sms.getText().toString().trim();
                    // A code of 4 to 6 trimmed characters is accepted; for example "1234" passes,
                    // "1234567" shows the length toast.
                    if (!TextUtils.isEmpty(sms) && sms.length() >= 4 && sms.length() <= 6) {
                        // A null msgCode, meaning no successful request yet, never equals the
                        // entered text.
                        if (!sms.equals(msgCode)) {
                            ToastUtil.showToast("无效验证码");
                            return;
                        }

                        // The phone may have changed since the code was sent, so the length rule
                        // is checked again.
                        if (mobileNum.length() != 11) {
                            ToastUtil.showToast("手机号码必须11位数");
                            return;
                        }
                        //查询读取是否注册过
                        String mobile = (String) SPUtils.get(getActivity(), "user_telphone", "");
                        // Refuses a number equal to the one stored after the last successful bind
                        // or change; the empty default never matches an 11-character number.
                        if (mobileNum.equals(mobile)) {
                            ToastUtil.showToast("手机号码已注册");
                            return;
                        }

                        //更换手机号接口
                        Map<String, Object> map = new HashMap<>();
                        //mobile	string	手机号
                        map.put("mobile", mobileNum);
                        map.put("code", sms);

                        // Runs on the IO scheduler and delivers on the main thread so the handler
                        // can show toasts and close the screen.
                        RestApi.getInstance().provideHotApi().changeMobile(HttpUtils.getRequestBody(map))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<BaseResponse<BaseBean>>(getActivity()) {
                                    @Override
                                    public void success(BaseResponse<BaseBean> t) {
                                        BaseBean body = t.getBody();
                                        if (body != null) {
                                            // A success value of 0 means changed; the new number
                                            // overwrites the stored one used by the check above,
                                            // then the screen closes.
                                            if (body.getStatus().getSuccess() == 0) {
                                                //更换成功
                                                ToastUtil.showToast(getActivity(), "绑定成功");
                                                //存储手机号
                                                SPUtils.put(getActivity(), "user_telphone", mobileNum);
                                                onLeftBackward();
                                            } else {
                                                // Shows the server's error text as given, with no
                                                // fixed fallback.
                                                ToastUtil.showToast(getActivity(), body.getStatus().getError_msg());
                                            }
                                        }
                                    }
                                });
                    } else {
                        ToastUtil.showToast("验证码长度不对");
                    }
                }
                break;
            case R.id.fragment_change_get_sms: //获取短信验证码
                // Ignored while unselected, that is, when the phone is not 11 characters or the
                // countdown is running.
                if (fragment_change_get_sms.isSelected()) {
                    if (mobileNum.length() != 11) {
                        ToastUtil.showToast("手机号码必须11位数");
                        return;
                    }
                    subscribe = null;
                    // intervalRange(0, 60, 0, 1, SECONDS) emits 0 to 59, the first at once and
                    // then one per second. The label shows 60 minus each value, counting (60) down
                    // to (1), and completion about 59 seconds in reselects and relabels the
                    // button. The countdown runs whether or not the SMS request succeeds.
                    subscribe = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Deselecting on every tick overrides any reselection made by
                                    // editing the phone field mid-countdown.
                                    fragment_change_get_sms.setSelected(false);
                                    fragment_change_get_sms.setText("重新获取(" + (60 - aLong) + ")");
                                }
                            })
                            .doOnComplete(new Action() {
                                @Override
                                public void run() throws Exception {
                                    fragment_change_get_sms.setSelected(true);
                                    fragment_change_get_sms.setText("获取验证码");
                                }
                            }).subscribe();
                    //获取验证码接口
                    Map<String, Object> map = new HashMap<>();
                    //mobile  string  手机号
                    map.put("mobile", mobileNum);
                    // Unlike the bind screen, only the number and this flag are sent, with no
                    // stored token or login type.
                    map.put("isregist", 2);

                    RestApi.getInstance().provideHotApi().getSMForgetPasswork(HttpUtils.getRequestBody(map))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpObserver<BaseResponse<SmsAuthenticationInfo>>(getActivity()) {
                                @Override
                                public void success(BaseResponse<SmsAuthenticationInfo> t) {
                                    SmsAuthenticationInfo body = t.getBody();
                                    if (body != null) {
                                        // Any success value other than 1 is treated as success
                                        // here, so a value of 0 stores the returned code. The
                                        // response's uid is not consulted, so nothing marks the
                                        // number as already registered.
                                        if (body.getStatus().getSuccess() != 1) {
                                            //获取验证码成功
                                            msgCode = body.getSmsAuthenticaitonCode();
                                        } else {
                                            //获取验证码失败
                                            ToastUtil.showToast(getActivity(), "获取验证码失败");
                                        }

                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshNewestData() {

    }

}
