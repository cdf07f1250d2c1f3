/*
 * Generic response envelope parsed by Gson. It holds a status code and message, either a single
 * data value or a page of list items with total, pageNum, pageSize and the two has-page flags, and
 * subCode, subMsg and url. T is erased at runtime, so Gson fills data and list with the right type
 * only when given the full parameterised type, for example through a TypeToken; otherwise the
 * objects come back as Gson's generic maps.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ResponseModel<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;
    @SerializedName("list")
    public List<T> list;
    @SerializedName("total")
    public int total;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("subCode")
    public String subCode;
    @SerializedName("subMsg")
    public String subMsg;
    @SerializedName("hasPreviousPage")
    public boolean hasPreviousPage;
    @SerializedName("hasNextPage")
    public boolean hasNextPage;
    @SerializedName("url")
    public String url;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        // The wildcard cast is needed because T is erased; data and list are compared through
        // their own equals.
        ResponseModel<?> that = (ResponseModel<?>) obj;
        return code == that.code && total == that.total && pageNum == that.pageNum && pageSize == that.pageSize && hasPreviousPage == that.hasPreviousPage && hasNextPage == that.hasNextPage && Objects.equals(msg, that.msg) && Objects.equals(data, that.data) && Objects.equals(list, that.list) && Objects.equals(subCode, that.subCode) && Objects.equals(subMsg, that.subMsg) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, msg, data, list, total, pageNum, pageSize, subCode, subMsg, hasPreviousPage, hasNextPage, url);
    }
}
