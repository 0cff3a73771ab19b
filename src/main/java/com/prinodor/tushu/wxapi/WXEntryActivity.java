/*
 * Receives WeChat's answer to a login or share request and, for a login, turns the returned
 * authorization code into a signed-in app user. onCreate hands the launching intent to the app's
 * shared IWXAPI, which calls onResp; a successful login response starts getWxUnionID, which trades
 * the code for an access token and then fetches the WeChat profile on OkHttp threads. The profile
 * JSON is passed through the main-thread handler, which calls the app's thirdLogin endpoint, saves
 * the returned user into SharedPreferences through SPUtils, logs into the Hyphenate chat client
 * and closes the activity. Network or parsing failures along the way go through loginFailed, which
 * closes the activity on the main thread.
 */
package com.prinodor.tushu.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.prinodor.tushu.R;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.LoginBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.data.UserInfo;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.loading.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    private boolean isShareMoney = false;
    /**
     * Compared with baseResp.getType() in onResp, and reused as the Handler message code that
     * carries the fetched WeChat profile.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    /**
     * Created in getWxUnionID before the token request and dismissed when the profile request
     * answers or when loginFailed runs; null until the first login response arrives.
     */
    private LoadingView loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parses the intent WeChat launched this activity with and calls back onReq or onResp with
        // this activity as the handler.
        TushuApplication.getInstance().getWxapi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests started from WeChat are only printed; nothing else handles them here.
        System.out.println(baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK goes on to login or share handling; a user cancel closes with a toast naming
        // the action that failed, and any other error code closes silently.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        /**
                         * 通过微信授权登录
                         */
                        if (baseResp.transaction == null) {
                            // Login goes on only for a response without a transaction; the cast
                            // relies on the login type matched above, and the one-time code from
                            // the auth response is what getWxUnionID exchanges for a token.
                            final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                            final String code = resp.code;
                            getWxUnionID(code);
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        /**
                         * 分享结束，返回
                         */
                        String result = baseResp.transaction;
                        // A share that came back with a transaction string is recorded as
                        // share_result true in SharedPreferences and closes without a toast; one
                        // without a transaction shows a generic success toast.
                        if (result != null) {
                            SPUtils.put(this, "share_result", true);
                            finish();
                        } else {
                            if (result != null && "miniProgram".equals(result)) {
                                ToastUtil.showToast(WXEntryActivity.this, "分享小程序成功");
                                finish();
                            } else {
                                ToastUtil.showToast(WXEntryActivity.this, "分享成功");
                                finish();
                            }
                        }
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                // getType() picks the wording: share responses report a failed share, every other
                // type a failed login.
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    ToastUtil.showToast(this, "分享失败");
                } else {
                    ToastUtil.showToast(this, "登录失败");
                }

                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Two chained GET requests: the code is exchanged at WeChat's OAuth endpoint for access_token
     * and openid, which are then used to fetch the user's profile. Both callbacks run on OkHttp
     * worker threads, so the profile JSON is handed to the handler instead of being processed
     * here.
     */
    private void getWxUnionID(final String code) {
        loadingView = new LoadingView(this, R.style.CustomDialog);
        loadingView.show();
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        // Kept in a field so the nested profile request reuses the same client.
        okHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .get()
                .url(path)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure on the token request; loginFailed moves the dismiss, toast and
                // finish onto the main thread.
                loginFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() consumes the body, so it is read once into json and parsed from there.
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString does not throw when unionid is absent, while getString below
                    // throws JSONException if access_token or openid is missing, which ends in
                    // loginFailed with a generic message.
                    String unionid = jsonObject.optString("unionid");
                    String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + jsonObject.getString("access_token") + "&openid=" +
                            jsonObject.getString("openid");
                    Request userInfoRequest = new Request.Builder().get().url(userInfoUrl).build();

                    okHttpClient.newCall(userInfoRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (loadingView != null) {
                                loadingView.dismiss();
                            }
                            loginFailed(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (loadingView != null) {
                                loadingView.dismiss();
                            }

                            // The raw profile JSON is passed on unparsed; handleMessage does the
                            // parsing and the server login on the main thread.
                            String userInfoJson = response.body().string();
                            Message message = handler.obtainMessage();
                            message.what = RETURN_MSG_TYPE_LOGIN;
                            message.obj = userInfoJson;
                            handler.sendMessage(message);
                        }
                    });
                    WXLoginO(unionid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginFailed("登录失败");
                }
                if (json == null) {
                    return;
                }
            }
        });
    }

    private OkHttpClient okHttpClient;
    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * Looper and handleMessage runs there even though messages are sent from OkHttp threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RETURN_MSG_TYPE_LOGIN) {
                String jsonBack = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonBack);
                    // getString throws if any of openid, headimgurl, nickname or sex is missing,
                    // which sends control to loginFailed before the app server is contacted.
                    String openId = jsonObject.getString("openid");
                    String icon = jsonObject.getString("headimgurl");
                    final String nickName = jsonObject.getString("nickname");
                    final String sex = jsonObject.getString("sex");

                    // The WeChat openid is what gets saved under the accessToken key, and the
                    // login type is stored before the server has answered.
                    SPUtils.put(TushuApplication.getInstance(), "accessToken", openId);
                    SPUtils.put(TushuApplication.getInstance(), "user_logintype", TUSHUContent.LOGIN_TYPE_WEIXIN);
                    Map<String, Object> map = new HashMap<>();
                    map.put("snsuser", openId);
                    // The payload identifies the account by openid with snstype 3 and carries the
                    // WeChat avatar URL and nickname for the server.
                    map.put("snstype", 3);
                    map.put("us_ico", icon);
                    map.put("real_name", nickName);
                    RestApi.getInstance().provideHotApi().thirdLogin(HttpUtils.getRequestBody(map))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpObserver<BaseResponse<LoginBean>>(WXEntryActivity.this) {
                                @Override
                                public void success(BaseResponse<LoginBean> body) {
                                    LoginBean loginBean = body.getBody();
                                    // A status success value of 0 is treated as a successful
                                    // login; any other value marks the user logged out and shows
                                    // the server's error_msg.
                                    if (loginBean.getStatus().getSuccess() == 0) {
                                        UserInfo user = loginBean.getUser();
                                        // Each returned profile field is mirrored into
                                        // SharedPreferences; user_username and user_name both hold
                                        // the uid as text, and user_uid holds the uid itself.
                                        SPUtils.put(WXEntryActivity.this, "user_islogin", true);
                                        SPUtils.put(WXEntryActivity.this, "user_username", user.getUid() + "");
                                        SPUtils.put(WXEntryActivity.this, "user_name", user.getUid() + "");
                                        SPUtils.put(WXEntryActivity.this, "user_uid", user.getUid());
                                        SPUtils.put(WXEntryActivity.this, "user_userIcon", user.getUs_ico());
                                        SPUtils.put(WXEntryActivity.this, "user_nickname", user.getRealName());
                                        SPUtils.put(WXEntryActivity.this, "user_sex", user.getSex());
                                        SPUtils.put(WXEntryActivity.this, "user_telphone", user.getTelNo());
                                        SPUtils.put(WXEntryActivity.this, "user_backgournd", user.getBgIcon());
                                        SPUtils.put(WXEntryActivity.this, "user_point", user.getIntegral());
                                        SPUtils.put(WXEntryActivity.this, "user_age", user.getmAge());
                                        SPUtils.put(WXEntryActivity.this, "user_job", user.getmJob());
                                        SPUtils.put(WXEntryActivity.this, "user_hobby", user.getmHobby());
                                        SPUtils.put(WXEntryActivity.this, "user_category", user.getmBookCategory());
                                        SPUtils.put(WXEntryActivity.this, "user_isSafe", user.getIsSafe());
                                        SPUtils.put(WXEntryActivity.this, "user_email", user.getEmail());
                                        SPUtils.put(WXEntryActivity.this, "user_bookcounts", user.getBookCount());
                                        // The chat login uses the uid as username and the
                                        // server-supplied pwd; it is asynchronous, so the activity
                                        // may already have finished when its callbacks run.
                                        EMClient.getInstance().login(user.getUid() + "",user.getPwd(), new EMCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                // ** 加载所有群组到内存里
                                                EMClient.getInstance().groupManager().loadAllGroups();
                                                // ** 加载所有会话到内存里
                                                EMClient.getInstance().chatManager().loadAllConversations();
                                                // 更新当前用户的nickname
                                                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(nickName);
                                                // A failed nickname update is only logged and does
                                                // not undo the chat login.
                                                if (!updatenick) {
                                                    EMLog.e("updatenick", "huanxin update nickname failed");
                                                }
                                            }

                                            @Override
                                            public void onError(int code, String message) {
                                                // Uses the application's base context because this
                                                // callback may arrive after the activity has been
                                                // closed below.
                                                ToastUtil.showToast(TushuApplication.getInstance().getBaseContext(), "环信登录失败: " + message);
                                            }

                                            @Override
                                            public void onProgress(int progress, String status) {

                                            }
                                        });

                                        // The server avatar stays unless it is empty or contains
                                        // the default icon path, in which case the WeChat
                                        // headimgurl overwrites the user_userIcon value saved
                                        // above.
                                        if (TextUtils.isEmpty(user.getUs_ico()) || user.getUs_ico().contains("/img/user/ico/default/ico.png")) {
                                            SPUtils.put(WXEntryActivity.this, "user_userIcon", icon);
                                        }
                                        // A non-empty WeChat nickname overrides the stored
                                        // nickname and is sent with sex to thirdLoginUpdateInfo;
                                        // the update's result is ignored.
                                        if (null != nickName && !nickName.isEmpty()) {
                                            SPUtils.put(WXEntryActivity.this, "user_nickname", nickName);
                                            Map<String, Object> wxUserNick = new HashMap<>();
                                            wxUserNick.put("realName", nickName);
                                            wxUserNick.put("sex", sex);
                                            RestApi.getInstance().provideHotApi().thirdLoginUpdateInfo(HttpUtils.getRequestBody(wxUserNick))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new HttpObserver<BaseResponse<LoginBean>>() {
                                                        @Override
                                                        public void success(BaseResponse<LoginBean> data) {

                                                        }
                                                    });
                                        }
                                        // Closes right away without waiting for the chat login or
                                        // the profile update to answer.
                                        finish();
                                    } else {
                                        SPUtils.put(WXEntryActivity.this, "user_islogin", false);
                                        ToastUtil.showToast(WXEntryActivity.this, loginBean.getStatus().getError_msg());
                                        finish();
                                    }
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginFailed("登录失败");
                }
            }
        }
    };

    /**
     * Ends a WeChat login that cannot go on: hides the loading dialog, says why and closes, on the
     * main thread, as the token and user info requests answer on OkHttp's.
     */
    private void loginFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                ToastUtil.showToast(WXEntryActivity.this, message);
                finish();
            }
        });
    }

    private void WXLoginO(String unionid) {

    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {

    }
}
