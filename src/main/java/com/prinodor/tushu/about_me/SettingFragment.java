/*
 * Settings screen that opens account safety or the address list, both inside AboutMeActivity
 * chosen by a "start_activity" code, or logs out. Logout starts an asynchronous chat logout whose
 * callbacks do nothing, wipes all stored preferences at once without waiting for it, writes
 * "is_first" back as false and closes the screen.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.util.SPUtils;

public class SettingFragment extends BaseFragment {

    private View fragment_setting_safe;
    private View fragment_setting_address;
    private TextView fragment_setting_logout;

    @Override
    public View initView(LayoutInflater inflater) {
        // initTitleViews must run on the root view before initFindViewById sets the title.
        View rootView = inflater.inflate(R.layout.fragment_setting, null);
        initTitleViews(rootView);
        return rootView;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("设置");
        fragment_setting_safe = view.findViewById(R.id.fragment_setting_safe);
        fragment_setting_address = view.findViewById(R.id.fragment_setting_address);
        fragment_setting_logout = view.findViewById(R.id.fragment_setting_logout);
        fragment_setting_safe.setOnClickListener(this);
        fragment_setting_address.setOnClickListener(this);
        fragment_setting_logout.setOnClickListener(this);
    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    public void initData() {
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A new intent and bundle are built on each click and used only by the branch that runs.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.fragment_setting_safe:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_ACCOUNT_SAFE);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.fragment_setting_address:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SELECT_ADDRESS);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.fragment_setting_logout:

                //退出环信账号
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
                // Clearing removes every stored key, so "is_first" is written back as false right
                // after the wipe.
                SPUtils.clear(getActivity());
                SPUtils.put(getActivity(), "is_first", false);
                // Closes the settings screen once local state is cleared.
                onLeftBackward();
                break;

        }
    }
}
