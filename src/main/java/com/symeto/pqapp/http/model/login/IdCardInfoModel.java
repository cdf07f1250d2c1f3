/*
 * Gson target carrying the idCard and name strings from a JSON reply.
 */
package com.symeto.pqapp.http.model.login;

import com.google.gson.annotations.SerializedName;

public class IdCardInfoModel {

    @SerializedName("idCard")
    public String idCard;
    @SerializedName("name")
    public String name;
}
