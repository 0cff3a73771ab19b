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
     * Returns one cached instance per code, so a second call with the same code gives the same
     * fragment with whatever state it holds. An unknown code returns null and caches nothing.
     */
    public BaseFragment createFragment(int fragmentcode) {

        // The cache is a plain HashMap with no locking, so call this from one thread.
        BaseFragment baseFragment = mFragments.get(fragmentcode);
        if (baseFragment == null) {
            switch (fragmentcode) {
                case 12:
                    baseFragment = new SelectAddressFragment();
                    break;
                case 13:
                    baseFragment = new AddAddressFragment();
                    break;
                case 1:
                    baseFragment = new LoginFragment();
                    break;
                case 2:
                    baseFragment = new LoginOtherFragment();
                    break;
                case 50:
                    baseFragment = new ReturnSuccessFragment();
                    break;
                case 47:
                    baseFragment = new SelectReturnAddressFragment();
                    break;
                case 46:
                    baseFragment = new SelfCourierFragment();
                    break;
                case 48:
                    baseFragment = new BookBorrowRuleFragment();
                    break;
                case 45:
                    baseFragment = new NoScanReturnFragment();
                    break;
                case 44:
                    baseFragment = new WithDrawApplyFragment();
                    break;
                case 53:
                    baseFragment = new WithdrawDepositFragment();
                    break;
                case 43:
                    baseFragment = new MemberPayFragment();
                    break;
                case 27:
                    baseFragment = new PersonInfoFragment();
                    break;
                case 5:
                    baseFragment = new TushuProtocalFragment();
                    break;
                case 41:
                    baseFragment = new ConfirmOrderFragment();
                    break;
                case 42:
                    baseFragment = new OrderDetailFragment();

                    break;
                case 3:
                    baseFragment = new ForgetPasswordFragment();
                    break;
                case 4:
                    baseFragment = new RegisterFragment();
                    break;
                case 6:
                    baseFragment = new SettingFragment();
                    break;
                case 16:
                    baseFragment = new RegisterReturnPointFragment();
                    break;
                case 17:
                    baseFragment = new LocationReturnFragment();
                    break;
                case 18:
                    baseFragment = new ExpressReturnFragment();
                    break;
                case 40:
                    baseFragment = new ShopCartFragment();
                    break;
                case 29:
                    baseFragment = new VouchersFragment();
                    break;
                case 11:
                    baseFragment = new BindMobileFragment();
                    break;
                case 10:
                    baseFragment = new ChangePasswordFragment();
                    break;
                case 9:
                    baseFragment = new ChangeMobileFragment();
                    break;
                case 8:
                    baseFragment = new MobileBindInfoFragment();
                    break;
                case 7:
                    baseFragment = new AccountSafeFragment();
                    break;
                case 19:
                    baseFragment = new MyCollectionFragment();
                    break;
                case 20:
                    baseFragment = new GroudingFragment();
                    break;
                case 23:
                    baseFragment = new VipCenterFragment();
                    break;
                case 14:
                    baseFragment = new CustomWebViewFragment();
                    break;
                case 24:
                    baseFragment = new CommitWishFragment();
                    break;
                case 25:
                    baseFragment = new ReleaseRuleFragment();
                    break;
                case 15:
                    baseFragment = new ReturnAddressFragment();
                    break;
                case 21:
                    baseFragment = new WishListFragment();
                    break;
                case 22:
                    baseFragment = new MyWalletFragment();
                    break;
                case 26:
                    baseFragment = new DepositCodeFragment();
                    break;
                case 28:
                    baseFragment = new SetPersonInfoFragment();
                    break;


                // Codes 32 and 35 both build NormalBookListFragment, and 36 and 37 both build
                // TwoStatusBookListFragment, but each code keeps its own instance.
                case 32:
                    baseFragment = new NormalBookListFragment();
                    break;
                case 31:
                    baseFragment = new BookInfoFragment();
                    break;
                case 33:
                    baseFragment = new ChildrenBookListFragment();
                    break;
                case 34:
                    baseFragment = new AuthorBookListFragment();
                    break;
                case 37:
                    baseFragment = new TwoStatusBookListFragment();
                    break;
                case 36:
                    baseFragment = new TwoStatusBookListFragment();
                    break;
                case 35:
                    baseFragment = new NormalBookListFragment();
                    break;
                case 38:
                    baseFragment = new SearchBookFragment();
                    break;
                case 39:
                    baseFragment = new AllCategoryFragment();
                    break;

                // 49 is the start_activity value BaseFragment passes to ReturnBookActivity after a
                // return-point scan.
                case 49:
                    baseFragment = new ScanFragment();
                    break;

                case 51:
                    baseFragment = new ExceptionFeedBackFragment();
                    break;

                case 52:
                    baseFragment = new NewPayFragment();
                    break;
            }
            // Only a created fragment is stored, so a code that gives null is tried again on the
            // next call.
            if (baseFragment != null) {
                //保存Fragment到容器中
                mFragments.put(fragmentcode, baseFragment);
            }
        }
        return baseFragment;
    }

    /**
     * This clears the cache, and later calls build fresh instances.
     */
    public void destroy() {
        if (mFragments != null) {
            mFragments.clear();
        }
    }

}
