/*
 * Gson holder for a request URL plus token and key strings. equals and hashCode use all three
 * null-safely, so two instances match only when each string matches or both values are null.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RequestTokenModel {
    @SerializedName("requestUrl")
    public String requestUrl;
    @SerializedName("token")
    public String token;
    @SerializedName("key")
    public String key;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RequestTokenModel that = (RequestTokenModel) obj;
        return Objects.equals(requestUrl, that.requestUrl) && Objects.equals(token, that.token) && Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestUrl, token, key);
    }
}
