// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// The list of vendor modules in the vendor query answer.
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ModuleList {
    private List<Module> module;

    public List<Module> getModule() {
        return module;
    }

    static ModuleList fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ModuleList list = new ModuleList();
        JSONArray array = json.optJSONArray("module");
        if (array != null) {
            list.module = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.module.add(Module.fromJson(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
