/*
 * Screen titled 借阅详情 with a 借阅规则 button, built on the fragment_setting layout and its three rows.
 * The safe and address rows both open AboutMeActivity, passing an int under "start_activity" that
 * selects which screen it shows. The logout row signs out of the Hyphenate EMClient, wipes stored
 * preferences and closes the host activity through onLeftBackward.
 */
package com.prinodor.tushu.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.util.SPUtils;

/**
 * 借阅详情
 */
public class OrderInfoFragment extends BaseFragment {

    private View fragment_setting_safe;
    private View fragment_setting_address;
    private TextView fragment_setting_logout;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        initTitleViews(view);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initFindViewById(View view) {

        setTitleText("借阅详情");
        showCommitBT("借阅规则");
        fragment_setting_safe = view.findViewById(R.id.fragment_setting_safe);
        fragment_setting_address = view.findViewById(R.id.fragment_setting_address);
        fragment_setting_logout = view.findViewById(R.id.fragment_setting_logout);


        // The fragment itself receives the clicks; onClick tells the rows apart by view id.
        fragment_setting_safe.setOnClickListener(this);
        fragment_setting_address.setOnClickListener(this);
        fragment_setting_logout.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Runs the back-press handling first and then finishes the host activity.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent and Bundle are built per click; only the two navigation cases fill and use
        // them.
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
                // Logout is started asynchronously and its callbacks are empty, so the local
                // cleanup below runs without waiting for the result.
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                SPUtils.clear(getActivity());
                // Written after clear so this flag survives the wipe, stored explicitly as false
                // rather than left absent.
                SPUtils.put(getActivity(), "is_first", false);
                // Reuses the back handler to close the screen after logging out.
                onLeftBackward();
                break;
        }
    }

}
