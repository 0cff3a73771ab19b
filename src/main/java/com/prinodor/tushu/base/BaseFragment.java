/*
 * Abstract base for the app's fragments: onCreateView builds the view through initView, hands it
 * to initFindViewById, then runs initData, while onResume reloads the stored login flag. It wires
 * a shared action bar of title, back, close and commit views whose clicks route through onClick to
 * overridable hooks, and drives pull-to-refresh and load-more through pullRefresh, loadMore and
 * the currentPage/totalPage counters. It also handles runtime permissions through one static
 * listener, reads a last-known location and reverse-geocodes it on a worker thread into SPUtils
 * storage, turns QR scan results into a return-book screen, and wraps the EMClient chat login and
 * a points request.
 */
package com.prinodor.tushu.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.prinodor.tushu.R;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.data.UserPointBean;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.return_book.ReturnBookActivity;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.ZXing.EasyCaptureActivity;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.recycleview.loadmore.EndLoadMoreOnScrollListener;
import com.prinodor.tushu.util.recycleview.loadmore.LoadMoreWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        View.OnTouchListener {
    /**
     * Static, so one listener is shared by every BaseFragment instance: the latest
     * requestRuntimePermissions call replaces it, and onRequestPermissionsResult reports to it
     * whichever fragment receives the result.
     */
    private static PermissionListener mListener;
    private static final int PRIVATE_CODE = 1315;// 开启GPS权限
    /**
     * Paging counters read by the load-more listeners; nothing here raises totalPage, so with both
     * at 0 every end-of-list scroll shows LOADING_END until a subclass sets totalPage.
     */
    protected long currentPage = 0;
    protected int page_size = 20;
    protected long totalPage = 0;
    private LocationManager locationManager;
    private Thread locationThread;
    private String lat = "";
    private String lon = "";
    // 地址
    private String mAddress = "";
    protected boolean isHidden;// 表示 Fragment 是否隐藏
    // 标题
    private TextView mTitle_tv;
    // 叉号
    private TextView close_tv;
    // 完成
    protected TextView commit_tv;
    // 后退
    private ImageView back_ic;
    private View back_w;
    // 提交
    private ImageView commit_iv;
    private View commit_w;
    /**
     * lazyLoad calls loadData only while both flags are true and then clears both.
     */
    private boolean isViewCreated;
    private boolean isUIVisible;
    /**
     * Reloaded in onResume from the stored user_islogin value, defaulting to false.
     */
    protected boolean isLogin;
    protected boolean isShareCircle;// 区分是不是圈子的
    // 如果为空的页面
    protected View hint_layout;
    private ImageView hint_iv;
    private TextView hint_tx;

    protected FragmentClick click;

    public interface FragmentClick {
        void click(int position);
    }

    /**
     * Returns the fragment's root view; onCreateView passes it to initFindViewById and returns it
     * to the framework.
     */
    public abstract View initView(LayoutInflater inflater);

    protected abstract void initFindViewById(View view);

    public abstract void initData();

    protected abstract void loadData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the view is built first, then initFindViewById looks up its children,
        // then initData runs and can rely on those lookups.
        View view = initView(inflater);
        isViewCreated = true;
        // Reset on every view creation, so a recreated view starts with the flag false.
        isShareCircle = false;
        // Runs before the child views are looked up, so any loadData it triggers cannot depend on
        // initFindViewById.
        lazyLoad();
        // 初始化variable
        initFindViewById(view);
        // 初始化逻辑
        initData();
        return view;
    }


    /**
     * When both flags are set, loads data and clears them, so repeated calls do nothing until both
     * are set again.
     */
    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            loadData();
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh lands here because initPullRecycleView registers this fragment as the
        // swipe listener; subclasses override pullRefresh.
        pullRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume so a login or logout made on another screen shows up when the user
        // returns.
        isLogin = (boolean) SPUtils.get(getActivity(), "user_islogin", false);
    }


    /**
     * Attaches the load-more adapter, makes this fragment the swipe-refresh listener and adds an
     * end-of-list scroll listener that drives loadMore through the paging counters.
     */
    protected void initPullRecycleView(final RecyclerView view,
                                       final LoadMoreWrapper adapter, SwipeRefreshLayout swiper) {
        view.setAdapter(adapter);
        // 下拉刷新
        swiper.setOnRefreshListener(this);
        // 上拉加载
        view.addOnScrollListener(new EndLoadMoreOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Load-more runs only while currentPage is below totalPage. currentPage then jumps
                // to totalPage, so the next end-of-list scroll shows LOADING_END unless a subclass
                // changes the counters. E.g. current 1 and total 3 give one loadMore, then current
                // is 3.
                if (currentPage < totalPage) {
                    currentPage = totalPage;
                    loadMore();
                    adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                } else {
                    adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                }
            }
        });
    }

    /**
     * The show flag is captured once here and reused for every end-of-list state of this list.
     */
    protected void initPullRecycleView(final RecyclerView view,
                                       final LoadMoreWrapper adapter, SwipeRefreshLayout swiper, final boolean show) {
        view.setAdapter(adapter);
        // 下拉刷新
        swiper.setOnRefreshListener(this);
        // 上拉加载
        view.addOnScrollListener(new EndLoadMoreOnScrollListener() {
            @Override
            public void onLoadMore() {
                // As the other overload, except that LOADING_END also passes show to the adapter.
                if (currentPage < totalPage) {
                    currentPage = totalPage;
                    loadMore();
                    adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                } else {
                    adapter.setLoadState(LoadMoreWrapper.LOADING_END, show);
                }
            }
        });
    }


    /**
     * Caches the shared action-bar views; the given view must contain the back wrapper and title
     * ids, since those two get click listeners without a null check.
     */
    protected void initTitleViews(View view) {
        mTitle_tv = view.findViewById(R.id.action_bar_title_tv);
        close_tv = view.findViewById(R.id.action_bar_close_tv);
        commit_tv = view.findViewById(R.id.action_bar_commit_tv);
        back_ic = view.findViewById(R.id.action_bar_search_back_iv);
        back_w = view.findViewById(R.id.action_bar_search_back_iv_w);
        commit_iv = view.findViewById(R.id.action_bar_commit_iv);
        commit_w = view.findViewById(R.id.action_bar_commit_iv_w);
        // Only back and title are clickable from the start; close and commit become clickable when
        // their show methods run.
        back_w.setOnClickListener(this);
        mTitle_tv.setOnClickListener(this);
    }


    /**
     * Sends an app-wide broadcast with the shop_cart action; the fragment must be attached, since
     * getActivity is dereferenced.
     */
    protected void updateShopcart() {
        Intent intent = new Intent();
        intent.setAction("com.prinodor.tushu.shop_cart");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 显示叉号
     */
    public void showCloseTV() {

        // Does nothing before initTitleViews or when the layout lacks the close view, so
        // subclasses without it may call it freely.
        if (close_tv != null) {
            close_tv.setVisibility(View.VISIBLE);
            close_tv.setOnClickListener(this);
        }
    }

    public void setCloseText(CharSequence cs) {
        if (close_tv != null) {
            close_tv.setText(cs);
        }
    }

    /**
     * 隐藏叉号
     */
    public void hideCloseTV() {

        if (close_tv != null) {
            close_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示返回按钮
     */
    public void showCloseBT() {

        // Acts on the wrapper view, whose id is the one onClick matches for the back hook.
        if (back_ic != null) {
            back_w.setVisibility(View.VISIBLE);
            back_w.setOnClickListener(this);
        }
    }

    /**
     * 隐藏返回按钮
     */
    public void hideCloseBT() {

        if (back_ic != null) {
            back_w.setVisibility(View.GONE);
            back_w.setOnClickListener(this);
        }
    }

    /**
     * 右边点击图片的
     */
    public void commitResource(int resource) {
        // The wrapper is made visible and clickable while the drawable goes on the icon inside it;
        // onClick routes its clicks to onRightForwardIV.
        if (commit_iv != null) {
            commit_w.setVisibility(View.VISIBLE);
            commit_w.setOnClickListener(this);
            commit_iv.setBackgroundResource(resource);
        }
    }

    /**
     * 右边点击文字的
     */
    public void showCommitBT(String text) {
        // Shows the text button with the given label and routes its clicks to onRightForward.
        if (commit_tv != null) {
            commit_tv.setVisibility(View.VISIBLE);
            commit_tv.setOnClickListener(this);
            commit_tv.setText(text);
        }
    }

    public void commitTextColor(int color) {
        if (commit_tv != null) {
            commit_tv.setTextColor(color);
        }
    }

    // 设置标题
    public void setTitleText(CharSequence str) {

        // Requires initTitleViews first; unlike the other setters it has no null guard.
        mTitle_tv.setText(str);
    }

    @Override
    public void onClick(View v) {
        // Maps action-bar ids to hooks; a view with any other id that is given this listener is
        // ignored.
        switch (v.getId()) {
            case R.id.action_bar_close_tv:
                onLeftCloseWord();
                break;
            case R.id.action_bar_search_back_iv_w:
                onLeftBackward();
                break;
            case R.id.action_bar_title_tv:
                clickTitleText();
                break;
            case R.id.action_bar_commit_tv:
                onRightForward();
                break;
            case R.id.action_bar_commit_iv_w:
                onRightForwardIV();
                break;
        }
    }

    public abstract void refreshNewestData();

    // 刷新
    public void pullRefresh() {

    }

    // 加载
    public void loadMore() {

    }

    /**
     * 单击 左边返回
     */
    protected void onLeftBackward() {
    }

    /**
     * 单击 右边进行
     */
    protected void onRightForward() {
    }

    /**
     * 单击 右边进行
     */
    protected void onRightForwardIV() {
    }

    // 左边 叉号
    protected void onLeftCloseWord() {
    }

    public void clickTitleText() {
    }

    /**
     * With GPS on, the address lookup starts at once, after a granted request, or directly below
     * API 23 where permissions are fixed at install; a denied request ends the flow with no
     * message.
     */
    public void showGPSContacts() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否开启，没有开启，跳转到设置界面，设置开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // 权限检查
            if (Build.VERSION.SDK_INT >= 23) {// 6.0以上判断一下运行时权限
                if (checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 执行自己的代码
                    getAddressThread();
                } else {
                    // 请求授权
                    requestRuntimePermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
                        @Override
                        public void granted() {
                            // 执行自己的代码
                            getAddressThread();
                        }

                        @Override
                        public void denied(List<String> deniedList) {

                        }
                    });
                }
            } else {
                // 执行自己的代码
                getAddressThread();
            }
        } else {
            // With GPS off, the user is sent to the system location settings instead; the lookup
            // is not retried here after they return.
            ToastUtil.showToast(getActivity(), "系统检测到未开启GPS定位服务,请开启");
            // 跳转到相应的设置界面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, PRIVATE_CODE);
        }
    }

    public void requestCamera() {
        // Only asks when the camera permission is missing; both callbacks are empty, so the
        // outcome is just the new permission state.
        if (!checkPermissions(Manifest.permission.CAMERA)) {
            // 请求授权
            requestRuntimePermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                @Override
                public void granted() {
                }

                @Override
                public void denied(List<String> deniedList) {

                }
            });
        }
    }

    /**
     * Runs the lookup off the main thread because Geocoder may block on a network call.
     */
    private void getAddressThread() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // This reads the network provider's cached fix, or the GPS one when the network has
                // none; with neither, getAddress stores nothing.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                getAddress(location);
            }
        };
        // Kept so onDestroy can interrupt it.
        locationThread = new Thread(task);
        locationThread.start();
    }

    /**
     * Reverse-geocodes one location into a text address and, as side effects, sets lat, lon and
     * mAddress and stores lat, lon and address through SPUtils; the caller ignores the returned
     * string.
     */
    private String getAddress(Location location) {
        String address = "";
        // A null location leaves all fields and stored values untouched and returns an empty
        // string.
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                // Concatenation gives decimal text, e.g. latitude 31.5 becomes "31.5".
                lat = location.getLatitude() + "";
                lon = location.getLongitude() + "";
                // 根据经纬度得到地址
                List<Address> addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                // With no geocoder match, address stays empty, yet the coordinates and an empty
                // address are still stored.
                if (!addresses.isEmpty()) {
                    try {
                        String secondLine = addresses.get(0).getAddressLine(1);
                        // Lines are joined without a separator: first line "A Rd" and second "Unit
                        // 5" give "A RdUnit 5"; an empty or null second line adds nothing.
                        address = addresses.get(0).getAddressLine(0)
                                + (TextUtils.isEmpty(secondLine) ? "" : secondLine);
                    } catch (Exception e) {
                        address = addresses.get(0).getAddressLine(0);
                    }
                }
                mAddress = address;
                // 存储GPS数据
                SPUtils.put(getActivity(), "lat", lat);
                SPUtils.put(getActivity(), "lon", lon);
                SPUtils.put(getActivity(), "address", address);
            } catch (Exception e) {
                // Any failure, such as a geocoder I/O error, is only logged; if it happens after
                // lat and lon are set, the fields change but nothing is stored.
                e.printStackTrace();
            }
        }
        return address;
    }

    /**
     * 权限检查
     */
    public boolean checkPermissions(String permission) {
        // True only when the permission is held now; it never asks for it.
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 监测摄像头
     */
    public boolean checkCameraPermission(){
        // From API 23 this reads the runtime permission; below it, the check is whether the camera
        // can actually be opened and configured.
        boolean isCanUse  = true;
        int permissionCheck = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA);
            if(permissionCheck == PackageManager.PERMISSION_GRANTED){
                isCanUse = true;
            }else{
                isCanUse = false;
            }
        }else{
            // Opening and round-tripping the parameters throws when access is refused or the
            // camera is in use, which reports false.
            Camera mCamera = null;
            try {
                mCamera = Camera.open();
                Camera.Parameters mParameters;
                mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                isCanUse = false;
            }
            // Released whenever it was opened, even if a parameter call threw, so the check does
            // not keep the camera.
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return isCanUse;
    }

    /**
     * 运行时权限
     */
    public void requestRuntimePermissions(String[] permissions,PermissionListener listener) {
        // Replaces the shared listener, so the callback of any earlier pending request is dropped.
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        // granted() fires once per permission already held, e.g. two held permissions give two
        // granted() calls before any dialog.
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED)
                permissionList.add(permission);
            else
                mListener.granted();
        }
        // Only missing permissions are requested, on the host activity with request code 1;
        // results arrive at the activity's callback and reach onRequestPermissionsResult here only
        // if the activity passes them on.
        if (!permissionList.isEmpty())
            ActivityCompat.requestPermissions(getActivity(), permissionList.toArray(new String[permissionList.size()]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores requestCode; an empty result array, as when the request is interrupted, calls
        // neither callback.
        if (grantResults.length > 0) {
            List<String> deniedList = new ArrayList<>();
            // Reports per entry: with camera granted and location denied, granted() runs once,
            // then denied() gets a list holding only the location permission; mListener must have
            // been set by requestRuntimePermissions.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    mListener.granted();
                else {
                    deniedList.add(permissions[i]);
                }
            }
            if (!deniedList.isEmpty())
                mListener.denied(deniedList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as on a cancelled scan, is ignored; only the scan request code is
        // handled.
        if (data != null) {
            switch (requestCode) {
                case EasyCaptureActivity.REQUEST_CODE_SCAN:
                    String content = data.getStringExtra("SCAN_RESULT");
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(getActivity(), "扫码失败");
                    } else {
                        // Return codes carry the id after the last "=": content ending in "id=42"
                        // opens ReturnBookActivity with id 42 and the scan-back start marker.
                        if (content.contains("backlocal")) {
                            try {
                                Intent intent = new Intent(getActivity(), ReturnBookActivity.class);
                                Bundle mbundle = new Bundle();
                                String[] parts = content.split("=");
                                // A tail that is not an integer throws NumberFormatException,
                                // which the empty catch absorbs, so nothing opens and no message
                                // is shown.
                                int currentLocalID = new Integer(parts[parts.length - 1]);
                                mbundle.putInt("start_activity", TUSHUContent.ACTIVITY_SCAN_BOOK_BACK);// 传递跳转的界面
                                intent.putExtra("id", currentLocalID);
                                intent.putExtras(mbundle);
                                getActivity().startActivity(intent);
                            } catch (Exception e) {

                            }
                        } else {
                            // Any non-empty code without backlocal is treated as foreign and gets
                            // the error dialog.
                            showScanDialog();
                        }
                    }
                    break;
            }
        }
    }

    private void showScanDialog() {
        // A single-button dialog 330dp wide whose only action dismisses it.
        new CommonDialog.Builder()
                .setWidth(ScreenUtil.dip2px(330))
                .setTitle("错误提示")
                .setContent("非途书二维码")
                .setConfirm("我知道了")
                .setSingleButton(true)
                .build()
                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                    @Override
                    public void result(Object result, BaseDialogFragment dialogFragment) {

                        dialogFragment.dismiss();

                    }
                })
                .show(getFragmentManager(), "");

    }

    /**
     * 获取环信未读消息数
     */
    protected int getHXUnreadMsgCount() {
        // Total as reported by the EMClient chat manager at call time.
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    protected void loginToHuanxin(final String currentuser, final String password, final String nickname) {
        // On success, groups and conversations are loaded before the nickname is updated; a
        // nickname failure is only logged and does not undo the login.
        EMClient.getInstance().login(currentuser, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(nickname);
                if (!updatenick) {
                    EMLog.e("updatenick", "huanxin update nickname failed");
                }
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                // The toast uses the application's base context, so it does not depend on this
                // fragment still being attached.
                if (TushuApplication.getInstance().getBaseContext() != null) {
                    ToastUtil.showToast(TushuApplication.getInstance().getBaseContext(), "环信登录失败: " + arg1);
                }

            }
        });
    }

    public boolean onFragmentKeyEvent(int keyCode, KeyEvent event) {
        // Returns false, leaving the key unhandled, unless a subclass overrides it.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on any view given this listener, so the event goes no further.
        return true;
    }

    public void setClick(FragmentClick click) {
        // Stores the position callback in the protected click field for subclasses to invoke.
        this.click = click;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // interrupt only flags the worker; a geocoder call already running may still finish and
        // write the fields.
        if (locationThread != null) {
            locationThread.interrupt();
            locationThread = null;
        }
    }

    /**
     * 添加加分
     */
    public void addPoint(int taskid) {
        // Sends the task id as a one-key body, runs the request on the io scheduler and handles
        // the reply on the main thread.
        Map<String, Object> maps = new HashMap<>();
        maps.put("taskid", taskid);
        RestApi.getInstance().provideHotApi().addPoint(HttpUtils.getRequestBody(maps))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<UserPointBean>>() {
                    @Override
                    public void success(BaseResponse<UserPointBean> response) {
                        response.getBody().getStatus().getSuccess();
                    }
                });
    }
}
