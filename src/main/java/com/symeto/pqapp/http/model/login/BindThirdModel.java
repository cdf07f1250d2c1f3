/*
 * Gson target holding the values of the loginType and nickName JSON keys; toString prints both
 * fields.
 */
package com.symeto.pqapp.http.model.login;

import com.google.gson.annotations.SerializedName;

public class BindThirdModel {

    @SerializedName("loginType")
    public String loginType;
    @SerializedName("nickName")
    public String nickName;

    @Override
    public String toString() {
        return "BindThirdModel{" +
                "loginType='" + loginType + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
