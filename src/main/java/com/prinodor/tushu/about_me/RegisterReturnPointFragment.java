/*
 * Lets the user choose between two ways of acting as a return point, read the application rules in
 * a web page, and submit. The two option rows act as a radio pair through the selected state of
 * their icons, and the location option is selected while the views are set up. Submit reads that
 * state to choose which registration screen AboutMeActivity opens through "start_activity".
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.h5.H5Activity;

/**
 * 注册还书点
 * 
 */
public class RegisterReturnPointFragment extends BaseFragment
{
    private View check_register_rule;
    private TextView register_commit;
    private View register_location_return;
    private View register_express_return;

    /**
     * Their selected state records the choice; every option click selects one icon and clears the
     * other.
     */
    private ImageView register_location_return_iv;
    private ImageView register_express_return_iv;

    /**
     * Only onClick writes this: the first rules click stores the default address here, and later
     * clicks reuse it.
     */
    private String registerRuleUrl;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_register_return_point, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("申请成为还书点");
        check_register_rule = view.findViewById(R.id.check_register_rule);
        register_location_return = view.findViewById(R.id.register_location_return);
        register_express_return = view.findViewById(R.id.register_express_return);

        register_location_return_iv = view.findViewById(R.id.register_location_return_iv);
        register_express_return_iv = view.findViewById(R.id.register_express_return_iv);

        register_commit = view.findViewById(R.id.register_commit);

        check_register_rule.setOnClickListener(this);
        register_location_return.setOnClickListener(this);
        register_express_return.setOnClickListener(this);
        register_commit.setOnClickListener(this);

        // Simulates a tap after the listener is set, so onClick selects the location option before
        // the user touches anything.
        register_location_return.performClick();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Runs the activity's back handling and then finishes it, so the activity closes either
        // way.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.check_register_rule:// 查看约定
                if (TextUtils.isEmpty(registerRuleUrl)) {
                    registerRuleUrl = "http://www.library-app.example/gy/articleDetail/57";//默认地址
                }
                bundle.putString("webView", registerRuleUrl);
                bundle.putString("title", "还书点申请规则");
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WEBVIEW);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), H5Activity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.register_commit:// 提交
                intent.setClass(getActivity(), AboutMeActivity.class);
                // Any state other than the location icon being selected leads to the express
                // registration screen.
                if (register_location_return_iv.isSelected()) {
                    // 定点还书
                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_REGISTER_LOCATION_POINT);
                } else {
                    // 快递回书
                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_REGISTER_EXPRESS_POINT);

                }
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.register_location_return:// 定点还书
                register_location_return_iv.setSelected(true);
                register_express_return_iv.setSelected(false);
                break;
            case R.id.register_express_return:// 快递回书
                register_location_return_iv.setSelected(false);
                register_express_return_iv.setSelected(true);
                break;
        }
    }

    @Override
    public void refreshNewestData() {

    }
}
