/*
 * Holds one topic that Gson parses: id, name, categoryId and category, the flags would, enable,
 * archived and clickedFollow, created and updated values, content text, a picture and a
 * dynamicNumber count. equals and hashCode use all thirteen fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class TopicModel {

    @SerializedName("topicId")
    public long topicId;

    @SerializedName("name")
    public String name;

    @SerializedName("categoryId")
    public long categoryId;

    @SerializedName("category")
    public String category;

    @SerializedName("would")
    public boolean would;

    @SerializedName("enable")
    public boolean enable;

    @SerializedName("created")
    public long created;

    @SerializedName("updated")
    public long updated;

    @SerializedName("archived")
    public boolean archived;

    @SerializedName("content")
    public String content;

    @SerializedName("picture")
    public String picture;

    @SerializedName("dynamicNumber")
    public int dynamicNumber;

    @SerializedName("clickedFollow")
    public boolean clickedFollow;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TopicModel that = (TopicModel) obj;
        // The nine primitive fields are compared with != before the four strings. dynamicNumber
        // and clickedFollow are included, so the same topicId with a new count or a new follow
        // state compares unequal.
        return !(topicId != that.topicId
                || categoryId != that.categoryId
                || would != that.would
                || enable != that.enable
                || created != that.created
                || updated != that.updated
                || archived != that.archived
                || dynamicNumber != that.dynamicNumber
                || clickedFollow != that.clickedFollow
                || !Objects.equals(name, that.name)
                || !Objects.equals(category, that.category)
                || !Objects.equals(content, that.content)
                || !Objects.equals(picture, that.picture));
    }

    @Override
    public int hashCode() {
        // Uses the same thirteen fields as equals, so equal topics always hash alike. A topic
        // changed while held in a HashSet or as a HashMap key can no longer be found there.
        return Objects.hash(
                topicId,
                name,
                categoryId,
                category,
                would,
                enable,
                created,
                updated,
                archived,
                content,
                picture,
                dynamicNumber,
                clickedFollow);
    }
}
