/*
 * Shows the user's wallet and refreshes it on each resume by requesting wallet info and the coupon
 * list on the io scheduler, then updating views on the main thread. The wallet reply sets the
 * amount label and, from the balance, deposit, monthly-plan object, lock time and deposit status,
 * decides whether the pay-deposit button, the withdraw button and the description line appear.
 * Clicks open screens in AboutMeActivity chosen by a "start_activity" extra. A withdraw click
 * first asks the server for permission, then either shows a dialog or goes straight to the
 * withdraw screen with the returned amounts.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.wallet.VouchersFragment;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.CouponsBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.data.WalletInfoBean;
import com.prinodor.tushu.data.WithDrawPermissionBean;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToolUtils;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;

/**
 * 我的钱包界面
 * 
 */
public class MyWalletFragment extends BaseFragment
{
    /** 我的优惠券 */
    private View fragment_wallet_ticket;
    /** 押金金额 */
    private TextView fragment_wallet_deposit;
    /** 优惠券张数 */
    private TextView fragment_wallet_ticket_num;
    /** 我的钱包余额 */
    private String myMoney;
    /** 优惠券张数 */
    private int ticketNum;
    /** 押金金额 */
    private double deposit;
    /** 提现 */
    private TextView fragment_wallet_withdraw;
    /**
     * Description line; each wallet reply shows it, then hides it when locktime is not the text
     * "null" and the user has either a monthly plan or a non-zero balance.
     */
    private TextView fragment_wallet_des;
    /** 支付押金 */
    private TextView fragment_wallet_pay_deposit;
    /**
     * Deposit status from the wallet reply: 0 shows withdraw only with a positive balance, 2 shows
     * it always, and any other value leaves it hidden.
     */
    private int statusDeposit;
    /**
     * Lock time as text; it is compared with the literal string "null", and only that exact text
     * keeps the description line visible.
     */
    private String locktime;
    /**
     * Set only when the pay button is shown: the full deposit when the balance is 0, or deposit
     * minus balance rounded to two decimals; otherwise it keeps the value from an earlier reply.
     */
    private double needPay = 0;// 需要补缴的金额
    /** 包月储值 */
    private String libSmallMoney;
    /**
     * Opens the deposit-code screen in AboutMeActivity when tapped.
     */
    private TextView fragment_wallet_deposit_code;
    /** 包月押金 */
    private WalletInfoBean.UvBean uvBean;
    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent; initTitleViews then sets up the title bar inside this view.
        View view = inflater.inflate(R.layout.fragment_wallet, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("钱包");
        fragment_wallet_deposit = view.findViewById(R.id.fragment_wallet_deposit);
        fragment_wallet_deposit_code = view.findViewById(R.id.fragment_wallet_deposit_code);
        fragment_wallet_des = view.findViewById(R.id.fragment_wallet_des);
        fragment_wallet_pay_deposit = view.findViewById(R.id.fragment_wallet_pay_deposit);
        fragment_wallet_ticket_num = view.findViewById(R.id.fragment_wallet_ticket_num);
        fragment_wallet_withdraw = view.findViewById(R.id.fragment_wallet_withdraw);
        fragment_wallet_ticket = view.findViewById(R.id.fragment_wallet_ticket);
        // This fragment is the listener for all four views, so every tap ends up in onClick below.
        fragment_wallet_ticket.setOnClickListener(this);
        fragment_wallet_withdraw.setOnClickListener(this);
        fragment_wallet_pay_deposit.setOnClickListener(this);
        fragment_wallet_deposit_code.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in initData reloads both amounts each time the fragment comes
        // back to the front, such as after returning from a screen it started.
        getWalletInfo();
        getCoupons();
    }

    @Override
    public void refreshNewestData() {

    }

    /** 获取我的钱包信息 */
    private void getWalletInfo() {
        // Any reply whose status code is not 0 leaves the views as they were from the previous
        // reply.
        RestApi.getInstance().provideLibraryApi()
                .getWalletInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<WalletInfoBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<WalletInfoBean> response) {
                        if (response.getBody().getStatus().getSuccess() == 0) {
                            WalletInfoBean body = response.getBody();
                            myMoney = body.getMy_money();
                            deposit = body.getDeposit();
                            statusDeposit = body.getMstatus();

                            locktime = body.getLocktime();
                            libSmallMoney = body.getSmall_money();
                            uvBean = body.getUv();

                            // Shows the my_money string under the deposit caption; a positive
                            // monthly balance may overwrite it at the end of this method.
                            fragment_wallet_deposit.setText("押金金额: " + myMoney);
                            // The three views start from the layout's state on every reply.
                            fragment_wallet_pay_deposit.setVisibility(View.GONE);
                            fragment_wallet_withdraw.setVisibility(View.GONE);
                            fragment_wallet_des.setVisibility(View.VISIBLE);

                            // Every visibility decision below uses this float of my_money, not the
                            // monthly balance read later.
                            float surplusMoney = ToolUtils.string2Float(myMoney);//余额

                            // Without a plan, the balance decides the button. With deposit 100:
                            // balance "0" shows "支付押金" and needPay 100; "30.5" shows "补足押金" and
                            // needPay 69.5; "120" or a negative value leaves it hidden.
                            if (uvBean == null) {//不是包月用户
                                if (surplusMoney == 0) {//余额为0，需要交押金
                                    fragment_wallet_pay_deposit.setVisibility(View.VISIBLE);
                                    fragment_wallet_pay_deposit.setText("支付押金");

                                    needPay = deposit;

                                } else if (surplusMoney > 0 && surplusMoney < deposit) {//余额>0 且 小于 押金
                                    fragment_wallet_pay_deposit.setVisibility(View.VISIBLE);
                                    fragment_wallet_pay_deposit.setText("补足押金");

                                    // deposit is a double and surplusMoney a float, so the
                                    // difference carries float error: deposit 100 minus 0.1f gives
                                    // 99.89999999850988, which rounding to two places half-up
                                    // turns into 99.9.
                                    needPay = new BigDecimal(deposit - surplusMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                }

                                // The description line, shown above, is hidden here.
                                if (surplusMoney != 0) {// 账户余额不为0
                                    if (!locktime.equals("null")) {
                                        fragment_wallet_des.setVisibility(View.GONE);
                                    }
                                }

                            } else {//是包月用户
                                // Monthly users get no pay button from this branch, though the
                                // status check below can still show it.
                                fragment_wallet_pay_deposit.setVisibility(View.GONE);
                                if (!locktime.equals("null")) {
                                    fragment_wallet_des.setVisibility(View.GONE);
                                }
                            }

                            // Runs after the plan branch and can override it. With status 0,
                            // deposit 100 and balance 40, withdraw appears and the top-up button
                            // comes back with needPay 60, even for a monthly user.
                            if (statusDeposit == 0) {
                                if (surplusMoney > 0) {
                                    fragment_wallet_withdraw.setVisibility(View.VISIBLE);

                                    if (surplusMoney < deposit) {
                                        fragment_wallet_pay_deposit.setVisibility(View.VISIBLE);
                                        fragment_wallet_pay_deposit.setText("补足押金");

                                        needPay = new BigDecimal(deposit - surplusMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                    }
                                } else {
                                    // A zero or negative balance with status 0 never offers
                                    // withdrawal.
                                    fragment_wallet_withdraw.setVisibility(View.GONE);
                                }

                            } else if (statusDeposit == 2) {
                                // Status 2 shows withdraw whatever the balance, even 0.
                                fragment_wallet_withdraw.setVisibility(View.VISIBLE);
                            }


                            // A null or non-numeric monthly balance throws here and is ignored,
                            // keeping the previous myMoney. A value of 0 or less also keeps it.
                            // A positive one replaces the amount the deposit label shows.
                            try {
                                // The buttons were already decided from my_money, so a positive
                                // monthly balance changes only myMoney and the label text, not
                                // which buttons appear.
                                if (new Float(libSmallMoney) > 0) {// 包月用户 余额
                                    myMoney = libSmallMoney;
                                    fragment_wallet_deposit.setText("押金金额: " + myMoney);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /** 获取优惠券接口 */
    private void getCoupons() {
        // Same threading as the wallet request; a status code other than 0 leaves the count from
        // the last reply.
        RestApi.getInstance().provideLibraryApi()
                .getCoupons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<CouponsBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<CouponsBean> response) {
                        if (response.getBody().getStatus().getSuccess() == 0) {
                            // 解析数据, 设置成功的界面
                            List<CouponsBean.CouponBean> cpus = response.getBody().getCpus();
                            ticketNum = cpus.size();

                            // With no coupons the entry stops taking clicks.
                            fragment_wallet_ticket.setEnabled(ticketNum > 0);

                            // With three coupons the label reads "3张".
                            fragment_wallet_ticket_num.setText(ticketNum + "张");
                        }
                    }
                });
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Runs the activity's back handling and then finishes it, so the activity closes whatever
        // onBackPressed did.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A new Intent and Bundle are built for each click, and each branch puts a
        // "start_activity" value in the bundle before starting the target activity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.fragment_wallet_deposit_code:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_DEPOSIT_CODE);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_wallet_pay_deposit:// 支付押金
                bundle.putInt("start_activity", 52);//跳转到交押金

                intent.setClass(getActivity(), AboutMeActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_wallet_ticket:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_VOUCHERS);
                // Also passes VouchersFragment.FROM_WALLET under "from", so the vouchers screen
                // receives where it was opened from.
                bundle.putInt("from", VouchersFragment.FROM_WALLET);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;

            // Nothing opens until the permission reply arrives; unlike the two fetches above, this
            // observer is built without the activity.
            case R.id.fragment_wallet_withdraw:
                //提现
                RestApi.getInstance().provideLibraryApi()
                        .checkPermissionWithDraw()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<BaseResponse<WithDrawPermissionBean>>() {
                            @Override
                            public void success(BaseResponse<WithDrawPermissionBean> response) {
                                final WithDrawPermissionBean body = response.getBody();
                                // Codes 1 and 2 show the server's error_msg in a dialog 320dp
                                // wide; any other code, including 0, goes to the else branch and
                                // opens the withdraw screen directly.
                                if (body.getStatus().getSuccess() == 1
                                        || body.getStatus().getSuccess() == 2
                                        ) {

                                    CommonDialog.Builder dialog = new CommonDialog.Builder()
                                            .setWidth(ScreenUtil.dip2px(320))
                                            .setContent(body.getStatus().getError_msg());

                                    switch (body.getStatus().getSuccess()) {
                                        case 1:
                                            // Code 1 is a message only: one button that just
                                            // closes the dialog.
                                            dialog.setSingleButton(true)
                                                    .build()
                                                    .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                                        @Override
                                                        public void result(Object result, BaseDialogFragment dialogFragment) {
                                                            dialogFragment.dismiss();
                                                        }
                                                    }).show(getFragmentManager(), "");
                                            break;
                                        case 2:
                                            // Code 2 offers two choices. The dismiss listener
                                            // opens the borrowing-rules page, and the result
                                            // listener opens the withdraw screen. Both write into
                                            // the intent and bundle captured from onClick, so
                                            // extras put in by one stay in the bundle if the other
                                            // runs later.
                                            dialog.setCancel("查看借阅规则").setConfirm("继续提现")
                                                    .build()
                                                    .setDialogDismissListener(new BaseDialogFragment.DialogDismissListener() {
                                                        @Override
                                                        public void dismiss(DialogFragment dialogFragment) {
                                                            bundle.putString("title", "图书馆借阅规则");
                                                            bundle.putString("webView", "http://www.library-app.example/gy/articleDetail/53");
                                                            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WEBVIEW);
                                                            intent.setClass(getActivity(), H5Activity.class);
                                                            intent.putExtras(bundle);
                                                            getActivity().startActivity(intent);
                                                        }
                                                    })
                                                    .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                                        @Override
                                                        public void result(Object result, BaseDialogFragment dialogFragment) {
                                                            if (body.getStatus().getSuccess() == 2) {
                                                                // Puts the same card and amount keys as the direct
                                                                // path below, so the withdraw screen receives the
                                                                // same extras either way.
                                                                bundle.putString("bank", body.getCp().getBank());
                                                                bundle.putString("carNo", body.getCp().getCarNo());
                                                                bundle.putString("name", body.getCp().getName());
                                                                bundle.putString("tel", body.getCp().getTel());
                                                                bundle.putFloat("kdMoney", body.getKdMoney());
                                                                bundle.putFloat("money", body.getMoney());
                                                                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WITH_DRAW);
                                                                intent.setClass(getActivity(), AboutMeActivity.class);
                                                                intent.putExtras(bundle);
                                                                getActivity().startActivity(intent);
                                                            }
                                                            dialogFragment.dismiss();
                                                        }
                                                    }).show(getFragmentManager(), "");

                                            break;
                                    }

                                    dialog.build();
                                } else {
                                    // Direct path: the two amounts are always sent, and the bank,
                                    // card number, name and phone only when the reply holds a cp
                                    // object.
                                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WITH_DRAW);
                                    bundle.putFloat("money", body.getMoney());
                                    bundle.putFloat("kdMoney", body.getKdMoney());
                                    WithDrawPermissionBean.CPBean cp = body.getCp();
                                    if (cp != null) {
                                        bundle.putString("bank", cp.getBank());
                                        bundle.putString("carNo", cp.getCarNo());
                                        bundle.putString("name", cp.getName());
                                        bundle.putString("tel", cp.getTel());
                                    }
                                    intent.setClass(getActivity(), AboutMeActivity.class);
                                    intent.putExtras(bundle);
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                break;
        }
    }
}
