package com.symeto.pqapp.http.model.login;

import e.c.c.z.SerializedName;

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
