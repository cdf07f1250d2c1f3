/*
 * Holds one evaluation record that Gson parses: the text content, an evaluateTime value, an
 * integer evaluationResult, the evaluator's headIcon and nickName, and a voucher string. equals,
 * hashCode and toString all use the same six fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class EvaluateModel {
    @SerializedName("content")
    public String content;
    @SerializedName("evaluateTime")
    public long evaluateTime;
    @SerializedName("evaluationResult")
    public int evaluationResult;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("voucher")
    public String voucher;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        EvaluateModel that = (EvaluateModel) obj;
        // evaluationResult is an int, so Objects.equals boxes both values to Integer and compares
        // them by value, which gives the same result as !=. Null strings on both sides count as
        // equal.
        return !(evaluateTime != that.evaluateTime
                || !Objects.equals(evaluationResult, that.evaluationResult)
                || !Objects.equals(content, that.content)
                || !Objects.equals(headIcon, that.headIcon)
                || !Objects.equals(nickName, that.nickName)
                || !Objects.equals(voucher, that.voucher));
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                content, evaluateTime, evaluationResult, headIcon, nickName, voucher);
    }

    @Override
    public String toString() {
        // Log lines start with the label EvaluatesModel{. String fields are quoted, and a null
        // string prints as 'null'.
        return "EvaluatesModel{"
                + "content='"
                + content
                + '\''
                + ", evaluateTime="
                + evaluateTime
                + ", evaluationResult="
                + evaluationResult
                + ", headIcon='"
                + headIcon
                + '\''
                + ", nickName='"
                + nickName
                + '\''
                + ", voucher='"
                + voucher
                + '\''
                + '}';
    }
}
