/*
 * Gson target with seven String fields, each bound to the JSON key of the same name; it has no
 * behaviour of its own.
 */
package com.symeto.pqapp.http.model.login;

import com.google.gson.annotations.SerializedName;

public class FaceVerifyModel {

    @SerializedName("appId")
    public String appId;
    @SerializedName("faceId")
    public String faceId;
    @SerializedName("nonce")
    public String nonce;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("sign")
    public String sign;
    @SerializedName("userId")
    public String userId;
    @SerializedName("version")
    public String version;
}
