/*
 * Declares the Retrofit endpoints for the user's address book: a paged list, the default address,
 * and create, modify and remove calls whose contents the caller builds into a RequestBody. Only
 * createAddress declares a payload type; modify and remove return the raw ResponseModel.
 */
package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.ResponseModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AddressApi {

    @GET("proq/address/list")
    Observable<ResponseModel<AddressItemModel>> getAddressList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("proq/address/getDefaultAddress")
    Observable<ResponseModel<AddressItemModel>> getDefaultAddress();

    @POST("proq/address/modify")
    Observable<ResponseModel> modifyAddress(@Body RequestBody body);

    @POST("proq/address/create")
    Observable<ResponseModel<AddressItemModel>> createAddress(@Body RequestBody body);

    @POST("proq/address/remove")
    Observable<ResponseModel> delAddressList(@Body RequestBody body);
}
