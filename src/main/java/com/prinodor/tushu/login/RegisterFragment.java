/*
 * Runs the phone-number registration screen. Three text watchers keep the confirm button's
 * selected state in step with the inputs, and one click handler drives the network flow. Tapping
 * the SMS button first asks the server whether the number is taken, then starts a 60-second
 * countdown and requests a code, keeping the returned code and uid in fields. Tapping confirm
 * checks those fields and the inputs locally and registers the account; on success it logs in with
 * the same number and password, caches the profile through SPUtils and finishes the activity.
 * hadAccount, mobileNum and mMsgCode are shared between these callbacks, so confirm can only pass
 * after an SMS request has returned a code.
 */
package com.prinodor.tushu.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.LoginBean;
import com.prinodor.tushu.data.SmsAuthenticationInfo;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.data.UserInfo;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.IntenetUtils;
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

import okhttp3.OkHttpClient;

/**
 * 注册界面Fragment
 */
public class RegisterFragment extends BaseFragment
{
    /**
     * Views bound in initFindViewById; the watchers, initLoginStatus and the click handler all
     * read them.
     */
    private EditText fragment_register_mobile;// 手机号码
    private EditText fragment_register_password;// 密码
    private EditText fragment_register_sms;// 验证码
    private TextView fragment_register_get_sms;// 获取验证码
    private TextView fragment_register_confirm;// 确定
    private TextView fragment_register_protocal;// 协议

    /**
     * Handle to the SMS countdown, kept so onDestroy can dispose it.
     */
    private Disposable subscribe;
    /**
     * Trimmed phone number, refreshed by the mobile field's watcher; it starts empty, so length
     * checks before any typing fail the 11-digit test instead of hitting null.
     */
    private String mobileNum = "";
    /**
     * SMS code from the server; it stays null until a code request succeeds, and the confirm path
     * compares the typed code against it.
     */
    private String mMsgCode;
    /**
     * Uid from the SMS response; a nonzero value is taken to mean the number already has an
     * account.
     */
    private int mUserId;

    /**
     * Set true when either server check reports the number as registered; it keeps the confirm
     * button unselected and blocks the confirm click, and is reset in initData and when the
     * username check passes.
     */
    private boolean hadAccount;


    private OkHttpClient okHttpClient;

    @Override
    public View initView(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.fragment_register, null);

        initTitleViews(view);
        setTitleText("注册");
        return view;
    }

    @Override
    protected void initFindViewById(View view)
    {
        fragment_register_mobile = view.findViewById(R.id.fragment_register_mobile);
        fragment_register_password = view.findViewById(R.id.fragment_register_password);
        fragment_register_sms = view.findViewById(R.id.fragment_register_sms);
        fragment_register_get_sms = view.findViewById(R.id.fragment_register_get_sms);
        fragment_register_confirm = view.findViewById(R.id.fragment_register_confirm);
        fragment_register_protocal = view.findViewById(R.id.fragment_register_protocal);

        // 改变其字体颜色
        SpannableStringBuilder builder = new SpannableStringBuilder(fragment_register_protocal.getText().toString());
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_blue));
        // Colours the protocol text blue from character index 6 to its end, so the layout text
        // must be at least 6 characters or setSpan throws; the inclusive end lets the colour cover
        // text later appended.
        builder.setSpan(blueSpan, 6, fragment_register_protocal.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        fragment_register_protocal.setText(builder);

        // Selected state serves as the enabled flag: the SMS button starts usable, while confirm
        // starts off until every field has text.
        fragment_register_get_sms.setSelected(true);
        fragment_register_get_sms.setOnClickListener(this);
        fragment_register_confirm.setOnClickListener(this);
        fragment_register_protocal.setOnClickListener(this);
        fragment_register_confirm.setSelected(false);
        fragment_register_mobile.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Only the phone number is cached in a field; the other two watchers just
                // re-evaluate the button.
                mobileNum = s.toString().trim();
                initLoginStatus();
            }
        });

        fragment_register_password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                initLoginStatus();
            }
        });

        fragment_register_sms.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                initLoginStatus();
            }
        });
    }

    /**
     * 初始化登录状态
     */
    private void initLoginStatus()
    {
        // Confirm becomes selected only when password, code and phone are all non-empty and
        // hadAccount is false; this runs only on edits, so a later change to hadAccount shows on
        // the next keystroke, and the confirm click checks the flag again.
        if (fragment_register_password.getText().toString().length() > 0 && fragment_register_sms.getText().toString().length() > 0 && fragment_register_mobile.getText().toString().length() > 0 && !hadAccount)
            fragment_register_confirm.setSelected(true);
        else
            fragment_register_confirm.setSelected(false);
    }

    /**
     * Sets the starting state: the number's registration status begins as not known to be taken.
     */
    @Override
    public void initData()
    {
        okHttpClient = new OkHttpClient();
        hadAccount = false;
    }

    @Override
    protected void onLeftBackward()
    {
        super.onLeftBackward();
        // Runs the activity's back handling and then finishes it, so the host activity closes as
        // well.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        // Network state 0 is treated as offline; the check comes before the switch, so even
        // opening the protocol page needs a connection.
        if (IntenetUtils.getNetworkState(getActivity()) == 0)
        {
            ToastUtil.showToast("啊哦! 网络似乎在开小差");
            return;
        }

        switch (v.getId())
        {
            case R.id.fragment_register_protocal:
                // 跳转到用户服务协议
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Passes the protocol constant under start_activity in the extras for H5Activity.
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_TUSHU_PROTOCAL);
                intent.setClass(getActivity(), H5Activity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_register_get_sms:
                // 验证手机号是否被注册了.
                if (!fragment_register_get_sms.isSelected())
                    return;

                // Only the length is tested, so any 11-character trimmed text passes.
                if (mobileNum.length() != 11)
                {
                    ToastUtil.showToast("手机号码必须11位数");
                    return;
                }

                Map map = new HashMap();
                map.put("username", mobileNum);

                // The request runs on the io scheduler and its result is delivered on the main
                // thread, where the callback updates views and fields.
                RestApi.getInstance().provideHotApi().checkUsername(HttpUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<BaseResponse<BaseBean>>()
                        {
                            @Override
                            public void success(BaseResponse<BaseBean> baseResponse)
                            {
                                BaseBean baseBean = baseResponse.getBody();
                                // For this check success 1 means the username exists; any other
                                // value is taken as free and moves on to sending a code.
                                if (baseBean.getStatus().getSuccess() == 1)
                                {
                                    // 已注册
                                    ToastUtil.showToast(getActivity(), "手机号码已经被注册");
                                    hadAccount = true;
                                } else
                                {
                                    // 发送验证码到手机上
                                    hadAccount = false;
                                    if (subscribe != null)
                                        subscribe = null;

                                    // intervalRange emits 0 through 59, the first at once and then
                                    // one per second, so the label reads 60, 59 and so on down to
                                    // 1; on completion the button is re-enabled and its text
                                    // restored. Emissions are observed on the main thread because
                                    // they touch views.
                                    subscribe = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>()
                                    {
                                        @Override
                                        public void accept(Long aLong) throws Exception
                                        {
                                            fragment_register_get_sms.setSelected(false);
                                            fragment_register_get_sms.setText("重新获取(" + (60 - aLong) + ")");
                                        }
                                    }).doOnComplete(new Action()
                                    {
                                        @Override
                                        public void run() throws Exception
                                        {
                                            fragment_register_get_sms.setSelected(true);
                                            fragment_register_get_sms.setText("获取验证码");
                                        }
                                    }).subscribe();

                                    //获取验证码
                                    Map map = new HashMap();
                                    map.put("mobile", mobileNum);
                                    // Requests the code with isregist set to 0.
                                    map.put("isregist", 0);
                                    RestApi.getInstance().provideHotApi().getSMForgetPasswork(HttpUtils.getRequestBody(map)).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<BaseResponse<SmsAuthenticationInfo>>()
                                    {
                                        @Override
                                        public void success(BaseResponse<SmsAuthenticationInfo> smsAuthenticationInfoBaseResponse)
                                        {
                                            SmsAuthenticationInfo smsInfo = smsAuthenticationInfoBaseResponse.getBody();
                                            // Here success 0 means the code was sent; the code and
                                            // uid are kept for the confirm step, and any other
                                            // value shows the server's error message.
                                            if (smsInfo.getStatus().getSuccess() == 0)
                                            {
                                                mMsgCode = smsInfo.getSmsAuthenticaitonCode();
                                                mUserId = smsInfo.getUid();
                                                // A nonzero uid is a second sign the number is
                                                // already registered, caught even when the username
                                                // check reported it free.
                                                if (mUserId != 0)
                                                {
                                                    ToastUtil.showToast("该帐号已注册");
                                                    hadAccount = true;
                                                }
                                            } else
                                                ToastUtil.showToast(getActivity(), smsInfo.getStatus().getError_msg());
                                        }
                                    });
                                }
                            }
                        });

                break;
            case R.id.fragment_register_confirm:
                // Checked first so a number known to be registered is rejected even if the button
                // still looks enabled.
                if (hadAccount) {
                    ToastUtil.showToast("该帐号已注册");
                    return;
                }

                // With the button not enabled, the only feedback is the phone-length message; in
                // every other case the click is silently ignored.
                if (!fragment_register_confirm.isSelected())
                {
                    if (mobileNum.length() != 11)
                    {
                        ToastUtil.showToast("手机号码必须11位数");
                        return;
                    }
                    return;
                } else
                {
                    // 注册,重置密码
                    String msgNum = fragment_register_sms.getText().toString().trim();
                    // The code must be 4 to 6 characters and equal the one from the SMS response;
                    // with no earlier SMS request mMsgCode is null, equals returns false and the
                    // click stops at the invalid-code message.
                    if (TextUtils.isEmpty(msgNum) || msgNum.length() < 4 || msgNum.length() > 6)
                    {
                        ToastUtil.showToast("验证码长度不对");
                        return;
                    } else if (!msgNum.equals(mMsgCode))
                    {
                        ToastUtil.showToast("无效验证码");
                        return;
                    }

                    // The password is not trimmed, so leading or trailing spaces count toward the
                    // 6 to 20 limit and are sent as typed.
                    final String password = fragment_register_password.getText().toString();
                    if (password.length() < 6 || password.length() > 20)
                    {
                        ToastUtil.showToast("密码长度必须是6-20个字母");
                        return;
                    } else
                    {
                        // Checked again because the enabled state only tests that the phone field
                        // is non-empty, not its length.
                        if (mobileNum.length() != 11)
                        {
                            ToastUtil.showToast("电话号码不对");
                            return;
                        }

                        Map map1 = new HashMap();
                        map1.put("mobile_no", mobileNum);
                        // Registration is by phone only; email goes out empty.
                        map1.put("email", "");
                        map1.put("pwd", password);
                        map1.put("code", msgNum);
                        RestApi.getInstance().provideHotApi().registerAccount(HttpUtils.getRequestBody(map1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<BaseResponse<LoginBean>>(getActivity())
                                {
                                    @Override
                                    public void success(BaseResponse<LoginBean> loginBeanBaseResponse)
                                    {
                                        LoginBean loginBean = loginBeanBaseResponse.getBody();
                                        // success 0 means the account was created; the same number
                                        // and password are then used to log in, so the user ends
                                        // signed in without a separate login step.
                                        if (loginBean.getStatus().getSuccess() == 0)
                                            login(password);
                                        else
                                            ToastUtil.showToast(getActivity(), loginBean.getStatus().getError_msg());
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 通过账号密码登录
     */
    private void login(String password)
    {
        Map map = new HashMap();
        // The phone number doubles as the login name.
        map.put("uname", mobileNum);
        map.put("pwd", password);
        RestApi.getInstance().provideHotApi().otherLogin(HttpUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<LoginBean>>(getActivity())
                {
                    @Override
                    public void success(BaseResponse<LoginBean> loginBeanBaseResponse)
                    {
                        LoginBean loginBean = loginBeanBaseResponse.getBody();
                        if (loginBean.getStatus().getSuccess() == 0)
                        {
                            UserInfo userInfo = loginBean.getUser();

                            // 用户信息缓存
                            SPUtils.put(getActivity(), "user_islogin", true);
                            // Login type 0 is recorded, and username, display name and history
                            // username all get the phone number.
                            SPUtils.put(getActivity(), "user_logintype", 0);
                            SPUtils.put(getActivity(), "user_username", mobileNum);
                            SPUtils.put(getActivity(), "user_name", mobileNum);
                            SPUtils.put(getActivity(), "user_hisusername", mobileNum);
                            // Any previously stored password is removed rather than replaced with
                            // the new one.
                            SPUtils.remove(getActivity(), "user_password");
                            SPUtils.put(getActivity(), "user_uid", userInfo.getUid());
                            SPUtils.put(getActivity(), "user_telphone", userInfo.getTelNo());
                            SPUtils.put(getActivity(), "user_backgournd", userInfo.getBgIcon());
                            SPUtils.put(getActivity(), "user_point", userInfo.getIntegral());
                            SPUtils.put(getActivity(), "user_age", userInfo.getmAge());
                            SPUtils.put(getActivity(), "user_job", userInfo.getmJob());
                            SPUtils.put(getActivity(), "user_hobby", userInfo.getmHobby());
                            SPUtils.put(getActivity(), "user_category", userInfo.getmBookCategory());
                            SPUtils.put(getActivity(), "user_isSafe", userInfo.getIsSafe());
                            SPUtils.put(getActivity(), "user_email", userInfo.getEmail());
                            SPUtils.put(getActivity(), "user_bookcounts", userInfo.getBookCount());
                            SPUtils.put(getActivity(), "user_friends", userInfo.getFriendsNum());
                            SPUtils.put(getActivity(), "user_moods", userInfo.getShareBookCout());
                            SPUtils.put(getActivity(), "user_member", userInfo.getIsMember());
                            SPUtils.put(getActivity(), "user_userIcon", userInfo.getUs_ico());
                            SPUtils.put(getActivity(), "user_nickname", userInfo.getRealName());
                            SPUtils.put(getActivity(), "user_sex", userInfo.getSex());

                            // Finishing the host activity ends the registration flow once the
                            // profile is cached; on failure the server's message is shown and the
                            // screen stays open.
                            getActivity().finish();
                        } else
                            ToastUtil.showToast(getActivity(), loginBean.getStatus().getError_msg());
                    }
                });
    }

    @Override
    protected void onRightForward()
    {
        // Adds nothing beyond the base behaviour.
        super.onRightForward();
    }

    /**
     * Left empty: this screen has nothing to refresh.
     */
    @Override
    public void refreshNewestData()
    {
    }

    /**
     * Left empty: nothing is loaded when the fragment shows.
     */
    @Override
    protected void loadData()
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (okHttpClient != null)
            okHttpClient = null;

        // Disposing stops a running countdown from calling setSelected and setText on the views
        // after the fragment is destroyed.
        if (subscribe != null)
            subscribe.dispose();
    }
}
