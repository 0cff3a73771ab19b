/*
 * Lists the user's vouchers in a RecyclerView and, outside wallet mode, lets the user pick one and
 * hand it back to the calling activity. The pick is returned as result code 3 with the extras
 * couponId and position, plus money in payment mode. initData reads the mode, any earlier pick and
 * the payable total from the arguments. onResume reloads the list from the server on every resume
 * and filters it by voucher type for the mode. The adapter's convert binds each row and moves
 * mPosition to the row whose id equals mCouponId; each pick calls setResult before onLeftBackward
 * closes the activity.
 */
package com.prinodor.tushu.about_me.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.VoucherBeans;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.DateTimeUtils;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VouchersFragment extends BaseFragment {
    /**
     * Mode values passed in the from argument; FROM_PAY is 0, so a missing from argument falls
     * into payment mode.
     */
    public static int FROM_WALLET = 1;
    public static int FROM_BORROW = 2;
    public static int FROM_PAY = 0;

    private RecyclerView fragment_vouchers_rv;
    private List<VoucherBeans.Bean> beanList = new ArrayList<>();
    private CommonAdapter<VoucherBeans.Bean> commonAdapter;
    private int from;
    private int mCouponId; // 已选中的优惠卷id
    /**
     * Adapter position of the chosen coupon, -1 when none; convert overwrites it whenever a bound
     * row's id equals mCouponId.
     */
    private int mPosition;
    /**
     * 不用优惠卷的总费用
     */
    private float needPayNoCoupon;

    @Override
    public View initView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_vouchers, null);
        initTitleViews(inflate);
        return inflate;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("优惠券");
        fragment_vouchers_rv = view.findViewById(R.id.fragment_vouchers_rv);
        commonAdapter = new CommonAdapter<VoucherBeans.Bean>(getActivity(), R.layout.item_voucher, beanList) {
            @Override
            protected void convert(ViewHolder holder, final VoucherBeans.Bean bean, final int position) {
                // The select button is hidden in wallet mode, so the list there is view only;
                // elsewhere it shows selected only on the row matching mCouponId.
                holder.setVisible(R.id.item_voucher_select, from != FROM_WALLET);
                holder.getView(R.id.item_voucher_select).setSelected(mCouponId == bean.getId());
                if (bean.getId() == mCouponId) {
                    mPosition = position;
                }
                //优惠卷
                if (bean.getType() == 0) {
                    holder.setText(R.id.item_voucher_desc, "用于抵扣借书时产生的快递费，每次使用一张。还书不可以使用");
                    holder.setText(R.id.item_voucher_name, bean.getTitle());
                } else {
                    holder.setText(R.id.item_voucher_desc, "此抵扣券只可用于抵扣图书馆书籍借阅服务的押金");
                    holder.setText(R.id.item_voucher_name, bean.getMoney() + "元抵扣券");
                }
                // Type 1 holds start and end as timestamps formatted by DateTimeUtils; other types
                // hold date strings cut to their first 10 characters, so stime and etime need at
                // least 10 characters or substring throws.
                if (bean.getType() == 1) {
                    holder.setText(R.id.item_voucher_time, DateTimeUtils.timesToDate(bean.getStartTime()) + "至" + DateTimeUtils.timesToDate(bean.getEndTime()));
                } else {
                    holder.setText(R.id.item_voucher_time, bean.getStime().substring(0, 10) + "至" + bean.getEtime().substring(0, 10));
                }

                holder.setOnClickListener(R.id.item_voucher_select, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // mPosition is -1 only when no position argument set it and no bound row's
                        // id matched mCouponId; the tap then records the coupon and returns it
                        // directly.
                        if (mPosition != -1) {
                            // 选择抵扣券判断优惠卷是否可用
                            if (from == FROM_PAY) {
                                // Refuses a voucher worth more than the payable total: with
                                // needPayNoCoupon 20 and money 30 the check 20 < 30 shows the
                                // toast and the screen stays open, while money 20 or less is
                                // returned.
                                if (needPayNoCoupon < Float.valueOf(bean.getMoney())) {
                                    ToastUtil.showToast(getActivity(), "该优惠券不可用");
                                } else {
                                    intent.putExtra("couponId", bean.getId());
                                    intent.putExtra("position", position);
                                    intent.putExtra("money", bean.getMoney());
                                    getActivity().setResult(3, intent);
                                    onLeftBackward();
                                }
                            } else {
                                // 选择优惠卷
                                if (mPosition == position) {
                                    // Tapping the row at mPosition returns its coupon while its
                                    // button shows selected; otherwise it sends couponId 0 and
                                    // position -1 so the caller clears its choice.
                                    if (holder.getView(R.id.item_voucher_select).isSelected()) {
                                        intent.putExtra("couponId", bean.getId());
                                        intent.putExtra("position", position);
                                        getActivity().setResult(3, intent);
                                        onLeftBackward();
                                    } else {
                                        intent.putExtra("couponId", 0);
                                        intent.putExtra("position", -1);
                                        getActivity().setResult(3, intent);
                                        onLeftBackward();
                                    }
                                } else {
                                    intent.putExtra("couponId", bean.getId());
                                    intent.putExtra("position", position);
                                    getActivity().setResult(3, intent);
                                    onLeftBackward();
                                }
                            }
                        } else {
                            mCouponId = bean.getId();
                            intent.putExtra("couponId", bean.getId());
                            intent.putExtra("position", position);
                            getActivity().setResult(3, intent);
                            onLeftBackward();
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        fragment_vouchers_rv.setAdapter(commonAdapter);
        fragment_vouchers_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the list is refreshed after coming back to the screen; the
        // request runs on the io scheduler and the result is handled on the main thread, where the
        // list and adapter are touched.
        RestApi.getInstance().provideLibraryApi().getVouchers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<VoucherBeans>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<VoucherBeans> response) {
                        VoucherBeans body = response.getBody();
                        // Only status 0 changes the list; any other status leaves the current
                        // items on screen.
                        if (body.getStatus().getSuccess() == 0) {
                            // An empty or missing list empties the previous items, and the
                            // adapter is notified.
                            beanList.clear();
                            if (body.getCpus() != null && body.getCpus().size() > 0) {
                                // The payment flow only offers type 1 vouchers, the borrow flow
                                // only type 0 (express coupons).
                                if (from != FROM_WALLET) {
                                    for (VoucherBeans.Bean bean : body.getCpus()) {
                                        if (bean.getType() == (from == FROM_PAY ? 1 : 0)) {
                                            beanList.add(bean);
                                        }
                                    }
                                } else {
                                    beanList.addAll(body.getCpus());
                                }
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys default to payment mode with coupon id 0; the title set below replaces
            // the one set in initFindViewById.
            from = arguments.getInt("from", 0);
            mCouponId = arguments.getInt("couponId", 0);
            // Without a prior pick nothing is chosen (-1), so the first tap picks; the payment
            // mode keeps 0, which its amount check on a tap depends on.
            mPosition = arguments.getInt("position", from == FROM_PAY ? 0 : -1);
            if (from == FROM_WALLET) {
                setTitleText("优惠券");
            } else {
                setTitleText("使用优惠券");
                if (from == FROM_PAY) {
                    // Read under the key neePay; when it is absent the total is 0 and any voucher
                    // with positive money is refused on tap.
                    needPayNoCoupon = arguments.getFloat("neePay", 0);
                }
            }
        }

    }


    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBackward() {
        // Closes the hosting activity after the base handling, so whatever result was set before
        // this call is what the caller receives.
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void refreshNewestData() {

    }
}
