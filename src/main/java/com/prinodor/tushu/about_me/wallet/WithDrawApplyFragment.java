/*
 * Collects bank, card number, name and phone for a deposit withdrawal and submits them with the
 * amount once the user confirms a dialog. initData prefills the form from the arguments and
 * attaches text watchers. Each watcher calls initCommitButton, so the commit button's selected
 * state shows whether bank, card number and name are filled; the phone is not required. onClick
 * checks the same three fields again, and the confirmation dialog then sends the request. Status 0
 * leads to showResultDialog, which opens the result page and closes this screen, while any other
 * status is shown as a toast.
 */
package com.prinodor.tushu.about_me.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.Base64Utils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WithDrawApplyFragment extends BaseFragment {
    private ImageView ivBack;
    private TextView tvMoney;
    private TextView etPhone;

    private EditText mEtName;

    private EditText mEtCardNumber;

    private EditText mEtMoney;

    private TextView mTvCommit;

    private EditText mEtType;

    /**
     * Withdrawal amount from the money argument; shown on screen, sent in the request and passed
     * on to the result page.
     */
    private float mMoney;
    private float kdMoney;

    /**
     * Form values, first taken from the arguments, then overwritten with the trimmed field text on
     * each commit tap before the request is built.
     */
    private String bank;
    private String carNo;
    private String name;
    private String tel;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_withdraw_apply, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        ivBack = view.findViewById(R.id.ivBack);
        mEtName = view.findViewById(R.id.etName);
        mEtCardNumber = view.findViewById(R.id.etCardNumber);
        mEtMoney = view.findViewById(R.id.etMoney);
        mTvCommit = view.findViewById(R.id.tvCommit);
        mEtType = view.findViewById(R.id.etCardType);
        tvMoney = view.findViewById(R.id.money);
        etPhone = view.findViewById(R.id.etPhone);
        ivBack.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    public void initData() {
        // Must run after initFindViewById, as it writes into the views bound there; without
        // arguments the form stays empty and only the watchers are attached.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mMoney = arguments.getFloat("money", 0);
            kdMoney = arguments.getFloat("kdMoney", 0);
            bank = arguments.getString("bank", "");
            carNo = arguments.getString("carNo", "");
            name = arguments.getString("name", "");
            tel = arguments.getString("tel", "");

            // Float turned to text, e.g. 50 becomes 50.0.
            tvMoney.setText(mMoney + "");

            mEtType.setText(bank);
            mEtCardNumber.setText(carNo);
            mEtName.setText(name);
            etPhone.setText(tel);
            // This first check tests the argument values untrimmed, while initCommitButton trims
            // them, so a value made only of spaces counts as filled until some field changes.
            if (!TextUtils.isEmpty(bank) && !TextUtils.isEmpty(carNo) && !TextUtils.isEmpty(name)) {
                mTvCommit.setSelected(true);
            } else {
                mTvCommit.setSelected(false);
            }
        }

        // Attached after the fields are prefilled, so the setText calls above do not trigger the
        // watchers.
        initTextChange();
    }

    private void initTextChange() {
        // All four watchers behave the same way: each change re-evaluates the commit button; the
        // phone field is watched even though initCommitButton never reads it.
        mEtType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initCommitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEtCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initCommitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initCommitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initCommitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initCommitButton() {
        // Selected only when bank, card number and name are non-empty after trimming; this state
        // does not gate onClick, which checks the fields itself.
        if (TextUtils.isEmpty(mEtType.getText().toString().trim())
                || TextUtils.isEmpty(mEtCardNumber.getText().toString().trim())
                || TextUtils.isEmpty(mEtName.getText().toString().trim())
               ) {
            mTvCommit.setSelected(false);
        } else {
            mTvCommit.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivBack:
                getActivity().onBackPressed();
                getActivity().finish();
                break;
            case R.id.tvCommit:
                // Copies the trimmed fields into the shared fields so the dialog listener, which
                // runs later, sends what was on screen at this tap.
                bank = mEtType.getText().toString().trim();
                carNo = mEtCardNumber.getText().toString().trim();
                name = mEtName.getText().toString().trim();
                tel = etPhone.getText().toString().trim();

                // Checks stop at the first empty field in the order bank, card number, name, with
                // one toast; the phone may be empty and is then sent as an empty string.
                if (TextUtils.isEmpty(bank)) {
                    ToastUtil.showToast(getActivity(), "请输入开户行~");
                    return;
                }
                if (TextUtils.isEmpty(carNo)) {
                    ToastUtil.showToast(getActivity(), "请输入银行卡号~");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(getActivity(), "请输入姓名~");
                    return;
                }
                new CommonDialog.Builder()
                        .setWidth(ScreenUtil.dip2px(330))
                        .setTitle("温馨提示")
                        .setContent("押金在3-5个工作日后，退回到您提交的银行卡，请直接在银行查收押金！是否立即提现？")
                        .setSingleButton(true)
                        .build().setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                    @Override
                    public void result(Object o, final BaseDialogFragment fragment) {
                        // Runs when the dialog reports its result; the request is built only then,
                        // from the values captured at the tap.
                        Map<String, Object> map = new HashMap<>();
                        map.put("bank", bank);
                        map.put("carno", carNo);
                        // The name is sent Base64-encoded from its bytes in the platform default
                        // charset; the card number goes under the key carno and money as the float
                        // itself.
                        map.put("name", Base64Utils.encode(name.getBytes()));
                        map.put("tel", tel);
                        map.put("money", mMoney);
                        RestApi.getInstance().provideLibraryApi().withdrawDeposti(HttpUtils.getRequestBody(map))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                                    @Override
                                    public void success(BaseResponse<BaseBean> response) {
                                        BaseBean body = response.getBody();
                                        Status status = body.getStatus();
                                        // Status 0 shows the server's error_msg as the success
                                        // message; any other status shows that same field as a
                                        // toast and leaves the form open for another try.
                                        if (status.getSuccess() == 0) {
                                            showResultDialog(status.getError_msg());
                                        } else {
                                            ToastUtil.showToast(getActivity(), status.getError_msg());
                                        }
                                    }


                                    @Override
                                    public void failed(BaseResponse<BaseResponse<BaseBean>> response) {
                                        super.failed(response);
                                    }
                                });
                    }
                }).show(getFragmentManager(), "");
                break;
        }
    }

    /**
     * Shows the server's message; once the user acknowledges it, opens the result page (code 53)
     * and closes the screen.
     */
    private void showResultDialog(String msg) {
        new CommonDialog.Builder()
                .setWidth(ScreenUtil.dip2px(330))
                .setTitle("提交成功")
                .setContent(msg)
                .setConfirm("知道了")
                .setSingleButton(true)
                .build().setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
            @Override
            public void result(Object o, BaseDialogFragment fragment) {
                // The dialog is dismissed first, then the result page is started before this
                // activity closes.
                fragment.dismiss();
                Intent intent = new Intent(getActivity(), AboutMeActivity.class);
                intent.putExtra("start_activity", TUSHUContent.ACTIVITY_PAY_RESULT);
                // The amount goes as text, e.g. 50.0, not as a float extra.
                intent.putExtra("money", mMoney + "");
                startActivity(intent);
                getActivity().onBackPressed();
                getActivity().finish();
            }
        }).show(getFragmentManager(),"");
    }
}
