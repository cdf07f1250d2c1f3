/*
 * Gson target holding the single code string from a JSON reply; toString prints it.
 */
package com.symeto.pqapp.http.model.login;

import com.google.gson.annotations.SerializedName;

public class SmsCodeModel {

    @SerializedName("code")
    public String code;

    @Override
    public String toString() {
        return "SmsCodeModel{" +
                "code='" + code + '\'' +
                '}';
    }
}
