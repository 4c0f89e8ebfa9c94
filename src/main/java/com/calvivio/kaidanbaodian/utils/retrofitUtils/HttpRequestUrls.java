/*
 * Holds the addresses that the network code uses. It has two full base hosts, a changeable
 * CurrentHost, endpoint paths that are appended to a host, lists of native-library download
 * addresses for each CPU architecture, and a few full web-page addresses. The only logic is
 * webPage(), which moves an absolute address onto CurrentHost when the host system property is
 * set. Every member is static, so the lists and the non-final strings are state for the whole
 * process, and any caller can change them.
 */
package com.calvivio.kaidanbaodian.utils.retrofitUtils;

import java.util.ArrayList;

public class HttpRequestUrls {

    /**
     * 域名
     */
    public static final String HOSTURL = "https://qd.app-host.example/";
    //测试域名
    public static final String TestHost = "https://test.app-host.example/";
    public static String CurrentHost = "";

    /**
     * This class adds nothing to it, so it stays empty until other code fills it.
     */
    public static ArrayList<String> CurrentSoDownloadTotalUrls = new ArrayList<>();

    /**
     * The static block below fills it with four entries, in the order listed, when the class
     * loads. The list can still be changed by any caller.
     */
    public static ArrayList<String> armeabiv7DownLoadUrls = new ArrayList<>();

    static {
        armeabiv7DownLoadUrls.add("https://cj.app-host.example/armv7_libMegviiIDCardQuality_1.2.2.so");
        armeabiv7DownLoadUrls.add("https://cj.app-host.example/armv7_libbucket2-new.so");
        armeabiv7DownLoadUrls.add("https://cj.app-host.example/armv7_libMegviiInnerUtils-0.0.2.so");
        armeabiv7DownLoadUrls.add("https://cj.app-host.example/armv7_libMegActionFmpJni.so");

    }

    /**
     * Gets two entries from the next static block, against four in the 32-bit list, so a loop over
     * this list downloads fewer files.
     */
    public static ArrayList<String> arm64v8aDownLoadUrls = new ArrayList<>();

    static {
        arm64v8aDownLoadUrls.add("https://cj.app-host.example/armv8_libMegviiIDCardQuality_1.2.2.so");
        arm64v8aDownLoadUrls.add("https://cj.app-host.example/armv8_libMegActionFmpJni.so");
    }


    /**
     * None of the paths below has a leading slash, so each one resolves under a base that ends in
     * "/", as HOSTURL and TestHost do.
     */
    public static final String ImgConfirm = "captcha";
    /**
     * 具体接口地址
     */
    public static final String faceAction = "faceRecognitionAction/idCardValidation";
    /**
     * The face-related paths share the faceRecognitionAction/ prefix, while most of the other
     * paths sit under amaldar/.
     */
    public static final String faceGetBackIdCardInfo = "faceRecognitionAction/getIdCardInfo";
    public static final String faceBizToken = "faceRecognitionAction/getBizToken";
    public static final String faceVerifyResult = "faceRecognitionAction/getVerifyResult";
    public static final String getQiNiuToken = "faceRecognitionAction/getUploadDocuments";
    public static final String commitConfirmInfo = "faceRecognitionAction/jobInfoCertification";

    //检查版本升级
    public static final String getLatestVersion = "amaldar/androidUpdate";

    public static final String UserRegister = "amaldar/register";
    public static final String ConfirmMsg_Register = "amaldar/sendVerifyCode";
    public static final String Fast_ConfirmMsg_Register = "amaldar/sendVerifyCodeForLogin";

    public static final String ConfirmMsg_FindPsw = "amaldar/sendVerifyCode2";

    /**
     * ConfirmMsg_Login and Home_Fg both hold "main", so the two names reach the same endpoint.
     */
    public static final String ConfirmMsg_Login = "main";

    public static final String FastLogin = "amaldar/loginOrRegister";

    public static final String UserFindPsw = "amaldar/changePasswd";
    public static final String RegisterIdentify = "amaldar/identy";

    public static final String UserLogin = "amaldar/login";
    public static final String PushData = "amaldar/upload";
    public static final String TokenLogin = "amaldar/getInfo";

    public static final String Home_Fg = "main";
    /**
     * Start_Order, All_Data and selectCustomerInfo carry a v2/ segment and GetAllDiscountTicket
     * carries v1/, so their prefixes differ from the unversioned paths around them.
     */
    public static final String Start_Order = "amaldar/v2/vieForOrder";
    public static final String Start_Pay_Ali = "amaldar/pay";
    public static final String Start_Pay_JD = "amaldar/payJD";
    public static final String FeedBack = "amaldar/advise";
    public static final String Today_Add = "amaldar/getTodayAdded";
    public static final String Ordering = "amaldar/getVieOrders";
    public static final String MyOrderData = "amaldar/getOrdersByOwner";
    public static final String All_Data = "amaldar/v2/getAllOrders";
    /**
     * DeviceInfo and logout sit under user/, not under amaldar/.
     */
    public static final String DeviceInfo = "user/addMachine";
    public static final String Notice = "amaldar/getSystemMessages";
    public static final String CouponInfo = "amaldar/getCoupons";
    public static final String GetAllDiscountTicket = "v1/amaldar/coupons";
    public static final String RechargeInfo = "amaldar/getRecharges";

    public static final String OrderDetail = "amaldar/getOrderById";
    public static final String ContactConfirm = "amaldar/contactOrder";
    public static final String doneOrder = "amaldar/OrdersByOwner/transaction";
    public static final String deleteOrder = "amaldar/OrdersByOwner/del";

    //用户注销登录
    public static final String logout = "user/logout";

    //签到
    public static final String signIn = "amaldar/signIn";
    public static final String getOrdersByOwnerByNews = "amaldar/getOrdersByOwnerByNews";
    public static final String orderFeedBack = "amaldar/orderFeedback";
    public static final String setOrderPush = "amaldar/set";

    public static final String getMsgRecords = "amaldar/getMsgRecords";

    public static final String updateUserAuto = "amaldar/updateUserAuto";

    public static final String getCertifieRealNamePrams = "amaldar/getCertifieRealNamePrams";
    public static final String certifiedRealNameSuccess = "amaldar/certifiedRealNameSuccess";

    //大单订单判定条件
    public static final String getBigConditions = "amaldar/getBigConditions";

    public static final String getMsgUserSet = "amaldar/getMsgUserSet";

    public static final String getMsgRecordsByPops = "amaldar/getMsgRecordsByPops";
    // 更新个人设置
    public static final String updateMsgUserSet = "amaldar/updateMsgUserSet";
    // 更新明细记录读取状态
    public static final String updateMsgRecodRead = "amaldar/updateMsgRecodRead";
    public static final String getTransactionList = "amaldar/getTransactionList";

    //单个人基本信息获取
    public static final String selectCustomerInfo = "amaldar/v2/selectCustomerInfo";
    public static final String setUserAddressBook = "amaldar/setUserAddressBook";


    public static final String getFriendRegisterIcon = "amaldar/getFriendRegisterIcon";
    /**
     * These four are full addresses, not paths, and they are not final, so any code can reassign
     * them. The two names ending in TS use the test host and the other two use the www host.
     */
    public static String invalidateManagerRegisterTS = "https://test.app-host.example/xindaiyaoqing/CreditInvitation/share.html";
    public static String invalidateManagerRegister = "https://www.app-host.example/xindaiyaoqing/CreditInvitation/share.html";
    public static String invalidateManagerEnterTS = "https://test.app-host.example/xindaiyaoqing/CIntoregister/inva.html";
    public static String invalidateManagerEnter = "https://www.app-host.example/xindaiyaoqing/CIntoregister/inva.html";

    //会员
    public static final String selectMemberRightList = "amaldar/selectMemberRightList";  //会员权益
    public static final String selectMemberInfo = "amaldar/selectMemberInfo";  //会员信息
    public static final String getMyIntegral = "amaldar/getMyIntegral";  //我的积分，已使用积分
    public static final String getIntegralExchange = "amaldar/getIntegralExchange";  //积分兑换跳转
    public static final String getMyIntegralExchange = "amaldar/getMyIntegralExchange";  //我的礼包
    public static final String getMyIntegralList = "amaldar/getMyIntegralList";  //我的积分使用记录

    public static final String selectFollowRecordList = "amaldar/selectFollowRecordList";

    public static final String delBigCondition = "amaldar/delBigCondition";   //删除大订单条件
    public static final String updateCondition = "amaldar/updateCondition";

    public static final String selectRemindRecordList = "amaldar/selectRemindRecordList";
    public static final String updateRemindRecordByDe = "amaldar/updateRemindRecordByDe";

    public static final String addRemindRecord = "amaldar/addRemindRecord";   //新增提醒
    public static final String addFollowRecord = "amaldar/addFollowRecord";   //新增跟进

    public static final String getTaocanRecords = "amaldar/getTaocanRecords";   // 获取套餐

    public static final String getCommonProblemList = "amaldar/getCommonProblemList";   // 获取常见问题列表
    public static final String getCommonProblemInfo = "amaldar/getCommonProblemInfo";   // 获取常见问题详情
    public static final String getOrderTypeQueryCondition = "amaldar/getOrderTypeQueryCondition";   // 获取订单查询条件标识
    public static final String getHotCityList = "amaldar/getHotCityList";   // 获取热门城市
    public static final String getDiscountOrder = "amaldar/getDiscountOrder";   // 查询活动订单

    /**
     * Where a web page (or a face-library download) loads from: given the host setting (system
     * property kaidanbaodian.host, as MyApplication reads it), an absolute address keeps its path on
     * CurrentHost.
     */
    public static String webPage(String url) {
        // A null address is returned as null. Without the property the address comes back
        // unchanged, even when CurrentHost is set.
        if (url == null || System.getProperty("kaidanbaodian.host") == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+/", CurrentHost);
    }

}
