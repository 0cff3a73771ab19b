/*
 * Hosts the five bottom tabs, each backed by one fragment that is added on first selection and
 * afterwards only hidden or shown, so a fragment keeps its state across tab switches. onCreate
 * runs init, which also checks the launch intent for a forced logout. It then selects the library
 * tab and fires the advert and version-update requests, whose results open dialogs on the main
 * thread. The cart badge is read from the count stored under shop_cart_num on every resume and
 * whenever the cart broadcast arrives. The order, cart and task-wall fragments call back through
 * click to jump to the library tab.
 */
package com.prinodor.tushu.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.AdvBean;
import com.prinodor.tushu.huanxin.utils.DemoHelper;
import com.prinodor.tushu.main.fragment.LibraryFragment;
import com.prinodor.tushu.main.fragment.OrderFragment;
import com.prinodor.tushu.main.fragment.ShopCartFragment;
import com.prinodor.tushu.main.fragment.TaskWallFragment;
import com.prinodor.tushu.main.fragment.UserCenterFragment;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ActivityCollector;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.AdvDialog;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.dialog.UpdateVersionDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener, BaseFragment.FragmentClick {

    private LinearLayout ly_first;
    private LinearLayout ly_second;
    private LinearLayout ly_third;
    private LinearLayout ly_fourth;
    private LinearLayout ly_fifth;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;

    private OrderFragment orderFragment;
    private UserCenterFragment userCenterFragment;
    private TaskWallFragment taskWallFragment;
    private LibraryFragment libraryFragment;
    private ShopCartFragment shopCartFragment;
    /**
     * Starts as a bare placeholder fragment that this class never adds, so the first
     * switchFragment call has a non-null fragment to hide; after that it always holds the fragment
     * of the selected tab.
     */
    private Fragment currentFragment = new Fragment();
    private FrameLayout frameLayout;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet, so
     * the first press always shows the hint.
     */
    private long lastClickTme = 0;
    //红点
    private TextView tab_first_third_num;
    //广播
    private ShopCarReceiver shopCarReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state reaches the fragment manager, so after a recreation no old tab or dialog
        // is restored beside the ones init() and the requests below add.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        init();
        // Must follow init(): the simulated click runs onClick, which needs the listeners, labels
        // and fragments created there, and it adds the library fragment as the first visible tab.
        ly_first.performClick();
        // Both requests run off the main thread and report on it; each shows a dialog only when
        // the server returns something to show, and both dialogs can appear together.
        showAdv();
        checkUpdate();
    }

    /**
     * 广告弹窗：有广告时显示
     */
    private void showAdv() {
        RestApi.getInstance().provideLibraryApi().getAdv()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<AdvBean>>() {
                    @Override
                    public void success(BaseResponse<AdvBean> response) {
                        ArrayList<AdvBean.AdsBean> ads = response.getBody().getAds();
                        // A null or empty ad list shows nothing; any non-empty list is passed to
                        // the dialog whole.
                        if (ads != null && ads.size() > 0) {
                            new AdvDialog.Builder().setContent(ads).setWidth(ScreenUtil.dip2px(300))
                                    .build().show(getSupportFragmentManager(), "");
                        }
                    }
                });
    }

    /**
     * 版本更新：服务器返回的版本号比本应用新时提示
     */
    private void checkUpdate() {
        RestApi.getInstance().provideHotApi().checkUpdate(HttpUtils.getRequestBody(new HashMap<String, Object>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<String>>() {
                    @Override
                    public void success(BaseResponse<String> response) {
                        // An empty body carries no version information, so there is nothing for
                        // Gson to parse.
                        if (TextUtils.isEmpty(response.getBody())) {
                            return;
                        }
                        JsonObject version = new Gson().fromJson(response.getBody(), JsonObject.class);
                        try {
                            // Compares integer version codes: a server code of 12 against an
                            // installed 11 opens the dialog, while 11 or lower does nothing. The
                            // lookup of the app's own package declares NameNotFoundException,
                            // which is caught and printed.
                            if (version.get("versionCode").getAsInt() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                                new UpdateVersionDialog.Builder().setTitle("发现新版本").setContentTitle(version.get("content").getAsString())
                                        .setWidth(ScreenUtil.dip2px(300)).build().show(getSupportFragmentManager(), "");
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest intent instead of the
        // one that first started the activity.
        setIntent(intent);
    }

    private void init() {

        //判断是否情况重复登录
        accountException();

        ly_first = findViewById(R.id.ly_tab_first);
        ly_second = findViewById(R.id.ly_tab_second);
        ly_third = findViewById(R.id.ly_tab_third);
        ly_fourth = findViewById(R.id.ly_tab_fourth);
        ly_fifth = findViewById(R.id.ly_tab_fifth);

        //购物车红点
        tab_first_third_num = findViewById(R.id.tab_first_third_num);

        tv1 = findViewById(R.id.tab_first_text);
        tv2 = findViewById(R.id.tab_second_text);
        tv3 = findViewById(R.id.tab_third_text);
        tv4 = findViewById(R.id.tab_fourth_text);
        tv5 = findViewById(R.id.tab_fifth_text);
        frameLayout = findViewById(R.id.layout_content);
        orderFragment = new OrderFragment();
        userCenterFragment = new UserCenterFragment();
        taskWallFragment = new TaskWallFragment();
        libraryFragment = new LibraryFragment();
        shopCartFragment = new ShopCartFragment();
        ly_first.setOnClickListener(this);
        ly_second.setOnClickListener(this);
        ly_third.setOnClickListener(this);
        ly_fourth.setOnClickListener(this);
        ly_fifth.setOnClickListener(this);
        // Only these three fragments get this activity as their click callback; the library and
        // user-center fragments get none here.
        orderFragment.setClick(this);
        shopCartFragment.setClick(this);
        taskWallFragment.setClick(this);


        //广播 更新购物车的数量
        shopCarReceiver = new ShopCarReceiver();
        IntentFilter shopFilter = new IntentFilter("com.prinodor.tushu.shop_cart");
        // Registered here and unregistered in onDestroy, so the badge can change while this
        // activity is alive even when it is not in front.
        registerReceiver(shopCarReceiver, shopFilter);

    }

    /**
     * 判断账号是否在其他地方登录
     */
    private void accountException() {

        Intent intent = getIntent();
        // Either flag triggers the same path; both default to false, so a normal launch without
        // these extras skips it.
        boolean isConflict = intent.getBooleanExtra("conflict", false);
        boolean isCurrentAccountRemoved = intent.getBooleanExtra("account_removed", false);
        if (isConflict || isCurrentAccountRemoved) {
            DemoHelper.getInstance().logout(false, null);
            //覆盖登录标志
            SPUtils.clear(this);
            // The preferences are wiped first, then is_first is written back as false, so that key
            // holds false rather than being absent after the wipe.
            SPUtils.put(this, "is_first", false);
            CommonDialog.Builder builder = new CommonDialog.Builder();
            CommonDialog dialog = builder
                    .setWidth(ScreenUtil.dip2px(330))
                    .setTitle("提示")
                    .setContent("您的账号已在其他地方登录")
                    .setConfirm("确认")
                    .setSingleButton(true)
                    .build();

            dialog.setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                @Override
                public void result(Object result, BaseDialogFragment dialog) {
                    // The single confirm button only closes the dialog; the logout and the wipe
                    // have already happened by then.
                    dialog.dismiss();
                }

            });
            dialog.show(getSupportFragmentManager(), "");

        }

    }


    @Override
    public void onClick(View v) {
        // Each tab marks its own label as selected, then swaps in its fragment and commits at
        // once.
        switch (v.getId()) {

            case R.id.ly_tab_first:
                selectStatus(tv1);
                switchFragment(libraryFragment).commit();
                break;
            case R.id.ly_tab_second:
                selectStatus(tv2);
                switchFragment(orderFragment).commit();
                break;
            case R.id.ly_tab_third:
                selectStatus(tv3);
                switchFragment(shopCartFragment).commit();
                break;
            case R.id.ly_tab_fourth:
                selectStatus(tv4);
                switchFragment(taskWallFragment).commit();
                break;
            case R.id.ly_tab_fifth:
                selectStatus(tv5);
                switchFragment(userCenterFragment).commit();
                break;
        }


    }

    /**
     * Builds the transaction but does not commit it; callers must commit. A fragment not yet added
     * goes into layout_content with its class name as tag while the current one is hidden; an
     * already added one is shown and the current one hidden.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //防Fragment重叠
        //若fragment尚未添加
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.layout_content, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // Updated before the caller commits, so the next switch hides this fragment.
        currentFragment = targetFragment;
        return transaction;
    }

    private void hideAll(FragmentTransaction transaction) {
        if (userCenterFragment != null) {
            transaction.hide(userCenterFragment);
        }
        if (taskWallFragment != null) {
            transaction.hide(taskWallFragment);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (shopCartFragment != null) {
            transaction.hide(shopCartFragment);
        }
        if (libraryFragment != null) {
            transaction.hide(libraryFragment);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                System.out.println("secondTime: " + secondTime + "   lastClickTme:  " + lastClickTme);
                // Presses more than 2000 ms apart only show the hint: presses at 10000 ms and
                // 12500 ms differ by 2500 and restart the window, while 10000 ms and 11500 ms
                // differ by 1500 and exit the app.
                if (secondTime - lastClickTme > 2 * 1000) {
                    ToastUtil.showToast("在按一次退出程序");
                    lastClickTme = secondTime;
                } else {
                    //如果2秒之内，快速双击两次返回键就退出程序
                    ActivityCollector.exitApp();
                }

                // Back is always consumed here, so the default back handling never finishes this
                // activity.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps exactly one label selected: all five are cleared before the given one is set.
     */
    private void selectStatus(TextView textView) {

        clearSelection();
        textView.setSelected(true);
    }

    private void clearSelection() {
        tv1.setSelected(false);
        tv2.setSelected(false);
        tv3.setSelected(false);
        tv4.setSelected(false);
        tv5.setSelected(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; the receiver belongs to this instance only.
        unregisterReceiver(shopCarReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the badge on every resume, in addition to the updates that arrive by
        // broadcast.
        showShopNumb();
    }

    /**
     * 购物车提示消息
     */
    private void showShopNumb() {
        if (tab_first_third_num != null) {
            // The stored count defaults to 0, which hides the badge; the text is capped above 20,
            // so 25 shows 20+ and 7 shows 7.
            int num = (int) SPUtils.get(this, "shop_cart_num", 0);
            tab_first_third_num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            if (num > 20) {
                tab_first_third_num.setText("20+");
            } else {
                tab_first_third_num.setText(num + "");
            }
        }


    }

    //立即预定，去选书
    @Override
    public void click(int id) {

        // The book-select buttons and the task-wall row button all lead to the library tab by
        // simulating its click, which also updates the tab labels.
        switch (id) {
            //预定书籍
            case R.id.fragment_order_book_select_book:
            case R.id.fragment_shop_cart_hot_select_book:
            case R.id.item_voucher_use:
                ly_first.performClick();
                break;
        }

    }

    /**
     * Reacts to any broadcast that matches the filter set in init; the intent's contents are
     * ignored and the count is read again from storage.
     */
    public class ShopCarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showShopNumb();

        }
    }
}
