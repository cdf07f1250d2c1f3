/*
 * Static wrappers for the address-book endpoints. Each method turns plain arguments into a request
 * and hands it to one shared service proxy, then returns that proxy's Observable unchanged. Create
 * and update first pack the contact, the default flag, each region level's name and code, and the
 * free-text address into a body with the params builder. Delete wraps a single id in a body. The
 * list and default-address reads pass their values straight through. No state is kept apart from
 * the proxy.
 */
package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.ResponseModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import static com.symeto.pqapp.api.callback.RetrofitClient.params;

public class AddressApi {

    /**
     * Built once, when the class is initialized, by the second-style factory with the configured
     * base URL. Every method below goes through this one instance.
     */
    private static com.symeto.pqapp.api2.AddressApi service = RetrofitClient.create2(com.symeto.pqapp.api2.AddressApi.class, AppConfig.API_BASE_URL);

    public static Observable<ResponseModel<AddressItemModel>> addAddress(String contactName, String contactPhone, int defaultSelect,
                                                                String mailProvince, String mailProvinceCode, String mailcity, String mailCityCode,
                                                                String mailArea, String mailAreaCode, String mailStreet, String mailStreetCode, String mailAddr) {

        // The body is built now, at call time, before any subscription. The parameter mailcity is
        // sent under the key mailCity, and defaultSelect goes out as the raw int with no check on
        // its value.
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

        // Hands the finished body to createAddress; the response carries an AddressItemModel.
        return service.createAddress(params);
    }

    public static Observable<ResponseModel> deleteAddress(long addressId) {

        // Delete sends only addressId, inside a body, and does not pass it as a separate argument.
        RequestBody params = params("addressId", addressId)
                .build();

        return service.delAddressList(params);
    }

    public static Observable<ResponseModel<AddressItemModel>> getAddressList(int pageNum, int pageSize) {

        // pageNum and pageSize pass through as given, with no range check or default applied here.
        return service.getAddressList(pageNum, pageSize);
    }

    public static Observable<ResponseModel<AddressItemModel>> getDefaultAddress() {

        return service.getDefaultAddress();
    }

    public static Observable<ResponseModel> updateAddress(long addressId, String contactName, String contactPhone, int defaultSelect,
                                                 String mailProvince, String mailProvinceCode, String mailCity, String mailCityCode,
                                                 String mailArea, String mailAreaCode, String mailStreet, String mailStreetCode, String mailAddr) {
        // The key set is the same as in addAddress, with addressId placed first. The signature
        // asks for every field, so the caller supplies all of them, not only the ones being
        // changed.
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
