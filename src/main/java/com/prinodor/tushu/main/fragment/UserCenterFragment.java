/*
 * Drives the user-centre tab: on each resume it reads the stored uid and login state, redraws the
 * avatar, name, id line and login button, and starts three server requests (share picture,
 * membership badge, real name). Their results come back on the main thread in no fixed order and
 * update views or shared preferences. Every tappable view reports to onClick, which builds one
 * Intent by view id. Most targets are AboutMeActivity with a "start_activity" code in the Bundle.
 * Anything other than the recommend entry goes to LoginActivity while isLogin is false.
 */
package com.prinodor.tushu.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Recommend.RecommendAppActivity;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.IsMember;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.data.UserIcon;
import com.prinodor.tushu.data.UserInfo;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.huanxin.MessageNewActivity;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.image.ImageLoad;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UserCenterFragment extends BaseFragment {
    private int userId;
    /**
     * Set only by freshUI from the "user_islogin" preference and read by onClick and
     * onRightForwardIV; it stays false until the first onResume, so earlier taps are routed to
     * login.
     */
    private boolean isLogin;

    private String nickName;
    /**
     * Loaded in onResume from "user_uid" with default 0 before getUserInfo runs, so a user who
     * never logged in sends "0".
     */
    private int uId;
    private ImageView head_iv_message;
    private View fragment_user_recommend;
    private ImageView head_user_icon;
    private ImageView user_info_vip_log;
    private TextView new_remind;
    private TextView new_wish;
    private TextView new_wallet;
    private TextView vip_center;
    private TextView head_message_numb;
    private TextView user_name;
    private TextView user_id;
    private Button fragment_user_login;
    private View fragment_user_rule;
    private View fragment_user_point;
    private View fragment_user_apply_point;
    private View fragment_user_collection;
    private View fragment_user_question;
    private View fragment_user_setting;
    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout is returned detached and the caller attaches
        // it.
        return inflater.inflate(R.layout.about_me_main, null);
    }

    @Override
    public void initData() {

    }
    /**
     * Binds the views and registers this fragment as the listener for each of them, so every tap
     * reaches the single onClick below, which tells them apart only by view id.
     */
    @Override
    protected void initFindViewById(View view) {
        head_iv_message = view.findViewById(R.id.fragment_user_center_message);
        head_user_icon = view.findViewById(R.id.head_user_icon);
        user_info_vip_log = view.findViewById(R.id.user_info_vip_log);

        new_remind = view.findViewById(R.id.new_remind);
        new_wish = view.findViewById(R.id.new_wish);
        new_wallet = view.findViewById(R.id.new_wallet);
        vip_center = view.findViewById(R.id.vip_center);
        head_message_numb = view.findViewById(R.id.fragment_user_center_message_numb);
        user_name = view.findViewById(R.id.user_name);
        user_id = view.findViewById(R.id.user_id);

        fragment_user_recommend = view.findViewById(R.id.fragment_user_recommend);
        fragment_user_rule = view.findViewById(R.id.fragment_user_rule);
        fragment_user_point = view.findViewById(R.id.fragment_user_point);
        fragment_user_apply_point = view.findViewById(R.id.fragment_user_apply_point);
        fragment_user_collection = view.findViewById(R.id.fragment_user_collection);
        fragment_user_question = view.findViewById(R.id.fragment_user_question);
        fragment_user_setting = view.findViewById(R.id.fragment_user_setting);
        fragment_user_login = view.findViewById(R.id.fragment_user_login);

        fragment_user_recommend.setOnClickListener(this);
        fragment_user_rule.setOnClickListener(this);
        fragment_user_point.setOnClickListener(this);
        fragment_user_apply_point.setOnClickListener(this);
        fragment_user_collection.setOnClickListener(this);
        fragment_user_question.setOnClickListener(this);
        fragment_user_setting.setOnClickListener(this);
        fragment_user_login.setOnClickListener(this);
        user_name.setOnClickListener(this);

        head_iv_message.setOnClickListener(this);
        new_remind.setOnClickListener(this);
        new_wish.setOnClickListener(this);
        new_wallet.setOnClickListener(this);
        vip_center.setOnClickListener(this);
        head_message_numb.setOnClickListener(this);
        user_id.setOnClickListener(this);
        head_user_icon.setOnClickListener(this);

    }

    /**
     * freshUI must run before the requests return because it sets isLogin and the nickname;
     * getUserInfo may later overwrite that name with the real name or the login prompt.
     */
    @Override
    public void onResume() {
        super.onResume();
        uId = (int)SPUtils.get(getActivity(), "user_uid",0);
        refreshNewestData();
        freshUI();
        checkIsMember();
        getUserInfo();

    }

    /**
     * Posts the uid as a string, e.g. uid 57 becomes {"uid":"57"}. On status 0 a non-empty real
     * name replaces the nickname and an empty one leaves it. Status 3 passes the server message to
     * showErrorDialog. Any other status, or a null body, shows the login prompt.
     */
    private void getUserInfo() {
        Map<String,String> paramsMap = new HashMap();
        paramsMap.put("uid",uId + "");
        RestApi.getInstance().provideHotApi().getUserInfo(HttpUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<UserInfo>>(){
                    @Override
                    public void success(BaseResponse<UserInfo> userInfoBaseResponse) {
                        UserInfo body = userInfoBaseResponse.getBody();
                        if (body!=null){
                            if (body.getStatus().getSuccess()==0){
                                String realName = body.getRealName();
                                if (!TextUtils.isEmpty(realName)) {
                                    user_name.setText(realName);
                                }
                            } else if (body.getStatus().getSuccess()==3){
                                showErrorDialog(body.getStatus().getError_msg());
                            } else {
                                setNoLogin();
                            }
                        } else {
                            setNoLogin();
                        }
                    }
                });
    }
    /**
     * Changes only the name text; the id line and login button visibility are left as freshUI set
     * them.
     */
    private void setNoLogin(){
        user_name.setText("登录/注册");
    }

    private void showErrorDialog(String errorMsg) {
    }




    /**
     * Reads login flag, nickname and avatar URL from preferences. An empty URL shows the bundled
     * default header image, otherwise the URL is loaded through loadAvatar. When logged in the id
     * line reads "途书号:" plus the stored uid (uid 1024 gives "途书号:1024") and the login button is
     * hidden. When logged out the id line is hidden and the button shown, but the name text is not
     * reset here.
     */
    private void freshUI() {
        isLogin = (boolean) SPUtils.get(getActivity(), "user_islogin",false);
        String nickname = (String) SPUtils.get(getActivity(), "user_nickname", "");
        String userIcon = (String) SPUtils.get(getActivity(), "user_userIcon", "");
        if (userIcon.isEmpty()){
            ImageLoad.load(getActivity(),head_user_icon, R.drawable.icon_header);
        }else {
            ImageLoad.loadAvatar(getActivity(), head_user_icon,userIcon, 4);
        }
        if (isLogin) {
            int uid = (int) SPUtils.get(getActivity(), "user_uid",0);
            user_name.setText(nickname);
            user_id.setVisibility(View.VISIBLE);
            user_id.setText("途书号:"+uid);
            fragment_user_login.setVisibility(View.GONE);
        }else {
            user_id.setVisibility(View.GONE);
            fragment_user_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshNewestData() {
        // isHidden comes from BaseFragment; while the tab is hidden the share-picture request is
        // skipped entirely.
        if (isHidden) {
            return;
        }
        getImg();
    }

    private void getOrderStatus(){
        RestApi.getInstance().provideLibraryApi().getOrderStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<String>>() {
                    @Override
                    public void success(BaseResponse<String> stringBaseResponse) {
                    }
                });
    }

    /**
     * Caches the share picture URL under "share_pic" only on status 0 with a non-empty value, so a
     * failed or empty reply keeps whatever was stored before. The body is read without a null
     * check, unlike getUserInfo.
     */
    private void getImg(){
        RestApi.getInstance().provideHotApi().getUserIcon()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<UserIcon>>() {
                    @Override
                    public void success(BaseResponse<UserIcon> userIconBaseResponse) {
                        if (userIconBaseResponse.getBody().getStatus().getSuccess() == 0) {
                            String pic = userIconBaseResponse.getBody().getPic();
                            if (!TextUtils.isEmpty(pic)) {
                                SPUtils.put(getActivity(), "share_pic", pic);
                            }
                        }
                    }
                });
    }
    /**
     * Sends cid and click_status as a request body built by HttpUtils; the reply is received but
     * nothing is done with it.
     */
    private void getReturnStatus(int cid, int click_status) {
        Map<String,Object> params = new HashMap<>();
        params.put("cid",cid);
        params.put("click_status",click_status);
        RestApi.getInstance().provideLibraryApi().getReturnStatus(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<String>>() {
                    @Override
                    public void success(BaseResponse<String> stringBaseResponse) {

                    }
                });
    }

    /**
     * On status 0 the VIP badge is shown for any non-zero isMember value (0 hides it, 1 or 2 show
     * it) and that value is stored under "user_member". On any other status the server message is
     * toasted and the badge hidden, leaving the stored "user_member" unchanged.
     */
    private void checkIsMember() {
        RestApi.getInstance().provideLibraryApi().checkIsMember()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<IsMember>>(){
                    @Override
                    public void success(BaseResponse<IsMember> isMemberBaseResponse) {
                        IsMember body = isMemberBaseResponse.getBody();
                        if (body.getStatus().getSuccess()==0){
                            user_info_vip_log.setVisibility(body.getIsMember() == 0 ? View.GONE : View.VISIBLE);
                            SPUtils.put(getActivity(), "user_member",body.getIsMember());
                        }else {
                            ToastUtil.showToast(getActivity(), body.getStatus().getError_msg());
                            user_info_vip_log.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Only acts when logged out, opening LoginActivity with the login code; when logged in nothing
     * happens beyond the base class behaviour.
     */
    @Override
    protected void onRightForwardIV() {
        super.onRightForwardIV();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (!isLogin) {
            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
            intent.setClass(getActivity(), LoginActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The recommend entry is checked first so it opens without login; every other id is sent to
     * LoginActivity while isLogin is false. One Intent and one Bundle are filled and started once
     * at the end.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (view.getId() == R.id.fragment_user_recommend) {
            intent.setClass(getActivity(), RecommendAppActivity.class);
        } else {
            if (!isLogin) {
                intent.setClass(getActivity(), LoginActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
            } else {
                switch (view.getId()) {
                    // Tapping the id line, the name or the avatar all open the personal-info
                    // screen.
                    case R.id.user_id:
                    case R.id.user_name:
                    case R.id.head_user_icon:
                        intent.setClass(getActivity(), AboutMeActivity.class);
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_PERSON_INFO);
                        break;
                    case R.id.new_remind:
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_GROUNDING);
                        intent.setClass(getActivity(), AboutMeActivity.class);
                        break;
                    case R.id.new_wish:
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WISH_LIST);
                        intent.setClass(getActivity(), AboutMeActivity.class);
                        break;
                    case R.id.new_wallet:
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_MY_WALLET);
                        intent.setClass(getActivity(), AboutMeActivity.class);
                        break;
                    case R.id.vip_center:
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_VIP_CENTER);
                        intent.setClass(getActivity(), AboutMeActivity.class);
                        break;
                    // H5Activity receives the page address under "webView" and the screen title
                    // under "title", together with the webview code.
                    case R.id.fragment_user_rule:
                        intent.setClass(getActivity(), H5Activity.class);
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WEBVIEW);
                        bundle.putString("webView", "http://articles.example/gy/articleDetail/53");
                        bundle.putString("title", "图书馆借阅规则");
                        break;
                    case R.id.fragment_user_point:
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_RETURN_ADDRESS);
                        intent.setClass(getActivity(), AboutMeActivity.class);
                        break;
                    case R.id.fragment_user_apply_point:
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_REGISTER_POINT);
                        intent.setClass(getActivity(), AboutMeActivity.class);
                        break;
                    case R.id.fragment_user_collection:
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_MY_COLLECTION);
                        intent.setClass(getActivity(), AboutMeActivity.class);
                        break;
                    case R.id.fragment_user_question:
                        intent.setClass(getActivity(), H5Activity.class);
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WEBVIEW);
                        bundle.putString("webView", "https://service.example:28080/api/qa/qa.html");
                        bundle.putString("title", "客户服务");
                        break;

                    case R.id.fragment_user_setting:
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SETTING);
                        intent.setClass(getActivity(), AboutMeActivity.class);
                        break;

                    // freshUI hides this button when logged in, so this case is normally reached
                    // only while logged out, through the branch above.
                    case R.id.fragment_user_login:
                        intent.setClass(getActivity(), LoginActivity.class);
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
                        break;
                    // The message icon and its count badge open MessageNewActivity with no
                    // "start_activity" entry, so the Bundle attached below is empty.
                    case R.id.fragment_user_center_message:
                    case R.id.fragment_user_center_message_numb:
                        intent.setClass(getActivity(), MessageNewActivity.class);
                        break;
                }
            }
        }
        // Every view registered in initFindViewById has a case above, so the Intent always has a
        // target class; a newly registered view without a case would reach startActivity with no
        // component set.
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadData() {

    }
}
