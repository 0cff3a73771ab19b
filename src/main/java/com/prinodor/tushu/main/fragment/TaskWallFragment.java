/*
 * Shows the points task list, the user's total points, an optional banner advert and a rewarded
 * video for the task-wall tab. Each resume requests the user's point data and refills mPointtask,
 * the list the adapter reads; the banner appears only when more than four tasks arrive. Every task
 * row has one button whose label, state and action depend on the task id. Sign-in updates the
 * totals locally and plays a floating points animation. The rewarded video is loaded in
 * initVideoAD, marked ready by onADLoad and loaded again after it completes or closes, while some
 * buttons hand their id back to the host through click.
 */
package com.prinodor.tushu.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.prinodor.tushu.R;
import com.prinodor.tushu.Recommend.RecommendAppActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.data.UserPointBean;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.huanxin.MessageNewActivity;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.taskwall.PointsDetailActivity;
import com.prinodor.tushu.taskwall.PointsStoreActivity;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.wxapi.ShareFriendsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TaskWallFragment extends BaseFragment implements View.OnClickListener, UnifiedBannerADListener, RewardVideoADListener {
    private ImageView fragment_task_wall_message;

    private TextView fragment_task_wall_message_numb;
    private Button fragment_task_wall_login;
    private RecyclerView task_rv;

    /**
     * Holds the live banner bv; getBanner replaces whatever is inside it and onDestroy destroys
     * the banner.
     */
    private ViewGroup activity_task_center_bannerContainer;
    private UnifiedBannerView bv;

    //加分动画
    private TextView fragment_task_wall_add_point;

    private TextView fragment_task_wall_all_point;

    private CommonAdapter<UserPointBean.PointtaskBean> adapter;

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<UserPointBean.PointtaskBean> mPointtask = new ArrayList<>();

    /**
     * Local copies of the server totals; sign-in adds to them without refetching, and the next
     * getUserPoint overwrites them.
     */
    private int allpoint;
    private int todaypoint;

    /**
     * Set only by onADLoad and cleared by initVideoAD; while it is false the watch button shows a
     * toast instead of the video.
     */
    private boolean adLoaded;//视频是否加载成功


    @Override
    public void refreshNewestData() {

    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bv != null) {
            // Releases the banner view created by getBanner.
            bv.destroy();
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.about_task_wall_main, null);
    }

    @Override
    protected void initFindViewById(View view) {

        // These three entries and the two listeners below all go through onClick, which first
        // sends a logged-out user to the login screen.
        view.findViewById(R.id.store).setOnClickListener(this);
        view.findViewById(R.id.tvDetail).setOnClickListener(this);
        view.findViewById(R.id.pointsRule).setOnClickListener(this);
        fragment_task_wall_message = view.findViewById(R.id.fragment_task_wall_message);
        fragment_task_wall_message_numb = view.findViewById(R.id.fragment_task_wall_message_numb);

        activity_task_center_bannerContainer = view.findViewById(R.id.activity_task_center_bannerContainer);

        fragment_task_wall_all_point = view.findViewById(R.id.fragment_task_wall_all_point);
        fragment_task_wall_add_point = view.findViewById(R.id.fragment_task_wall_add_point);
        fragment_task_wall_login = view.findViewById(R.id.fragment_task_wall_login);

         task_rv = view.findViewById(R.id.task_rv);

        fragment_task_wall_message.setOnClickListener(this);
        fragment_task_wall_login.setOnClickListener(this);

        // The first video load starts as soon as the views exist, before any task data arrives.
        initVideoAD();
    }

    private RewardVideoAD rewardVideoAD;

    /**
     * Each call drops the previous ad object and starts a new load, so adLoaded stays false until
     * onADLoad reports the new one. It also refreshes uid from storage, with a default of 0, for
     * the share links.
     */
    private void initVideoAD() {
        adLoaded = false;
        rewardVideoAD = null;
        uid = (int) SPUtils.get(getActivity(), "user_uid", 0);

        rewardVideoAD = new RewardVideoAD(getActivity(), "YOUR_REWARD_VIDEO_POS_ID", this);
        rewardVideoAD.loadAD();
    }


    @Override
    public void initData() {

        loginButton();
        // The adapter reads mPointtask directly, so every refill of that list must be followed by
        // notifyDataSetChanged.
        adapter = new CommonAdapter<UserPointBean.PointtaskBean>(getActivity(), R.layout.points_item, mPointtask) {
            @Override
            protected void convert(ViewHolder holder, UserPointBean.PointtaskBean pointtaskBean, int position) {
                TextView des = holder.getView(R.id.des);
                TextView complete = holder.getView(R.id.complete);
                TextView addNum = holder.getView(R.id.addNum);
                TextView tvBtn = holder.getView(R.id.item_voucher_use);
                if (pointtaskBean != null) {
                    des.setText(pointtaskBean.getPointTitle());
                    addNum.setText("+" + pointtaskBean.getPoint() + "积分");

                    int completeTimes = pointtaskBean.getCompleteTimes();
                    int times = pointtaskBean.getTimes();
                    String strComplete = "完成 " + completeTimes + "/" + times;
                    // Index 3 is the first character after "完成 ", so only the first digit of the
                    // completed count is colored: for 12/20 just the 1 is.
                    SpannableString spanString = new SpannableString(strComplete);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
                    //对完成次数进行着色
                    spanString.setSpan(span, 3, 4, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    complete.setText(spanString);
                    // A recycled row may come from a hidden or finished task, so the button first
                    // gets back the layout's state.
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setEnabled(true);
                    tvBtn.setBackgroundResource(R.color.main_color);
                    tvBtn.setTextColor(Color.WHITE);
                    tvBtn.setText("  去完成  ");
                    // Task id 0 has no button; ids 1 and 7 get their own labels, and every other
                    // id keeps "去完成".
                    if (pointtaskBean.getId() == 0) {
                        tvBtn.setVisibility(View.GONE);
                    } else if (pointtaskBean.getId() == 1) {//签到
                        tvBtn.setText("  签到  ");
                    } else if (pointtaskBean.getId() == 7) {//广告
                        tvBtn.setText("  立即观看  ");
                    }
                    // A task counts as done only when the two counts are exactly equal; the button
                    // is then disabled and greyed, and sign-in (id 1) shows its own text, so 1/1
                    // on id 1 shows "已签到".
                    if (completeTimes == times) {
                        tvBtn.setEnabled(false);
                        tvBtn.setBackgroundResource(R.drawable.bg_semicircle_unchecked);
                        if (pointtaskBean.getId() == 1) {
                            tvBtn.setText("已签到");
                        } else {
                            tvBtn.setText("已完成");
                        }
                        tvBtn.setTextColor(getResources().getColor(R.color.gary6));
                    }

                    tvBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The action is chosen by task id; id 0, id 6 and any unknown id do
                            // nothing.
                            switch (pointtaskBean.getId()) {
                                case 0:
                                    break;
                                case 1://签到
                                    clickSignIn(pointtaskBean);
                                    break;
                                case 2://应用推荐
                                    startActivity(new Intent(mContext, RecommendAppActivity.class));
                                    break;
                                case 3:
                                    // Cases 3 and 5 pass the row button's id, item_voucher_use, to
                                    // the host; MainActivity maps that id to its library tab.
                                    if (click != null)
                                        click.click(tvBtn.getId());
                                    break;
                                case 4://上传书籍到书架
                                    ToastUtil.showToast("我被点击了，上传书籍到自己的书架");
                                    break;
                                case 5:
                                    if (click != null)
                                        click.click(tvBtn.getId());
                                    break;
                                case 7://立即观看
                                    // The video is shown only once onADLoad has fired for the
                                    // current ad object.
                                    if (adLoaded) {
                                        rewardVideoAD.showAD();
                                        rewardVideoAD.hasShown();
                                    } else {
                                        ToastUtil.showToast(getActivity(), "视频未加载成功！");
                                    }
                                    break;
                                case 8://微信好友
                                    // Ids 8 and 9 send the same mini-program share, carrying the
                                    // stored uid as puid.
                                    ShareFriendsUtils.shareProgramObject(getActivity(), "途书", "/pages/mine/login?puid=" + uid);
                                    break;
                                case 9://微信好友
                                    ShareFriendsUtils.shareProgramObject(getActivity(), "途书", "/pages/mine/login?puid=" + uid);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                }
            }
        };
        task_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        task_rv.setAdapter(adapter);

    }

    /**
     * 创建BannerView，已存在的旧BannerView会先被移除并销毁
     */
    private UnifiedBannerView getBanner() {
        // The older banner is detached and destroyed before the new one is built, so the container
        // holds at most one banner made here.
        if (bv != null) {
            activity_task_center_bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = new UnifiedBannerView(getActivity(), "YOUR_BANNER_POS_ID", this);
        // 设置刷新频率为60s
        bv.setRefresh(60);
        bv.setBackgroundResource(R.drawable.bg_radius4_white_full);
        // Each call adds a fresh view, and getUserPoint calls this on every successful fetch that
        // has more than four tasks.
        activity_task_center_bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        return bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // The width is the screen width less 26 dp of margin; the height is the widget_size_50
        // dimension.
        return new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dip2px(26),
                (int) getResources().getDimension(R.dimen.widget_size_50));
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // While isLogin is false, every click opens the login screen with the ACTIVITY_LOGIN
        // marker, including the message and detail buttons, and nothing else runs.
        if (!isLogin) {
            intent.setClass(getActivity(), LoginActivity.class);
            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        switch (view.getId()) {
            case R.id.fragment_task_wall_message:
                intent.setClass(getActivity(), MessageNewActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_task_wall_login:
                intent.setClass(getActivity(), LoginActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
                break;
            case R.id.pointsRule: // 积分规则
                // The rules page is an H5 screen, told which rule to show by the start_activity
                // marker and type 2.
                intent.setClass(getActivity(), H5Activity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SOME_RULE);
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.store: // 商店
                getActivity().startActivity(new Intent(getActivity(), PointsStoreActivity.class));
                break;
            case R.id.tvDetail: // 明细
                getActivity().startActivity(new Intent(getActivity(), PointsDetailActivity.class));
                break;
        }

    }

    /**
     * Sends the sign-in request; on a success code of 0 it updates the screen locally instead of
     * refetching.
     */
    private void clickSignIn(final UserPointBean.PointtaskBean pointtaskBean) {
        RestApi.getInstance()
                .provideHotApi()
                .clickSignIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {

                    @Override
                    public void success(BaseResponse<BaseBean> baseBeanBaseResponse) {
                        if (baseBeanBaseResponse.getBody().getStatus().getSuccess() == 0) {
                            int point = pointtaskBean.getPoint();
                            ToastUtil.showToast(getActivity(), "签到+" + point + "积分");
                            // The sign-in points are added to both totals, so a total of 100 with
                            // a 5-point sign-in becomes 105; only the total is displayed.
                            allpoint = allpoint + point;
                            todaypoint = todaypoint + point;
                            fragment_task_wall_all_point.setText("" + allpoint);
                            translateAndAlphaAnima();

                            // Raising completeTimes by one lets the row switch to its finished
                            // state on rebind once it reaches times.
                            pointtaskBean.setCompleteTimes(pointtaskBean.getCompleteTimes() + 1);
                            adapter.notifyDataSetChanged();
                        }
                    }


                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Point data is fetched again on each resume of the fragment; tab switches in MainActivity
        // only hide and show it, and those go through onHiddenChanged instead.
        getUserPoint();
        loginButton();
    }

    private void getUserPoint() {
        RestApi.getInstance()
                .provideHotApi()
                .getUserPoint()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<UserPointBean>>() {

                    @Override
                    public void success(BaseResponse<UserPointBean> userPointBeanBaseResponse) {
                        UserPointBean userPointBean = userPointBeanBaseResponse.getBody();
                        // A non-zero success code leaves the list, the banner and the totals as
                        // they were.
                        if (userPointBean.getStatus().getSuccess() == 0) {
                            mPointtask.clear();
                            // A null task list leaves the list empty after the clear.
                            if (userPointBean.getPointtask() != null)
                                mPointtask.addAll(userPointBean.getPointtask());
                            // More than four tasks shows a freshly created banner; four or fewer
                            // hides the container and keeps any older banner view inside it.
                            if (mPointtask.size() > 4) {
                                getBanner().loadAD();
                                activity_task_center_bannerContainer.setVisibility(View.VISIBLE);
                            } else {
                                activity_task_center_bannerContainer.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();

                            allpoint = userPointBean.getAllpoint();
                            todaypoint = userPointBean.getTodaypoint();
                            fragment_task_wall_all_point.setText("" + allpoint);
                        }
                    }
                });
    }

    private void loginButton() {

        // Reads the stored login flag, which is false when absent, and shows the login button only
        // when logged out.
        login = (Boolean) SPUtils.get(getActivity(), "user_islogin", false);
        fragment_task_wall_login.setVisibility(login ? View.GONE : View.VISIBLE);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // MainActivity shows and hides tab fragments instead of replacing them, so the login
            // state is checked again here when the tab returns.
            loginButton();
        }
    }

    /**
     * login mirrors the stored user_islogin flag; uid is the stored user id used in the share
     * links.
     */
    private Boolean login;
    private int uid;

    //动画播放
    private void translateAndAlphaAnima() {
        fragment_task_wall_add_point.setVisibility(View.VISIBLE);//起始可见
        // The set shares one interpolator, and both parts run together for 1000 ms: the label
        // moves from 30 px below its place to 30 px above while fading from opaque to clear.
        AnimationSet animationSet = new AnimationSet(true);
        //位移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 30, -30);
        //渐变动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1000);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束的时候自己隐藏
                fragment_task_wall_add_point.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fragment_task_wall_add_point.startAnimation(animationSet);
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADLoad() {
        // The only place where the watch button becomes able to show the video.
        adLoaded = true;
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward() {

    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoComplete() {
        // Passes the video task's id 7 to addPoint, then starts loading the next video, which
        // clears adLoaded.
        addPoint(7);
        initVideoAD();
    }

    @Override
    public void onADClose() {
        // Closing the video also starts a new load.
        initVideoAD();
    }

    /**
     * Nothing is retried here: a new load starts only from initFindViewById, onVideoComplete or
     * onADClose.
     */
    @Override
    public void onError(AdError adError) {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }
}
