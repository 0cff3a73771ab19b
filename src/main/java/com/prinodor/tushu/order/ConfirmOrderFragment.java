/*
 * Shows the borrowing order confirmation screen for one cart id. It loads the order details from
 * the server and shows the books, the delivery mode, the address and a fee breakdown, then either
 * submits the order or starts a payment. initData reads the "cid" argument and calls
 * refreshNewestData, whose success callback fills the shared fields delivery, hasPay, mCouponId,
 * mCourierInfos and mDefaultAddress. setBooksAndMail, compressTotal, onClick, commitOrder and
 * getpayInfo all read those fields later. On submit, onClick chooses a free commit through
 * commitOrder or a paid path through PayTypeSelectWindow, selectPayType and getpayInfo, which
 * requests WeChat or Alipay parameters; Alipay results come back through mHandler, and address and
 * coupon choices return through onActivityResult.
 */
package com.prinodor.tushu.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.prinodor.tushu.R;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.about_me.wallet.VouchersFragment;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.OrderAlipayBean;
import com.prinodor.tushu.data.OrderDetailBean;
import com.prinodor.tushu.data.OrderWechatBean;
import com.prinodor.tushu.data.PayResult;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.api.CommonApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.paysuccess.PaySuccessActivity;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.popwindow.BooksShowWindow;
import com.prinodor.tushu.util.popwindow.PayTypeSelectWindow;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the order confirmation page. It implements onPayTypeCListener so that the pay type
 * popup opened in onClick can call selectPayType with the chosen method.
 */
public class ConfirmOrderFragment extends BaseFragment implements PayTypeSelectWindow.onPayTypeCListener {
    /**
     * Message code that the Alipay worker thread in alipayReq puts on its result, and that
     * mHandler switches on to recognise that result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Used both as the request code when opening the address screens and as the result code
     * onActivityResult expects back from them.
     */
    public static final int SELECTADDRESS = 2;
    /**
     * Cart id read from the fragment arguments; it is sent as "cid" when loading the order details
     * and when requesting payment parameters.
     */
    private int mCid;
    private TextView tvUserNamePhone, tvAddressDetail, tvDefaultAddress, mYunfei, mTvFee, mTvQuan, tvButie, tvYouhui;
    private RecyclerView mRecyclerView;
    /**
     * Created once in initData and refilled in place by refreshNewestData; the adapters and
     * BooksShowWindow receive this same list object.
     */
    private List<BookInfo.BookInfoBean> mBooks;
    /**
     * Courier entries addressed by position: entry 0's times gate the first-borrow subsidy, entry
     * 1 becomes mCouries, entry 2 mCouriesQuan and entry 3 mCouriesButie. The list must hold at
     * least four entries, or get(3) throws.
     */
    private List<OrderDetailBean.CouriesBean> mCourierInfos;
    private RelativeLayout mLayoutAddress, mLayoutQuan;
    private LinearLayout mLayout;
    private AddressInfo.Bean mDefaultAddress;
    private BooksShowWindow window;
    /**
     * Assigned in setBooksAndMail from courier entries 1, 2 and 3: the base fee entry, the coupon
     * entry whose times gate coupon use, and the subsidy entry whose money is subtracted from the
     * fee.
     */
    private OrderDetailBean.CouriesBean mCouries, mCouriesQuan, mCouriesButie;
    private CheckBox mCbProtocal;
    private PayTypeSelectWindow mWindow;
    private OrderDetailBean.CarinfoBean mOrderInfo;
    private TextView mTvCreateAddress, mTvExpress;
    /**
     * Copied from getHaskdpay; the value 1 zeroes every fee line and lets the order be committed
     * without payment.
     */
    private int hasPay;
    /**
     * Read by setBooksAndMail, onClick, commitOrder and getpayInfo; only 0 is handled as pickup,
     * and any other value is handled as express.
     */
    private int delivery;
    /**
     * 0 means no coupon is chosen. It is set from the server's courierid, from the voucher
     * screen's result, and reset to 0 when an activity is running; a non-zero value makes the
     * order go out with kdtype 1 and this id.
     */
    private int mCouponId = 0;
    /**
     * Position of the chosen voucher, passed to the voucher screen and read back from its result;
     * -1 until a voucher has been chosen.
     */
    private int mPosition = -1;
    private View lvOrderBooks_ll;
    private boolean has_activity;
    private CommonAdapter<BookInfo.BookInfoBean> adapter;
    private TextView order_count, tvCommit;
    private ImageView order_list_more;
    private Map<String, String> resultunifiedorder;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Inflates the page and makes its root view take focus, so the root's key listener sees the
     * back key and can route it to the leave dialog.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_confirm_order, null);
        // Without focus in touch mode the root view would receive no key events, and the back key
        // would leave the page without showing the dialog.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only when the key is released opens the dialog once per press; the
                // press event and every other key are returned unhandled.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showDialog();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        initTitleViews(view);
        return view;
    }


    /**
     * Binds the views, sets up a horizontal book strip and prepares the WeChat request objects
     * that getpayInfo uses later.
     */
    @Override
    protected void initFindViewById(View rootView) {
        setTitleText("确认借阅订单");
        mRecyclerView = rootView.findViewById(R.id.lvOrderBooks);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        lvOrderBooks_ll = rootView.findViewById(R.id.lvOrderBooks_ll);

        // A tap on the book strip is forwarded as a click on its container when more than one book
        // is shown, which opens BooksShowWindow. Returning false lets the RecyclerView keep
        // scrolling, and with a single book the tap does nothing.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mBooks != null && mBooks.size() > 1) {
                        lvOrderBooks_ll.performClick();
                    }
                }
                return false;
            }
        });

        mLayoutAddress = rootView.findViewById(R.id.rlAddressInfo);
        tvUserNamePhone = rootView.findViewById(R.id.tvNameAndPhone);
        tvAddressDetail = rootView.findViewById(R.id.tvAddress);
        mTvCreateAddress = rootView.findViewById(R.id.tvCreateNewAddress);
        tvDefaultAddress = rootView.findViewById(R.id.tvDefault);

        mCbProtocal = rootView.findViewById(R.id.cbProtocal);

        // The coupon row and its label change visibility and text at run time in
        // refreshNewestData, compressTotal and onActivityResult.
        mLayoutQuan = rootView.findViewById(R.id.rlQuan);
        mTvQuan = rootView.findViewById(R.id.tvFreightQuan);
        mTvFee = rootView.findViewById(R.id.tvFreightFee);
        mYunfei = rootView.findViewById(R.id.tvFreight1);
        tvButie = rootView.findViewById(R.id.tvButie);
        tvYouhui = rootView.findViewById(R.id.tvYouhui);

        tvCommit = rootView.findViewById(R.id.tvCommit);

        order_count = rootView.findViewById(R.id.order_count);
        order_list_more = rootView.findViewById(R.id.order_list_more);
        mTvExpress = rootView.findViewById(R.id.tvExpressName);

        final ScrollView scrollView = rootView.findViewById(R.id.scrollView);
        // Starts the page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);
        TextView tvProtocol = rootView.findViewById(R.id.tvProtocal);
        // Colours characters 7 to 10 of the protocol text, since the span end of 11 is exclusive.
        // The string resource must be at least 11 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        SpannableStringBuilder textViewStyle = new SpannableStringBuilder(tvProtocol.getText().toString());
        textViewStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color))
                , 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvProtocol.setText(textViewStyle);

        // Each of these views sends its clicks to onClick, which switches on the view id.
        rootView.findViewById(R.id.rlAddress).setOnClickListener(this);
        rootView.findViewById(R.id.rlProtocal).setOnClickListener(this);
        rootView.findViewById(R.id.tvCommit).setOnClickListener(this);
        rootView.findViewById(R.id.ivFreightTips).setOnClickListener(this);
        rootView.findViewById(R.id.rlQuan).setOnClickListener(this);
        mLayout = rootView.findViewById(R.id.rlMakeSureOrder);
        rootView.findViewById(R.id.lvOrderBooks_ll).setOnClickListener(this);

        // The WeChat branch of getpayInfo fills req and sends it through msgApi, so this method
        // must have run before a payment starts.
        req = new PayReq();
        msgApi = TushuApplication.getInstance().getWxapi();
    }

    /**
     * Loads the order details for mCid on an IO thread and handles the result on the main thread.
     * On success it updates the shared fields before calling setBooksAndMail and then setAddress,
     * because both read those fields.
     */
    @Override
    public void refreshNewestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", mCid);
        RestApi.getInstance().provideLibraryApi().getCommitOrderInfo(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<OrderDetailBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<OrderDetailBean> t) {
                        OrderDetailBean data = t.getBody();
                        // When the status is not 0, the earlier field values and views are left as
                        // they were.
                        if (data.getStatus().getSuccess() == 0) {
                            OrderDetailBean order = t.getBody();
                            // Clearing and refilling the existing list, instead of replacing it,
                            // keeps the list object shared with the adapters.
                            if (mBooks != null) {
                                mBooks.clear();
                                mBooks.addAll(data.getBs());
                            }
                            //记录选择方式 0自提 1快递
                            delivery = order.getDelivery();
                            //已经支付押金
                            hasPay = order.getHaskdpay();
                            // coupons 可用 id
                            int couriesQuanId = order.getCourierid();
                            // Only a positive id replaces mCouponId; a zero or negative id keeps
                            // the coupon already chosen, for example one returned by the voucher
                            // screen.
                            if (couriesQuanId > 0) {
                                mCouponId = couriesQuanId;
                                mTvQuan.setTextColor(getResources().getColor(R.color.main_color));
                                mTvQuan.setText("快递券");
                            }
                            //默认地址
                            AddressInfo.Bean address = order.getAddress();
                            // A missing address keeps the previous mDefaultAddress, so a refresh
                            // never clears an address that was already chosen.
                            if (address != null) {
                                mDefaultAddress = address;
                            }
                            //订单信息
                            mOrderInfo = order.getCarinfo();
                            //快递信息
                            mCourierInfos = new ArrayList<>();
                            if (order.getCouries() != null) {
                                mCourierInfos.addAll(order.getCouries());
                            }
                            //有无活动
                            has_activity = false;
                            try {
                                //活动
                                if (Float.parseFloat(mCourierInfos.get(3).getMoney()) > 0) {
                                    has_activity = true;
                                    mCouponId = 0;//活动时不能使用快递卷
                                    mLayoutQuan.setVisibility(View.GONE);//不显示快递劵信息
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            //设置快递信息
                            setBooksAndMail();
                            //设置默认地址
                            setAddress();
                        }
                    }
                });
    }


    /**
     * The title bar's back button goes through the same leave confirmation as the hardware back
     * key.
     */
    @Override
    protected void onLeftBackward() {
        showDialog();
    }

    /**
     * Needs fragment arguments; a missing "cid" defaults to 0. mBooks is created before the
     * request so that refreshNewestData can refill it.
     */
    @Override
    public void initData() {
        mCid = getArguments().getInt("cid", 0);
        mBooks = new ArrayList<>();
        refreshNewestData();
    }

    /**
     * Switches between the address card and the "create address" prompt. It does not change
     * tvDefaultAddress, which only onActivityResult updates.
     */
    private void setAddress() {
        if (mDefaultAddress != null) {
            mLayoutAddress.setVisibility(View.VISIBLE);
            tvUserNamePhone.setText(mDefaultAddress.getConsignee() + "        " + mDefaultAddress.getTelNo());
            tvAddressDetail.setText(mDefaultAddress.getProvinces() + mDefaultAddress.getAddress());
            mTvCreateAddress.setVisibility(View.GONE);
        } else {
            mLayoutAddress.setVisibility(View.GONE);
            mTvCreateAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置书籍列表 和快递信息
     */
    private void setBooksAndMail() {
        // Any non-zero delivery value is shown as express.
        mTvExpress.setText(delivery == 0 ? "自提" : "快递");
        // With no books, the adapter, the book count and the commit button's background stay as
        // they were.
        if (mBooks.size() > 0) {
            // A single book gets a full card with cover, name, author, rating and borrowed badge;
            // two or more get cover icons only, plus the "more" arrow that hints at the popup
            // list.
            if (mBooks.size() == 1) {
                order_list_more.setVisibility(View.GONE);
                adapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_library_content, mBooks) {
                    @Override
                    protected void convert(ViewHolder holder, BookInfo.BookInfoBean bookInfoBean, int position) {
                        ImageView imageView = holder.getView(R.id.item_library_content_img);
                        ImageLoad.load(getActivity(), imageView, bookInfoBean.getBico());

                        TextView bname = holder.getView(R.id.item_library_content_name);
                        bname.setText(bookInfoBean.getBname());
                        holder.setText(R.id.item_library_content_author, getResources().getString(R.string.author, bookInfoBean.getAuthor()));


                        bookInfoBean.getStatus();
                        holder.setVisible(R.id.item_library_not_in, false);
                        holder.setVisible(R.id.item_library_content_shop_cart, false);
                        // The borrowed badge is shown only when getHasBorrowed returns 1.
                        holder.setVisible(R.id.item_home_book_list_borrowed, bookInfoBean.getHasBorrowed() == 1);

                        SimpleRatingBar rank = holder.getView(R.id.item_library_content_star);
                        TextView score = holder.getView(R.id.item_library_content_rating_tv);
                        TextView raning = holder.getView(R.id.item_library_content_rating);

                        // The rating string is halved for the star bar, so "8.6" shows 4.3 stars
                        // next to the text "8.6". Zero, a negative value, a null string or a
                        // non-numeric string hides the stars and shows the no-rating text, because
                        // parse failures land in the catch.
                        try {
                            String rating = bookInfoBean.getRating();
                            float v = Float.parseFloat(rating);
                            if (v > 0) {
                                rank.setVisibility(View.VISIBLE);
                                raning.setVisibility(View.VISIBLE);
                                rank.setRating(v / 2);
                                score.setText(rating);
                            } else {
                                rank.setVisibility(View.GONE);
                                raning.setVisibility(View.GONE);
                                score.setText("暂无评分");
                            }
                        } catch (Exception e) {
                            rank.setVisibility(View.GONE);
                            raning.setVisibility(View.GONE);
                            score.setText("暂无评分");
                        }
                    }
                };
            } else {
                order_list_more.setVisibility(View.VISIBLE);
                adapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_order_list_book_icon, mBooks) {
                    @Override
                    protected void convert(ViewHolder holder, BookInfo.BookInfoBean bookInfoBean, int position) {
                        ImageView imageView = holder.getView(R.id.item_order_list_book_icon_iv);
                        ImageLoad.load(getActivity(), imageView, bookInfoBean.getBico());
                        holder.setVisible(R.id.item_order_list_book_icon_name, false);
                    }
                };
            }
            // A new adapter is set on each refresh, so switching between one book and several also
            // switches the item layout.
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The commit button takes the main colour once there are books to borrow.
            tvCommit.setBackgroundResource(R.color.main_color);
            order_count.setText("共计" + mBooks.size() + "本书");
        }

        //快递费用 0 1 2 3
        mCouries = mCourierInfos.get(1);
        mCouriesQuan = mCourierInfos.get(2);
        mCouriesButie = mCourierInfos.get(3);

        //免押金 不快递
        if (hasPay == 1 || delivery == 0) {
            mYunfei.setText("¥  0.00");
            tvButie.setText("- ¥  0.00");
            tvYouhui.setText("- ¥  0.00");
            mTvFee.setText("实付款：¥0.00");

            // The appearance span covers characters 0 to 5 of "实付款：¥0.00", i.e. the five-character
            // label plus the first digit of the amount.
            Spannable spanned = new SpannableString(mTvFee.getText().toString());
            spanned.setSpan(new TextAppearanceSpan(getActivity(), 16)
                    , 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvFee.setText(spanned, TextView.BufferType.SPANNABLE);
            return;
        }

        //首借补贴
        if (mCourierInfos.get(0).getTimes() == 0) {
            mCouries.getTimes();
        }
        // compressTotal writes mTvFee first; the span below is then rebuilt from that new text.
        compressTotal();

        Spannable spanned = new SpannableString(mTvFee.getText().toString());
        spanned.setSpan(new TextAppearanceSpan(getActivity(), 16), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFee.setText(spanned, TextView.BufferType.SPANNABLE);

    }

    /**
     * 汇总费用
     */
    private String compressTotal() {
        // Returns "" without touching the labels when no base fee entry has been set.
        if (mCouries == null) {
            return "";
        }
        //总费用
        String money = mCouries.getMoney();
        // A null money string counts as 0.
        float couriesMoney = money == null ? 0 : Float.valueOf(mCouries.getMoney());
        //补贴费用
        float butieMoney = mCourierInfos.get(0).getTimes() > 0 ? Float.valueOf(mCouriesButie.getMoney()) : 0;
        //使用快递券
        float quanMoney = 0;
        float youhuiMoney;
        // With a coupon, the whole remainder after the subsidy becomes the discount, and the
        // payable amount stays 0.
        if (mCouponId != 0) {
            youhuiMoney = couriesMoney - butieMoney;
            mLayoutQuan.setVisibility(View.VISIBLE);
        } else {
            quanMoney = couriesMoney - butieMoney;
            // A remainder of exactly 0 hides the coupon row. A non-zero remainder shows "有可用" only
            // when the coupon entry has times left; otherwise the row keeps its current
            // visibility.
            if (quanMoney == 0) {
                mLayoutQuan.setVisibility(View.GONE);
            } else {
                if (mCouriesQuan.getTimes() > 0) {
                    mLayoutQuan.setVisibility(View.VISIBLE);
                    mLayoutQuan.setOnClickListener(this);
                    mTvQuan.setText("有可用");
                    mTvQuan.setTextColor(getResources().getColor(R.color.gary2));
                }
            }
            youhuiMoney = 0;
        }
        // Each amount is formatted with two decimals (for example 7 becomes "7.00"); couriesMoney2
        // holds the payable amount, quanMoney2 the coupon discount and nowMoney the gross fee.
        String couriesMoney2 = new DecimalFormat("0.00").format(quanMoney);
        String butieMoney2 = new DecimalFormat("0.00").format(butieMoney);
        String quanMoney2 = new DecimalFormat("0.00").format(youhuiMoney);
        String nowMoney = new DecimalFormat("0.00").format(couriesMoney);

        mYunfei.setText("¥  " + nowMoney);
        tvButie.setText("- ¥  " + butieMoney2);
        tvYouhui.setText("- ¥  " + quanMoney2);
        mTvFee.setText("实付款：¥" + couriesMoney2);

        return couriesMoney2;
    }

    /**
     * Routes the page's clicks. Each case fills the fresh Intent and Bundle created here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.lvOrderBooks_ll:
                // Opens a bottom popup that lists every book in the order.
                window = new BooksShowWindow(getActivity(), mBooks);
                window.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                break;
            //填写收货地址
            case R.id.rlAddress:
                // With an address on hand the user picks from the saved addresses; without one the
                // creation screen opens. Both use SELECTADDRESS, so onActivityResult handles the
                // returned address the same way.
                if (mDefaultAddress != null) {
                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SELECT_ADDRESS);
                    bundle.putBoolean("isSelect", true);
                    i.putExtras(bundle);
                    i.setClass(getActivity(), AboutMeActivity.class);
                    startActivityForResult(i, SELECTADDRESS);
                } else {
                    bundle.putInt("start_activity", TUSHUContent.ACTIVITY_INFO_ADDRESS);
                    bundle.putBoolean("isSelect", true);
                    i.putExtras(bundle);
                    i.setClass(getActivity(), AboutMeActivity.class);
                    startActivityForResult(i, SELECTADDRESS);
                }
                break;
            //图书租阅条款
            case R.id.rlProtocal:
                // Opens the borrowing rules page in H5Activity through the host activity; no
                // result is expected back.
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WEBVIEW);
                bundle.putString("webView", "http://www.reading.example/gy/articleDetail/53");
                bundle.putString("title", "图书借阅规则");
                i.putExtras(bundle);
                i.setClass(getActivity(), H5Activity.class);
                getActivity().startActivity(i);
                break;
            //快递券
            case R.id.rlQuan:
                // Passes the current coupon id and position to the voucher screen; request code 3
                // is matched in onActivityResult together with result code 3.
                bundle.putInt("start_activity", 29);
                bundle.putInt("from", VouchersFragment.FROM_BORROW);
                bundle.putInt("couponId", mCouponId);
                bundle.putInt("position", mPosition);
                i.putExtras(bundle);
                i.setClass(getActivity(), AboutMeActivity.class);
                startActivityForResult(i, 3);
                break;
            case R.id.tvCommit:
                // The rules checkbox must be ticked first, then an address must exist; otherwise a
                // toast explains what is missing and nothing is sent.
                if (mCbProtocal.isChecked()) {
                    if (mDefaultAddress == null) {
                        ToastUtil.showToast(getActivity(), "请先创建收货地址,确保书籍能正常送到您的手中");
                        return;
                    }
                    //1.不需要押金
                    if (hasPay == 1 || delivery == 0) {
                        commitOrder();
                        return;
                    }
                    //2.使用首借补贴
                    if (mCouries.getTimes() > 0 || mCourierInfos.get(0).getTimes() > 0) {
                        commitOrder();
                        return;
                    }
                    //3.使用快递券
                    if (mCouriesQuan.getTimes() > 0 && mCouponId != 0) {
                        commitOrder();
                        return;
                    }
                    //4.普通支付
                    mWindow = new PayTypeSelectWindow(getActivity());
                    mWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                    // The popup reports the chosen pay type back through selectPayType.
                    mWindow.setSelectPayoutListener(this);

                } else {
                    ToastUtil.showToast(getActivity(), "请先阅读途书书馆借阅规则,并勾选才能够完成借阅哦");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单信息 填地址提交ok
     */
    private void commitOrder() {
        Map<String, Object> mapC = new HashMap<>();
        mapC.put("addid", mDefaultAddress.getId());
        mapC.put("cid", mOrderInfo.getId());
        mapC.put("postcodes", "");
        mapC.put("haskdpay", hasPay);
        mapC.put("delivery", delivery);

        // Free order: kdtype 0, charged to courier entry 0.
        if (hasPay == 1 || delivery == 0) {
            mapC.put("kdtype", 0);
            mapC.put("courierid", mCourierInfos.get(0).getId());
        } else {
            if (mCouries.getTimes() > 0 || mCourierInfos.get(0).getTimes() > 0) {
                // When both the base entry and entry 0 have times left, the base entry's id is
                // sent.
                if (mCouries.getTimes() > 0) {
                    mapC.put("kdtype", 0);
                    mapC.put("courierid", mCouries.getId());
                } else if (mCourierInfos.get(0).getTimes() > 0) {
                    mapC.put("kdtype", 0);
                    mapC.put("courierid", mCourierInfos.get(0).getId());
                }
            } else {
                // The coupon route sends kdtype 1 with the chosen coupon id instead of a courier
                // entry id.
                if (mCouriesQuan.getTimes() > 0 && mCouponId != 0) {
                    mapC.put("kdtype", 1);
                    mapC.put("courierid", mCouponId);
                } else {
                    mapC.put("kdtype", 0);
                    mapC.put("courierid", mCouries.getId());
                }
            }
        }

        RestApi.getInstance().provideLibraryApi().commitOrderInfo(HttpUtils.getRequestBody(mapC))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<OrderDetailBean>>() {
                    @Override
                    public void success(BaseResponse<OrderDetailBean> t) {
                        OrderDetailBean data = t.getBody();
                        // When the status is not 0, the page stays open and this callback shows
                        // nothing.
                        if (data.getStatus().getSuccess() == 0) {
                            OrderDetailBean carinfo = t.getBody();
                            // Opens the order page with the returned cart's id, or with the plain
                            // cid when no cart info came back, and closes this page. When neither
                            // is present, nothing happens.
                            if (carinfo.getCarinfo() != null) {
                                Intent intent = new Intent(getActivity(), OrderActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("start_activity", 42);
                                bundle.putInt("cid", carinfo.getCarinfo().getId());
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } else {
                                if (carinfo.getCid() != 0) {
                                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("start_activity", 42);
                                    bundle.putInt("cid", carinfo.getCid());
                                    intent.putExtras(bundle);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Handles the results of the voucher and address screens. Both branches read the returned
     * Intent, so those screens must return data with their result codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Voucher result: a returned couponId of 0 leaves the label text as it was, but the totals
        // are still recomputed with no coupon.
        if (resultCode == 3 && requestCode == 3) {
            mCouponId = data.getIntExtra("couponId", 0);
            mPosition = data.getIntExtra("position", -1);
            if (mCouponId != 0) {
                mTvQuan.setTextColor(getResources().getColor(R.color.main_color));
                mTvQuan.setText("快递券");
            }
            compressTotal();
        }
        //修改默认地址
        else if (requestCode == SELECTADDRESS && resultCode == SELECTADDRESS) {
            // Address result: a null address hides the card and clears mDefaultAddress, so
            // committing is blocked until a new address is chosen.
            Bundle extras = data.getExtras();
            AddressInfo.Bean bean = extras.getParcelable("addressResult");
            if (bean == null) {
                mLayoutAddress.setVisibility(View.GONE);
                mTvCreateAddress.setVisibility(View.VISIBLE);
                mDefaultAddress = null;
            } else {
                mDefaultAddress = bean;

                mLayoutAddress.setVisibility(View.VISIBLE);
                mTvCreateAddress.setVisibility(View.GONE);

                tvUserNamePhone.setText(mDefaultAddress.getConsignee() + "        " + mDefaultAddress.getTelNo());
                tvAddressDetail.setText(mDefaultAddress.getProvinces() + mDefaultAddress.getAddress());
                // The default tag is shown only when getLastStatu returns 1.
                if (mDefaultAddress.getLastStatu() == 1) {
                    tvDefaultAddress.setVisibility(View.VISIBLE);
                } else {
                    tvDefaultAddress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 弹出退出提醒
     */
    private void showDialog() {
        new CommonDialog.Builder()
                .setWidth(ScreenUtil.dip2px(330))
                .setContent("好书不等人,请三思而行~")
                .setCancel("去意已决")
                .setConfirm("我在想想")
                .build()
                .setDialogDismissListener(new BaseDialogFragment.DialogDismissListener() {
                    @Override
                    public void dismiss(DialogFragment dialogFragment) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                            getActivity().finish();
                        }
                    }
                })
                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                    @Override
                    public void result(Object result, BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), "");

    }

    ////////////////////////////////////////////////////
    // IWXAPI 是第三方app和微信通信的openapi接口
    private PayReq req;
    /**
     * req and msgApi are set in initFindViewById, and the same req object is overwritten for each
     * WeChat payment.
     */
    private IWXAPI msgApi = null;
    private String sign;
    /**
     * Status of the last Alipay result, written in mHandler.
     */
    private String resultStatus;

    /**
     * Closes the popup, remembers the method and requests payment parameters, using the base
     * courier entry's id as the "tid".
     */
    @Override
    public void selectPayType(int paytype) {
        mWindow.dismiss();
        this.mPayType = paytype;
        getpayInfo(mCouries.getId());
    }

    /**
     * 1 selects WeChat; any other value selects Alipay in getpayInfo.
     */
    private int mPayType;

    /**
     * Builds the payment request: the amount from the base courier entry, the cart id, the
     * address, and the same kdtype and courierid cascade as commitOrder. It then asks the server
     * for WeChat or Alipay parameters.
     */
    private void getpayInfo(int tid) {
        Map<String, Object> m = new HashMap<>();
        m.put("m", mCouries.getMoney());
        m.put("spbill_create_ip", "192.168.1.5");
        m.put("title", "快递收费3元");
        m.put("cid", mCid);
        m.put("tid", tid);
        m.put("type", 1);

        m.put("addid", mDefaultAddress.getId());
        m.put("postcodes", "");
        if (hasPay == 1 || delivery == 0) {
            m.put("kdtype", 0);
            m.put("courierid", mCourierInfos.get(0).getId());
            return;
        } else {
            if (mCouries.getTimes() > 0 || mCourierInfos.get(0).getTimes() > 0) {
                if (mCouries.getTimes() > 0) {
                    m.put("kdtype", 0);
                    m.put("courierid", mCouries.getId());
                } else if (mCourierInfos.get(0).getTimes() > 0) {
                    m.put("kdtype", 0);
                    m.put("courierid", mCourierInfos.get(0).getId());
                }
            } else {
                if (mCouriesQuan.getTimes() > 0 && mCouponId != 0) {
                    m.put("kdtype", 1);
                    m.put("courierid", mCouponId);
                } else {
                    m.put("kdtype", 0);
                    m.put("courierid", mCouries.getId());
                }
            }
        }


        m.put("haskdpay", hasPay);
        m.put("delivery", delivery);
        CommonApi api = RestApi.getInstance().provideLibraryApi();
        //打开微信App
        if (mPayType == 1) {
            api.orderWechatPay(HttpUtils.getRequestBody(m)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new HttpObserver<BaseResponse<OrderWechatBean>>(getActivity()) {
                        @Override
                        public void success(BaseResponse<OrderWechatBean> t) {
                            OrderWechatBean data = t.getBody();
                            if (data.getStatus().getSuccess() == 0) {
                                if (TextUtils.isEmpty(data.getSingmap().getAppId())) {
                                    ToastUtil.showToast(getActivity(), "appid获取失败");
                                    return;
                                }
                                req.appId = data.getSingmap().getAppId();
                                req.partnerId = data.getSingmap().getPartnerId();
                                req.prepayId = data.getSingmap().getPrepayId();
                                req.packageValue = data.getSingmap().getPackageStr();
                                req.nonceStr = data.getSingmap().getNonceStr();
                                req.timeStamp = data.getSingmap().getTimeStamp();
                                req.sign = data.getSign();
                                ToastUtil.showToast(getActivity(), "正在调起支付");
                                SPUtils.put(getActivity(), "tempCid", mOrderInfo.getId());
                                msgApi.sendReq(req);
                            }
                        }
                    });
        } else {
            // On success, the order string returned by the server is handed to alipayReq.
            api.orderAlipayPay(HttpUtils.getRequestBody(m)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new HttpObserver<BaseResponse<OrderAlipayBean>>() {
                        @Override
                        public void success(BaseResponse<OrderAlipayBean> t) {
                            OrderAlipayBean data = t.getBody();
                            if (data.getStatus().getSuccess() == 0) {
                                String orderInfo = data.getOrderInfo();
                                alipayReq(orderInfo);
                            }
                        }
                    });
        }
    }

    //支付宝支付
    private void alipayReq(final String sign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝支付结果
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw result string so that its status can be compared.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("cid", mOrderInfo.getId());
                        // Reports the paid cart to the server. The move to PaySuccessActivity,
                        // with the order id as "tempCid", is placed in onComplete rather than
                        // success, so it waits for that stream to finish.
                        RestApi.getInstance().provideLibraryApi().alipaySuccess(HttpUtils.getRequestBody(map))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                                    @Override
                                    public void success(BaseResponse<BaseBean> t) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        //支付成功 跳转成功页面
                                        Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
                                        intent.putExtra("tempCid", mOrderInfo.getId());
                                        getActivity().startActivity(intent);
                                        getActivity().finish();
                                    }
                                });
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast(getActivity(), "支付结果确认中");
                        } else {
                            ToastUtil.showToast(getActivity(), "支付失败,换个姿势试试吧! ");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
