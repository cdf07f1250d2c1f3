// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// One vendor module: its (encrypted) access id, access secret and vendor key.
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import org.json.JSONObject;

public class Module {
    private String vendor_access_id;
    private String vendor_access_secret;
    private String vendor_key;

    public String getVendor_access_id() {
        return vendor_access_id;
    }

    public String getVendor_access_secret() {
        return vendor_access_secret;
    }

    public String getVendor_key() {
        return vendor_key;
    }

    static Module fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Module m = new Module();
        m.vendor_access_id = json.optString("vendor_access_id", null);
        m.vendor_access_secret = json.optString("vendor_access_secret", null);
        m.vendor_key = json.optString("vendor_key", null);
        return m;
    }
}
