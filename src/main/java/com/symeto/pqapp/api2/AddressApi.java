package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.ResponseModel;

import f.a.y;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AddressApi {

    @GET("proq/address/list")
    y<ResponseModel<AddressItemModel>> getAddressList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("proq/address/getDefaultAddress")
    y<ResponseModel<AddressItemModel>> getDefaultAddress();

    @POST("proq/address/modify")
    y<ResponseModel> modifyAddress(@Body RequestBody body);

    @POST("proq/address/create")
    y<ResponseModel<AddressItemModel>> createAddress(@Body RequestBody body);

    @POST("proq/address/remove")
    y<ResponseModel> delAddressList(@Body RequestBody body);
}
