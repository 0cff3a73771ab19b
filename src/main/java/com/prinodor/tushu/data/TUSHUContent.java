/*
 * Gathers the app's shared constants: string keys for stored values and extras, and integer codes
 * for screens, login kinds, payments and status states. It has no methods or state. Every field is
 * a compile-time constant, so its value is copied into each class that reads it, and changing one
 * means rebuilding those classes. Only the string values are matched at run time, so editing a
 * value breaks lookups of anything already stored or sent under the old one.
 */
package com.prinodor.tushu.data;

public interface TUSHUContent {
	/**
	 * User and session keys. All value strings in this interface are distinct, so no two constants
	 * can overwrite each other in one store.
	 */
	public static final String USERISLOGIN = "user_islogin";
	/**
	 * USERNAME and USERUSERNAME look alike but are separate keys, as are ACCESSTOKEN here and
	 * TOKEN below.
	 */
	public static final String USERNAME = "user_name";
	public static final String LOGIN_TIME = "login_time";
	public static final String USERUID = "user_uid";
	public static final String ACCESSTOKEN = "accessToken";
	public static final String USERLOGINTYPE = "user_logintype";
	public static final String USERUSERNAME = "user_username"; // 登陆名
	public static final String USERPASSWORD = "user_password"; // 登陆密码
	public static final String USERTELPHONE = "user_telphone"; // 登陆手机
	public static final String USERNICKNAME = "user_nickname"; // 用户昵称
	public static final String USEREMAIL = "user_email"; // 邮箱
	public static final String USERSEX = "user_sex"; // 性别
	public static final String USERUSERICON = "user_userIcon"; // 用户头像
	public static final String USERCATEGOTY = "user_category"; // 用户藏书分类
	public static final String USERBOOKCOUNTS = "user_bookcounts"; // 用户藏书数量
	public static final String USERJOB = "user_job"; // 用户职业
	public static final String USERHOBBY = "user_hobby"; // 用户爱好
	public static final String USERAGE = "user_age"; // 用户年龄
	public static final String WORKTIMETIPS = "work_time_tips"; // 工作时间提示
	public static final String USERMEMBER = "user_member"; // 是否为会员
	public static final String USERFRIENDS = "user_friends"; // 书友
	public static final String USERPOINT = "user_point"; // 积分
	public static final String USERMOODS = "user_moods"; // 个性签名
	/**
	 * The value must be read and written through this constant; a retyped string that differs in
	 * even one letter is a different key.
	 */
	public static final String USERBACKGROUND = "user_backgournd";
	public static final String USERISSAFE = "user_isSafe";

	/**
	 * SHARERESULT, SHOPCARTNUMB, HOTSCASH and VERSION are further keys in the same flat namespace
	 * as the user keys above.
	 */
	public static final String SHARERESULT = "share_result"; // 分享结果
	public static final String SHOPCARTNUMB = "shop_cart_num";
	public static final String HOTSCASH = "hots_cash";
	public static final String VERSION = "version";

	/**
	 * Short generic keys such as type, uid and title carry no prefix, so they are only unambiguous
	 * within a single map or bundle.
	 */
	public static final String PAGESIZE = "pagesize";
	public static final String TYPE = "type";
	public static final String UID = "uid";
	public static final String TITLE = "title";
	public static final String HEADER = "header";
	public static final String BODY = "body";
	public static final String INPUT = "input";
	public static final String HINT = "hint";
	public static final String LOCATIONCITY = "city";
	public static final String ISFIRST = "is_first";
	public static final String SHAREPIC = "share_pic";
	public static final String IMAGERESOURCE = "image_resource";
	public static final String TOKEN = "token";
	public static final String SINGLEBUTTON = "single_button";
	public static final String LOCATIONADDRESS = "address";
	public static final String LON = "lon";
	public static final String LAT = "lat";
	public static final String OS_TYPE = "os_type";
	public static final String DEVICE_ID = "device_id";
	public static final String CONFIRMTXT = "confirm_txt";
	public static final String CANCELTXT = "cancel_txt";
	public static final String MESSAGE = "message";

	// ACTIVITY TAG
	/** activity跳转 key */
	public static final String ACTIVITY_TAG = "start_activity";
	public static final String INDEX = "index";
	/** activity跳转 value */
	public static final int ACTIVITY_LOGIN = 1; // 登录界面
	/**
	 * Screen codes run from 1 to 53 with no gaps or repeats, so each value selects exactly one
	 * screen. No screen uses 0, so a default of 0 matches none.
	 */
	public static final int ACTIVITY_OTHER_LOGIN = 2; // 其他登陆 界面
	public static final int ACTIVITY_FORGET_PASSWORD = 3; // 忘记密码界面
	public static final int ACTIVITY_REGISTER = 4; // 注册界面
	public static final int ACTIVITY_TUSHU_PROTOCAL = 5; // 图数协议界面
	public static final int ACTIVITY_SETTING = 6; // 设置界面
	public static final int ACTIVITY_ACCOUNT_SAFE = 7; // 账号安全界面
	public static final int ACTIVITY_BIND_INFO = 8; // 绑定信息界面
	public static final int ACTIVITY_CHANGE_MOBILE = 9; // 手机绑定信息界面
	public static final int ACTIVITY_CHANGE_PASSWORD = 10; // 修改密码界面
	public static final int ACTIVITY_BIND_MOBILE = 11; // 绑定手机界面

	public static final int ACTIVITY_SELECT_ADDRESS = 12; // 选择地址界面
	public static final int ACTIVITY_INFO_ADDRESS = 13; // 基本信息地址选择界面
	public static final int ACTIVITY_WEBVIEW = 14; // 网页界面
	public static final int ACTIVITY_RETURN_ADDRESS = 15; // 入库记录图书归还地址选择和设置
	public static final int ACTIVITY_REGISTER_POINT = 16; // 发布书籍详细地点
	/**
	 * Shares its description with the code above, yet 16 and 17 are distinct values that any
	 * switch must treat separately.
	 */
	public static final int ACTIVITY_REGISTER_LOCATION_POINT = 17; // 发布书籍详细地点
	public static final int ACTIVITY_REGISTER_EXPRESS_POINT = 18; // 发布书籍快递点

	public static final int ACTIVITY_MY_COLLECTION = 19; // 我的收藏
	public static final int ACTIVITY_GROUNDING = 20; // 上架历史
	public static final int ACTIVITY_WISH_LIST = 21; // 心愿单
	public static final int ACTIVITY_MY_WALLET = 22; // 我的余额

	public static final int ACTIVITY_VIP_CENTER = 23; // Vip中心
	public static final int ACTIVITY_COMMIT_WISH = 24; // 提交心愿
	public static final int ACTIVITY_SOME_RULE = 25; // 图数的押金制度
	public static final int ACTIVITY_DEPOSIT_CODE = 26;
	public static final int ACTIVITY_PERSON_INFO = 27; // 个人信息
	public static final int ACTIVITY_SET_PERSON_INFO = 28; // 设置个人信息
	public static final int ACTIVITY_VOUCHERS = 29; // 优惠券
	public static final int ACTIVITY_WITHDRAW_APPLY = 30; // 提现申请
	public static final int ACTIVITY_BOOK_INFO = 31; // 查看书籍详情
	public static final int ACTIVITY_SELL_WELL = 32; // 热销图书列表
	public static final int ACTIVITY_CHILDREN_BOOK = 33; // 童书列表
	public static final int ACTIVITY_AUTHOR_BOOK = 34; // 作者图书
	public static final int ACTIVITY_EVERY_NEW = 35; // 查看每日新书
	public static final int ACTIVITY_AUTHOR_BOOK_MORE = 36; // 更多作者
	public static final int ACTIVITY_CATEGORY_MORE = 37; // 分类更多
	public static final int ACTIVITY_SEARCH = 38; // 搜索图数图书
	public static final int ACTIVITY_ALL_CATEGORY = 39; // 全部分类
	public static final int ACTIVITY_SHOP_CART = 40; // 购物车
	public static final int ACTIVITY_ORDER_COMMIT = 41; // 提交订单
	public static final int ACTIVITY_ORDER_DETAL = 42; // 订单详情
	public static final int ACTIVITY_VIP_PAY = 43; // 支付会员费
	public static final int ACTIVITY_WITH_DRAW = 44; // 提取押金
	public static final int ACTIVITY_NO_SCAN_RETURN = 45; // 不扫码归还
	public static final int ACTIVITY_EXPRESS_RETURN = 46; // 快递归还
	public static final int ACTIVITY_SELECT_RETURN_ADDRESS = 47; // 提交上门收件地址
	public static final int ACTIVITY_BOOK_INFO_RULE = 48; // 书本详情限制规则
	public static final int ACTIVITY_SCAN_BOOK_BACK = 49; // 扫描归还图书
	public static final int ACTIVITY_SCAN_BACK_SUCCESS = 50; // 扫描归还成功
	public static final int ACTIVITY_EXCEPTION_FEEDBACK = 51; // 异常反馈
	public static final int ACTIVITY_PAY_NEW = 52; // 新的付款方式
	public static final int ACTIVITY_PAY_RESULT = 53; // 付款结果

	// LOGIN Type
	public static final int LOGIN_TYPE_NORMAL = 0; // 普通登陆
	/**
	 * Login kinds 0 to 3 reuse numbers that also appear among the screen and intent codes, so a
	 * value only means something next to the key it came with.
	 */
	public static final int LOGIN_TYPE_WEIBO = 1; // 微博登陆
	public static final int LOGIN_TYPE_QQ = 2; // QQ登陆
	public static final int LOGIN_TYPE_WEIXIN = 3; // 微信登陆

	// 服务功能 Type
	public static final int FUNCTIONGOBINDING = 1; // 绑定登陆
	public static final int FUNCTIONGOREFUND = 2; // 退款

	// 获得积分数 Type
	public final static int POINT_RECOMMEND_APP_ID = 2; // 推荐app
	/**
	 * Point ids 2, 5 and 7 are fixed values, not a contiguous range, so they cannot serve as array
	 * indexes.
	 */
	public final static int POINT_SHARE_BOOKDETAIL_ID = 5; // 分享书籍详情
	public final static int POINT_WATCH_VIDEO = 7;
	/**
	 * These three codes repeat values 1 to 3 used by other groups, so they are told apart by
	 * context, not by value.
	 */
	public static final int INTENT_RELEASE_RULE = 1;
	public static final int INTENT_POINT_DETAIL = 2;
	public static final int INTENT_WISH_ADD = 3;

	// 选择收件地址/选择优惠券
	public static final int SELECT_ADDRESS_POINT_RESULT = 2;
	/**
	 * The two selection results differ from each other, so a single switch on the value can
	 * separate them.
	 */
	public static final int SELECT_VOUCHERS = 3;

	// WeiXinPay
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_SECRET = "YOUR_WEIXIN_SECRET";

	// REQ_PAY
	public static final int REQ_ALIPAY_PAY = 0; // 支付宝支付
	/**
	 * Payment channel codes 0 and 1; only these two are defined.
	 */
	public static final int REQ_WECHAT_PAY = 1; // 微信支付

	// Express info
	public static final String EXTRA_BUNDLE = "extra_bundle";
	/**
	 * Three express states, 0 to 2; being distinct ints, only one of them can be held by a single
	 * status variable at a time.
	 */
	public static final int STATUS_EXPRESS_LOADING = 0;
	public static final int STATUS_EXPRESS_NULL = 1;
	public static final int STATUS_EXPRESS_INFO = 2;

	public static final String GDT_APPID = "YOUR_GDT_APP_ID";
	public static final String GDT_BANNER_POST_ID = "YOUR_GDT_BANNER_POST_ID";
	public static final String GDT_POST_ID = "YOUR_GDT_POST_ID";
	public static final String GDT_VIDEO_POST_ID = "YOUR_GDT_VIDEO_POST_ID";

	// 记住密码
	public static final String REMEMBER_LOGIN_STATUS = "login_status";
}
