package com.prinodor.tushu;

import android.app.Application;
import android.text.TextUtils;

import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.huanxin.utils.DemoHelper;
import com.prinodor.tushu.network.HttpConstants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class TushuApplication extends Application {

    private static TushuApplication instance;
    private IWXAPI wxapi;

    public static TushuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The system property tushu.server points every backend at one server, e.g. http://127.0.0.1:8080
        String server = System.getProperty("tushu.server");
        if (!TextUtils.isEmpty(server)) {
            HttpConstants.BaseURL = server;
            HttpConstants.LibraryURL = server;
            HttpConstants.expressURL = server;
        }
        DemoHelper.getInstance().init(this);
    }

    /**
     * The WeChat API of the app, made and registered with the app id on first use.
     */
    public IWXAPI getWxapi() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, TUSHUContent.WEIXIN_APP_ID, true);
            wxapi.registerApp(TUSHUContent.WEIXIN_APP_ID);
        }
        return wxapi;
    }
}
