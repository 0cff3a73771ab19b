/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit builds the implementation,
 * and each method returns an RxJava Observable that only sends its request once a caller
 * subscribes. Requests that carry data take a prebuilt okhttp RequestBody, which is sent as given,
 * so the caller picks its encoding and content type. Most responses are parsed into BaseResponse
 * wrapping a data bean; getExpress is parsed straight into its bean, and downloadWithApp returns
 * the raw stream. Every fixed path starts with a slash, so it resolves against the host of the
 * configured base URL and drops any path segment that URL carries.
 */
package com.prinodor.tushu.network.api;

import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.ADVOpenBean;
import com.prinodor.tushu.data.AddressId;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.data.AdvBean;
import com.prinodor.tushu.data.BackAddressBean;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.CategoryBean;
import com.prinodor.tushu.data.ChatBean;
import com.prinodor.tushu.data.CircleVPDataBean;
import com.prinodor.tushu.data.CouponsBean;
import com.prinodor.tushu.data.DepositCodeBean;
import com.prinodor.tushu.data.ExpressInfoBean;
import com.prinodor.tushu.data.GroudingIdBean;
import com.prinodor.tushu.data.HotBooksBean;
import com.prinodor.tushu.data.IsMember;
import com.prinodor.tushu.data.LibraryBookDetailInfo;
import com.prinodor.tushu.data.LoginBean;
import com.prinodor.tushu.data.MemberBean;
import com.prinodor.tushu.data.NewPayBean;
import com.prinodor.tushu.data.NoScanBean;
import com.prinodor.tushu.data.OrderAlipayBean;
import com.prinodor.tushu.data.OrderDetailBean;
import com.prinodor.tushu.data.OrderWechatBean;
import com.prinodor.tushu.data.OrdersBean;
import com.prinodor.tushu.data.PointDetailInfo;
import com.prinodor.tushu.data.PointStoreInfo;
import com.prinodor.tushu.data.SmsAuthenticationInfo;
import com.prinodor.tushu.data.StringBean;
import com.prinodor.tushu.data.TokenBean;
import com.prinodor.tushu.data.UploadImageBean;
import com.prinodor.tushu.data.UserIcon;
import com.prinodor.tushu.data.UserInfo;
import com.prinodor.tushu.data.UserPointBean;
import com.prinodor.tushu.data.VoucherBeans;
import com.prinodor.tushu.data.WalletInfoBean;
import com.prinodor.tushu.data.WishBookBean;
import com.prinodor.tushu.data.WithDrawPermissionBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CommonApi {

    //获取图书类别
    @POST("/v16/book/findcategory.htm")
    Observable<BaseResponse<CategoryBean>> getCategories();
    //主页图书列表
    @POST("/v16/book/findbooksByCategory.htm")
    Observable<BaseResponse<BookInfo>> getBooks(@Body RequestBody body);
    //图书推荐列表
    @POST("/v16/book/recommend.htm")
    Observable<BaseResponse<BookInfo>> getRecommendBooks(@Body RequestBody body);

    //获取地址列表
    @POST("/address/findAddress.htm")
    Observable<BaseResponse<AddressInfo>> getAddress(@Body RequestBody body);
    //添加地址
    @POST("/address/addAddress.htm")
    Observable<BaseResponse<AddressId>> addAddress(@Body RequestBody body);
    //更新地址
    @POST("/address/updateAddress.htm")
    Observable<BaseResponse<AddressInfo>> updateAddress(@Body RequestBody body);
    //删除地址
    @POST("/address/delAddress.htm")
    Observable<BaseResponse<AddressInfo>> deleteAddress(@Body RequestBody body);
    //设置默认地址
    @POST("/address/setLastAddress.htm")
    Observable<BaseResponse<AddressInfo>> setDefaultAddress(@Body RequestBody body);

    //获取固定归还点列表
    @POST("/backlocal/getBackAddresses.htm")
    Observable<BaseResponse<BackAddressBean>> getBackAddress(@Body RequestBody body);
    //申请添加归还点
    @POST("/backlocal/addBackAddressRequest.htm")
    Observable<BaseResponse<AddressInfo>> registerReturnPoint(@Body RequestBody body);

    //获取微信支付相关信息
    @POST("/v16/wx/unifiedorder_2020.htm")
    Observable<BaseResponse<OrderWechatBean>> orderWechatPay(@Body RequestBody body);

    /**
     * Uses the unversioned unifiedorderNew path instead of the v16 path used by orderWechatPay,
     * but parses into the same OrderWechatBean. Code that reads the result can therefore handle
     * either call the same way, and the caller decides which server flow to use.
     */
    @POST("/wx/unifiedorderNew.htm")
    Observable<BaseResponse<OrderWechatBean>> payWechatPay(@Body RequestBody body);

    /**
     * Alipay counterpart of payWechatPay. It posts to the unversioned unifiedorderNew path and
     * returns the same OrderAlipayBean as orderAlipayPay, so code that reads the result works with
     * both calls.
     */
    @POST("/alipay/unifiedorderNew.htm")
    Observable<BaseResponse<OrderAlipayBean>> payAlipayPay(@Body RequestBody body);

    //获取支付宝支付相关信息
    @POST("/v16/alipay/unifiedorder_2020.htm")
    Observable<BaseResponse<OrderAlipayBean>> orderAlipayPay(@Body RequestBody body);

    //第三方登录
    @POST("/flybooksapi/v30/user/loginSns.htm")
    Observable<BaseResponse<LoginBean>> thirdLogin(@Body RequestBody body);
    //第三方登录补充资料
    @POST("/flybooksapi/user/updateuser.htm")
    Observable<BaseResponse<LoginBean>> thirdLoginUpdateInfo(@Body RequestBody body);
    //账号密码登录
    @POST("/flybooksapi/v30/user/login.htm")
    Observable<BaseResponse<LoginBean>> otherLogin(@Body RequestBody body);
    //短信验证码登录
    @POST("/flybooksapi/v41/user/loginSmsCode.htm")
    Observable<BaseResponse<LoginBean>> SMSLogin(@Body RequestBody body);
    //检查账户是否存在
    @POST("/flybooksapi/user/checkusername.htm")
    Observable<BaseResponse<BaseBean>> checkUsername(@Body RequestBody body);
    //绑定手机号
    @POST("/flybooksapi/v41/user/bindPhone.htm")
    Observable<BaseResponse<BaseBean>> bindMobile(@Body RequestBody body);
    //注册账号
    @POST("/flybooksapi/v30/user/register.htm")
    Observable<BaseResponse<LoginBean>> registerAccount(@Body RequestBody body);
    //发送短信验证码
    @POST("/flybooksapi/v41/user/sendsmscode.htm")
    Observable<BaseResponse<String>> getSMCode(@Body RequestBody requestBody);

    //获取更新状态
    @POST("/flybooksapi/fu/checkversion.htm")
    Observable<BaseResponse<String>> checkUpdate(@Body RequestBody requestBody);

    /*****************广告页********************/
    @POST("/v14/ad/getAds.htm")
    Observable<BaseResponse<AdvBean>> getAdv();

    /********************首页搜索************************/
    //热门搜索列表
    @POST("/v11/book/hotsbook.htm")
    Observable<BaseResponse<HotBooksBean>> getHotSearchBooks();
    //搜索列表
    @POST("/v16/book/findbooksByna.htm")
    Observable<BaseResponse<BookInfo>> getSearchBooks(@Body RequestBody body);
    /********************e图推荐************************/
    //图书推荐上下级列表
    @POST("/v13/book/findbdbooks.htm")
    Observable<BaseResponse<BookInfo>> getSearchBookList(@Body RequestBody body);

    /********************e图作家************************/
    //wanwei图书作者列表
    @POST("/v13/book/findbdauthorbooks.htm")
    Observable<BaseResponse<BookInfo>> getSearchAuthorBookList(@Body RequestBody body);

    /********************e图子书籍************************/
    //wanwei图书子书籍
    @POST("/v13/book/findchildbooks.htm")
    Observable<BaseResponse<BookInfo>> getSearchChildBookList(@Body RequestBody body);

    /*********************我的************************/
    //登陆账号信息
    @POST("/flybooksapi/v30/user/userinfo.htm")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Body RequestBody body);
    //我的收藏列表
    @POST("/book/collections.htm")
    Observable<BaseResponse<BookInfo>> getMyCollections(@Body RequestBody body);

    /**
     * Posts to the unversioned sendsmscode path, while getSMCode uses the v41 path and reads its
     * data as a String. This call parses its data into SmsAuthenticationInfo instead, so the two
     * code requests cannot be swapped without changing how the caller reads the result.
     */
    @POST("/flybooksapi/user/sendsmscode.htm")
    Observable<BaseResponse<SmsAuthenticationInfo>> getSMForgetPasswork(@Body RequestBody body);
    //上传图片获取token值
    @POST("/flybooksapi/user/getqiniutoken.htm")
    Observable<BaseResponse<TokenBean>> requestToken();

    //上传图片到服务器返回个人信息
    @POST("/flybooksapi/user/updateuico.htm")
    Observable<BaseResponse<UploadImageBean>> uploadImage(@Body RequestBody body);
    //添加到收藏
    @POST("/book/collectionbook.htm")
    Observable<BaseResponse<BaseBean>> addToCollect(@Body RequestBody body);
    //忘记密码修改密码
    @POST("/flybooksapi/user/updatepwdbymobile.htm")
    Observable<BaseResponse<BaseBean>> initPassword(@Body RequestBody body);
    //修改密码
    @POST("/flybooksapi/user/updatepwd.htm")
    Observable<BaseResponse<BaseBean>> changePassword(@Body RequestBody body);
    //修改手机号
    @POST("/flybooksapi/v30/user/updatemobile.htm")
    Observable<BaseResponse<BaseBean>> changeMobile(@Body RequestBody body);
    //异常反馈
    @POST("/v13/bookcar/addqrcarmark.htm")
    Observable<BaseResponse<BaseBean>> exceptionFeedBack(@Body RequestBody body);
    /*********************图书借阅***********************/

    //添加到心愿单
    @POST("/bookwish/addbookwish.htm")
    Observable<BaseResponse<BaseBean>> addWishBook(@Body RequestBody body);

    //我的订单图书
    @POST("/flybooksapi/share/myOrderBooks.htm")
    Observable<BaseResponse<String>> myOrderBook(@Body RequestBody body);
    //心愿单列表
    @POST("/bookwish/findbookwishs.htm")
    Observable<BaseResponse<WishBookBean>> getWishList(@Body RequestBody body);
    //心愿单图书删除
    @POST("/v13/book/delbookwishs.htm")
    Observable<BaseResponse<WishBookBean>> deleteWishBook(@Body RequestBody body);
    //图书搜所得详情
    @POST("/v16/book/descbook.htm")
    Observable<BaseResponse<LibraryBookDetailInfo>> getBookDetail(@Body RequestBody body);
    //图书到货提醒列表
    @POST("/booknotice/findnotices.htm")
    Observable<BaseResponse<BookInfo>> getBookGroundingList(@Body RequestBody body);
    //图书到货提醒图书删除
    @POST("/booknotice/delnotice.htm")
    Observable<BaseResponse<BookInfo>> deleteGrounding(@Body RequestBody body);
    //添加到抢书列表
    @POST("/booknotice/addnotice.htm")
    Observable<BaseResponse<BaseBean>> addToRemind(@Body RequestBody body);

    /********************新版加入购物车*************************/
    //通过ISBN添加到购物车
    @POST("/bookcar/addCarTemp.htm")
    Observable<BaseResponse<GroudingIdBean>> addBookTocart(@Body RequestBody body);
    //提交订单信息
    @POST("/v16/bookcar/addCarBook.htm")
    Observable<BaseResponse<OrderDetailBean>> commitOrderInfo(@Body RequestBody body);
    //获取购物车图书列表
    @POST("/v16/bookcar/findCarbooks.htm")
    Observable<BaseResponse<BookInfo>> getShopCartBooks(@Body RequestBody body);
    //删除购物车图书
    @POST("/bookcar/deleteBookCar.htm")
    Observable<BaseResponse<BaseBean>> deleteShopCartBook(@Body RequestBody body);
    //购物车提交图书详情
    @POST("/v16/bookcar/toaddCarBook.htm")
    Observable<BaseResponse<OrderDetailBean>> shopCartCommitBooks(@Body RequestBody body);

    /*********************全店借阅***********************/

    //删除订单
    @POST("/v11/bookcar/delCarBook.htm")
    Observable<BaseResponse<BaseBean>> deleteOrder(@Body RequestBody body);
    //确认借阅
    @POST("/bookcar/lessCarBook.htm")
     Observable<BaseResponse<BaseBean>> gotoBorrow(@Body RequestBody body);
    //获取订单列表
    @POST("/v15/bookcar/carBooks.htm")
    Observable<BaseResponse<OrdersBean>> getOrders(@Body RequestBody body);
    //重新获取提交订单详情
    @POST("/v17/bookcar/detailCarBook.htm")
    Observable<BaseResponse<OrderDetailBean>> getOrderDetail(@Body RequestBody body);

    //添加到签到
    @POST("/flybooksapi/v42/point/sign.htm")
    Observable<BaseResponse<BaseBean>> clickSignIn();
    /**********************归还图书********************/

    //主动获取正在配送状态
    @POST("/v12/bookcar/goingCar.htm")
    Observable<BaseResponse<String>> getOrderStatus();
    //快递查询
    @POST("/exp/index")
    Observable<ExpressInfoBean> getExpress(@QueryMap Map<String, Object> parameter);
    //获取归还点列表
    @POST("/v17/bookcar/backLocals.htm")
    Observable<BaseResponse<AddressInfo>> getReturnAddress(@Body RequestBody body);
    //提交归还地址
    @POST("/v15/bookcar/subqrcar.htm")
    Observable<BaseResponse<BackAddressBean>> scanBackBook(@Body RequestBody body);
    //主动获取归还状态
    @POST("/v12/bookcar/clickCarStatus.htm")
    Observable<BaseResponse<String>> getReturnStatus(@Body RequestBody body);
    //已取消已归还订单列表
    @POST("/v16/bookcar/backbook.htm")
    Observable<BaseResponse<NoScanBean>> noScanDetail(@Body RequestBody body);
    //确定用户已签收
    @POST("/v15/bookcar/confirmReceived.htm")
    Observable<BaseResponse<BaseBean>> confirmOrder(@Body RequestBody body);
    //取消订单
    @POST("/bookcar/cancelCarBook.htm")
    Observable<BaseResponse<BaseBean>> cancelOrder(@Body RequestBody body);
    //已归还已完成提交数据
    @POST("/v15/bookcar/setBackBook.htm")
    Observable<BaseResponse<BaseBean>> commitNoScanDetail(@Body RequestBody body);

    /**************************我的钱包*************************/
    //获取押金码提交
    @POST("/uv/setVorchar.htm")
    Observable<BaseResponse<DepositCodeBean>> depositCode(@Body RequestBody body);
    //用户押金及提现状态
    @POST("/user/userPayinfo.htm")
    Observable<BaseResponse<WalletInfoBean>> getWalletInfo();
    //提交提现信息
    @POST("/v15/user/addCashPresent.htm")
    Observable<BaseResponse<BaseBean>> withdrawDeposti(@Body RequestBody body);

    /**************************优惠券*************************/
    //获取优惠券列表
    @POST("/uv/getUserCoupons.htm")
    Observable<BaseResponse<CouponsBean>> getCoupons();
    //使用优惠券
    @POST("/uv/useVorchar.htm")
    Observable<BaseResponse<BaseBean>> payUseVouchers(@Body RequestBody body);

    /**************************全店借阅充值押金*************************/

    //获取用户未使用支付历史
    @POST("/v15/user/getPayInfo.htm")
    Observable<BaseResponse<NewPayBean>> getPayInfo();
    //微信支付成功回调
    @POST("/v16/wx/wxPaySuccess")
    Observable<BaseResponse<BaseBean>> wechatSuccess(@Body RequestBody body);
    //支付宝支付成功回调
    @POST("/v16/alipay/aliPaySuccess.htm")
    Observable<BaseResponse<BaseBean>> alipaySuccess(@Body RequestBody body);

    /*********************我的会员***********************/

    //判断是否是会员
    @POST("/member/getMemberStatus.htm")
    Observable<BaseResponse<IsMember>> checkIsMember();
    //获取会员信息
    @POST("/member/memberCenter.htm")
    Observable<BaseResponse<MemberBean>> getMemberInfo();
    //会员广告
    @POST("/v17/user/isAd.htm")
    Observable<BaseResponse<ADVOpenBean>> isShowADV();
    //会员检测能否提现
    @POST("/v17/user/toCashPresent.htm")
    Observable<BaseResponse<WithDrawPermissionBean>> checkPermissionWithDraw();
    //会员提现
    @POST("/v17/user/toCashPresent.htm")
    Observable<BaseResponse<MemberBean>> requestWithDraw();
    /**********************积分*****************************/
    //获取积分
    @POST("/flybooksapi/v42/point/pointInfo.htm")
    Observable<BaseResponse<UserPointBean>> getUserPoint();
    //获取规则
    @POST("/flybooksapi/v42/point/guize.htm")
    Observable<BaseResponse<StringBean>> getWishRule();
    //添加积分
    @POST("/flybooksapi/v42/point/addPoint.htm")
    Observable<BaseResponse<UserPointBean>> addPoint(@Body RequestBody body);

    /*********************积分和优惠券***********************/

    @POST("/flybooksapi/v42/point/pointsLogs.htm")
    Observable<BaseResponse<PointDetailInfo>> getIntegral(@Body RequestBody body);
    /**
     * Takes no arguments, so the shop list is requested with an empty POST body. Its result is
     * parsed into the same PointStoreInfo type that UsePointInvokeItem returns.
     */
    @POST("/flybooksapi/v42/point/pointShop.htm")
    Observable<BaseResponse<PointStoreInfo>> getIntegralShop();
    /**
     * Sends the caller-built body to redeem points and reads the reply as PointStoreInfo, the same
     * type as the shop list. A screen can therefore refresh its shop data from either reply.
     */
    @POST("/flybooksapi/v42/point/userPointShop.htm")
    Observable<BaseResponse<PointStoreInfo>> UsePointInvokeItem(@Body RequestBody body);

    /**
     * Hits the same path as getCoupons but parses the reply into VoucherBeans instead of
     * CouponsBean. Because one server response feeds two bean types, a change to that response's
     * shape affects both calls.
     */
    @POST("/uv/getUserCoupons.htm")
    Observable<BaseResponse<VoucherBeans>> getVouchers();

    /**
     * One of three rule lookups, along with getWishRule and getPointRule, that each read their
     * text into a StringBean from a different server path. This one sends an empty POST body.
     */
    @POST("/flybooksapi/v4/order/guize.htm")
    Observable<BaseResponse<StringBean>> getGroundingRule();

    /**
     * Returns the ChatBean for whatever the caller puts in the body. The interface adds nothing to
     * the request, so the body must already hold every field the server needs.
     */
    @POST("/flybooksapi/v30/user/usersico.htm")
    Observable<BaseResponse<ChatBean>> getChatInfo(@Body RequestBody body);

    /**
     * Fetches the pictures for the carousel into CircleVPDataBean with an empty POST body. No
     * query or body parameter is sent, so the server decides what comes back.
     */
    @POST("/flybooksapi/v32/user/indexpics.htm")
    Observable<BaseResponse<CircleVPDataBean>> getSlidePic();

    /**
     * Versioned under v13 while the other rule endpoints sit under the flybooksapi prefix, yet it
     * returns the same StringBean. Callers can show the result with the same code they use for the
     * other rule texts.
     */
    @POST("/v13/book/guize.htm")
    Observable<BaseResponse<StringBean>> getPointRule();

    /**
     * Posts to the same v17 detailCarBook path with the same body and response types as
     * getOrderDetail. On the client side the two methods are interchangeable, and a change to one
     * endpoint's path or type should be matched in the other.
     */
    @POST("/v17/bookcar/detailCarBook.htm")
    Observable<BaseResponse<OrderDetailBean>> getCommitOrderInfo(@Body RequestBody body);

    @Streaming
    @GET()
    Observable<ResponseBody> downloadWithApp(@Url String url);

    /**
     * Posts to the v15 findbooksByAuthor path, which is separate from getSearchAuthorBookList's
     * v13 path. Both return BookInfo, so the same list code can display either result.
     */
    @POST("/v15/book/findbooksByAuthor.htm")
    Observable<BaseResponse<BookInfo>> getAuthorBooks(@Body RequestBody body);

    /**
     * No parameters, so the request goes out as an empty POST and the server alone decides which
     * share picture comes back in UserIcon.
     */
    @POST("/flybooksapi/v4/um/getsharepic.htm")
    Observable<BaseResponse<UserIcon>> getUserIcon();

    /**
     * The data part is typed as a String, so any structure inside it has to be read by the caller.
     * This is unlike most endpoints here, which parse their data into a dedicated bean.
     */
    @POST("/flybooksapi/uf/searchfriends.htm")
    Observable<BaseResponse<String>> getFriends(@Body RequestBody body);
}
