/*
 * Holds the shop service's key URL, base URL, relative request paths, request parameter names, a
 * pay action string and the request timeout used by the mall code.
 */
package com.oblaren.gfc.GBMall;

public final class MallConstants {
    /** 远程URL－获取密钥地址 */
    public static final String KEY_URL = "http://api.shop.example/data/index?a=getkey&ctype=1";

    /**
     * Each path constant below already carries its own '?' query part, so any further parameter
     * added to one of them has to be joined with '&'.
     */
    public static final String BASE_URL = "http://api.shop.example/";

    /** URI: 搜索 */
    public static final String SEARCH_PATH = "data/goods?a=search&ctype=1";

    /** URI: 详情 */
    public static final String DETAIL_PATH = "data/goods?a=detail&ctype=1";

    /** URI:订单查询 */
    public static final String ORDER_CHECK_PATH = "data/order?a=has_ordered";

    /** URI:添加购物车 */
    public static final String CART_ADD_PATH = "data/cart?a=add";
    /** URI:注册购物车 */
    public static final String CART_REGIST_PATH = "data/cart?a=regist";
    /** URI:提交(支付) */
    public static final String CART_PAY_PATH = "data/cart?a=onlinePay";

    /**
     * Keys for query parameters and intent extras; PayActivity reads PARAM_PRICE, PARAM_NAME,
     * PARAM_HASH and PARAM_INFO_OBJECT from its launching intent.
     */
    public static final String PARAM_MID = "mid";
    public static final String PARAM_SNAME = "sname";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_KW = "kw";
    public static final String PARAM_GID = "gid";
    public static final String PARAM_NM = "nm";
    public static final String PARAM_REC = "rec";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_PRICE = "price";
    public static final String PARAM_HASH = "hash";
    public static final String PARAM_INFO_OBJECT = "info_object";
    public static final String LIMIT = "limit";

    public static final String PAY_ACTION = "gbmall.pay.action";

    /**
     * The value is in milliseconds, so 10000 gives 10 seconds; PayCryptoUtil passes it to
     * GBHttpRequest together with KEY_URL.
     */
    public static final int TIMEOUT_MS = 10000;
}
