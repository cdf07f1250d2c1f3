/*
 * Gson-mapped holder for four strings read from the JSON keys credential, orderNo, orderSeq and
 * payChannel. Being Serializable, it can be written by Java serialization, and its equals,
 * hashCode and toString all cover the same four fields.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class CreatePayModel implements Serializable {

    @SerializedName("credential")
    public String credential;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("orderSeq")
    public String orderSeq;
    @SerializedName("payChannel")
    public String payChannel;

    /**
     * Two instances are equal only when they are the same concrete class and all four strings
     * match; Objects.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreatePayModel that = (CreatePayModel) o;
        return Objects.equals(credential, that.credential) &&
                Objects.equals(orderNo, that.orderNo)&&
                Objects.equals(orderSeq, that.orderSeq)&&
                Objects.equals(payChannel, that.payChannel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(credential, orderNo,orderSeq,payChannel);
    }

    @Override
    public String toString() {
        return "CreatePayModel{" +
                "credential='" + credential + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderSeq='" + orderSeq + '\'' +
                ", payChannel='" + payChannel + '\'' +
                '}';
    }
}
