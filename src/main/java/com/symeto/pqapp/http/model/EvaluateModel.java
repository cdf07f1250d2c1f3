package com.symeto.pqapp.http.model;

import java.util.Objects;

public class EvaluateModel {
    @e.c.c.z.c_2("content")
    public String content;
    @e.c.c.z.c_2("evaluateTime")
    public long evaluateTime;
    @e.c.c.z.c_2("evaluationResult")
    public int evaluationResult;
    @e.c.c.z.c_2("headIcon")
    public String headIcon;
    @e.c.c.z.c_2("nickName")
    public String nickName;
    @e.c.c.z.c_2("voucher")
    public String voucher;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        EvaluateModel that = (EvaluateModel) obj;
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
