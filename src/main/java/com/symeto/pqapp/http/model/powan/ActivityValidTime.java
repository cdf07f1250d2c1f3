/*
 * Wraps a single startTime long parsed by Gson; toString prints it under the label ValidTimeModel.
 */
package com.symeto.pqapp.http.model.powan;

import com.google.gson.annotations.SerializedName;

public class ActivityValidTime {

    @SerializedName("startTime")
    public long startTime;

    @Override
    public String toString() {
        return "ValidTimeModel{" +
                "startTime=" + startTime +
                '}';
    }
}
