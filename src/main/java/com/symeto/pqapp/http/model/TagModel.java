/*
 * Tag with a long id and a name, parsed by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor is protected, so code outside the package rebuilds tags
 * through CREATOR, which reads id and then tagName in the order writeToParcel wrote them. equals
 * and hashCode cover both fields, so tags with the same id but different names are unequal.
 */
package com.symeto.pqapp.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class TagModel implements Parcelable {
    @SerializedName("id")
    public long id;
    @SerializedName("tagName")
    public String tagName;


    protected TagModel(Parcel in) {
        id = in.readLong();
        tagName = in.readString();
    }


    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(tagName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagModel> CREATOR = new Creator<TagModel>() {
        @Override
        public TagModel createFromParcel(Parcel in) {
            return new TagModel(in);
        }

        @Override
        public TagModel[] newArray(int size) {
            return new TagModel[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TagModel tagModel = (TagModel) obj;
        return id == tagModel.id && Objects.equals(tagName, tagModel.tagName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, tagName);
    }

    @Override
    public String toString() {
        return "TagModel{" +
                "id=" + id +
                ", tagName='" + tagName + '\'' +
                '}';
    }
}
