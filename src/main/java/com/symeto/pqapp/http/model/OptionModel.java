package com.symeto.pqapp.http.model;

public class OptionModel {

    @e.c.c.z.c_2("title")
    public String title;

    @e.c.c.z.c_2("value")
    public String value;

    @e.c.c.z.c_2("key")
    public int key;
}
