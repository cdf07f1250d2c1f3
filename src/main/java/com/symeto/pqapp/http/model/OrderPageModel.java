/*
 * Holds order page data that Gson parses: a title and description, several lists of integer codes,
 * and lists of list, detail and chat buttons, each button pairing a name with a router string. No
 * class here overrides equals or hashCode, so comparisons are by identity.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class OrderPageModel {

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    /**
     * This class gives the codes no meaning. If a JSON key is absent, Gson leaves the list null,
     * not empty, so callers must check for null before iterating.
     */
    @SerializedName("orderStatus")
    public List<Integer> orderStatus;

    @SerializedName("roleType")
    public List<Integer> roleType;

    @SerializedName("listBtn")
    public List<ListButtonModel> listBtn;

    @SerializedName("detailBtn")
    public List<DetailButtonModel> detailBtn;

    @SerializedName("orderAfterStatus")
    public List<Integer> orderAfterStatus;

    @SerializedName("refundType")
    public List<Integer> refundType;

    @SerializedName("evaluationStatus")
    public List<Integer> evaluationStatus;

    @SerializedName("cancelType")
    public List<Integer> cancelType;

    @SerializedName("chatBtn")
    public List<ChatButtonModel> chatBtn;

    /**
     * The three button classes have the same two fields but are separate types. A list of one type
     * cannot be assigned to a field of another without copying the elements.
     */
    public static class ChatButtonModel {
        @SerializedName("name")
        public String name;

        @SerializedName("router")
        public String router;
    }

    public static class DetailButtonModel {
        @SerializedName("name")
        public String name;

        @SerializedName("router")
        public String router;
    }

    public static class ListButtonModel {
        @SerializedName("name")
        public String name;

        @SerializedName("router")
        public String router;
    }
}
