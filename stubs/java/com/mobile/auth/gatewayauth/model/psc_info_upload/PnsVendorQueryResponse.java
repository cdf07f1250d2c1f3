// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// The "response" part of AllRBInfo: a request id and a result.
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import org.json.JSONObject;

public class PnsVendorQueryResponse {
    private String request_id;
    private Result result;

    public String getRequest_id() {
        return request_id;
    }

    public Result getResult() {
        return result;
    }

    static PnsVendorQueryResponse fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PnsVendorQueryResponse r = new PnsVendorQueryResponse();
        r.request_id = json.optString("request_id", null);
        r.result = Result.fromJson(json.optJSONObject("result"));
        return r;
    }
}
