package com.prinodor.tushu.huanxin.utils;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.prinodor.tushu.huanxin.Constant;
import com.prinodor.tushu.main.MainActivity;

/**
 * The app's side of the chat service: logout, and a connection listener that, when the service
 * reports the account logged in on another device or removed, opens MainActivity afresh with the
 * extra Constant.ACCOUNT_CONFLICT or Constant.ACCOUNT_REMOVED set, for it to clear the login.
 */
public class DemoHelper {

    private static DemoHelper instance;
    private Context appContext;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int errorCode) {
                if (errorCode == EMError.USER_REMOVED) {
                    onUserException(Constant.ACCOUNT_REMOVED);
                } else if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    onUserException(Constant.ACCOUNT_CONFLICT);
                }
            }
        });
    }

    private void onUserException(String exception) {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(exception, true);
        appContext.startActivity(intent);
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}
