package com.prinodor.tushu;

import android.app.Application;
import android.text.TextUtils;

import com.prinodor.tushu.network.HttpConstants;

public class TushuApplication extends Application {

    private static TushuApplication instance;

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
    }
}
