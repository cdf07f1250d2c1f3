package com.symeto.pqapp.http.model;

import java.util.Objects;

public class TopicModel {

    @e.c.c.z.c_2("topicId")
    public long topicId;

    @e.c.c.z.c_2("name")
    public String name;

    @e.c.c.z.c_2("categoryId")
    public long categoryId;

    @e.c.c.z.c_2("category")
    public String category;

    @e.c.c.z.c_2("would")
    public boolean would;

    @e.c.c.z.c_2("enable")
    public boolean enable;

    @e.c.c.z.c_2("created")
    public long created;

    @e.c.c.z.c_2("updated")
    public long updated;

    @e.c.c.z.c_2("archived")
    public boolean archived;

    @e.c.c.z.c_2("content")
    public String content;

    @e.c.c.z.c_2("picture")
    public String picture;

    @e.c.c.z.c_2("dynamicNumber")
    public int dynamicNumber;

    @e.c.c.z.c_2("clickedFollow")
    public boolean clickedFollow;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TopicModel that = (TopicModel) obj;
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
