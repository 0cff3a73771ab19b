/*
 * Shows the outcome page for either a submitted deposit withdrawal or a successful deposit
 * payment, chosen by the payDeposit argument, with the amount taken from the money argument. Its
 * one button opens MainActivity and closes this screen.
 */
package com.prinodor.tushu.about_me.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.main.MainActivity;

public class WithdrawDepositFragment extends BaseFragment {

    // 提交按钮
    private TextView mTvCommit;
    //申请中
    private TextView tvApplication;
    //提示
    private TextView tv7Days;
    private TextView tvMoney;
    private TextView tvMoneyCount;
    private String mCount;
    private boolean mIsPayDepResult;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_withdraw_deposit, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        mTvCommit = view.findViewById(R.id.tvCommit);
        tvApplication = view.findViewById(R.id.tvApplication);
        tv7Days = view.findViewById(R.id.tv7Days);
        tvMoney = view.findViewById(R.id.tvMoney);
        tvMoneyCount = view.findViewById(R.id.tvMoneyCount);
        mTvCommit.setOnClickListener(this);
    }


    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Arguments must be present, since getArguments() is used without a null check; with
        // payDeposit false the layout's withdrawal texts stay and only the title is set.
        mIsPayDepResult = arguments.getBoolean("payDeposit", false);

        if (mIsPayDepResult) {
            setTitleText("支付结果");
        } else {
            setTitleText("提现");
        }

        // Read as a string and shown as given, defaulting to 0.
        mCount = arguments.getString("money", "0");

        if (mIsPayDepResult) {
            tvApplication.setText("押金支付成功");
            tv7Days.setVisibility(View.GONE);
            tvMoney.setText("支付押金");
            mTvCommit.setText("去借阅");
        }

        tvMoneyCount.setText(mCount);
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvCommit:
                // MainActivity is started first, then onLeftBackward closes the hosting activity.
                startActivity(new Intent(getActivity(), MainActivity.class));
                onLeftBackward();
                break;
        }
    }
}
