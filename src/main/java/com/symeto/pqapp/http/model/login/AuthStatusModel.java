/*
 * Gson target for an authentication status reply; the JSON key isAuth is bound to the boolean
 * field auth.
 */
package com.symeto.pqapp.http.model.login;

import com.google.gson.annotations.SerializedName;

public class AuthStatusModel {

    @SerializedName("idCard")
    public String idCard;
    @SerializedName("isAuth")
    public boolean auth;
    @SerializedName("phone")
    public String phone;
    @SerializedName("realName")
    public String realName;
}
