/*
 * Gson target mapping the lowercase JSON keys wxaccount and zfbaccount to the fields wxAccount and
 * zfbAccount; toString prints both.
 */
package com.symeto.pqapp.http.model.login;

import com.google.gson.annotations.SerializedName;

public class PayAccountModel {

    @SerializedName("wxaccount")
    public String wxAccount;
    @SerializedName("zfbaccount")
    public String zfbAccount;

    @Override
    public String toString() {
        return "PayAccountModel{" +
                "wxaccount='" + wxAccount + '\'' +
                ", zfbaccount='" + zfbAccount + '\'' +
                '}';
    }
}
