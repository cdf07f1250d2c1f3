package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
import com.symeto.pqapp.api2.HomepageApi;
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

import io.reactivex.Observable;

public class UserApi {
    private static final HomepageApi service = RetrofitClient.create2(HomepageApi.class, AppConfig.API_BASE_URL);

    public static Observable<ResponseModel<VisitorModel>> getVisitorList(long userId, int pageNum, int pageSize) {
        return service.getVisitorList(userId,pageNum,pageSize);
    }

    /**
     * 获取用户动态限制列表--简化版
     */
    public static Observable<ResponseModel<MineDynamicModel>> getSimpleDynamics() {
        return service.getSimpleDynamics();
    }

    public static Observable<ResponseModel<CirclePictures>> getSimpleCircleData(String userId, int page, int pageSize) {
        return service.getSimpleCircleData(userId,page,pageSize);
    }

    public static Observable<ResponseModel<CircleBrief>> getSampleCircle(String userId, int page, int pageSize) {
        return service.getSampleCircle(userId,page,pageSize);
    }

    /**
     * 获取我 总览
     */
    public static Observable<ResponseModel<MineInfoModel>> getMineInfo() {
        return service.getMineInfo();
    }

    /**
     * 获取 TA 的 信息
     */
    public static Observable<ResponseModel<OthersInfo>> getOthersInfo(String userId) {
        return service.getOthersInfo(userId);
    }

    /**
     * 获取 TA  的 动态
     */
    public static Observable<ResponseModel<Dynamic>> getOthersDynamic(String userId, int page, int pageSize) {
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
        return service.getDynamicList(userId,page,pageSize);
    }

    /**
     * 评价列表获取
     */
    public static Observable<ResponseModel<EvaluateModel>> getEvaluateList(String userId, int type, int page, int pageSize) {
        return service.getEvaluateList(userId,type,page,pageSize);
    }
}
