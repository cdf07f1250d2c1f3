package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
import com.symeto.pqapp.api.service.AddressApi2;
import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.ResponseModel;

import f.a.y;

import okhttp3.RequestBody;

import static com.symeto.pqapp.api.callback.RetrofitClient.params;

public class AddressApi {

    private static AddressApi2 service = RetrofitClient.create2(AddressApi2.class, AppConfig.API_BASE_URL);

    public static y<ResponseModel<AddressItemModel>> addAddress(String contactName, String contactPhone, int defaultSelect,
                                                                String mailProvince, String mailProvinceCode, String mailcity, String mailCityCode,
                                                                String mailArea, String mailAreaCode, String mailStreet, String mailStreetCode, String mailAddr) {

        RequestBody params = params("contactName", contactName)
                .put("contactPhone", contactPhone)
                .put("defaultSelect", defaultSelect)
                .put("mailProvince", mailProvince)
                .put("mailProvinceCode", mailProvinceCode)
                .put("mailCity", mailcity)
                .put("mailCityCode", mailCityCode)
                .put("mailArea", mailArea)
                .put("mailAreaCode", mailAreaCode)
                .put("mailStreet", mailStreet)
                .put("mailStreetCode", mailStreetCode)
                .put("mailAddr", mailAddr)
                .build();

        return service.createAddress(params);
    }

    public static y<ResponseModel> deleteAddress(long addressId) {

        RequestBody params = params("addressId", addressId)
                .build();

        return service.delAddressList(params);
    }

    public static y<ResponseModel<AddressItemModel>> getAddressList(int pageNum, int pageSize) {

        return service.getAddressList(pageNum, pageSize);
    }

    public static y<ResponseModel<AddressItemModel>> getDefaultAddress() {

        return service.getDefaultAddress();
    }

    public static y<ResponseModel> updateAddress(long addressId, String contactName, String contactPhone, int defaultSelect,
                                                 String mailProvince, String mailProvinceCode, String mailCity, String mailCityCode,
                                                 String mailArea, String mailAreaCode, String mailStreet, String mailStreetCode, String mailAddr) {
        RequestBody params = params("addressId", addressId)
                .put("contactName", contactName)
                .put("contactPhone", contactPhone)
                .put("defaultSelect", defaultSelect)
                .put("mailProvince", mailProvince)
                .put("mailProvinceCode", mailProvinceCode)
                .put("mailCity", mailCity)
                .put("mailCityCode", mailCityCode)
                .put("mailArea", mailArea)
                .put("mailAreaCode", mailAreaCode)
                .put("mailStreet", mailStreet)
                .put("mailStreetCode", mailStreetCode)
                .put("mailAddr", mailAddr)
                .build();
        return service.modifyAddress(params);
    }
}
