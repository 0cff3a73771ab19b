/*
 * Holds shared network settings: the book share page prefix, the 6-second timeout that RestApi
 * uses for both connect and read, HTTP status codes with a matching message for each, and the base
 * URLs that RestApi's providers choose between.
 */
package com.prinodor.tushu.network;

public class HttpConstants {

    /**
     * 图书分享页前缀
     */
    public static final String BOOK_DETAIL_SHARE = "http://www.libchat.example/portal-h5/#/bookdetail?id=";
    /**
     * 设置连接时长为6秒
     */
    public static final int HTTP_CONNECT_TIMEOUT = 6 * 1000;

    /**
     * 请求的状态码
     */
    /**
     * 返回资源
     */
    public static final int CODE_OK = 200;
    /**
     * 用户请求的参数有错
     */
    public static final int CODE_BADREQUEST = 400;
    /**
     * 此用户没有权限访问
     */
    public static final int CODE_FORBIDDEN = 403;
    /**
     * Token 无效或缺失
     */
    public static final int CODE_UNAUTHORIZED = 401;
    /**
     * 资源不存在
     */
    public static final int CODE_NOTFOUND = 404;
    /**
     * 数据冲突
     */
    public static final int CODE_CONFLICT = 409;

    /**
     * 服务端错误
     */
    public static final int CODE_INTERNALSERVERERROR = 500;
    /**
     * 服务端功能未实现
     */
    public static final int CODE_NOTIMPLEMENTED = 501;

    // 针对状态码定义的msg -------------------------------------
    public static String MSG_OK = "If no error or exception";

    /**
     * Each MSG_ string pairs with the CODE_ constant of the same suffix, e.g. MSG_BADREQUEST with
     * 400; unlike the codes, these strings are not final.
     */
    public static String MSG_BADREQUEST = "If input value or/and format is invalid";

    public static String MSG_FORBIDDEN = "If action is forbidden";

    public static String MSG_UNAUTHORIZED = "If token is invalid or not give";

    public static String MSG_NOTFOUND = "If resource is not found";

    public static String MSG_CONFLICT = "If data conflicts";

    public static String MSG_INTERNALSERVERERROR = "If server feature is not working or has defect(s)";

    public static String MSG_NOTIMPLEMENTED = "If server feature is not implemented yet";

    // ---------------------------------------------------------


    // service base URL
    public static String BaseURL = "https://www.shelfapp.example:28080";
    /**
     * LibraryURL backs provideLibraryApi and emptyApi in RestApi, BaseURL backs provideHotApi and
     * fromHeadApi, and expressURL backs provideExpressApi; none has a path, which lets Retrofit
     * accept them without a trailing slash.
     */
    public static String LibraryURL = "https://www.libchat.example";

    public static final String HOMESITE = "http://m.shelfmobile.example/home/autodownload";

    public static String RESOURCE = "/resource/";

    // 接口相关  URL
    public static String expressURL = "http://v.juhe.cn";

}
