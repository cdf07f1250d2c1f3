/*
 * Gson holder for a token, a user id and an int code. equals is not overridden, so two instances
 * are equal only when they are the same object.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

public class RongTokenModel {
    @SerializedName("token")
    public String token;
    @SerializedName("userId")
    public String userId;
    @SerializedName("code")
    public int code;

    @Override
    public String toString() {
        return "RongTokenModel{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", code=" + code +
                '}';
    }
}
