package com.symeto.pqapp.http.model.login;

import e.c.c.z.SerializedName;

public class IdCardInfoModel {

    @SerializedName("idCard")
    public String idCard;
    @SerializedName("name")
    public String name;
}
