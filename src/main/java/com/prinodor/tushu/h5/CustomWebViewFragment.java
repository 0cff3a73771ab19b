/*
 * Shows a web page in a CustomWebView; the URL, title and share data arrive as fragment arguments.
 * initData reads those arguments, optionally starts a background download of the share image,
 * configures the WebView and loads the page. HelloWebViewClient then decides which links stay in
 * the WebView and which are handed to other apps. The right title icon opens a bottom share dialog
 * that uses the downloaded bitmap, the service bar offers a phone call, and the back key walks the
 * WebView history before leaving.
 */
package com.prinodor.tushu.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.PermissionListener;
import com.prinodor.tushu.util.CustomWebView;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.BottomShareDialog;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.wxapi.ShareFriendsUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class CustomWebViewFragment extends BaseFragment {
    private CustomWebView webview;
    private String mUrl;
    private String mTitle;
    private String shareUrl;
    private String content;
    private String slidePic;
    private String picText;
    private boolean isShare;
    /**
     * Written by the download thread and read when sharing. It stays null if the download fails or
     * has not finished yet, and the share calls then receive null.
     */
    private Bitmap mBitmap;
    private View fragment_webview_service;
    private TextView fragment_webview_tel;
    private TextView fragment_webview_online;
    private BaseDialogFragment baseDialogFragment;
    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout params on the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_webview, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        webview = view.findViewById(R.id.fragment_webview_content);
        // Only above API 21, lets an https page load http images and scripts, which the WebView
        // otherwise blocks on those versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Allows images fetched over the network to load.
        webview.getSettings().setBlockNetworkImage(false);
        fragment_webview_service = view.findViewById(R.id.fragment_webview_service);
        fragment_webview_tel = view.findViewById(R.id.fragment_webview_tel);
        fragment_webview_online = view.findViewById(R.id.fragment_webview_online);
        // Both clicks arrive in onClick below.
        fragment_webview_tel.setOnClickListener(this);
        fragment_webview_online.setOnClickListener(this);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments, every string stays null and isShare stays false.
        if (bundle != null) {
            mUrl = bundle.getString("webView");
            mTitle = bundle.getString("title");
            slidePic = bundle.getString("slidePic");
            picText = bundle.getString("picText");
            shareUrl = bundle.getString("shareUrl");
            content = bundle.getString("content");
            isShare = bundle.getBoolean("isShare", false);
        }
        if (isShare) {
            // Puts the share icon in the title bar only when sharing is enabled.
            commitResource(R.drawable.icon_share_default);
            // An empty or missing picture falls back to a fixed default icon address.
            if (TextUtils.isEmpty(slidePic)){
                slidePic = "http://static.example:9898/fb/user/ico/default_share_icon.png";    // 默认分享图标
            }
            // 新开线程下载图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mBitmap = Glide.with(getActivity())
                                .asBitmap()
                                .load(slidePic).submit().get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        setTitleText(mTitle);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes a page wider than the screen open zoomed
        // out to fit its width.
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Lets the WebView open file URLs.
        webSettings.setAllowFileAccess(true);

        webSettings.setSupportZoom(true);
        // Needed by pages that use localStorage or sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves long-press handling to the WebView itself.
                return false;
            }
        });
        // Exposes this fragment to page scripts as the global object androidClick. On API 17 and
        // above, only its methods annotated with @JavascriptInterface can be called.
        webview.addJavascriptInterface(this, "androidClick");
        webview.loadUrl(mUrl);
        // From here on, link navigation goes through HelloWebViewClient.
        webview.setWebViewClient(new HelloWebViewClient());
        // The customer-service title turns on the service bar with the phone and online buttons.
        if (mTitle.equals("客户服务")) {
            fragment_webview_service.setVisibility(View.VISIBLE);
            webview.setHorizontalScrollBarEnabled(false);
        }
    }

    @Override
    protected void onRightForwardIV() {
        super.onRightForwardIV();
        // The dialog reports the tapped item as an Integer. Only 1 and 2 are handled; any other
        // value just dismisses the dialog.
        baseDialogFragment = new BottomShareDialog.Builder()
                .setWidth(ScreenUtil.getScreenWidth(getActivity()))
                .setCancelableOutside(false)
                .setGravity(Gravity.BOTTOM)
                .build()
                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                    @Override
                    public void result(Object data, BaseDialogFragment fragment) {
                        int position = (Integer) data;
                        switch (position) {
                            case 1://微信
                                // With a shareUrl, the shared link is that address plus the uid
                                // from preferences. For example, uid 42 gives shareUrl?uid=42, and
                                // 0 is used when no uid is stored.
                                if (!TextUtils.isEmpty(shareUrl)) {
                                    ShareFriendsUtils.shareToFriends(getActivity(), ShareFriendsUtils.WECHAT_FRIEND,
                                            ShareFriendsUtils.STATUS_IMAGE,
                                            0, 0, null, null,
                                            shareUrl + "?uid=" + SPUtils.get(getActivity(), "user_uid", 0)
                                            , null, content);
                                } else {
                                    // Otherwise the page itself is shared with &share=1 appended
                                    // to mUrl, with an empty description when picText is empty.
                                    if (TextUtils.isEmpty(picText)) {
                                        ShareFriendsUtils.webViewWeichatShare(
                                                getActivity(), ShareFriendsUtils.WECHAT_FRIEND, mBitmap, mUrl + "&share=1", mTitle, "");
                                    }else {
                                        ShareFriendsUtils.webViewWeichatShare(
                                                getActivity(), ShareFriendsUtils.WECHAT_FRIEND, mBitmap, mUrl + "&share=1", mTitle, picText);
                                    }
                                }
                                break;
                            case 2://朋友圈
                                // Without picText, the page is shared as a web page with an empty
                                // description. With picText, the title rather than picText is
                                // passed as the text.
                                if (TextUtils.isEmpty(picText)) {
                                    ShareFriendsUtils.webViewWeichatShare(
                                            getActivity(), ShareFriendsUtils.WECHAT_CIRCLE, mBitmap, mUrl + "&share=1", mTitle, "");
                                }else {
                                    ShareFriendsUtils.shareToFriends(getActivity(), ShareFriendsUtils.WECHAT_CIRCLE,
                                            ShareFriendsUtils.STATUS_SHARE_WEBVIEW,
                                            0, 0, mBitmap, null, mUrl + "&share=1"
                                            , null, mTitle);
                                }
                                break;
                        }
                        // Dismissed after every result, whichever item was tapped.
                        fragment.dismiss();
                    }
                });
        if (baseDialogFragment != null) {
            baseDialogFragment.show(getFragmentManager(), "");
        }
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Back handling runs first, then the activity is finished explicitly.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_webview_tel:
                // Shown in the dialog and dialled when the user confirms.
                String phone = "13800000000";
                BaseDialogFragment builder = new CommonDialog.Builder()
                        .setWidth(ScreenUtil.dip2px(320))
                        .setTitle("人工客服热线")
                        .setContent("13800000000" + "\n" + "时间：9:00—17:00")
                        .setConfirm("拨打")
                        .build()
                        .setDialogDismissListener(new BaseDialogFragment.DialogDismissListener() {
                            @Override
                            public void dismiss(DialogFragment fragment) {
                                // Dismiss only while the dialog is still showing.
                                if (fragment != null) {
                                    if (fragment.isVisible()) {
                                        fragment.dismiss();
                                    }
                                }
                            }
                        })
                        .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                            @Override
                            public void result(Object data, BaseDialogFragment fragment) {
                                // With CALL_PHONE granted, the number is dialled at once via
                                // ACTION_CALL. Otherwise the permission is requested with two
                                // empty callbacks and the dialog stays open, so the user must tap
                                // the button again after granting.
                                boolean isGranted = checkPermissions(Manifest.permission.CALL_PHONE);
                                if (isGranted) {
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                    fragment.dismiss();
                                } else {
                                    requestRuntimePermissions(new String[]{Manifest.permission.CALL_PHONE},
                                            new PermissionListener() {
                                                @Override
                                                public void granted() {
                                                }

                                                @Override
                                                public void denied(List<String> deniedPermissions) {
                                                }
                                            });
                                }
                            }
                        });
                builder.show(getFragmentManager(), "");
                break;
            case R.id.fragment_webview_online:
                break;
        }
    }

    @Override
    protected void onRightForward() {
        super.onRightForward();
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截百度地图
            if (url.indexOf("http://api.map.baidu.com/direction") != -1) {
                view.stopLoading();
                view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
            }
            if (url.contains("qadesc")) {
                // Pages whose URL contains qadesc switch the title and set the back flag.
                back = true;
                setTitleText("查看解决方案");
            }
            // Links with these two app schemes cannot load in a WebView, so they go to the
            // matching app and this activity finishes.
            if (url.startsWith("openapp.jdmobile://") || url.startsWith("taobao://")) {
                view.stopLoading();
                view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                getActivity().finish();
                return true;
            }
            // Any other URL is loaded in this same WebView. Returning true stops the WebView from
            // also navigating on its own, so the page loads only once.
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData() {
    }

    private boolean back = false;
    @Override
    public boolean onFragmentKeyEvent(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and reaches the default handling only when
        // there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onFragmentKeyEvent(keyCode, event);
    }
    @Override
    public void refreshNewestData() {
    }
}
