/*
 * Drives the forgot-password screen: the user enters a phone number, requests an SMS code, types
 * the code and a new password, then submits the reset. Text watchers keep mobileNum current and
 * set the confirm button's selected state, and onClick reads that state to choose between
 * submitting and showing a validation hint. The SMS reply fills mMsgCode and mUserId, which the
 * confirm step needs, so a code must be requested successfully before a reset can pass the local
 * check. A 60-second countdown held in subscribe stops repeat requests and is disposed in
 * onDestroy.
 */
package com.prinodor.tushu.login;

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
import com.prinodor.tushu.util.IntenetUtils;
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

public class ForgetPasswordFragment extends BaseFragment {
    private EditText fragment_forget_mobile;
    private EditText fragment_forget_password;
    private EditText fragment_forget_sms;
    /**
     * Its selected state is the ready flag for requesting a code: true when a request may be sent,
     * false while the countdown runs.
     */
    private TextView fragment_forget_get_sms;
    /**
     * Selected only while all three inputs hold text; onClick reads this flag instead of
     * re-checking every field.
     */
    private TextView fragment_forget_confirm;
    /**手机号*/
    private String mobileNum = "";
    private OkHttpClient okHttpClient;

    /**
     * Holds the countdown timer so onDestroy can stop it.
     */
    private Disposable subscribe;
    /**短信接口返回的用户id与验证码*/
    private int mUserId;
    /**
     * Both stay at their defaults (null and 0) until an SMS reply with status 0 arrives. The
     * confirm step compares the typed code with mMsgCode and sends mUserId as uid.
     */
    private String mMsgCode;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflating with a null root means the layout's root layout params are not applied until
        // the view is attached.
        View view = inflater.inflate(R.layout.fragment_forget_password,null);
        initTitleViews(view);
        setTitleText("找回密码");
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        fragment_forget_mobile= view.findViewById(R.id.fragment_forget_mobile);
        fragment_forget_password= view.findViewById(R.id.fragment_forget_password);
        fragment_forget_sms= view.findViewById(R.id.fragment_forget_sms);
        fragment_forget_get_sms= view.findViewById(R.id.fragment_forget_get_sms);
        fragment_forget_confirm= view.findViewById(R.id.fragment_forget_confirm);
        //设置状态
        fragment_forget_get_sms.setSelected(true);
        //设置点击事件
        fragment_forget_get_sms.setOnClickListener(this);
        fragment_forget_confirm.setOnClickListener(this);
        // The confirm button starts disabled; only the text watchers enable it.
        fragment_forget_confirm.setSelected(false);
        //添加动态改变事件
        fragment_forget_mobile.addTextChangedListener(new TextWatcher() {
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
        fragment_forget_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password and code watchers only recompute the confirm button state.
                initLoginStatus();
            }
        });
        //添加动态改变事件
        fragment_forget_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                initLoginStatus();
            }
        });
    }

    private void initLoginStatus() {
        // Runs after every edit in any of the three fields. It uses the raw, untrimmed lengths, so
        // one character in each field is enough to enable confirm.
        if(fragment_forget_password.getText().toString().length()>0&&fragment_forget_sms.getText().toString().length()>0
                &&fragment_forget_mobile.getText().toString().length()>0){
            fragment_forget_confirm.setSelected(true);
        }else {
            fragment_forget_confirm.setSelected(false);
        }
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
        if (IntenetUtils.getNetworkState(getActivity()) == 0) {
            // A network state of 0 ends every click here, after super.onClick has run, so neither
            // button acts offline.
            ToastUtil.showToast("啊哦! 网络似乎在开小差");
            return;
        }
        // Each branch first checks its button's selected state, so taps on a disabled button fall
        // through to the hints or do nothing.
        switch (v.getId()) {
            case R.id.fragment_forget_get_sms:
                //验证码
                if(fragment_forget_get_sms.isSelected()){
                    //验证是否是手机号
                    if (mobileNum.length() != 11) {
                        // The trimmed number must be exactly 11 characters. With 10 characters,
                        // this toast is shown and neither the countdown nor the request starts.
                        ToastUtil.showToast("手机号码必须11位数");
                        return;
                    }else{
                        //定时获取
                        subscribe = null;
                        // intervalRange emits 0 through 59, one per second, with the first value
                        // at once. The label therefore reads 60 at the first tick (60 - 0) and 1
                        // at the last (60 - 59). Updates are moved to the main thread because they
                        // touch views.
                        subscribe = Flowable.intervalRange(0L,60, 0L, 1L, TimeUnit
                                .SECONDS).observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // Clearing the selected state makes later taps skip the
                                        // request branch until the countdown completes.
                                        fragment_forget_get_sms.setSelected(false);
                                        fragment_forget_get_sms.setText("重新获取(" + (60-
                                                aLong) + ")");
                                    }
                                }).doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs once all 60 values have been emitted. It re-enables
                                // requests and restores the label.
                                fragment_forget_get_sms.setSelected(true);
                                fragment_forget_get_sms.setText("获取验证码");
                            }
                        }).subscribe();
                        //发送验证码
                        Map<String,Object> map=new HashMap<>();
                        // The SMS request is sent right after the countdown starts and does not
                        // depend on it. The network call runs on the io scheduler and its reply is
                        // handled on the main thread.
                        map.put("mobile",mobileNum);
                        map.put("isregist",1);
                        RestApi.getInstance().provideHotApi().
                                getSMForgetPasswork(HttpUtils.getRequestBody(map)).
                                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new HttpObserver<BaseResponse<SmsAuthenticationInfo>>() {
                                    @Override
                                    public void success(BaseResponse<SmsAuthenticationInfo> response) {
                                         // The reply can arrive after the fragment is detached;
                                         // returning here avoids using a null activity.
                                         if(getActivity()==null){
                                             return;
                                         }
                                         SmsAuthenticationInfo msgInfo=response.getBody();
                                         // A status of 0 is treated as success and stores the code
                                         // and uid for the confirm step. Any other value shows the
                                         // server's error message.
                                         if(msgInfo.getStatus().getSuccess()==0){
                                             //保存验证码与用户id
                                             mMsgCode=msgInfo.getSmsAuthenticaitonCode();
                                             mUserId=msgInfo.getUid();
                                         }else{
                                             ToastUtil.showToast(getActivity(),msgInfo.getStatus().getError_msg());
                                         }
                                    }
                                });
                    }
                }
                break;
            case R.id.fragment_forget_confirm:
                // Confirm is selected only when all three fields hold text.
                if(fragment_forget_confirm.isSelected()){
                    //获取验证码
                    String smsCode = fragment_forget_sms.getText().toString().trim();

                    // 验证验证码是否正确
                    if (TextUtils.isEmpty(smsCode) || smsCode.length() < 4 || smsCode.length() > 6) {
                        // Accepts codes of 4 to 6 characters after trimming; for example, a
                        // 3-character code stops here.
                        ToastUtil.showToast("验证码长度不对");
                        return;
                    }
                    if(!smsCode.equals(mMsgCode)){
                        // mMsgCode is still null if no SMS reply has succeeded, so equals returns
                        // false and the reset is refused.
                        ToastUtil.showToast("无效验证码");
                        return;
                    }
                    //提交服务器
                    Map<String,Object> map=new HashMap<>();
                    // The uid goes out as a string, e.g. mUserId 42 becomes "42". The new password
                    // is sent untrimmed, unlike the number and code.
                    map.put("uid",""+mUserId);
                    map.put("newpassword",fragment_forget_password.getText().toString());
                    map.put("mobile",mobileNum);
                    map.put("code",smsCode);

                    // Submits the reset on the io scheduler and handles the reply on the main
                    // thread.
                    RestApi.getInstance().provideHotApi().initPassword(HttpUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                                @Override
                                public void success(BaseResponse<BaseBean> baseBeanBaseResponse) {
                                    // Skips the reply if the fragment has been detached by the
                                    // time it arrives.
                                    if(getActivity()==null){
                                        return;
                                    }
                                    if(baseBeanBaseResponse.getBody().getStatus().getSuccess()==0){
                                        // On status 0, the success toast is shown and the hosting
                                        // activity is closed. Any other status only shows the
                                        // failure toast.
                                        ToastUtil.showToast(getActivity(),"重置密码成功");
                                        getActivity().finish();
                                    }else{
                                        ToastUtil.showToast(getActivity(),"重置密码失败");
                                    }
                                }
                            });
                }else {
                    //验证是否是手机号
                    if (mobileNum.length() != 11) {
                        // When confirm is disabled, only the number length gets a hint. With 11
                        // characters but an empty field, the tap does nothing.
                        ToastUtil.showToast("手机号码必须11位数");
                        return;
                    }
                }
                break;
        }
    }
    @Override
    protected void loadData() {
    }

    @Override
    public void refreshNewestData() {
    }

    @Override
    protected void onRightForward() {
        super.onRightForward();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field lets the client be garbage-collected once nothing else refers to it.
        if(okHttpClient!=null){
            okHttpClient=null;
        }
        if (subscribe != null) {
            // Stops the countdown so its callbacks no longer touch views after the fragment is
            // destroyed.
            subscribe.dispose();
        }
    }
}
