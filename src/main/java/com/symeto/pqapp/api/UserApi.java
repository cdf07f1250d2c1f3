/*
 * User-account and homepage wrappers split across two service proxies. The first field serves
 * visitor, profile, dynamic, circle, market and evaluation reads. The second, declared midway,
 * serves SMS, password, login, phone binding, real-name checks, user info, third-party binding and
 * payment accounts. Reads forward their arguments unchanged. Writes build a request body, but this
 * class uses the builder's add and build2 calls where the other API classes use put and build, so
 * keep to add and build2 when adding calls here. Both proxies are created when the class is
 * initialized, in declaration order, and no other state is kept.
 */
package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
import com.symeto.pqapp.api2.HomepageApi;
import com.symeto.pqapp.api2.UserService;
import com.symeto.pqapp.http.model.circle.CircleBrief;
import com.symeto.pqapp.http.model.circlecount.CirclePictures;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.EvaluateModel;
import com.symeto.pqapp.http.model.GoodsSummaryModel;
import com.symeto.pqapp.http.model.MineDynamicModel;
import com.symeto.pqapp.http.model.MineInfoModel;
import com.symeto.pqapp.http.model.OthersInfo;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.VisitorModel;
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

public class UserApi {
    /**
     * HomepageApi proxy, created first during class initialization; the homepage reads use it.
     */
    private static final HomepageApi service = RetrofitClient.create2(HomepageApi.class, AppConfig.API_BASE_URL);

    public static Observable<ResponseModel<VisitorModel>> getVisitorList(long userId, int pageNum, int pageSize) {
        // userId is a long here, while the other homepage reads take a String userId.
        return service.getVisitorList(userId,pageNum,pageSize);
    }

    /**
     * 获取用户动态限制列表--简化版
     */
    public static Observable<ResponseModel<MineDynamicModel>> getSimpleDynamics() {
        // Takes no user or paging arguments, unlike the other dynamic reads in this class.
        return service.getSimpleDynamics();
    }

    public static Observable<ResponseModel<CirclePictures>> getSimpleCircleData(String userId, int page, int pageSize) {
        // This call and getSampleCircle below both take userId and paging but call different
        // service methods and return different models.
        return service.getSimpleCircleData(userId,page,pageSize);
    }

    public static Observable<ResponseModel<CircleBrief>> getSampleCircle(String userId, int page, int pageSize) {
        return service.getSampleCircle(userId,page,pageSize);
    }

    /**
     * 获取我 总览
     */
    public static Observable<ResponseModel<MineInfoModel>> getMineInfo() {
        // Takes no arguments and yields a MineInfoModel.
        return service.getMineInfo();
    }

    /**
     * 获取 TA 的 信息
     */
    public static Observable<ResponseModel<OthersInfo>> getOthersInfo(String userId) {
        // userId is a String, forwarded unchanged to getOthersInfo.
        return service.getOthersInfo(userId);
    }

    /**
     * 获取 TA  的 动态
     */
    public static Observable<ResponseModel<Dynamic>> getOthersDynamic(String userId, int page, int pageSize) {
        // The three getOthers reads and getMarketList pass userId, page and pageSize in that
        // order.
        return service.getOthersDynamic(userId,page,pageSize);
    }

    /**
     * 获取 TA  的 圈子
     */
    public static Observable<ResponseModel<CircleBrief>> getOthersCircle(String userId, int page, int pageSize) {
        return service.getOthersCircle(userId,page,pageSize);
    }


    /**
     * 获取 TA  的 市场
     */
    public static Observable<ResponseModel<GoodsSummaryModel>> getMarketList(String userId, int page, int pageSize) {
        return service.getMarketList(userId,page,pageSize);
    }


    /**
     * 动态列表获取
     */
    public static Observable<ResponseModel<Dynamic>> getDynamicList(String userId, int page, int pageSize) {
        // Has the same signature as getOthersDynamic but calls the service's getDynamicList.
        return service.getDynamicList(userId,page,pageSize);
    }

    /**
     * 评价列表获取
     */
    public static Observable<ResponseModel<EvaluateModel>> getEvaluateList(String userId, int type, int page, int pageSize) {
        // type sits between userId and the paging values and is forwarded without a check.
        return service.getEvaluateList(userId,type,page,pageSize);
    }

    /**
     * Second proxy, of type UserService. It is initialized after service because static fields are
     * set in declaration order; it is not final.
     */
    private static UserService userService = RetrofitClient.create2(UserService.class, AppConfig.API_BASE_URL);

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     */
    public static Observable<ResponseModel<SmsCodeModel>> sendSms(String phone) {
        // phone is forwarded as given, with no format check here.
        return userService.sendSms(phone);
    }


    /**
     * 修改密码
     *
     * @param checkCode 验证码
     * @param phone     手机
     */
    public static Observable<ResponseModel> updatePwd(String phone, String checkCode, String password) {
        // Uses the add/build2 builder pair. phone, checkCode and password travel together in one
        // body.
        RequestBody body = RetrofitClient.params("phone", phone)
                .add("checkCode", checkCode)
                .add("password", password)
                .build2();
        return userService.updatePwd(body);
    }

    /**
     * 设置密码
     *
     * @param password 密码
     */
    public static Observable<ResponseModel> setPwd(String password) {
        // A single-field body holding only the password.
        return userService.setPwd(RetrofitClient.params("password", password).build2());
    }


    /**
     * 用户登录
     *
     * @param phone     手机
     * @param loginType 登录方式
     * @param password  密码
     * @return LoginModel
     */
    public static Observable<ResponseModel<LoginModel>> loginNormal(String phone, int loginType, String checkedCode, String password, String rongToken) {
        // rongToken is sent under the key token. loginType is an int here but a String in
        // loginThird and the binding calls.
        RequestBody body = RetrofitClient.params("phone", phone)
                .add("loginType", loginType)
                .add("checkedCode", checkedCode)
                .add("password", password)
                .add("token", rongToken)
                .build2();
        return userService.loginNormal(body);
    }

    /**
     * 三方登录
     *
     * @param nickName  昵称
     * @param loginType 登录类型
     * @param openId    openId
     * @param headIcon  头像
     * @return LoginModel
     */
    public static Observable<ResponseModel<LoginModel>> loginThird(String nickName, String headIcon, String loginType, String openId) {
        // The body is built in the order nickName, headIcon, loginType, openId, while the
        // parameter order is nickName, headIcon, loginType, openId; all four are Strings.
        RequestBody body = RetrofitClient.params("nickName", nickName)
                .add("headIcon", headIcon)
                .add("loginType", loginType)
                .add("openId", openId)
                .build2();
        return userService.loginThird(body);
    }


    /**
     * 一键登录
     */
    public static Observable<ResponseModel<LoginModel>> loginOneKey(String token) {
        // appKey is a fixed string constant in the code and is not supplied by the caller; only
        // token comes from the argument.
        RequestBody body = RetrofitClient.params("token", token)
                .add("appKey", "YOUR_APP_KEY")
                .build2();
        return userService.loginOneKey(body);
    }

    /**
     * @param openId    openId
     * @param loginType 登录类型
     * @param nickName  昵称
     * @param bindState 绑定状态
     * @param headIcon  头像
     */
    public static Observable<ResponseModel<LoginModel>> confirmBindPhone(String openId, String loginType, String localId, String nickName, int bindState, String headIcon) {
        // nickName goes out as nickname, with a lower-case n, and bindState goes out as
        // bindStatus. localId is passed through though the Javadoc omits it.
        RequestBody body =
                RetrofitClient.params("openId", openId)
                        .add("loginType", loginType)
                        .add("localId", localId)
                        .add("nickname", nickName)
                        .add("bindStatus", bindState)
                        .add("headIcon", headIcon)
                        .build2();
        // This call yields a LoginModel, while bindPhone below yields a BindPhoneStatusModel.
        return userService.bindPhone(body);
    }

    /**
     * 第三方登录后用短信验证码绑定手机号
     *
     * @param loginType 登录类型
     * @param checkCode 短信验证码
     */
    public static Observable<ResponseModel<BindPhoneStatusModel>> bindPhone(String phone, String loginType, String checkCode, String openId) {
        // The body carries phone, loginType, checkCode and openId and goes to bindPhoneByCode.
        RequestBody body = RetrofitClient.params("phone", phone)
                .add("loginType", loginType)
                .add("checkCode", checkCode)
                .add("openId", openId)
                .build2();
        return userService.bindPhoneByCode(body);
    }

    /**
     * 查询手机号绑定状态
     *
     * @param openId    openId
     * @param loginType 登录类型
     * @param nickName  昵称
     */
    public static Observable<ResponseModel<BindPhoneStatusModel>> getBindPhoneStatus(String openId, String loginType, String localId, String nickName) {
        // The four values are forwarded as separate arguments to the service method spelled
        // bindPhoneStaus.
        return userService.bindPhoneStaus(openId, loginType, localId, nickName);
    }

    /**
     * 发送短信验证码
     */
    public static Observable<ResponseModel<SmsCodeModel>> sendSmsWithoutPhone() {
        // Takes no phone argument, unlike sendSms.
        return userService.sendSmsWithoutPhone();
    }


    /**
     * 身份认证参数
     *
     * @param idCard   身份证号
     * @param realName 姓名
     */
    public static Observable<ResponseModel<FaceVerifyModel>> getRealNameAuthParams(String idCard,
                                                                          String realName) {
        // idCard and realName are forwarded with no format check.
        return userService.getRealNameAuthParams(idCard, realName);
    }

    /**
     * 身份认证结果
     *
     * @param idCard  身份证号
     * @param orderNo 订单号
     */
    public static Observable<ResponseModel<IdCardInfoModel>> getRealNameAuthResult(String idCard,
                                                                          String orderNo) {
        // The same idCard comes back with the orderNo to fetch the result as an IdCardInfoModel.
        return userService.getRealNameAuthResult(idCard, orderNo);
    }

    public static Observable<ResponseModel<AuthStatusModel>> getRealNameInfo() {
        return userService.getRealNameInfo();
    }

    /**
     * 当前用户信息
     */
    public static Observable<ResponseModel<UserInfoModel>> getCurrentUserInfo() {
        // Takes no arguments; getUserInfo below takes one String.
        return userService.currentUserInfo();
    }

    /**
     * 用户信息
     */
    public static Observable<ResponseModel<UserInfoModel>> getUserInfo(String categoryId) {
        // The argument named categoryId is the only value forwarded to userInfo.
        return userService.userInfo(categoryId);
    }

    /**
     * 绑定三方
     *
     * @param nickName  昵称
     * @param loginType 登录类型
     * @param openId    openID
     * @param headIcon  头像
     */
    public static Observable<ResponseModel<BindThirdModel>> bindThird(String nickName, String loginType, String openId, String headIcon) {
        // Four string fields, with loginType a String as in loginThird.
        RequestBody body = RetrofitClient.params("nickName", nickName)
                .add("loginType", loginType)
                .add("openId", openId)
                .add("headIcon", headIcon)
                .build2();
        return userService.bindThird(body);
    }

    /**
     * 解除绑定
     *
     * @param loginType 登录方式
     */
    public static Observable<ResponseModel> bindRemove(String loginType) {
        // A single-field body holding only loginType.
        return userService.bindRemove(RetrofitClient.params("loginType", loginType).build2());
    }

    /**
     * 获取融云token
     */
    public static Observable<ResponseModel<String>> getRongToken() {
        // The payload is a plain String inside the response model.
        return userService.getRongToken();
    }


    public static Observable<ResponseModel<LoginModel>> login(String phone) {
        return userService.login(RetrofitClient.params("userId", phone).build2());
    }

    /**
     * 修改用户信息
     *
     * @param nickName      昵称
     * @param headIcon      头像
     * @param birthDate     生日
     * @param constellation 星座
     * @param sex           性别
     * @param categoryId    分类id
     * @param category      分类
     */
    public static Observable<ResponseModel> updateUserInfo(String nickName,
                                                  String headIcon,
                                                  String birthDate,
                                                  String constellation,
                                                  String sex,
                                                  String orientation,
                                                  String categoryId,
                                                  String category,
                                                  String province,
                                                  String city,
                                                  String autograph,
                                                  String followId) {
        // Twelve strings are copied into the body. sex and birthDate stay strings, so no
        // conversion happens here, and followId goes out as followIdList.
        RequestBody body = RetrofitClient.params("nickName", nickName)
                .add("headIcon", headIcon)
                .add("birthDate", birthDate)
                .add("constellation", constellation)
                .add("sex", sex)
                .add("orientation", orientation)
                .add("categoryId", categoryId)
                .add("category", category)
                .add("province", province)
                .add("city", city)
                .add("autograph", autograph)
                .add("followIdList", followId)
                .build2();
        return userService.updateUserInfo(body);
    }

    public static Observable<ResponseModel> bindCid(String eventId, int type) {
        // The arguments are reordered: type goes first and eventId second in the service call.
        return userService.bindCid(type, eventId);
    }

    /**
     * 绑定支付账户
     *
     * @param account 帐号
     * @param code    验证码
     */
    public static Observable<ResponseModel<PayAccountModel>> bindPayAccount(String account, String code) {
        // account and code travel in one body built with add/build2.
        RequestBody body = RetrofitClient.params("account", account).add("code", code).build2();
        return userService.bindPayAccount(body);
    }

    /**
     * 获取绑定的支付账户
     */
    public static Observable<ResponseModel<PayAccountModel>> getPayAccountInfo() {
        // Takes no arguments and returns the PayAccountModel.
        return userService.payAccountInfo();
    }

    /**
     * 建群
     */
    public static Observable<ResponseModel<String>> createRongGroup(long discoverId) {
        // discoverId is a long forwarded unchanged, and the payload is a String.
        return userService.createRongGroup(discoverId);
    }
}
