/*
 * Gson data holder that reads a name string from key "com" and a nested object from key "combos".
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

public class ComboModel {

    @SerializedName("com")
    public String 		comName;
    @SerializedName("combos")
    public ComboItem 		combo;



    public static class ComboItem   {
    }
}
