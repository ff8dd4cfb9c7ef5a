/*
 * Builds every server endpoint the app calls as a string constant, each one a base address
 * followed by a path. Base addresses come from JVM system properties read once when the class
 * initializes, with built-in defaults otherwise, so an override only works if its property is set
 * before anything touches this class. Most endpoints hang off SERVER, the names ending in 2 repeat
 * a few of the same paths on SERVER2, and the SMS, asset, avatar and storage bases each read their
 * own property.
 */
package com.melvetia.commissionshop.ben.utils.utils;

public class Constants {
        /**
         * Each base must end in a slash because the paths below are appended with no separator; a
         * property value without one would glue the port straight onto v101 in every URL built
         * from it.
         */
        public static final String SERVER = System.getProperty("commissionshop.server", "http://192.168.1.130:8080/");
        /**
         * Only the constants whose names end in 2 read this base, so overriding SERVER leaves them
         * pointing at this one.
         */
        public static final String SERVER2 = System.getProperty("commissionshop.server2", "http://203.0.113.10:8080/");

    /**
     * Because these fields call System.getProperty they are not compile-time constants, so other
     * classes read the resolved value at run time rather than copying a literal into their own
     * code.
     */
    public static final String LOGIN = SERVER + "v101/users/login";  //登录
    public static final String REGISTER = SERVER + "v101/users/reg";  //注册
    /**
     * Same path as REGISTER; the two strings differ only in the base they start with.
     */
    public static final String REGISTER2 = SERVER2 + "v101/users/reg";
    public static final String PROTOCOL2 = SERVER2 + "v101/users/platformSettings/zc";
    public static final String RELEASEGOODSLIST2 = SERVER2 + "v101/userGoods/getRelJmGoods";
    public static final String LOGIN2 = SERVER2 + "v101/users/login";
    public static final String SEARCHRESULT2 = SERVER2 + "v101/mall/goodsList/jm/";
    public static final String JAMLEE2 = SERVER2 + "v101/scientisttwo/jamlee?";
    public static final String SCIENTISTLIST2 = SERVER2 + "v101/scientist/queryS";

    /**
     * The four SMS endpoints share the v1/dhstSms path but each takes its base from a separate
     * property, so overriding one leaves the other three on their defaults.
     */
    public static final String RECEIVEMC = System.getProperty("commissionshop.sms", "https://www.shop-sms.example/") + "v1/dhstSms"; //接收短信验证码
    public static final String RECEIVEMC_SHOP = System.getProperty("commissionshop.sms.shop", "https://www.shop.example/") + "v1/dhstSms";
    public static final String RECEIVEMC_API = System.getProperty("commissionshop.sms.api", "https://www.shop-api.example/") + "v1/dhstSms";
    public static final String RECEIVEMC_SERVICE = System.getProperty("commissionshop.sms.service", "https://www.shop-service.example/") + "v1/dhstSms";
    /**
     * ASSETS and AVATARS carry no path at all, so whatever uses them has to supply the whole
     * resource path after the slash.
     */
    public static final String ASSETS = System.getProperty("commissionshop.assets", "https://shop-assets.example/");
    public static final String AVATARS = System.getProperty("commissionshop.avatars", "https://ss1.bdstatic.com/");
    /**
     * Unlike the other bases this default has no trailing slash, so anything joined to it needs
     * its own leading separator.
     */
    public static final String OSS_ENDPOINT = System.getProperty("commissionshop.oss", "https://oss-cn-beijing.aliyuncs.com");

    //===========首页========================
    public static final String HOTSEARCH = SERVER + "v101/mall/shop/getHostList";   //热搜
    public static final String APPBANNER = SERVER + "v101/dpBanner/getAppBanner";  //轮播图
    /**
     * Endpoints ending in a slash take an identifier straight after it; a parent id of 5 gives
     * this path followed by 5.
     */
    public static final String CLASSIFYGOODS = SERVER + "v101/userGoods/getCategoryByParentId/";  //所有分类商品
    public static final String APPUPGRADE = SERVER + "mobile/appUpdate/getAppAddress";  //获取APP 下载地址
    public static final String HOTACTIVITY = SERVER + "v101/isHot/getIshostBeanList/"; //每日特惠
    public static final String RECOMMENDEDLIST = SERVER + "v101/mall/business/goodsList/"; //推荐店铺列表
    public static final String JIMAIRECOMMEND = SERVER + "v101/Jmh/getAllGoods/";  //机卖联盟-全部推荐
    public static final String JIMAIRECOMMENDS = SERVER + "v101/Jmh/getBoutiqueGoods/"; //机卖联盟-精品推荐
    /**
     * Ends in a question mark, so only query parameters such as name=value pairs belong after it,
     * never another path segment.
     */
    public static final String JAMLEE = SERVER + "v101/scientisttwo/jamlee?";//  美国名人-jamlee科学家
    public static final String RECOMMENDSCIENTIST = SERVER + "v101/scientisttwo/hq";//  美国名人-推荐科学家

    /**
     * Ends in url=, so whatever is appended becomes that query parameter's value and must be
     * URL-encoded if it holds characters such as & or ?.
     */
    public static final String CELEBRITYDESC = SERVER + "web/celebrity/celebrityDesc?url=";//  美国名人-详情

    //==================机卖航===================

    public static final String JIMAIHANGLIST = SERVER+ "v101/mall/shopList/jm/" ;//机卖航列表
    public static final String JIMAIHANGINFO = SERVER+ "v101/Jmh/getBusiness/";//机卖航-机卖航信息


    //==================个人===================
    public static final String USERDETAILS = SERVER + "v101/userCenter/index";//个人详情
    /**
     * Shares the v101/users/ prefix with LOGIN and REGISTER but stops at the slash so an
     * identifier can follow.
     */
    public static final String USERINFO = SERVER + "v101/users/";//个人详情

    public static final String MESSAGECOUNT = SERVER + "v101/news/newIdeaCount";//未读消息小红点检查
    public static final String READMESSAGE = SERVER + "v101/news/newsYiList";//已读消息
    public static final String UNREADMESSAGE = SERVER + "v101/news/newsUnReadList";//未读消息
    public static final String MESSAGEDETAILS = SERVER + "v101/news/getNewsDeitel";//消息详情
    public static final String DELETEMESSAGE = SERVER + "v101/news/deleteNews";//删除消息
    public static final String UPDATAUSERINFO = SERVER + "v101/userCenter/updateUserInfo";//修改用户信息
    public static final String VALIDATEIDENTITY = SERVER + "v101/userCenter/validateIdentity";//验证用户身份
    public static final String CHANGELOGINPW = SERVER + "v101/userCenter/changePassword";//修改登录密码
    public static final String CHANGEPHONE = SERVER + "v101/userCenter/changePhone"; //修改手机号
    public static final String FORGETPASSWORD = SERVER + "v101/users/forgetPwd"; //忘记密码
    public static final String RECEIVPHONE = SERVER + "v101/userCenter/validateOldPhone"; //验证原手机号
    public static final String PAYPASSWORD = SERVER + "v101/userCenter/setPayPassword"; //设置支付密码
    public static final String FEEDBACK = SERVER + "v101/users/feedBack"; //意见反馈
    public static final String PROTOCOL = SERVER + "v101/users/platformSettings/zc"; //注册协议
    public static final String RECOMMENDCELEBRITY = SERVER + "v101/celebrity/getList"; //机卖团队-推荐科学家/乡科罗们
    public static final String GETCELEBRITYLIST = SERVER + "v101/celebrity/getCelebrityList/"; //名人列表
    public static final String COLLECT = SERVER + "v101/mall/commodity/collectGoods"; //收藏
    public static final String DELETECOLLECT = SERVER + "v101/Collection/delete/"; //删除收藏
    public static final String SCIENTISTLIST = SERVER + "v101/scientist/queryS"; //科学家列表
    public static final String SCIENTISTPINGJIA = SERVER + "v101/scientist/pingjia/"; //科学家评价
    public static final String SCIENTISTDETAILS = SERVER + "v101/scientist/querySbyId/"; //科学家详情
    public static final String GETARTICLELIST = SERVER + "v101/celebrity/getArticleList/"; //科普文章
    public static final String COLLECTTIONGOODSLIST = SERVER + "v101/Collection/goods/"; //获取收藏商品列表
    public static final String UPLOADINGGOODS = SERVER + "v101/userGoods/addJmGoods"; //发布产品
    public static final String RELEASEGOODSLIST = SERVER + "v101/userGoods/getRelJmGoods/"; //获取发布的产品列表
    public static final String SALEBILLLIST = SERVER + "v101/myOrder/saleList/"; //售卖订单列表
    public static final String RECHARGE = SERVER + "v101/recharge"; // 金豆获取
    public static final String USERADDRESSBEAN = SERVER + "v101/myOrder/userAddressBean/";
    public static final String COMMODITYDETAILS = SERVER + "v101/mall/commodity/getCommodity/"; //商品详情
    public static final String SEARCHRESULT = SERVER + "v101/mall/goodsList/jm/"; //搜索结果
    public static final String EVALUATELIST = SERVER + "v101/mall/commodity/getJmEvaluate/"; //评价列表
    public static final String BANKCARDLIST = SERVER + "v101/userCenter/getBankCard"; //我的银行卡
    public static final String RECEPTIONADDRESSLIST = SERVER + "v101/userCenter/getReceptionAddress"; //我的收货地址
    /**
     * Leaves the parent area id to be appended, while ALLAREA below fixes it at 1 inside the path.
     */
    public static final String ADDRESSSELECTION = SERVER + "v101/userCenter/getAreaByParentId/"; //地址选择
    public static final String ADDCASH = SERVER + "v101/cash/addCash"; //提现
    public static final String ADDBANKCARD = SERVER + "v101/userCenter/addBankCard"; //新增银行卡
    public static final String GETBANKCARDSETTING = SERVER + "v101/userCenter/getBankCardSetting"; //获取银行列表
    public static final String ADDADDRESS = SERVER + "v101/userCenter/addReceptionAddress"; //新增收货地址
    public static final String ALLAREA = SERVER + "v101/userCenter/getAllArea/1"; //地址库
    public static final String DELETEBANKCARD = SERVER + "v101/userCenter/deleteBankCard"; //删除银行卡
    public static final String DEFAULTBANKCARD = SERVER + "v101/userCenter/setDefaultBankCard"; //设置默认银行卡
    public static final String DELETEADDESS = SERVER + "v101/userCenter/deleteReceptionAddress"; //删除收货地址
    public static final String SETDEFAULTADDRESS = SERVER + "v101/userCenter/setDefaultReceptionAddress"; //设置默认收货地址
    public static final String ADDORDER = SERVER + "v101/mall/commodity/addOrder"; //结算并付款
    /**
     * Like the other slash-terminated order endpoints, the order identifier goes directly after
     * the final slash.
     */
    public static final String ORDERINFO = SERVER + "v101/orderPay/index/"; //订单信息
    public static final String BALANCEPAY = SERVER + "v101/orderPay/mBalancePay"; //余额支付
    public static final String CANCELORDER = SERVER + "v101/orderPay/cancelOrder"; //取消订单
    public static final String CONFIRMRECEIPT = SERVER + "v101/orderPay/confirmReceipt"; //确认收货
    public static final String OBLIGATIONLIST = SERVER + "v101/myOrder/buyList/"; //待付款订单
    public static final String DELETEORDER = SERVER + "v101/myOrder/delete/"; //删除订单
    public static final String ALLINPAY = SERVER + "v101/orderPay/allinPay"; //通联支付
    public static final String CHANGEPRICE = SERVER + "v101/myOrder/changePrice"; //修改运费
    public static final String INSERTEXPRESS = SERVER + "v101/myOrder/insertExpress"; //订单发货
    public static final String WXAPPPAY = SERVER + "v101/wxAppPay/getAppPreId"; //微信支付预付订单
    /**
     * A plain literal, so unlike the addresses here it cannot be changed through a system
     * property.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; //微信开放平台申请的appid
    /**
     * Resolves to exactly the same string as SEARCHRESULT, since both join SERVER with the same
     * path.
     */
    public static final String ATTRIBUTYCLASSIFY = SERVER + "v101/mall/goodsList/jm/"; //机卖联盟商品列表

    public static final String INSERT = SERVER + "v101/evaluate/insert"; //上传商品评论
    public static final String ALLMESSAGE = SERVER + "v101/news/newsList/"; //消息列表


    /**
     * Holds display text rather than endpoints; USERTYPE is a fixed label that no property can
     * override.
     */
    public static class show {
        public static final String USERTYPE = "个人用户";
    }

}
