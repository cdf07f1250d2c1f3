/*
 * Records one click interaction decoded by Gson: who clicked, when, and which content or comment
 * was clicked. equals and hashCode cover all eleven fields, so two records are equal only when
 * every id, code and text matches.
 */
package com.symeto.pqapp.http.model.message;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ClickRecord {

    @SerializedName("clickTime")
    public long clickTime;
    @SerializedName("clickUserHeadIcon")
    public String clickUserHeadIcon;
    @SerializedName("clickUserId")
    public String clickUserId;
    @SerializedName("clickUserNickname")
    public String clickUserNickname;
    @SerializedName("commentId")
    public long commentId;
    @SerializedName("content")
    public String content;
    @SerializedName("contentId")
    public long contentId;
    @SerializedName("contentType")
    public int contentType;
    /**
     * contentType and dynamicType are int codes compared as numbers; this class gives no meaning
     * to their values.
     */
    @SerializedName("dynamicType")
    public int dynamicType;
    @SerializedName("desContent")
    public String desContent;
    /**
     * A String, unlike the int codes beside it, so equals compares it as text, and Gson reads a
     * JSON number under this key as its text.
     */
    @SerializedName("interactType")
    public String interactType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClickRecord that = (ClickRecord) o;
        // Primitives are compared before strings, so a different clickTime or id ends the check
        // early.
        return clickTime == that.clickTime &&
                commentId == that.commentId &&
                contentId == that.contentId &&
                contentType == that.contentType &&
                dynamicType == that.dynamicType &&
                Objects.equals(clickUserHeadIcon, that.clickUserHeadIcon) &&
                Objects.equals(clickUserId, that.clickUserId) &&
                Objects.equals(clickUserNickname, that.clickUserNickname) &&
                Objects.equals(content, that.content) &&
                Objects.equals(desContent, that.desContent) &&
                Objects.equals(interactType, that.interactType);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each primitive, so the long and int fields add their wrapper hash
        // codes.
        return Objects.hash(clickTime, clickUserHeadIcon, clickUserId, clickUserNickname, commentId, content, contentId, contentType, dynamicType, desContent, interactType);
    }
}
