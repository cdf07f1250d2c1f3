// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// The "result" part of the vendor query answer: a code and the module list.
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import org.json.JSONObject;

public class Result {
    private String code;
    private ModuleList module_list;

    public String getCode() {
        return code;
    }

    public ModuleList getModule_list() {
        return module_list;
    }

    static Result fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Result r = new Result();
        r.code = json.optString("code", null);
        r.module_list = ModuleList.fromJson(json.optJSONObject("module_list"));
        return r;
    }
}
