/*
 * Gson model of an express company with an id and a name. It is Serializable, so it can be put
 * into an Intent or Bundle as an extra.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 快递公司
 */
public class ExpressCompanyModel implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
}
