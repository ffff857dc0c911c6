/*
 * Constant holder for server locations: three base addresses, an H5 page root, a feedback page,
 * and the relative endpoint paths that GetDataFromServerInterface binds through @POST. The
 * endpoint paths have no leading slash, so Retrofit appends them to the base URL's path instead of
 * resolving them from the host root. USER_AGREEMENT_URL puts its page path after H5_URL's #/, so
 * that path travels in the URL fragment and is not sent to the server.
 */
package com.symezo.bookkeeping.common.net;

/**
 * 描述: 网络URL地址
 */
public class Urls  {


    /**
     * BASE_URL and BASE_URL1 end in a slash and differ only in scheme and host. Either one can
     * serve as a Retrofit base URL for the relative paths below.
     */
    public static final String BASE_URL = "https://203.0.113.1:8083/";
    public static final String BASE_URL1 = "http://203.0.113.2:8083/";
    /**
     * Unlike the two above, this has no trailing slash. Building a URL from it by plain string
     * concatenation needs a separator, e.g. BASE_URL2 + "/" + LOGIN_URL.
     */
    public static final String BASE_URL2 = "http://203.0.113.3:8083";

    //H5
    public static final String H5_URL = "http://203.0.113.1:1099/#/";

    //用户协议
    public static final String USER_AGREEMENT_URL = H5_URL+"pages/userAgreement/userAgreement";

    //反馈地址
    public static final String FEEDBACK_URL = "https://support.qq.com/products/YOUR_PRODUCT_ID";
    /**
     * 登录地址
     */
    public static final String LOGIN_URL = "api/login";

    /**
     * 绑定手机号
     */
    public static final String bindPhone = "api/bindPhone";

    /**
     * 取消绑定用户
     */
    public static final String cancelBind = "api/bind/cancelBind";

    /**
     * 修改用户权限
     */
    public static final String updatePermissions = "api/bind/updatePermissions";

    /**
     * 获取子账户列表
     */
    public static final String getBindArr = "api/bind/getBindArr";

    /**
     * 添加子账户
     */
    public static final String addBind = "api/bind/addBind";

    /**
     * 获取所有账本的详情
     */
    public static final String getAccountBookArr = "api/accountBook/getAccountBookArr";

    /**
     * 获取所有结束账本
     */
    public static final String getAccountBookEndDetails = "api/accountBook/getAccountBookEndDetails";

    /**
     * 获取列表账单信息
     */
    public static final String getBillDetailed = "api/bill/getBillDetailed";

    /**
     * 结束账本
     */
    public static final String endAccountBook = "api/accountBook/endAccountBook";

    /**
     * 获取账本信息
     */
    public static final String getAccountBook = "api/accountBook/getAccountBook";

    /**
     * 获取账单分组方式功能
     */
    public static final String getBillDetailedGroup = "api/bill/getBillDetailedGroup";

    /**
     * 添加账本
     */
    public static final String addAccountBook = "api/accountBook/addAccountBook";

    /**
     * 分类数据
     */
    public static final String getClassify  = "api/classify/getClassify";

    /**
     * 插入账单
     */
    public static final String insertBillDetailed = "api/bill/insertBillDetailed";

    /**
     * 添加分类
     */
    public static final String addClassify = "api/classify/addClassify";

    /**
     * 删除分类
     */
    public static final String delClassify = "api/classify/delClassify";

    /**
     * 获取手机验证码
     */
    public static final String getPhoneCode = "api/getPhoneCode";

    /**
     * 更新账单
     */
    public static final String updateBillDetailed = "api/bill/updateBillDetailed";

    /**
     * 获取账单
     */
    public static final String getBillInfo = "api/bill/getBillInfo";

    /**
     * 是否更新
     */
    public static final String getEditionUpdate = "api/edition/getEditionUpdate";

    /**
     * 获取账单详情Byid
     */
    public static final String selectDetailedById = "api/bill/selectDetailedById";

}
