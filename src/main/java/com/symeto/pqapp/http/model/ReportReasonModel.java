/*
 * Gson holder for a report category: an int type, a title and a list of reason strings.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportReasonModel {
    @SerializedName("type")
    public int type;
    @SerializedName("reason")
    public List<String> reason;
    @SerializedName("title")
    public String title;
}
