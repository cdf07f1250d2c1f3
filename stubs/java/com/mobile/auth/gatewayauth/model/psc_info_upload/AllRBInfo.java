// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// The vendor query answer, read from JSON with org.json:
// {"response": {"request_id": "...", "result": {"code": "...", "module_list": {"module": [
//   {"vendor_access_id": "...", "vendor_access_secret": "...", "vendor_key": "..."}]}}}}
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import com.mobile.auth.gatewayauth.ExceptionProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class AllRBInfo {
    private PnsVendorQueryResponse response;

    public PnsVendorQueryResponse getResponse() {
        return response;
    }

    /** Parses the JSON above; null for null, empty or malformed input. */
    public static AllRBInfo fromJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            AllRBInfo info = new AllRBInfo();
            info.response = PnsVendorQueryResponse.fromJson(root.optJSONObject("response"));
            return info;
        } catch (JSONException e) {
            ExceptionProcessor.processException(e);
            return null;
        }
    }
}
