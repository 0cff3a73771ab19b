/*
 * Binds a phone number to the signed-in account using an SMS code. Typing in the phone field
 * stores the trimmed number in mobileNum and selects the get-code button once it is 11 characters
 * long. Typing in either field selects the confirm button when both are non-empty, and onClick
 * treats that selected state as the enabled flag. Requesting a code starts a 60-tick countdown and
 * stores the server's code in msgCode, plus whether the number already has a user in phoneIsBind.
 * Confirm checks the entered code against msgCode, so a code must be requested first; it then
 * posts the bind request and saves the number locally on success.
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
 * 绑定手机号
 */
public class BindMobileFragment extends BaseFragment {

    private EditText fragment_bind_mobile;  //手机号
    private EditText fragment_bind_sms; //验证码
    private TextView fragment_bind_get_sms; //获取短信验证码
    private TextView fragment_bind_confirm; //确认按钮
    /**
     * Handle of the resend countdown; it is replaced each time a code is requested.
     */
    private Disposable subscribe;
    /**
     * Trimmed contents of the phone field, refreshed on every edit. It stays null until the field
     * is first edited, but both buttons are only selected after an edit, so the click paths that
     * read it see a value.
     */
    private String mobileNum;
    /**
     * Code returned by the last successful SMS request. Confirm compares the entered code with it,
     * so confirm shows the invalid-code toast until a request has succeeded.
     */
    private String msgCode;
    /**
     * True when the last successful SMS response carried a non-zero uid; confirm refuses to bind
     * while it is set.
     */
    private boolean phoneIsBind;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, then passed to initTitleViews so the title bar is ready
        // before initFindViewById sets its text.
        View view = inflater.inflate(R.layout.fragment_bind_mobile, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("绑定手机号");
        fragment_bind_confirm = view.findViewById(R.id.fragment_bind_confirm);
        fragment_bind_get_sms = view.findViewById(R.id.fragment_bind_get_sms);
        fragment_bind_mobile = view.findViewById(R.id.fragment_bind_mobile);
        fragment_bind_sms = view.findViewById(R.id.fragment_bind_sms);
        fragment_bind_confirm.setOnClickListener(this);
        fragment_bind_get_sms.setOnClickListener(this);

        fragment_bind_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps pasted spaces from counting, so an 11-character number with a
                // leading space still selects the get-code button.
                mobileNum = s.toString().trim();
                // Only the length is checked here, so any 11 characters select the get-code
                // button, and selection is what onClick reads as enabled.
                if (mobileNum.length() == 11) {
                    fragment_bind_get_sms.setSelected(true);
                } else {
                    fragment_bind_get_sms.setSelected(false);
                }
                // The phone field also gates the confirm button, so it is re-evaluated on every
                // phone edit.
                initLoginStatus();
            }
        });

        fragment_bind_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code field only affects the confirm button, not the get-code button.
                initLoginStatus();
            }
        });
    }

    /**
     * Selects confirm when both fields have at least one character. Untrimmed lengths are used
     * here, so a field holding only spaces still counts; onClick trims before its own checks.
     */
    private void initLoginStatus() {
        if (fragment_bind_sms.getText().toString().length() > 0
                && fragment_bind_mobile.getText().toString().length() > 0) {
            fragment_bind_confirm.setSelected(true);
        } else {
            fragment_bind_confirm.setSelected(false);
        }

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Hands the back press to the host activity and then finishes it, closing the screen. The
        // bind success handler also calls this to leave after binding.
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
            case R.id.fragment_bind_confirm:    //确认
                // Clicks are ignored unless initLoginStatus has selected the button, which also
                // means mobileNum has been set.
                if (fragment_bind_confirm.isSelected()) {
                    String sms;
                    sms = fragment_bind_sms.getText().toString().trim();
                    // Accepts 4 to 6 characters after trimming; for example "12345" passes, while
                    // "123" falls through to the length toast.
                    if (!TextUtils.isEmpty(sms) && sms.length() >= 4 && sms.length() <= 6) {
                        // The code is checked locally against the one the SMS request returned.
                        // When no request has succeeded, msgCode is null and equals never matches.
                        if (!sms.equals(msgCode)) {
                            ToastUtil.showToast("无效验证码");
                            return;
                        }

                        // The phone may have been edited after the code was sent, so the
                        // 11-character rule is checked again.
                        if (mobileNum.length() != 11) {
                            ToastUtil.showToast("手机号码必须11位数");
                            return;
                        }
                        //查询读取是否注册过
                        String mobile = (String) SPUtils.get(getActivity(), "user_telphone", "");
                        // Compares with the number saved after an earlier successful bind or
                        // change. The empty default never equals an 11-character number, so a
                        // first bind passes.
                        if (mobileNum.equals(mobile)) {
                            ToastUtil.showToast("手机号码已注册");
                            return;
                        }
                        // The flag comes from the most recent code request, not from the phone
                        // text as it is now.
                        if (phoneIsBind) {
                            ToastUtil.showToast("该手机号码已经注册，请更换手机号码");
                            return;
                        }
                        //绑定接口
                        Map<String, Object> map = new HashMap<>();
                        //mobile	string	手机号
                        map.put("mobile", mobileNum);
                        map.put("code", sms);

                        // The request runs on the IO scheduler and the result arrives on the main
                        // thread, so the handler can show toasts and close the screen.
                        RestApi.getInstance().provideHotApi().bindMobile(HttpUtils.getRequestBody(map))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<BaseResponse<BaseBean>>(getActivity()) {
                                    @Override
                                    public void success(BaseResponse<BaseBean> t) {
                                        BaseBean body = t.getBody();
                                        if (body != null) {
                                            // A success value of 0 means bound. The number is then
                                            // stored under the same key checked above, so a repeat
                                            // bind to it is refused, and the screen closes.
                                            if (body.getStatus().getSuccess() == 0) {
                                                //绑定成功
                                                ToastUtil.showToast(getActivity(), "绑定成功");
                                                //存储手机号
                                                SPUtils.put(getActivity(), "user_telphone", mobileNum);
                                                onLeftBackward();
                                            } else {
                                                // Falls back to a fixed message when the server
                                                // sends no error text.
                                                if (body.getStatus().getError_msg() != null)
                                                    ToastUtil.showToast(getActivity(), body.getStatus().getError_msg());
                                                else
                                                    ToastUtil.showToast(getActivity(), "手机号绑定不成功");
                                            }
                                        }
                                    }
                                });
                    } else {
                        ToastUtil.showToast("验证码长度不对");
                    }
                }
                break;
            case R.id.fragment_bind_get_sms: //获取短信验证码
                // Ignored while unselected, which covers both a phone that is not 11 characters
                // and a running countdown.
                if (fragment_bind_get_sms.isSelected()) {
                    if (mobileNum.length() != 11) {
                        ToastUtil.showToast("手机号码必须11位数");
                        return;
                    }
                    subscribe = null;
                    // intervalRange(0, 60, 0, 1, SECONDS) emits 0 through 59, the first at once
                    // and then one per second. Each tick shows 60 minus the value, so the label
                    // runs from (60) down to (1), and about 59 seconds in, completion reselects
                    // and relabels the button. The countdown starts before the SMS request and
                    // does not depend on its result.
                    subscribe = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Deselecting on every tick keeps the button disabled, undoing
                                    // any reselection caused by editing the phone field during the
                                    // countdown.
                                    fragment_bind_get_sms.setSelected(false);
                                    fragment_bind_get_sms.setText("重新获取(" + (60 - aLong) + ")");
                                }
                            })
                            .doOnComplete(new Action() {
                                @Override
                                public void run() throws Exception {
                                    fragment_bind_get_sms.setSelected(true);
                                    fragment_bind_get_sms.setText("获取验证码");
                                }
                            }).subscribe();
                    //获取验证码接口
                    String accessToken;
                    int loginType;
                    Map<String, Object> map = new HashMap<>();
                    accessToken = (String) SPUtils.get(getActivity(), "accessToken", "");
                    // The login type defaults to 0 when nothing is stored, and the cast expects
                    // the stored value to be an Integer.
                    loginType = (Integer) SPUtils.get(getActivity(), "user_logintype", 0);
                    //mobile  string  手机号
                    map.put("mobile", mobileNum);
                    map.put("isregist", 2);
                    // The stored access token and login type are sent along with the number; an
                    // empty token is sent if none was stored.
                    map.put("snsuser", accessToken);
                    map.put("snstype", loginType);

                    RestApi.getInstance().provideHotApi().getSMForgetPasswork(HttpUtils.getRequestBody(map))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpObserver<BaseResponse<SmsAuthenticationInfo>>(getActivity()) {
                                @Override
                                public void success(BaseResponse<SmsAuthenticationInfo> t) {
                                    SmsAuthenticationInfo body = t.getBody();
                                    if (body != null) {
                                        // On success the code is kept for the local check in
                                        // confirm, and a non-zero uid marks the number as already
                                        // having a user, which blocks confirm.
                                        if (body.getStatus().getSuccess() == 0) {
                                            //获取验证码成功
                                            msgCode = body.getSmsAuthenticaitonCode();
                                            if (body.getUid() != 0) {
                                                phoneIsBind = true;
                                                ToastUtil.showToast(getActivity(), "此手机号码已经注册");
                                            } else {
                                                // Cleared so that a later request for a number
                                                // without a user lifts a block set by an earlier
                                                // one.
                                                phoneIsBind = false;
                                            }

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
