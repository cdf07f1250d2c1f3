/*
 * Gson model holding a list of strings read from the "items" JSON field.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页每日派：某一天的标题列表
 */
public class DailyItem {
    @SerializedName("items")
    public List<String> items;
}
