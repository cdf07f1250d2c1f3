/*
 * Declares the user and account HTTP endpoints as a Retrofit interface. Each method maps to a path
 * under proq/user/ and returns an RxJava Observable of a ResponseModel. The payload type is the
 * generic argument, and a raw ResponseModel is used where no payload is read. GET calls carry
 * their values as @Query parameters, while POST calls take a prebuilt RequestBody whose field
 * names are listed in each method's comment, so callers must encode those fields themselves.
 * Retrofit sends no request until the Observable is subscribed.
 */
package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.AuthStatusModel;
import com.symeto.pqapp.http.model.login.BindPhoneStatusModel;
import com.symeto.pqapp.http.model.login.BindThirdModel;
import com.symeto.pqapp.http.model.login.FaceVerifyModel;
import com.symeto.pqapp.http.model.login.IdCardInfoModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.http.model.login.PayAccountModel;
import com.symeto.pqapp.http.model.login.SmsCodeModel;
import com.symeto.pqapp.http.model.login.UserInfoModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    /**
     * 发送短信验证码
     */
    @GET("proq/user/sendSms")
    Observable<ResponseModel<SmsCodeModel>> sendSms(@Query("phone") String phone);

    /**
     * 修改密码(忘记密码): phone, checkCode, password
     */
    @POST("proq/user/updatePwd")
    Observable<ResponseModel> updatePwd(@Body RequestBody body);

    /**
     * 设置密码: password
     */
    @POST("proq/user/setPwd")
    Observable<ResponseModel> setPwd(@Body RequestBody body);

    /**
     * 手机号登录: phone, loginType(0 验证码 / 1 密码 / 2 绑定凭证), checkedCode, password, token
     */
    @POST("proq/user/loginNormal")
    Observable<ResponseModel<LoginModel>> loginNormal(@Body RequestBody body);

    /**
     * 三方登录: nickName, headIcon, loginType, openId
     */
    @POST("proq/user/loginThird")
    Observable<ResponseModel<LoginModel>> loginThird(@Body RequestBody body);

    /**
     * 一键登录: token, appKey
     */
    @POST("proq/user/loginOneKey")
    Observable<ResponseModel<LoginModel>> loginOneKey(@Body RequestBody body);

    /**
     * 确认绑定手机号: openId, loginType, localId, nickname, bindStatus, headIcon
     */
    @POST("proq/user/bindPhone")
    Observable<ResponseModel<LoginModel>> bindPhone(@Body RequestBody body);

    /**
     * 用短信验证码绑定手机号: phone, loginType, checkCode, openId
     */
    @POST("proq/user/bindPhoneByCode")
    Observable<ResponseModel<BindPhoneStatusModel>> bindPhoneByCode(@Body RequestBody body);

    /**
     * 查询手机号绑定状态
     */
    @GET("proq/user/bindPhoneStatus")
    Observable<ResponseModel<BindPhoneStatusModel>> bindPhoneStaus(@Query("openId") String openId, @Query("loginType") String loginType, @Query("localId") String localId, @Query("nickName") String nickName);

    /**
     * 向当前用户绑定的手机号发送验证码
     */
    @GET("proq/user/sendSmsWithoutPhone")
    Observable<ResponseModel<SmsCodeModel>> sendSmsWithoutPhone();

    /**
     * 身份认证参数(人脸核身)
     */
    @GET("proq/user/realNameAuthParams")
    Observable<ResponseModel<FaceVerifyModel>> getRealNameAuthParams(@Query("idCard") String idCard, @Query("realName") String realName);

    /**
     * 身份认证结果
     */
    @GET("proq/user/realNameAuthResult")
    Observable<ResponseModel<IdCardInfoModel>> getRealNameAuthResult(@Query("idCard") String idCard, @Query("orderNo") String orderNo);

    /**
     * 实名认证信息
     */
    @GET("proq/user/realNameInfo")
    Observable<ResponseModel<AuthStatusModel>> getRealNameInfo();

    /**
     * 当前用户信息
     */
    @GET("proq/user/currentUserInfo")
    Observable<ResponseModel<UserInfoModel>> currentUserInfo();

    /**
     * 用户信息
     */
    @GET("proq/user/userInfo")
    Observable<ResponseModel<UserInfoModel>> userInfo(@Query("categoryId") String categoryId);

    /**
     * 绑定三方: nickName, loginType, openId, headIcon
     */
    @POST("proq/user/bindThird")
    Observable<ResponseModel<BindThirdModel>> bindThird(@Body RequestBody body);

    /**
     * 解除三方绑定: loginType
     */
    @POST("proq/user/bindRemove")
    Observable<ResponseModel> bindRemove(@Body RequestBody body);

    /**
     * 获取融云token
     */
    @GET("proq/user/rongToken")
    Observable<ResponseModel<String>> getRongToken();

    /**
     * 调试登录: userId
     */
    @POST("proq/user/login")
    Observable<ResponseModel<LoginModel>> login(@Body RequestBody body);

    /**
     * 修改用户信息
     */
    @POST("proq/user/updateUserInfo")
    Observable<ResponseModel> updateUserInfo(@Body RequestBody body);

    /**
     * 绑定/解绑个推cid: type 1 登录, 0 退出
     */
    @GET("proq/user/bindCid")
    Observable<ResponseModel> bindCid(@Query("type") int type, @Query("cid") String cid);

    /**
     * 绑定支付账户: account, code
     */
    @POST("proq/user/bindPayAccount")
    Observable<ResponseModel<PayAccountModel>> bindPayAccount(@Body RequestBody body);

    /**
     * 获取绑定的支付账户
     */
    @GET("proq/user/payAccountInfo")
    Observable<ResponseModel<PayAccountModel>> payAccountInfo();

    /**
     * 建群
     */
    @GET("proq/user/createRongGroup")
    Observable<ResponseModel<String>> createRongGroup(@Query("discoverId") long discoverId);
}
