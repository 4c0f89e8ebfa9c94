/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Every method except the upload one
 * POSTs a form-url-encoded body whose json field carries the whole parameter map, already
 * serialized by RetrofitManager, and Gson decodes each response into BaseCallBackBean. The paths
 * are relative, so the host comes from the base URL of the Retrofit that creates this interface,
 * which in RetrofitManager is the one built without a progress listener.
 */
package com.calvivio.kaidanbaodian.utils.retrofitUtils;

import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import rx.Observable;

public interface Services {

    //登录
    @FormUrlEncoded
    @POST("amaldar/login")
    Observable<BaseCallBackBean> login(@Field("json") String json);

    //注册
    @FormUrlEncoded
    @POST("amaldar/register")
    Observable<BaseCallBackBean> register(@Field("json") String json);

    //注销
    @FormUrlEncoded
    @POST("user/logout")
    Observable<BaseCallBackBean> logOut(@Field("json") String json);

    //登录时传设备信息
    @FormUrlEncoded
    @POST("user/addMachine")
    Observable<BaseCallBackBean> deviceInfo(@Field("json") String json);

    //获取所有须知
    @FormUrlEncoded
    @POST("amaldar/getSystemMessages")
    Observable<BaseCallBackBean> getSystemMessages(@Field("json") String json);

    //获取当前版本
    @FormUrlEncoded
    @POST("amaldar/androidUpdate")
    Observable<BaseCallBackBean> getLastVersion(@Field("json") String json);

    /*************************************** 首页***********************************************/
    //获取当前日期新增的地区并接单的数量
    @FormUrlEncoded
    @POST("amaldar/getTodayAdded")
    Observable<BaseCallBackBean> todayAdd(@Field("json") String json);

    //更新用户的首页查询条件
    @FormUrlEncoded
    @POST("amaldar/updateUserAuto")
    Observable<BaseCallBackBean> updateUserAuto(@Field("json") String json);

    //显示所有的业务类型
    @FormUrlEncoded
    @POST("amaldar/getOrderTypeQueryCondition")
    Observable<BaseCallBackBean> getOrderTypeQueryCondition(@Field("json") String json);

    //获取接单追踪信息
    @FormUrlEncoded
    @POST("amaldar/getVieOrders")
    Observable<BaseCallBackBean> getOrdering(@Field("json") String json);

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path. A leading
     * slash would resolve from the host root and drop any path the base URL carries.
     */
    @FormUrlEncoded
    @POST("amaldar/OrdersByOwner/transaction")
    Observable<BaseCallBackBean> doneOrder(@Field("json") String json);

    //获取全部订单
    @FormUrlEncoded
    @POST("amaldar/v2/getAllOrders")
    Observable<BaseCallBackBean> getAllOrders(@Field("json") String json);

    //筛选订单
    @FormUrlEncoded
    @POST("amaldar/getOrdersByOwner")
    Observable<BaseCallBackBean> getOrdersByOwner(@Field("json") String json);

    //快讯查询
    @FormUrlEncoded
    @POST("amaldar/getOrdersByOwnerByNews")
    Observable<BaseCallBackBean> getOrdersByOwnerByNews(@Field("json") String json);


    /**
     * Calls are cold: the POST goes out only on subscribe, and each new subscription sends it
     * again, so subscribing again after an error repeats the request.
     */
    @FormUrlEncoded
    @POST("amaldar/contactOrder")
    Observable<BaseCallBackBean> contactOrder(@Field("json") String json);

    //更新订单可见性
    @FormUrlEncoded
    @POST("amaldar/set")
    Observable<BaseCallBackBean> setOrderPush(@Field("json") String json);

    //申请退单之后查询订单
    @FormUrlEncoded
    @POST("amaldar/getDiscountOrder")
    Observable<BaseCallBackBean> getDiscountOrder(@Field("json") String json);

    /**
     * A non-2xx status reaches the subscriber as onError with an HttpException, not as a
     * BaseCallBackBean, so the Gson converter parses only 2xx bodies.
     */
    @FormUrlEncoded
    @POST("amaldar/OrdersByOwner/del")
    Observable<BaseCallBackBean> deleteOrder(@Field("json") String json);


    /**************************************登录注册 *************************************/
    //token登录
    @FormUrlEncoded
    @POST("amaldar/getInfo")
    Observable<BaseCallBackBean> tokenLogin(@Field("json") String json);

    //验证码登录
    @FormUrlEncoded
    @POST("amaldar/loginOrRegister")
    Observable<BaseCallBackBean> fastLogin(@Field("json") String json);

    //快速注册的获取验证码
    @FormUrlEncoded
    @POST("amaldar/sendVerifyCodeForLogin")
    Observable<BaseCallBackBean> fastConfirmMsgRegister(@Field("json") String json);

    //验证码登陆的获取验证码
    @FormUrlEncoded
    @POST("amaldar/sendVerifyCode2")
    Observable<BaseCallBackBean> sendVerifyCode2(@Field("json") String json);

    /**************************************账户设置**********************************/
    //获取短信提醒
    @FormUrlEncoded
    @POST("amaldar/getMsgUserSet")
    Observable<BaseCallBackBean> getMsgUserSet(@Field("json") String json);

    //更新短信提醒
    @FormUrlEncoded
    @POST("amaldar/updateMsgUserSet")
    Observable<BaseCallBackBean> updateMsgUserSet(@Field("json") String json);



    //更新用户首页查询条件
    @FormUrlEncoded
    @POST("amaldar/updateCondition")
    Observable<BaseCallBackBean> updateCondition(@Field("json") String json);

    //获取忘记密码或者设置密码的验证码
    @FormUrlEncoded
    @POST("amaldar/sendVerifyCode")
    Observable<BaseCallBackBean> sendVerifyCode(@Field("json") String json);

    //重置密码
    @FormUrlEncoded
    @POST("amaldar/changePasswd")
    Observable<BaseCallBackBean> changePasswd(@Field("json") String json);


    //咨询服务
    @FormUrlEncoded
    @POST("amaldar/getHotCityList")
    Observable<BaseCallBackBean> getHotCityList(@Field("json") String json);

    /**
     * Retrofit form-encodes the json string, so the quotes and braces of the serialized map are
     * percent-escaped in the body and arrive at the server as one field value.
     */
    @FormUrlEncoded
    @POST("amaldar/getCommonProblemList")
    Observable<BaseCallBackBean> getCommonProblemList(@Field("json") String json);

    /**
     * If a body is not valid JSON for BaseCallBackBean, the Gson conversion fails and the
     * subscriber gets onError instead of onNext.
     */
    @FormUrlEncoded
    @POST("amaldar/getCommonProblemInfo")
    Observable<BaseCallBackBean> getCommonProblemInfo(@Field("json") String json);

    //意见反馈
    @FormUrlEncoded
    @POST("amaldar/advise")
    Observable<BaseCallBackBean> feedBack(@Field("json") String json);

    /**
     * The Java method name and the path differ in letter case. Callers use the method name, but
     * only the path reaches the server.
     */
    @FormUrlEncoded
    @POST("amaldar/orderFeedback")
    Observable<BaseCallBackBean> orderFeedBack(@Field("json") String json);


    @FormUrlEncoded
    @POST("amaldar/getIntegralExchange")
    Observable<BaseCallBackBean> getIntegralExchange(@Field("json") String json);

    //获取充值范围
    @FormUrlEncoded
    @POST("amaldar/getRecharges")
    Observable<BaseCallBackBean> getRechargeRanges(@Field("json") String json);

    @FormUrlEncoded
    @POST("amaldar/signIn")
    Observable<BaseCallBackBean> signIn(@Field("json") String json);

    @FormUrlEncoded
    @POST("amaldar/getMyIntegral")
    Observable<BaseCallBackBean> getMyIntegral(@Field("json") String json);

    @FormUrlEncoded
    @POST("amaldar/getMyIntegralList")
    Observable<BaseCallBackBean> getMyIntegralList(@Field("json") String json);

    @FormUrlEncoded
    @POST("amaldar/getMyIntegralExchange")
    Observable<BaseCallBackBean> getMyIntegralExchange(@Field("json") String json);

    //支付
    @FormUrlEncoded
    @POST("amaldar/pay")
    Observable<BaseCallBackBean> aliPay(@Field("json") String json);

    //空单卖点
    @FormUrlEncoded
    @POST("amaldar/getFriendRegisterIcon")
    Observable<BaseCallBackBean> getFriendRegisterIcon(@Field("json") String json);

    //获取订单详细信息
    @FormUrlEncoded
    @POST("amaldar/getOrderById")
    Observable<BaseCallBackBean> getOrderById(@Field("json") String json);

    //抢单
    @FormUrlEncoded
    @POST("amaldar/v2/vieForOrder")
    Observable<BaseCallBackBean> vieForOrder(@Field("json") String json);

    //获取优惠券
    @FormUrlEncoded
    @POST("v1/amaldar/coupons")
    Observable<BaseCallBackBean> getCoupons(@Field("json") String json);

    //获取用户的套餐使用记录
    @FormUrlEncoded
    @POST("amaldar/getTaocanRecords")
    Observable<BaseCallBackBean> getTaocanRecords(@Field("json") String json);


    //更新消息已读状态
    @FormUrlEncoded
    @POST("amaldar/updateMsgRecodRead")
    Observable<BaseCallBackBean> updateMsgRecodRead(@Field("json") String json);


    //获取所有消息记录
    @FormUrlEncoded
    @POST("amaldar/getMsgRecords")
    Observable<BaseCallBackBean> getMsgRecords(@Field("json") String json);

    //获取弹窗消息
    @FormUrlEncoded
    @POST("amaldar/getMsgRecordsByPops")
    Observable<BaseCallBackBean> getMsgRecordsByPops(@Field("json") String json);


    //获取交易记录
    @FormUrlEncoded
    @POST("amaldar/getTransactionList")
    Observable<BaseCallBackBean> getTransactionList(@Field("json") String json);


    //获取所有重要程度的用户信息
    @FormUrlEncoded
    @POST("amaldar/v2/selectCustomerInfo")
    Observable<BaseCallBackBean> selectCustomerInfo(@Field("json") String json);

    //根据客户ID查询对应该客户的跟进记录列表
    @FormUrlEncoded
    @POST("amaldar/selectFollowRecordList")
    Observable<BaseCallBackBean> selectFollowRecordList(@Field("json") String json);

    //为客户添加跟进记录
    @FormUrlEncoded
    @POST("amaldar/addFollowRecord")
    Observable<BaseCallBackBean> addFollowRecord(@Field("json") String json);


    //新增提醒记录
    @FormUrlEncoded
    @POST("amaldar/addRemindRecord")
    Observable<BaseCallBackBean> addRemindRecord(@Field("json") String json);


    //查询提醒记录列表
    @FormUrlEncoded
    @POST("amaldar/selectRemindRecordList")
    Observable<BaseCallBackBean> selectNotifyRecordList(@Field("json") String json);


    //获取会员信息
    @FormUrlEncoded
    @POST("amaldar/selectMemberInfo")
    Observable<BaseCallBackBean> selectMemberInfo(@Field("json") String json);

    //更新用户自己的号码列表
    @FormUrlEncoded
    @POST("amaldar/setUserAddressBook")
    Observable<BaseCallBackBean> setUserAddressBook(@Field("json") String json);


    //获取会员权益列表
    @FormUrlEncoded
    @POST("amaldar/selectMemberRightList")
    Observable<BaseCallBackBean> selectMemberRightList(@Field("json") String json);


    //更新联系人跟进状态
    @FormUrlEncoded
    @POST("amaldar/updateRemindRecordByDe")
    Observable<BaseCallBackBean> updateRemindRecordByDe(@Field("json") String json);


    //获取筛选条件
    @FormUrlEncoded
    @POST("amaldar/getBigConditions")
    Observable<BaseCallBackBean> getBigConditions(@Field("json") String json);

    //删除筛选条件
    @FormUrlEncoded
    @POST("amaldar/delBigCondition")
    Observable<BaseCallBackBean> delBigCondition(@Field("json") String json);


    //获取刷脸所用到的biz_token
    @FormUrlEncoded
    @POST("faceRecognitionAction/getBizToken")
    Observable<BaseCallBackBean> getBizToken(@Field("json") String json);

    //刷脸之后点击检查身份信息后，刷脸状态变成刷脸中
    @FormUrlEncoded
    @POST("amaldar/identy")
    Observable<BaseCallBackBean> uploadIdenty(@Field("json") String json);

    //   刷脸成功
    @FormUrlEncoded
    @POST("faceRecognitionAction/jobInfoCertification")
    Observable<BaseCallBackBean> commitConfirmInfo(@Field("json") String json);


    //获取七牛云存储TOKEN
    @FormUrlEncoded
    @POST("faceRecognitionAction/getUploadDocuments")
    Observable<BaseCallBackBean> getQiNiuToken(@Field("json") String json);

    //上传至服务器地址
    @FormUrlEncoded
    @POST("amaldar/upload")
    Observable<BaseCallBackBean> getQiNiuUpload(@Field("json") String json);



    //获取实名认证参数
    @FormUrlEncoded
    @POST("amaldar/getCertifieRealNamePrams")
    Observable<BaseCallBackBean> getCertifieRealNamePrams(@Field("json") String json);

    //提交实名认证成功的结果
    @FormUrlEncoded
    @POST("amaldar/certifiedRealNameSuccess")
    Observable<BaseCallBackBean> certifiedRealNameSuccess(@Field("json") String json,@Field("resultJson") String resultJson);
    

    //获取身份证信息
    @FormUrlEncoded
    @POST("faceRecognitionAction/getIdCardInfo")
    Observable<BaseCallBackBean> getFaceIdCardInfoBack(@Field("json") String json);

    //文件上传
    @Multipart
    @POST
    Observable<BaseCallBackBean> uploadFilesWithParts(@Url String url, @PartMap Map<String, RequestBody> maps, @Part MultipartBody.Part file);

}
