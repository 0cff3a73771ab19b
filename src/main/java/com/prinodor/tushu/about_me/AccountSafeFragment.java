/*
 * Account and security page. It shows the phone stored in SP under "user_telphone", or 未绑定 when
 * that is empty, and opens AboutMeActivity with a start_activity code chosen by the tapped row.
 * The phone is re-read in onResume and cached in mobile. onClick uses that cached value to choose
 * between the bind page and the info page.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.util.SPUtils;

/**
 * 关于我：账号与安全页面，进入绑定手机或修改密码
 */
public class AccountSafeFragment extends BaseFragment {

    private TextView fragment_account_safe_mobile;
    /**
     * Phone as last read in onResume; it is empty when none is bound, and TextUtils.isEmpty treats
     * null the same way.
     */
    private String mobile;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_account_safe, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("账号与安全");
        fragment_account_safe_mobile = view.findViewById(R.id.fragment_account_safe_mobile);
        view.findViewById(R.id.fragment_account_safe_mobile_w).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_safe_password).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a phone bound or changed meanwhile shows on return.
        mobile = (String) SPUtils.get(getActivity(), "user_telphone", "");
        fragment_account_safe_mobile.setText(TextUtils.isEmpty(mobile) ? "未绑定" : mobile);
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
        // Pops the back stack and then finishes the host activity, so the single-fragment shell
        // closes as well.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The bundle carries the screen code that AboutMeActivity reads as start_activity to
        // choose its fragment.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.fragment_account_safe_mobile_w:
                // A bound phone opens its info page (8), else the bind page (11).
                bundle.putInt("start_activity", TextUtils.isEmpty(mobile) ? TUSHUContent.ACTIVITY_BIND_MOBILE : TUSHUContent.ACTIVITY_BIND_INFO);
                break;
            case R.id.fragment_account_safe_password:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_CHANGE_PASSWORD);
                break;
            default:
                // Any other view returns before an Intent is built, so no screen is started.
                return;
        }
        Intent intent = new Intent(getActivity(), AboutMeActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }
}
