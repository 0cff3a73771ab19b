/*
 * Shows the membership centre: member status, two purchasable card options, an optional privilege
 * card, and links to the benefits and service-agreement pages. initData sets the member or
 * non-member look from the locally stored "user_member" flag. Every onResume calls
 * refreshNewestData, which fetches member info from the server and fills the validity date, the
 * card slots, the two link URLs and the privilege card. Tapping a card slot records selectIndex,
 * and the pay button sends the chosen card to AboutMeActivity under the same "vip_card" key that
 * MemberPayFragment reads from its arguments.
 */
package com.prinodor.tushu.about_me.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.MemberBean;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.ToolUtils;
import com.prinodor.tushu.util.image.ImageLoad;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员界面
 */

public class VipCenterFragment extends BaseFragment {

    private RelativeLayout mActionBarLayout;
    private ImageView mBtnBack;
    private RelativeLayout member_discount_card_first;
    private RelativeLayout member_discount_card_second;

    private TextView member_discount_price_first;
    private TextView member_discount_price_second;

    private TextView member_discount_adv_first;
    private TextView member_discount_adv_second;

    private TextView member_discount_name_first;
    private TextView member_discount_name_second;


    private ImageView activity_member_is_member;
    private TextView activity_member_time_range;
    private TextView activity_member_welcome_tx;

    private TextView activity_member_discount_info;
    private RelativeLayout activity_member_privilege;
    private TextView activity_member_equity;
    private TextView activity_member_protocol;
    private TextView go_to_pay;

    private ImageView activity_member_privilege_bg;

    /**
     * Cards from the last fetch that returned any. Only the first two are shown or selectable, and
     * the list stays empty until a fetch returns at least one card.
     */
    private List<MemberBean.VIPCardList> vipCardLists = new ArrayList<>();
    private boolean isMember;
    /**
     * Index into vipCardLists of the card the pay button sends; onClick only ever sets it to 0 or
     * 1.
     */
    private int selectIndex = 0;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_member, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("会员中心");
        mActionBarLayout = view.findViewById(R.id.rlTitleBar);
        member_discount_card_first = view.findViewById(R.id.member_discount_card_first);
        member_discount_card_second = view.findViewById(R.id.member_discount_card_second);

        member_discount_price_first = view.findViewById(R.id.member_discount_price_first);
        member_discount_price_second = view.findViewById(R.id.member_discount_price_second);

        member_discount_adv_first = view.findViewById(R.id.member_discount_adv_first);
        member_discount_adv_second = view.findViewById(R.id.member_discount_adv_second);

        member_discount_name_first = view.findViewById(R.id.member_discount_name_first);
        member_discount_name_second = view.findViewById(R.id.member_discount_name_second);


        activity_member_discount_info = view.findViewById(R.id.activity_member_discount_info);

        activity_member_is_member = view.findViewById(R.id.activity_member_is_member);
        activity_member_time_range = view.findViewById(R.id.activity_member_time_range);
        activity_member_welcome_tx = view.findViewById(R.id.activity_member_welcome_tx);

        activity_member_privilege_bg = view.findViewById(R.id.activity_member_privilege_bg);

        activity_member_privilege = view.findViewById(R.id.activity_member_privilege);
        activity_member_equity = view.findViewById(R.id.activity_member_equity);
        activity_member_protocol = view.findViewById(R.id.activity_member_protocol);
        go_to_pay = view.findViewById(R.id.go_to_pay);

        activity_member_equity.setOnClickListener(this);
        activity_member_protocol.setOnClickListener(this);
        activity_member_privilege.setOnClickListener(this);
        member_discount_card_first.setOnClickListener(this);
        member_discount_card_second.setOnClickListener(this);
        member_discount_price_first.setOnClickListener(this);
        member_discount_price_second.setOnClickListener(this);
        go_to_pay.setOnClickListener(this);

        // Selects the first card slot through onClick, so selectIndex starts at 0 with that slot
        // highlighted.
        member_discount_card_first.performClick();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, including on return from screens this fragment opens, so the
        // displayed data is re-read from the server each time.
        refreshNewestData();
    }

    @Override
    public void refreshNewestData() {
        RestApi.getInstance().provideLibraryApi().getMemberInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<MemberBean>>() {
                    @Override
                    public void success(BaseResponse<MemberBean> response) {
                        Status status = response.getBody().getStatus();
                        // A success value of 0 means the body can be used. Otherwise the server's
                        // error message is shown as a toast and nothing on screen changes.
                        if (status.getSuccess() == 0) {
                            MemberBean memberBean = response.getBody();
                            MemberBean.MemberInfo memberInfo = memberBean.getMemberInfo();
                            if (memberInfo != null) {
                                activity_member_time_range.setText("有效期: " + memberInfo.getValidityTime());
                            }
                            int hasPrivilegeCard = memberBean.getHasPrivilegeCard();
                            List<MemberBean.VIPCardList> cardList = memberBean.getCardList();
                            // A null or empty card list keeps the cards from the previous fetch
                            // instead of clearing them.
                            if (cardList != null && cardList.size() > 0) {
                                vipCardLists.clear();
                                vipCardLists.addAll(cardList);
                            }
                            // Called even when the list did not change; it writes the slots only
                            // when at least two cards are held.
                            inputSelectorCard();
                            //权益链接
                            vipPrivilegeUrl = memberBean.getPrivilegeUrl();
                            //协议链接
                            protocolUrl = memberBean.getProtocolUrl();
                            // A flag of 1 shows the privilege row and renders its card. Any other
                            // value hides the row but leaves privilegeCard from an earlier fetch
                            // in place.
                            if (hasPrivilegeCard == 1) {
                                activity_member_privilege.setVisibility(View.VISIBLE);
                                privilegeCard = memberBean.getPrivilegeCard();
                                inputPrivilegeCard();
                            } else {
                                activity_member_privilege.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), status.getError_msg());
                        }
                    }
                });

    }

    @Override
    public void initData() {
        // Stored under "user_member" through SPUtils with a default of 0, and only a value of 1
        // counts as a member. refreshNewestData does not update this, so it is set only here.
        isMember = (int) SPUtils.get(getActivity(), "user_member", 0) == 1;
        activity_member_is_member.setVisibility(isMember ? View.VISIBLE : View.GONE);
        activity_member_time_range.setVisibility(isMember ? View.VISIBLE : View.GONE);
        activity_member_welcome_tx.setVisibility(isMember ? View.GONE : View.VISIBLE);
        // Members see the badge, the validity range and a renew label. Non-members see the welcome
        // text and a join-now label.
        go_to_pay.setText(isMember ? "立即续费" : "立即开通");

    }

    @Override
    protected void loadData() {

    }


    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    private void inputSelectorCard() {
        if (vipCardLists.size() >= 2) {
            // Per-month price is money divided by months, passed through ToolUtils.floatCut. For
            // example, a card of 60 over 6 months gives the quotient 10, shown as floatCut's text
            // followed by 月 (month).
            String adv_first = ToolUtils.floatCut(vipCardLists.get(0).getMoney() / vipCardLists.get(0).getMonth());
            member_discount_price_first.setText(vipCardLists.get(0).getMoney() + "元");
            member_discount_adv_first.setText(adv_first + "月");
            member_discount_name_first.setText(vipCardLists.get(0).getName());

            String adv_two = ToolUtils.floatCut(vipCardLists.get(1).getMoney() / vipCardLists.get(1).getMonth());
            member_discount_price_second.setText(vipCardLists.get(1).getMoney() + "元");
            member_discount_adv_second.setText(adv_two + "月");
            member_discount_name_second.setText(vipCardLists.get(1).getName());
        }
    }

    /**
     * Clears the highlight on both card slots and both price labels, so the following selectCard
     * leaves exactly one slot highlighted.
     */
    private void initDiscountCard() {
        member_discount_card_first.setSelected(false);
        member_discount_card_second.setSelected(false);

        member_discount_price_first.setSelected(false);
        member_discount_price_second.setSelected(false);
    }

    private void inputPrivilegeCard() {
        if (privilegeCard != null) {
            ImageLoad.load(getActivity(), activity_member_privilege_bg, privilegeCard.getIcon());
            // Name, then money, then 元. The span below locates the money by counting back from the
            // end of this string.
            String priceText = privilegeCard.getName() + privilegeCard.getMoney() + "元";
            SpannableString spannableString = new SpannableString(priceText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red4));
            RelativeSizeSpan sizeSpan = new
                    RelativeSizeSpan(1.28f);
            String moneyText = privilegeCard.getMoney() + "";

            // The span starts the money length plus one from the end and stops one before the end,
            // so it covers just the money and not the trailing 元. For example, name 特权卡 and money
            // text 9.9 make 特权卡9.9元 of length 7, so the span runs from 3 to 6 and covers 9.9.
            // moneyText is built by the same concatenation as priceText, so the lengths agree.
            spannableString.setSpan(foregroundColorSpan, priceText.length() - (moneyText.length() + 1), priceText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(sizeSpan, priceText.length() - (moneyText.length() + 1), priceText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            activity_member_discount_info.setText(spannableString);
        }
    }

    private void selectCard(View... view) {
        // Highlights every view passed in, here a card slot together with its price label.
        for (View tv : view) {
            tv.setSelected(true);
        }
    }

    /**
     * Set by refreshNewestData, null before the first successful fetch, and passed as-is to the
     * screens opened from onClick.
     */
    private String vipPrivilegeUrl;
    private String protocolUrl;
    private MemberBean.VIPCardList privilegeCard;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {

            case R.id.activity_member_equity:
                //权益解析
                bundle.putString("title", "权益解读");
                bundle.putString("webView", vipPrivilegeUrl);
                // Opens AboutMeActivity with start_activity 14 and the benefits URL. The agreement
                // case below uses the same code and keys but opens H5Activity instead.
                bundle.putInt("start_activity", 14);
                intent.setClass(getActivity(), AboutMeActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;

            case R.id.activity_member_privilege:
                //开通特权卡
                bundle.putParcelable("vip_card", privilegeCard);
                bundle.putInt("start_activity", 43);
                intent.setClass(getActivity(), AboutMeActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;

            case R.id.activity_member_protocol:
                //会员服务协议
                bundle.putString("title", "会员服务协议");
                bundle.putString("webView", protocolUrl);
                bundle.putInt("start_activity", 14);
                intent.setClass(getActivity(), H5Activity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.member_discount_card_first:
                initDiscountCard();
                selectIndex = 0;
                selectCard(member_discount_card_first, member_discount_price_first);
                break;
            case R.id.member_discount_card_second:
                initDiscountCard();
                selectIndex = 1;
                selectCard(member_discount_card_second, member_discount_price_second);
                break;
            case R.id.go_to_pay:
                //跳转到订单支付界面
                bundle.putParcelable("vip_card", vipCardLists.get(selectIndex));
                bundle.putInt("start_activity", 43);
                intent.setClass(getActivity(), AboutMeActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
        }


    }


}
