package com.symeto.pqapp.http.model;

import java.util.List;

public class OrderPageModel {

    @e.c.c.z.c_2("title")
    public String title;

    @e.c.c.z.c_2("desc")
    public String desc;

    @e.c.c.z.c_2("orderStatus")
    public List<Integer> orderStatus;

    @e.c.c.z.c_2("roleType")
    public List<Integer> roleType;

    @e.c.c.z.c_2("listBtn")
    public List<ListButtonModel> listBtn;

    @e.c.c.z.c_2("detailBtn")
    public List<DetailButtonModel> detailBtn;

    @e.c.c.z.c_2("orderAfterStatus")
    public List<Integer> orderAfterStatus;

    @e.c.c.z.c_2("refundType")
    public List<Integer> refundType;

    @e.c.c.z.c_2("evaluationStatus")
    public List<Integer> evaluationStatus;

    @e.c.c.z.c_2("cancelType")
    public List<Integer> cancelType;

    @e.c.c.z.c_2("chatBtn")
    public List<ChatButtonModel> chatBtn;

    public static class ChatButtonModel {
        @e.c.c.z.c_2("name")
        public String name;

        @e.c.c.z.c_2("router")
        public String router;
    }

    public static class DetailButtonModel {
        @e.c.c.z.c_2("name")
        public String name;

        @e.c.c.z.c_2("router")
        public String router;
    }

    public static class ListButtonModel {
        @e.c.c.z.c_2("name")
        public String name;

        @e.c.c.z.c_2("router")
        public String router;
    }
}
