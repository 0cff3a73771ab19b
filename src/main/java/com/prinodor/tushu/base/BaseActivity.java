/*
 * Shared base for the app's activities. It hides the window title, registers each instance with
 * ActivityCollector for its lifetime, and can build the screen's fragment from the
 * "start_activity" extra through BaseFragmentFactory into layout_content. Subclasses call
 * initTitleViews after setContentView and override the empty hooks that onClick dispatches to from
 * the action bar. It also keeps a reusable progress dialog and requests runtime permissions,
 * reporting the results through one static PermissionListener. It forwards activity and permission
 * results to attached fragments, tears down a Bluetooth connect task and socket in onStop, and
 * opens and closes Umeng analytics sessions in onResume and onPause.
 */
package com.prinodor.tushu.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.prinodor.tushu.R;
import com.prinodor.tushu.util.ActivityCollector;
import com.prinodor.tushu.util.ActivityUtils;
import com.prinodor.tushu.util.ZXing.EasyCaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView mTitle_tv;
    private TextView close_tv;
    protected TextView commit_tv;
    private ImageView back_ic;
    private ImageView commit_iv;
    protected View hint_layout;
    private ImageView hint_iv;
    private TextView hint_tx;
    private View back_w;
    private View commit_w;
    protected boolean isImmerse = true;

    private ProgressDialog mProgressDialog;
    /**
     * Static, so every BaseActivity instance shares it, and the most recent
     * requestRuntimePermissions call decides who receives results.
     */
    private static PermissionListener mListener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before super.onCreate and before any content is
        // set, or the window rejects it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
    }



    /**
     * Set whether the system automatically fills the screen
     *
     * @param activity The activity to be processed
     * @param fits   true : The application takes up the full screen.
     *               The space occupied by the status bar has nothing to do with the elements of the application.
     *               Does not deal with elements in the layout that may be hidden,
     *               such as the list Bottom, this is the responsibility of the application
     */
    public static void setFitsSystemWindows(Activity activity, boolean fits) {
        // The first child of android.R.id.content is the root of the layout passed to
        // setContentView, so this must run after that call; before it the child is null and
        // nothing happens.
        ViewGroup contentFrameLayout = activity.findViewById(android.R.id.content);
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            parentView.setFitsSystemWindows(fits);
        }

    }

    /**
     * 初始化Fragment
     */
    protected void initFragment(){
        Bundle bundle = getIntent().getExtras();
        // A start type of 0, which getInt also returns for a missing key, means no fragment is
        // built.
        int startType = bundle.getInt("start_activity");
        if(startType != 0){
            //创建Fragment工厂
            baseFragmentFactory = new BaseFragmentFactory();
            fragment = baseFragmentFactory.createFragment(startType);
            //加载Fragment
            if(fragment != null){
                // The intent's extras become the fragment's arguments, so the fragment sees the
                // same keys as the activity.
                fragment.setArguments(bundle);
            }else {
                // A type the factory does not recognise yields null, and the method stops here.
                return;
            }
            //通过ActivityUtils这个工具类，将fragment显示在content容器中
            // A recreated activity already holds its restored fragment there; none is added beside it.
            if (getSupportFragmentManager().findFragmentById(R.id.layout_content) == null) {
                ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),fragment,R.id.layout_content);
            }
        }
    }

    /**
     * 点击屏幕，隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, the result of hideSoftInputFromWindow is returned directly, so
        // super.onTouchEvent is not reached in that case.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                return inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(fragment != null){
            fragment = null;
        }
        if(baseFragmentFactory != null){
            // Factory cleanup runs after super.onDestroy, and the progress dialog is dismissed
            // last, together with unregistering from ActivityCollector.
            baseFragmentFactory.destroy();
        }
        ActivityCollector.removeActivity(this);
        hideProgressDialog();
    }


    /**
     * Holds a key handler supplied through setFragmentKeyEventListener; subclasses reach it
     * through this protected field.
     */
    protected FragmentKeyEventListener fragmentKeyEventListener;

    public void setFragmentKeyEventListener(FragmentKeyEventListener fragmentKeyEventListener) {
        this.fragmentKeyEventListener = fragmentKeyEventListener;
    }

    /**
     * 将按键事件转交给Fragment
     */
    public interface FragmentKeyEventListener {
        void onFragmentKeyEvent(KeyEvent event);

    }


    protected BaseFragmentFactory baseFragmentFactory;
    protected BaseFragment fragment;

    /// Bluetooth
    private BluetoothSocket mSocket;
    private AsyncTask mConnectTask;

    /**
     * Empty hooks for subclasses that handle Bluetooth state changes and established connections.
     */
    public void onBluetoothStateChanged(Intent intent) {
    }

    public void onConnected(final BluetoothSocket socket, final int mode) {
    }

    @Override
    public void onStop() {
        // The pending connect task is cancelled before the socket is closed, and both happen
        // before super.onStop.
        cancelConnectTask();
        closeSocket();
        super.onStop();
    }

    protected void closeSocket() {
        if (mSocket != null) {
            try {
                // If close throws, the field is cleared and the error is printed.
                mSocket.close();
            } catch (IOException e) {
                mSocket = null;
                e.printStackTrace();
            }
        }
    }

    protected void cancelConnectTask() {
        if (mConnectTask != null) {
            // Passing true lets cancel interrupt the task's thread if it is running.
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
    }

    /**
     * The dialog is created once and reused. Only the message changes on later calls. Back and
     * outside touches cannot dismiss it; hideProgressDialog does, and onDestroy calls it.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 权限申请解决方案
     *
     * @param permissions 需要申请的权限
     * @param listener    申请结果监听事件
     */
    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        // The shared listener is replaced before checking, so results of an earlier pending
        // request also go to this listener.
        mListener = listener;

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // granted() is called once for each permission already held. A caller asking for three
            // with two held gets two granted() calls before the system prompt for the third.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            } else {
                mListener.granted();
            }
        }

        if (!permissionList.isEmpty()) {
            // Only the missing permissions are requested, always with request code 1; if all were
            // held, no prompt appears.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    // A scan result goes only to the first non-null fragment, and the loop stops
                    // there; any other request code is delivered to every fragment.
                    if (requestCode == EasyCaptureActivity.REQUEST_CODE_SCAN) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                        break;
                    }

                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }

        }
    }

    /**
     * 初始化 标题栏控件（相当于父类，仅找到控件与监听）
     * 必须在 setContentView(); 之后调用，否则找不到控件
     */
    protected void initTitleViews(){
        // The content layout must contain these ids. back_w and mTitle_tv are used at once, so a
        // layout lacking them fails here, and close_tv is looked up but gets no listener in this
        // method.
        mTitle_tv = findViewById(R.id.action_bar_title_tv);
        close_tv = findViewById(R.id.action_bar_close_tv);
        commit_tv = findViewById(R.id.action_bar_commit_tv);
        back_ic = findViewById(R.id.action_bar_search_back_iv);
        back_w = findViewById(R.id.action_bar_search_back_iv_w);
        commit_iv = findViewById(R.id.action_bar_commit_iv);
        commit_w = findViewById(R.id.action_bar_commit_iv_w);
        back_w.setOnClickListener(this);
        mTitle_tv.setOnClickListener(this);

    }

    public void commitResource(int resource) {
        if (commit_iv != null) {
            // The image is shown through its wrapper view, which receives the clicks that map to
            // onRightForwardIV.
            commit_w.setVisibility(View.VISIBLE);
            commit_w.setOnClickListener(this);
            commit_iv.setBackgroundResource(resource);
        }
    }

    public void showCommitBT(String text) {

        if (commit_tv != null) {
            // Showing the text button also registers this activity as its listener, which maps to
            // onRightForward.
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

    /**
     * 设置标题
     */
    public void setTitleText(CharSequence sequence) {
        // Requires initTitleViews first; before that call mTitle_tv is null.
        mTitle_tv.setText(sequence);
    }

    //左边关闭按钮
    protected void onLeftCloseWord() {};
    //左边后退按钮
    protected void onLeftBackward(){};
    //右边新增按钮
    protected void onRightForward(){};
    //右边新增按钮-图片
    protected void onRightForwardIV(){};

    @Override
    public void onClick(View v) {
        // Each action bar id maps to one overridable hook. Clicks on other views registered here,
        // such as the title, fall to default.
        switch (v.getId()) {
            //关闭按钮
            case R.id.action_bar_close_tv:
                onLeftCloseWord();
                break;
            //文字按钮
            case R.id.action_bar_commit_tv:
                onRightForward();
                break;
             //图片按钮
            case R.id.action_bar_commit_iv_w:
                onRightForwardIV();
                break;
            //后退按钮
            case R.id.action_bar_search_back_iv_w:
                onLeftBackward();
                break;
            default:
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every non-null attached fragment sees the raw result first; the shared listener is told
        // afterwards.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }


        // An empty result array, which the system delivers when the request is interrupted,
        // triggers no callback.
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                // granted() fires once per granted entry, while all denied names are collected and
                // passed to denied() in a single call.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (mListener != null) {
                        mListener.granted();
                    }
                } else {
                    deniedPermissions.add(permissions[i]);
                }
            }

            if (!deniedPermissions.isEmpty() && mListener != null) {
                mListener.denied(deniedPermissions);
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
