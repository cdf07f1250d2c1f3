/*
 * Plain Gson holder for an option's title, string value and int key; instances compare by
 * identity.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
public class OptionModel {

    @SerializedName("title")
    public String title;

    @SerializedName("value")
    public String value;

    @SerializedName("key")
    public int key;
}
