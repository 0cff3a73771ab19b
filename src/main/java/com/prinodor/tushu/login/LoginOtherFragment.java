/*
 * Drives a sign-in screen that takes an account name and a password, and also offers a WeChat
 * authorization button, inside a fragment hosted by an activity. initFindViewById binds the views.
 * It adds text watchers that keep the login button's selected state in step with both fields, and
 * it reads a saved "isOpen" flag to show or hide the bottom row. onClick first blocks every button
 * except exit when the network state reads 0. It then sends register and forgot-password to
 * LoginActivity with a screen code, posts the credentials for the login button, or hands an auth
 * request to the WeChat app. When a login reply succeeds, the user profile is written into
 * preferences and the host activity is finished.
 */
package com.prinodor.tushu.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.prinodor.tushu.R;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.LoginBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.data.UserInfo;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.IntenetUtils;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Every clickable view is given this fragment as its listener, so all taps land in the single
 * onClick switch keyed by view id.
 */
public class LoginOtherFragment extends BaseFragment {

    // 控件
    private EditText fragment_other_login_mobile;
    private EditText fragment_other_login_password;
    private TextView fragment_other_login_register;
    private TextView fragment_other_login_forget;
    private TextView fragment_other_login;
    private ImageView fragment_other_login_qq;
    private ImageView fragment_other_login_wechat;
    private ImageView fragment_other_login_weibo;
    private ImageView fragment_other_login_exit;
    // localData
    private OkHttpClient okHttpClient;
    private Disposable subscribe;

    /**
     * Set to the trimmed account text after each edit. It stays an empty string until the first
     * edit, and it is both sent as uname and saved under several user_ keys on success.
     */
    private String mobileNum = "";

    /**
     * Bottom row whose visibility follows the saved isOpen flag: GONE for 0 and VISIBLE for any
     * other value.
     */
    private View llBottom;

    @Override
    public View initView(LayoutInflater inflater) {

        // Inflated with a null parent, so layout params that a container would supply are not
        // applied to the root view.
        return inflater.inflate(R.layout.fragment_login_other, null);
    }

    @Override
    protected void initFindViewById(View view) {
        // 控件
        fragment_other_login_mobile = view.findViewById(R.id.fragment_other_login_mobile);
        fragment_other_login_password = view.findViewById(R.id.fragment_other_login_password);
        fragment_other_login_register = view.findViewById(R.id.fragment_other_login_register);
        fragment_other_login_forget = view.findViewById(R.id.fragment_other_login_forget);
        fragment_other_login = view.findViewById(R.id.fragment_other_login);
        fragment_other_login_qq = view.findViewById(R.id.fragment_other_login_qq);
        fragment_other_login_wechat = view.findViewById(R.id.fragment_other_login_wechat);
        fragment_other_login_weibo = view.findViewById(R.id.fragment_other_login_weibo);
        fragment_other_login_exit = view.findViewById(R.id.fragment_other_login_exit);
        llBottom = view.findViewById(R.id.llBottom);
        // 监听
        fragment_other_login_exit.setOnClickListener(this);
        fragment_other_login.setOnClickListener(this);
        fragment_other_login_qq.setOnClickListener(this);
        fragment_other_login_weibo.setOnClickListener(this);
        fragment_other_login_wechat.setOnClickListener(this);
        fragment_other_login_forget.setOnClickListener(this);
        fragment_other_login_register.setOnClickListener(this);

        fragment_other_login_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed, so "  138 " is sent as "138". The button check below still
                // measures the untrimmed text.
                mobileNum = s.toString().trim();
                initLoginStatus();
            }
        });

        fragment_other_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Password edits only re-evaluate the button; the password text itself is read
                // when the login button is tapped.
                initLoginStatus();
            }
        });
        // SPUtils.get returns an Object that is cast to int, with 0 as the default when no isOpen
        // value has been saved, so llBottom starts hidden in that case.
        int isOpen = (int) SPUtils.get(getActivity(), "isOpen", 0);
        if (isOpen == 0) {
            llBottom.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
        }
    }

    private void initLoginStatus() {
        // Selected only when both raw texts have length above zero. onClick treats selected as the
        // precondition for sending a request, so account "a" with an empty password stays
        // unselected and a tap does nothing.
        if (fragment_other_login_password.getText().toString().length() > 0 && fragment_other_login_mobile.getText().toString().length() > 0) {
            fragment_other_login.setSelected(true);
        } else {
            fragment_other_login.setSelected(false);
        }
    }

    @Override
    public void initData() {
        // A new client is created on each initData call, and onDestroy drops the reference again.
        okHttpClient = new OkHttpClient();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean is_login = (boolean) SPUtils.get(getActivity(), "user_islogin", false);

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
        // finish follows the back press so the host activity ends whatever onBackPressed did.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A state of 0 counts as no network. The exit button is excluded so the screen can still
        // be closed offline, while any other button shows a toast and returns.
        int netWorkState = IntenetUtils.getNetworkState(getActivity());
        //没有网络
        if (netWorkState == 0 && view.getId() != R.id.fragment_other_login_exit) {
            ToastUtil.showToast("啊哦! 网络似乎在开小差");
            return;
        }
        // A fresh Intent and Bundle are built on each tap, but only the register and
        // forgot-password branches fill and use them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // Both navigation branches reopen LoginActivity and tell it which screen to show
            // through the start_activity int.
            case R.id.fragment_other_login_register:
                intent.setClass(getActivity(), LoginActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_REGISTER);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_other_login_forget:
                intent.setClass(getActivity(), LoginActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_FORGET_PASSWORD);//跳转忘记密码
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_other_login:
                // Unselected means a field is empty, and the tap is dropped without any message.
                if (fragment_other_login.isSelected()) {
                    final String password = fragment_other_login_password.getText().toString().trim();
                    //请求登录
                    Map<String, String> map = new HashMap<>();
                    // The uname and pwd keys make up the body that HttpUtils.getRequestBody
                    // builds.
                    map.put("uname", mobileNum);
                    map.put("pwd", password);
                    // The call runs on the io scheduler and the reply is observed on the main
                    // thread, so success can touch the activity and show toasts directly.
                    RestApi.getInstance()
                            .provideHotApi()
                            .otherLogin(HttpUtils.getRequestBody(map))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpObserver<BaseResponse<LoginBean>>(getActivity()) {

                                @Override
                                public void success(BaseResponse<LoginBean> loginBaseResponse) {
                                    LoginBean loginBean = loginBaseResponse.getBody();
                                    // A status success value of 0 means the login worked; any
                                    // other value shows the server's error_msg and leaves the
                                    // screen open.
                                    if (loginBean.getStatus().getSuccess() == 0) {
                                        UserInfo user = loginBean.getUser();
                                        // The account text is saved under three name keys and the
                                        // login type is set to 0. Any stored user_password is
                                        // removed, and each profile field from UserInfo gets its
                                        // own user_ key.
                                        SPUtils.put(getActivity(), "user_islogin", true);
                                        SPUtils.put(getActivity(), "user_logintype", 0);
                                        SPUtils.put(getActivity(), "user_username", mobileNum);
                                        SPUtils.put(getActivity(), "user_name", mobileNum);
                                        SPUtils.put(getActivity(), "user_hisusername", mobileNum);
                                        SPUtils.remove(getActivity(), "user_password");
                                        SPUtils.put(getActivity(), "user_uid", user.getUid());
                                        SPUtils.put(getActivity(), "user_telphone", user.getTelNo());
                                        SPUtils.put(getActivity(), "user_backgournd", user.getBgIcon());
                                        SPUtils.put(getActivity(), "user_point", user.getIntegral());
                                        SPUtils.put(getActivity(), "user_age", user.getmAge());
                                        SPUtils.put(getActivity(), "user_job", user.getmJob());
                                        SPUtils.put(getActivity(), "user_hobby", user.getmHobby());
                                        SPUtils.put(getActivity(), "user_category", user.getmBookCategory());
                                        SPUtils.put(getActivity(), "user_isSafe", user.getIsSafe());
                                        SPUtils.put(getActivity(), "user_email", user.getEmail());
                                        SPUtils.put(getActivity(), "user_bookcounts", user.getBookCount());
                                        SPUtils.put(getActivity(), "user_friends", user.getFriendsNum());
                                        SPUtils.put(getActivity(), "user_moods", user.getShareBookCout());
                                        SPUtils.put(getActivity(), "user_member", user.getIsMember());
                                        SPUtils.put(getActivity(), "user_userIcon", user.getUs_ico());
                                        SPUtils.put(getActivity(), "user_nickname", user.getRealName());
                                        SPUtils.put(getActivity(), "user_sex", user.getSex());
                                        // The numeric uid is passed in its string form, together
                                        // with the pwd and real name from the reply, and the host
                                        // activity is finished right after.
                                        loginToHuanxin(user.getUid() + "", user.getPwd(), user.getRealName());
                                        getActivity().finish();
                                    } else {
                                        ToastUtil.showToast(getActivity(), loginBean.getStatus().getError_msg());
                                    }
                                }
                            });
                }
                break;
            case R.id.fragment_other_login_wechat:
                IWXAPI wxapi = TushuApplication.getInstance().getWxapi();
                // If the WeChat client is not installed, the tap ends here with a toast and the
                // fragment stays open.
                if (!wxapi.isWXAppInstalled()) {
                    ToastUtil.showToast(getActivity(), "请先安装微信客户端!");
                    return;
                }
                // 将应用的appId注册到微信
                if (wxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER")) {
                    // 发送授权登录信息到微信请求授权
                    final SendAuth.Req req = new SendAuth.Req();
                    // 应用往微信发送请求，微信需要返回数据，必须为"snsapi_userinfo"
                    req.scope = "snsapi_userinfo";
                    // 用于保持请求和回调的状态，授权请求后原样带回给第三方为了防止csrf攻击（跨站请求伪造攻击），
                    // 建议第三方带上该参数，可设置为简单的随机数加session进行校验
                    req.state = "tushu";
                    // sendReq only hands the request over; nothing in this class waits for or
                    // handles the answer.
                    wxapi.sendReq(req);
                }
                // Runs whether or not registerApp returned true, so the host activity closes right
                // after a WeChat tap once the install check has passed.
                onLeftBackward();
                break;
            // Exit is the one button allowed without network, and it closes the host activity the
            // same way onLeftBackward does.
            case R.id.fragment_other_login_exit:
                getActivity().onBackPressed();
                getActivity().finish();
                break;
            default:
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
        // Only the reference is cleared; the client is not shut down here.
        if (okHttpClient != null) {
            okHttpClient = null;
        }
        // Disposed only when a Disposable has been stored in subscribe.
        if (subscribe != null) {
            subscribe.dispose();
        }
    }
}
