/*
 * Builds screen fragments from TUSHUContent codes and keeps each one it builds. createFragment
 * looks the code up in a map first and, on a miss, picks the fragment class with a switch and
 * caches the result under that code, so repeated calls hand back the same instance with whatever
 * state it holds. Codes with no case return null and are not cached. destroy empties the cache so
 * later calls build fresh instances.
 */
package com.prinodor.tushu.base;

import com.prinodor.tushu.about_me.AccountSafeFragment;
import com.prinodor.tushu.about_me.AddAddressFragment;
import com.prinodor.tushu.about_me.BindMobileFragment;
import com.prinodor.tushu.about_me.ChangeMobileFragment;
import com.prinodor.tushu.about_me.ChangePasswordFragment;
import com.prinodor.tushu.about_me.ExpressReturnFragment;
import com.prinodor.tushu.about_me.GroudingFragment;
import com.prinodor.tushu.about_me.LocationReturnFragment;
import com.prinodor.tushu.about_me.MobileBindInfoFragment;
import com.prinodor.tushu.about_me.MyCollectionFragment;
import com.prinodor.tushu.about_me.MyWalletFragment;
import com.prinodor.tushu.about_me.RegisterReturnPointFragment;
import com.prinodor.tushu.about_me.ReturnAddressFragment;
import com.prinodor.tushu.about_me.SelectAddressFragment;
import com.prinodor.tushu.about_me.SettingFragment;
import com.prinodor.tushu.about_me.WishListFragment;
import com.prinodor.tushu.about_me.member.MemberPayFragment;
import com.prinodor.tushu.about_me.member.VipCenterFragment;
import com.prinodor.tushu.about_me.person_info.PersonInfoFragment;
import com.prinodor.tushu.about_me.person_info.SetPersonInfoFragment;
import com.prinodor.tushu.about_me.wallet.DepositCodeFragment;
import com.prinodor.tushu.about_me.wallet.NewPayFragment;
import com.prinodor.tushu.about_me.wallet.VouchersFragment;
import com.prinodor.tushu.about_me.wallet.WithDrawApplyFragment;
import com.prinodor.tushu.about_me.wallet.WithdrawDepositFragment;
import com.prinodor.tushu.about_me.wish.CommitWishFragment;
import com.prinodor.tushu.bookInfo.BookBorrowRuleFragment;
import com.prinodor.tushu.bookInfo.BookInfoFragment;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.h5.CustomWebViewFragment;
import com.prinodor.tushu.h5.ReleaseRuleFragment;
import com.prinodor.tushu.h5.TushuProtocalFragment;
import com.prinodor.tushu.login.ForgetPasswordFragment;
import com.prinodor.tushu.login.LoginFragment;
import com.prinodor.tushu.login.LoginOtherFragment;
import com.prinodor.tushu.login.RegisterFragment;
import com.prinodor.tushu.main.fragment.ShopCartFragment;
import com.prinodor.tushu.order.ConfirmOrderFragment;
import com.prinodor.tushu.order.OrderDetailFragment;
import com.prinodor.tushu.return_book.NoScanReturnFragment;
import com.prinodor.tushu.return_book.SelectReturnAddressFragment;
import com.prinodor.tushu.return_book.SelfCourierFragment;
import com.prinodor.tushu.return_book.scan.ExceptionFeedBackFragment;
import com.prinodor.tushu.return_book.scan.ReturnSuccessFragment;
import com.prinodor.tushu.return_book.scan.ScanFragment;
import com.prinodor.tushu.search_book.AllCategoryFragment;
import com.prinodor.tushu.search_book.AuthorBookListFragment;
import com.prinodor.tushu.search_book.ChildrenBookListFragment;
import com.prinodor.tushu.search_book.NormalBookListFragment;
import com.prinodor.tushu.search_book.SearchBookFragment;
import com.prinodor.tushu.search_book.TwoStatusBookListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供Fragment生成的工厂方法
 */

public class BaseFragmentFactory {
    //保存Fragemnt的容器
    private Map<Integer, BaseFragment> mFragments = new HashMap<>();


    /**
     * For example, the first call with ACTIVITY_LOGIN misses, builds a LoginFragment and caches
     * it; a second call returns that same object without reaching the switch. A code with no case
     * runs the switch on every call and returns null each time, so callers must handle null.
     */
    public BaseFragment createFragment(int fragmentcode) {

        BaseFragment baseFragment = mFragments.get(fragmentcode);
        if (baseFragment == null) {
            // Java requires distinct constant case labels, so each code here maps to exactly one
            // fragment class, though several codes share a class.
            switch (fragmentcode) {
                // Address screens from the about_me package: choosing an address and adding one.
                case TUSHUContent.ACTIVITY_SELECT_ADDRESS:
                    baseFragment = new SelectAddressFragment();
                    break;
                case TUSHUContent.ACTIVITY_INFO_ADDRESS:
                    baseFragment = new AddAddressFragment();
                    break;
                // Both login screens sit under separate codes, so each keeps its own cached
                // instance.
                case TUSHUContent.ACTIVITY_LOGIN:
                    baseFragment = new LoginFragment();
                    break;
                case TUSHUContent.ACTIVITY_OTHER_LOGIN:
                    baseFragment = new LoginOtherFragment();
                    break;
                // Return-book screens from the return_book packages; ACTIVITY_EXPRESS_RETURN
                // builds SelfCourierFragment, not ExpressReturnFragment, which has its own code
                // below.
                case TUSHUContent.ACTIVITY_SCAN_BACK_SUCCESS:
                    baseFragment = new ReturnSuccessFragment();
                    break;
                case TUSHUContent.ACTIVITY_SELECT_RETURN_ADDRESS:
                    baseFragment = new SelectReturnAddressFragment();
                    break;
                case TUSHUContent.ACTIVITY_EXPRESS_RETURN:
                    baseFragment = new SelfCourierFragment();
                    break;
                case TUSHUContent.ACTIVITY_BOOK_INFO_RULE:
                    baseFragment = new BookBorrowRuleFragment();
                    break;
                case TUSHUContent.ACTIVITY_NO_SCAN_RETURN:
                    baseFragment = new NoScanReturnFragment();
                    break;
                // The mapping goes by code, not by the similar class names: ACTIVITY_WITH_DRAW
                // builds WithDrawApplyFragment, while ACTIVITY_PAY_RESULT builds
                // WithdrawDepositFragment.
                case TUSHUContent.ACTIVITY_WITH_DRAW:
                    baseFragment = new WithDrawApplyFragment();
                    break;
                case TUSHUContent.ACTIVITY_PAY_RESULT:
                    baseFragment = new WithdrawDepositFragment();
                    break;
                case TUSHUContent.ACTIVITY_VIP_PAY:
                    baseFragment = new MemberPayFragment();
                    break;
                case TUSHUContent.ACTIVITY_PERSON_INFO:
                    baseFragment = new PersonInfoFragment();
                    break;
                case TUSHUContent.ACTIVITY_TUSHU_PROTOCAL:
                    baseFragment = new TushuProtocalFragment();
                    break;
                // Order screens: confirming an order and showing its details.
                case TUSHUContent.ACTIVITY_ORDER_COMMIT:
                    baseFragment = new ConfirmOrderFragment();
                    break;
                case TUSHUContent.ACTIVITY_ORDER_DETAL:
                    baseFragment = new OrderDetailFragment();

                    break;
                case TUSHUContent.ACTIVITY_FORGET_PASSWORD:
                    baseFragment = new ForgetPasswordFragment();
                    break;
                // ACTIVITY_REGISTER builds the account RegisterFragment, unlike the
                // ACTIVITY_REGISTER_* codes below, which build return-point registration screens.
                case TUSHUContent.ACTIVITY_REGISTER:
                    baseFragment = new RegisterFragment();
                    break;
                case TUSHUContent.ACTIVITY_SETTING:
                    baseFragment = new SettingFragment();
                    break;
                case TUSHUContent.ACTIVITY_REGISTER_POINT:
                    baseFragment = new RegisterReturnPointFragment();
                    break;
                case TUSHUContent.ACTIVITY_REGISTER_LOCATION_POINT:
                    baseFragment = new LocationReturnFragment();
                    break;
                case TUSHUContent.ACTIVITY_REGISTER_EXPRESS_POINT:
                    baseFragment = new ExpressReturnFragment();
                    break;
                // The cart fragment comes from main.fragment, yet is cached here like any other
                // screen.
                case TUSHUContent.ACTIVITY_SHOP_CART:
                    baseFragment = new ShopCartFragment();
                    break;
                case TUSHUContent.ACTIVITY_VOUCHERS:
                    baseFragment = new VouchersFragment();
                    break;
                // Account screens for binding and changing the mobile number, changing the
                // password, showing the bound mobile and the account safety page.
                case TUSHUContent.ACTIVITY_BIND_MOBILE:
                    baseFragment = new BindMobileFragment();
                    break;
                case TUSHUContent.ACTIVITY_CHANGE_PASSWORD:
                    baseFragment = new ChangePasswordFragment();
                    break;
                case TUSHUContent.ACTIVITY_CHANGE_MOBILE:
                    baseFragment = new ChangeMobileFragment();
                    break;
                case TUSHUContent.ACTIVITY_BIND_INFO:
                    baseFragment = new MobileBindInfoFragment();
                    break;
                case TUSHUContent.ACTIVITY_ACCOUNT_SAFE:
                    baseFragment = new AccountSafeFragment();
                    break;
                case TUSHUContent.ACTIVITY_MY_COLLECTION:
                    baseFragment = new MyCollectionFragment();
                    break;
                case TUSHUContent.ACTIVITY_GROUNDING:
                    baseFragment = new GroudingFragment();
                    break;
                case TUSHUContent.ACTIVITY_VIP_CENTER:
                    baseFragment = new VipCenterFragment();
                    break;
                // The other h5 screens, TushuProtocalFragment and ReleaseRuleFragment, are built
                // under their own codes.
                case TUSHUContent.ACTIVITY_WEBVIEW:
                    baseFragment = new CustomWebViewFragment();
                    break;
                case TUSHUContent.ACTIVITY_COMMIT_WISH:
                    baseFragment = new CommitWishFragment();
                    break;
                case TUSHUContent.ACTIVITY_SOME_RULE:
                    baseFragment = new ReleaseRuleFragment();
                    break;
                case TUSHUContent.ACTIVITY_RETURN_ADDRESS:
                    baseFragment = new ReturnAddressFragment();
                    break;
                case TUSHUContent.ACTIVITY_WISH_LIST:
                    baseFragment = new WishListFragment();
                    break;
                // Wallet and profile screens; each is cached under its own code like the rest.
                case TUSHUContent.ACTIVITY_MY_WALLET:
                    baseFragment = new MyWalletFragment();
                    break;
                case TUSHUContent.ACTIVITY_DEPOSIT_CODE:
                    baseFragment = new DepositCodeFragment();
                    break;
                case TUSHUContent.ACTIVITY_SET_PERSON_INFO:
                    baseFragment = new SetPersonInfoFragment();
                    break;


                // ACTIVITY_SELL_WELL and ACTIVITY_EVERY_NEW both build NormalBookListFragment, but
                // each code gets its own instance in the cache, so the two lists do not share
                // state.
                case TUSHUContent.ACTIVITY_SELL_WELL:
                    baseFragment = new NormalBookListFragment();
                    break;
                case TUSHUContent.ACTIVITY_BOOK_INFO:
                    baseFragment = new BookInfoFragment();
                    break;
                case TUSHUContent.ACTIVITY_CHILDREN_BOOK:
                    baseFragment = new ChildrenBookListFragment();
                    break;
                case TUSHUContent.ACTIVITY_AUTHOR_BOOK:
                    baseFragment = new AuthorBookListFragment();
                    break;
                // Likewise, ACTIVITY_CATEGORY_MORE and ACTIVITY_AUTHOR_BOOK_MORE each get a
                // separate TwoStatusBookListFragment.
                case TUSHUContent.ACTIVITY_CATEGORY_MORE:
                    baseFragment = new TwoStatusBookListFragment();
                    break;
                case TUSHUContent.ACTIVITY_AUTHOR_BOOK_MORE:
                    baseFragment = new TwoStatusBookListFragment();
                    break;
                case TUSHUContent.ACTIVITY_EVERY_NEW:
                    baseFragment = new NormalBookListFragment();
                    break;
                case TUSHUContent.ACTIVITY_SEARCH:
                    baseFragment = new SearchBookFragment();
                    break;
                case TUSHUContent.ACTIVITY_ALL_CATEGORY:
                    baseFragment = new AllCategoryFragment();
                    break;

                // The same code BaseFragment puts under start_activity when a scanned return code
                // opens ReturnBookActivity.
                case TUSHUContent.ACTIVITY_SCAN_BOOK_BACK:
                    baseFragment = new ScanFragment();
                    break;

                case TUSHUContent.ACTIVITY_EXCEPTION_FEEDBACK:
                    baseFragment = new ExceptionFeedBackFragment();
                    break;

                case TUSHUContent.ACTIVITY_PAY_NEW:
                    baseFragment = new NewPayFragment();
                    break;
            }
            // Caching only real instances keeps unknown codes out of the map; a null entry would
            // look like a miss anyway, since get returns null for both.
            if (baseFragment != null) {
                //保存Fragment到容器中
                mFragments.put(fragmentcode, baseFragment);
            }
        }
        // Returns the cached or new instance, or null for an unknown code.
        return baseFragment;
    }

    /**
     * Drops every cached reference so the next createFragment for each code builds a new instance;
     * fragments already shown are not removed from any FragmentManager.
     */
    public void destroy() {
        if (mFragments != null) {
            mFragments.clear();
        }
    }

}
