/*
 * Edits either the nickname or the sex, chosen by the "type" argument that initData reads along
 * with the current value. Sex is picked with two TextViews, and the click handler keeps exactly
 * one of them selected. The title bar's commit button sends the change through
 * thirdLoginUpdateInfo. Only on success 0 is the new value written to SPUtils under the keys
 * PersonInfoFragment reloads in onResume, after which the screen closes. The request's observer is
 * kept so that onDestroy can dispose it.
 */
package com.prinodor.tushu.about_me.person_info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.LoginBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置个人信息
 */
public class SetPersonInfoFragment extends BaseFragment {
    /**
     * Set from the arguments in initData, or -1 when the key is absent; onRightForward and its
     * success handler both branch on it.
     */
    private int type;//1 设置昵称   2 性别
    private EditText fragment_set_person_info_name;
    private View fragment_set_person_info_sex;
    private TextView fragment_set_person_info_male;
    private TextView fragment_set_person_info_female;
    /** The pending update, disposed when the screen is destroyed. */
    private HttpObserver<BaseResponse<LoginBean>> updateObserver;

    public SetPersonInfoFragment() {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.fragment_set_person_info, null);
        initTitleViews(convertView);
        return convertView;
    }

    @Override
    protected void initFindViewById(View view) {
        fragment_set_person_info_name= view.findViewById(R.id.fragment_set_person_info_name);
        fragment_set_person_info_sex= view.findViewById(R.id.fragment_set_person_info_sex);
        fragment_set_person_info_male= view.findViewById(R.id.fragment_set_person_info_male);
        fragment_set_person_info_female= view.findViewById(R.id.fragment_set_person_info_female);

        fragment_set_person_info_male.setOnClickListener(this);
        fragment_set_person_info_female.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle=getArguments();
        // Without arguments both input areas stay as laid out and type stays 0, but the commit
        // button is still shown.
        if (bundle != null) {
            type = bundle.getInt("type", -1);
            switch (type){
                case 1:
                    setTitleText("设置昵称");
                    fragment_set_person_info_name.setVisibility(View.VISIBLE);
                    String name=bundle.getString("name","");
                    fragment_set_person_info_name.setText(name);
                    break;
                case 2:
                    setTitleText("设置性别");
                    // A missing "sex" defaults to 1, so male starts selected.
                    int sex=bundle.getInt("sex",1);
                    if(sex==1){
                        fragment_set_person_info_male.setSelected(true);
                        fragment_set_person_info_female.setSelected(false);
                    }else{
                        fragment_set_person_info_male.setSelected(false);
                        fragment_set_person_info_female.setSelected(true);
                    }
                    fragment_set_person_info_sex.setVisibility(View.VISIBLE);
                    break;
            }
        }

        commitTextColor(getResources().getColor(R.color.main_color));
        showCommitBT("完成");
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    protected void onRightForward() {
        super.onRightForward();
        Map<String, Object> params = new HashMap<>();
        if(type==1){
            // Trimmed before the check, so "  ab " is sent as "ab" (length 2); an empty or
            // 21-character name only shows a toast and sends nothing.
            final String name = fragment_set_person_info_name.getText().toString().trim();
            if (name.length() < 1 || name.length() > 20) {
                ToastUtil.showToast(getActivity(), "昵称只能1-20个字哦!~~");
                return;
            }

            params.put("realName", name);
        }else if(type==2){
            // The server code is taken from the selection state: 1 if male is selected, otherwise
            // 2.
            params.put("sex", fragment_set_person_info_male.isSelected()?1:2);
        }

        RestApi.getInstance()
                .provideHotApi()
                .thirdLoginUpdateInfo(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(updateObserver = new HttpObserver<BaseResponse<LoginBean>>() {
                    @Override
                    public void success(BaseResponse<LoginBean> response) {
                        LoginBean loginBean = response.getBody();
                        int success = loginBean.getStatus().getSuccess();
                        if (success == 0) {
                            if (type == 1) {
                                // The saved nickname is read again from the field when the reply
                                // arrives, not taken from the value that was sent.
                                SPUtils.put(getActivity(), "user_nickname"
                                        , fragment_set_person_info_name.getText().toString().trim());
                            } else if (type == 2) {
                                SPUtils.put(getActivity(), "user_sex"
                                        , fragment_set_person_info_male.isSelected() ? 1 : 2);
                            }
                            ToastUtil.showToast(getActivity(), "更新成功");

                            // Closes the hosting activity after a successful save, so
                            // PersonInfoFragment resumes and shows the new value.
                            onLeftBackward();
                        } else {
                            ToastUtil.showToast(getActivity(), "更新失败");
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.fragment_setting_safe:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_ACCOUNT_SAFE);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_set_person_info_male:
                // Selecting one option clears the other, which keeps the choice that is sent
                // exclusive.
                fragment_set_person_info_male.setSelected(true);
                fragment_set_person_info_female.setSelected(false);
                break;
            case R.id.fragment_set_person_info_female:
                fragment_set_person_info_female.setSelected(true);
                fragment_set_person_info_male.setSelected(false);
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is set only after the commit button has been pressed, so this check skips
        // the case where no request was made.
        if (updateObserver != null) {
            updateObserver.getDisposable().dispose();
        }
    }
}
