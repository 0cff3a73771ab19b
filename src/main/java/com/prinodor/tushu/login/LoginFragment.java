/*
 * Runs SMS-code login. The user enters a phone number, requests a code, accepts the agreement and
 * logs in; the code is checked on the server. Text watchers and the agree toggle set the login
 * button's selected state, and onClick reads that state to choose between submitting and showing
 * hints. A successful login writes the user profile into SPUtils preferences, calls loginToHuanxin
 * and closes the activity. Each resume also asks the server whether the announcement is open and
 * stores the answer under isOpen. Other buttons open the protocol page, switch to another login
 * mode, or exit. A 60-second countdown in subscribe blocks repeat code requests and is disposed in
 * onDestroy.
 */
package com.prinodor.tushu.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.ADVOpenBean;
import com.prinodor.tushu.data.LoginBean;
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
 * 用户登录Fragment
 */

public class LoginFragment extends BaseFragment{

    private EditText fragment_login_mobile;
    private EditText fragment_login_sms;
    /**
     * Its selected state is the ready flag for requesting a code: true when a request may be sent,
     * false while the countdown runs.
     */
    private TextView fragment_login_get_sms;
    /**
     * Selected only when the agreement is accepted and both inputs hold text; onClick uses it to
     * choose between logging in and showing hints.
     */
    private TextView fragment_login_login;
    /**
     * Its selected state records whether the agreement is accepted; each click flips it.
     */
    private TextView fragment_login_agree;
    private TextView fragment_login_other;
    private TextView fragment_login_protocol;
    private ImageView login_exit;
    /**手机号*/
    private  String mobileNum="";
    private OkHttpClient okHttpClient;

    /**
     * Holds the countdown timer so onDestroy can stop it.
     */
    private Disposable subscribe;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflating with a null root means the layout's root layout params are not applied until
        // the view is attached.
        View view = inflater.inflate(R.layout.fragment_login, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        fragment_login_mobile= view.findViewById(R.id.fragment_login_mobile);
        fragment_login_sms= view.findViewById(R.id.fragment_login_sms);
        fragment_login_get_sms= view.findViewById(R.id.fragment_login_get_sms);
        fragment_login_login= view.findViewById(R.id.fragment_login_login);
        fragment_login_agree= view.findViewById(R.id.fragment_login_agree);
        fragment_login_other= view.findViewById(R.id.fragment_login_other);
        fragment_login_protocol= view.findViewById(R.id.fragment_login_protocol);
        login_exit= view.findViewById(R.id.login_exit);
        //设置状态
        fragment_login_get_sms.setSelected(true);
        //设置点击事件
        fragment_login_get_sms.setOnClickListener(this);
        fragment_login_login.setOnClickListener(this);
        fragment_login_agree.setOnClickListener(this);
        fragment_login_other.setOnClickListener(this);
        fragment_login_protocol.setOnClickListener(this);
        login_exit.setOnClickListener(this);
        // Login starts disabled; the watchers and the agree toggle set it.
        fragment_login_login.setSelected(false);
        //添加动态改变事件
        fragment_login_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the mobile watcher updates mobileNum, and it trims the text, so the length
                // check and both requests use the trimmed number.
                mobileNum = editable.toString().trim();
                initLoginStatus();
            }
        });
        //添加动态改变事件
        fragment_login_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The code watcher only recomputes the login button state.
                initLoginStatus();
            }
        });
        //默认勾选同意协议
        fragment_login_agree.performClick();
    }

    private void initLoginStatus() {
        // Called after each edit and each agree toggle. If any of the three conditions fails, the
        // button is disabled; e.g. clearing the agreement disables it even when both fields are
        // filled.
        if(fragment_login_agree.isSelected()&&fragment_login_sms.getText().toString().length()>0
                &&fragment_login_mobile.getText().toString().length()>0){
            fragment_login_login.setSelected(true);
        }else {
            fragment_login_login.setSelected(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        boolean haslogin= (boolean) SPUtils.get(getActivity(),"user_islogin",false);
        //查询登录窗口公告
        RestApi.getInstance().provideLibraryApi().isShowADV().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new HttpObserver<BaseResponse<ADVOpenBean>>() {
                    // The announcement query runs on every resume, on the io scheduler, and its
                    // reply is handled on the main thread.
                    @Override
                    public void success(BaseResponse<ADVOpenBean> response) {
                        //响应
                        if(getActivity()==null){
                            // Skips writing if the fragment has been detached by the time the
                            // reply arrives.
                            return;
                        }
                        // Stores the server's open flag under isOpen for readers elsewhere.
                        ADVOpenBean advOpenBean=response.getBody();
                        //写入公告是否打开
                        SPUtils.put(getActivity(),"isOpen",advOpenBean.getIsOpen());
                    }
                });
    }

    @Override
    public void initData() {
        // Creates the HTTP client that onDestroy later clears.
        okHttpClient = new OkHttpClient();
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Runs the activity's back handling and then finishes the activity.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //判断是否连接网络
        if (IntenetUtils.getNetworkState(getActivity()) == 0 && v.getId() != R.id.login_exit
                && v.getId() != R.id.fragment_login_agree && v.getId() != R.id.fragment_login_protocol) {
            // Exit, agree and protocol clicks are exempt from the network check, so they still
            // work offline; every other click stops here with a toast.
            ToastUtil.showToast("啊哦! 网络似乎在开小差");
            return;
        }
        // A new bundle is made on every click; the protocol and other-login branches fill it with
        // their start_activity value.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.fragment_login_get_sms:
                //验证码
                if(fragment_login_get_sms.isSelected()){
                    //验证是否是手机号
                    if (mobileNum.length() != 11) {
                        // The trimmed number must be exactly 11 characters; otherwise nothing is
                        // sent and no countdown starts.
                        ToastUtil.showToast("手机号码必须11位数");
                        return;
                    }else{
                        //定时获取
                        subscribe = null;
                        // intervalRange emits 0 through 59, one per second, starting at once. The
                        // label counts down from 60 (60 - 0) to 1 (60 - 59) on the main thread.
                        subscribe = Flowable.intervalRange(0L,60, 0L, 1L, TimeUnit
                                .SECONDS).observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // Clearing the selected state makes later taps skip the
                                        // request branch until the countdown completes.
                                        fragment_login_get_sms.setSelected(false);
                                        fragment_login_get_sms.setText("重新获取(" + (60-
                                                aLong) + ")");
                                    }
                                }).doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs once all 60 values have been emitted. It re-enables
                                // requests and restores the label.
                                fragment_login_get_sms.setSelected(true);
                                fragment_login_get_sms.setText("获取验证码");
                            }
                        }).subscribe();
                        //发送验证码
                        Map<String,Object> map=new HashMap<>();
                        // Unlike the reset flow, isregist is sent as the boolean false. The reply
                        // is ignored, because the code is checked by the server in SMSLogin.
                        map.put("mobile",mobileNum);
                        map.put("isregist",false);
                        RestApi.getInstance().provideHotApi().
                                getSMCode(HttpUtils.getRequestBody(map)).
                                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new HttpObserver<BaseResponse<String>>() {
                                    @Override
                                    public void success(BaseResponse<String> response) {
                                    }
                                });
                    }
                }
                break;
            case R.id.fragment_login_login:
                //登录
                if(fragment_login_login.isSelected()){
                    //获取验证码
                    String smsCode = fragment_login_sms.getText().toString().trim();
                    // 验证验证码长度
                    if (TextUtils.isEmpty(smsCode) || smsCode.length() < 4 || smsCode.length() > 6) {
                        // Accepts codes of 4 to 6 characters after trimming; for example, a
                        // 7-character code stops here.
                        ToastUtil.showToast("验证码长度不对");
                        return;
                    }
                    //提交服务器登录
                    Map<String,Object> map=new HashMap<>();
                    // Sends the trimmed number and code; no uid is needed for this login.
                    map.put("mobile",mobileNum);
                    map.put("code",smsCode);
                    //提交
                    RestApi.getInstance().provideHotApi().SMSLogin(HttpUtils.getRequestBody(map)).
                            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new HttpObserver<BaseResponse<LoginBean>>() {
                                @Override
                                public void success(BaseResponse<LoginBean> response) {
                                    //响应
                                    LoginBean loginInfo= response.getBody();
                                    // Only status 0 is handled. Any other status leaves the screen
                                    // open with no message.
                                    if(loginInfo.getStatus().getSuccess()==0){
                                        //登陆成功
                                        UserInfo userInfo=loginInfo.getUser();

                                        // These writes use the application context, so they do not
                                        // depend on the fragment still being attached; getActivity
                                        // is not checked before them.
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(),"user_islogin",true);

                                        //保存信息
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_logintype", 0);

                                        // The trimmed number is stored under three keys:
                                        // user_username, user_name and user_hisusername.
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_username", mobileNum);
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_name", mobileNum);

                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_hisusername", mobileNum);
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_password", fragment_login_sms.getText().toString().trim());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_uid", userInfo.getUid());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_telphone", userInfo.getTelNo());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_backgournd", userInfo.getBgIcon());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_point", userInfo.getIntegral());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_age", userInfo.getmAge());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_job", userInfo.getmJob());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_hobby", userInfo.getmHobby());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_category", userInfo.getmBookCategory());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_isSafe", userInfo.getIsSafe());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_email", userInfo.getEmail());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_bookcounts", userInfo.getBookCount());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_friends", userInfo.getFriendsNum());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_moods", userInfo.getShareBookCout());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_member", userInfo.getIsMember());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_userIcon", userInfo.getUs_ico());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_nickname", userInfo.getRealName());
                                        SPUtils.put(TushuApplication.getInstance().getBaseContext(), "user_sex", userInfo.getSex());
                                        //登录环信服务器
                                        loginToHuanxin(userInfo.getUid()+"",userInfo.getPwd(),userInfo.getRealName());
                                        //关闭页面
                                        if(getActivity()!=null){
                                            // Closes the activity only if the fragment is still
                                            // attached, since getActivity is null after detaching.
                                            getActivity().finish();
                                        }
                                    }
                                }
                            });
                }else{
                    // When login is disabled, the agreement hint comes first. Only after the
                    // agreement is accepted does a wrong number length get its own hint.
                    if(!fragment_login_agree.isSelected()){
                        ToastUtil.showToast("请先阅读规则");
                        return;
                    }
                    //验证是否是手机号
                    if (mobileNum.length() != 11) {
                        ToastUtil.showToast("手机号码必须11位数");
                        return;
                    }
                }
                break;
            case R.id.fragment_login_protocol:
                //协议
                Intent intent1 = new Intent();
                // Opens H5Activity with start_activity set to the protocol constant.
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_TUSHU_PROTOCAL);
                intent1.setClass(getActivity(), H5Activity.class);
                intent1.putExtras(bundle);
                getActivity().startActivity(intent1);
                break;
            case R.id.fragment_login_agree:
                // Flips the acceptance and re-evaluates the login button. The performClick in
                // initFindViewById runs this toggle once during setup.
                fragment_login_agree.setSelected(!fragment_login_agree.isSelected());
                initLoginStatus();
                break;
            case R.id.fragment_login_other:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Starts a new LoginActivity whose start_activity extra selects the other login
                // mode, then backs out of and finishes the current one.
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_OTHER_LOGIN);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                getActivity().onBackPressed();
                getActivity().finish();
                break;
            case R.id.login_exit:
                //退出
                getActivity().onBackPressed();
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void onRightForward() {
        super.onRightForward();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(okHttpClient!=null){
            // Clearing the field lets the client be garbage-collected once nothing else refers to
            // it.
            okHttpClient=null;
        }
        if (subscribe != null) {
            // Stops the countdown so its callbacks no longer touch views after the fragment is
            // destroyed.
            subscribe.dispose();
        }
    }
    @Override
    protected void loadData() {
    }

    @Override
    public void refreshNewestData() {
    }


}
