/*
 * Shows the phone number stored in shared preferences under "user_telphone" and offers a button
 * that opens AboutMeActivity with the change-mobile code. initData reads the number into the text
 * view and runs again on each onResume, so a number changed on the other screen is shown on
 * return. The change button is routed through this fragment's onClick.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.util.SPUtils;

/**
 * 关于我：更换手机号码页面
 */
public class MobileBindInfoFragment extends BaseFragment {

    private TextView fragment_bind_mobile, fragment_bind_change;
    private String mobile;

    @Override
    public void initData() {
        // The default is an empty string when no number is stored; the text view is written to
        // here, so this must run after initFindViewById has bound it.
        mobile = (String) SPUtils.get(getActivity(), "user_telphone", "");
        fragment_bind_mobile.setText(mobile);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the number again on return from the change screen.
        initData();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_bind_info, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View v) {

        setTitleText("更换手机号码");

        fragment_bind_mobile = v.findViewById(R.id.fragment_bind_mobile);
        fragment_bind_change = v.findViewById(R.id.fragment_bind_change);

        fragment_bind_change.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Finishes the host activity after the back press, so the whole screen closes.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Opens a new AboutMeActivity whose "start_activity" extra is ACTIVITY_CHANGE_MOBILE.
            // This screen is not finished, so the user comes back to it, and onResume then shows
            // the updated number.
            case R.id.fragment_bind_change:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_CHANGE_MOBILE);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }
}
