/*
 * Holds a topic summary, an id plus three strings, filled by Gson and compared by value over all
 * four fields.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SpecialTopic {
    @SerializedName("id")
    public long id;
    /**
     * showPictures is kept as one string; nothing here splits it into separate entries.
     */
    @SerializedName("showPictures")
    public String showPictures;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("title")
    public String title;

    public SpecialTopic() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SpecialTopic that = (SpecialTopic) o;
        return id == that.id && Objects.equals(showPictures, that.showPictures)
                && Objects.equals(subtitle, that.subtitle)
                && Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, showPictures, subtitle, title);
    }

    @Override
    public String toString() {
        return "PjSpecialModel{" +
                "id=" + id +
                ", showPictures='" + showPictures + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
