/*
 * Pairs a circle count with picture strings from JSON; the list stays null when its key is absent.
 */
package com.symeto.pqapp.http.model.circlecount;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CirclePictures {

    @SerializedName("circleCount")
    public int circleCount;
    @SerializedName("pictureList")
    public List<String> pictureList;

}
