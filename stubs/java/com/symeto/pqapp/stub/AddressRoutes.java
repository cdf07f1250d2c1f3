// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.symeto.pqapp.stub.Router.USER;

/**
 * The address book of api2/AddressApi (paths proq/address/...), in the shape of http/model/AddressItemModel.
 * Each user's addresses are kept here, newest first. defaultSelect 1 marks the one default address: the first
 * address a user adds becomes the default, and saving one with defaultSelect 1 takes the mark from the others.
 * Removing the default passes the mark to the newest remaining address.
 */
public class AddressRoutes {
    private static final String[] FIELDS = {"contactName", "contactPhone", "mailProvince", "mailProvinceCode",
            "mailCity", "mailCityCode", "mailArea", "mailAreaCode", "mailStreet", "mailStreetCode", "mailAddr"};

    private final Store store;
    /** userId -> addresses, newest first (read and written under the store's lock, as every handler runs) */
    private final Map<String, List<JsonObject>> books = new LinkedHashMap<>();

    public AddressRoutes(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("proq/address/list", USER, req -> Reply.page(book(req), req.pageNum(), req.pageSize()));
        r.get("proq/address/getDefaultAddress", USER, this::defaultAddress);
        r.post("proq/address/create", USER, this::create);
        r.post("proq/address/modify", USER, this::modify);
        r.post("proq/address/remove", USER, this::remove);
    }

    private List<JsonObject> book(Req req) {
        return books.computeIfAbsent(req.user.userId, k -> new ArrayList<>());
    }

    private Reply defaultAddress(Req req) {
        for (JsonObject a : book(req)) {
            if (a.get("defaultSelect").getAsInt() == 1) return Reply.ok(a);
        }
        return Reply.ok();
    }

    private Reply create(Req req) {
        List<JsonObject> book = book(req);
        JsonObject a = new JsonObject();
        a.addProperty("addressId", store.nextId());
        fill(a, req);
        boolean makeDefault = book.isEmpty() || req.intOr("defaultSelect", 0) == 1;
        a.addProperty("defaultSelect", makeDefault ? 1 : 0);
        if (makeDefault) clearDefault(book);
        book.add(0, a);
        return Reply.ok(a);
    }

    private Reply modify(Req req) {
        List<JsonObject> book = book(req);
        JsonObject a = find(book, req.needLong("addressId"));
        fill(a, req);
        if (req.intOr("defaultSelect", 0) == 1) {
            clearDefault(book);
            a.addProperty("defaultSelect", 1);
        } else if (a.get("defaultSelect").getAsInt() == 1 && book.size() > 1) {
            a.addProperty("defaultSelect", 0);
            for (JsonObject other : book) {
                if (other != a) {
                    other.addProperty("defaultSelect", 1);
                    break;
                }
            }
        }
        return Reply.ok();
    }

    private Reply remove(Req req) {
        List<JsonObject> book = book(req);
        JsonObject a = find(book, req.needLong("addressId"));
        book.remove(a);
        if (a.get("defaultSelect").getAsInt() == 1 && !book.isEmpty()) book.get(0).addProperty("defaultSelect", 1);
        return Reply.ok();
    }

    /** Copies the form fields, refusing a form without contact, phone, province, city or street address. */
    private static void fill(JsonObject a, Req req) {
        for (String f : new String[]{"contactName", "mailProvince", "mailCity", "mailAddr"}) req.need(f);
        if (!req.need("contactPhone").replace(" ", "").matches("1\\d{10}")) {
            throw new ApiError(Reply.BAD_PARAM, "手机号格式不正确");
        }
        for (String f : FIELDS) a.addProperty(f, f.equals("contactPhone") ? req.str(f).replace(" ", "") : req.str(f));
    }

    private static void clearDefault(List<JsonObject> book) {
        for (JsonObject o : book) o.addProperty("defaultSelect", 0);
    }

    private static JsonObject find(List<JsonObject> book, long addressId) {
        for (JsonObject a : book) {
            if (a.get("addressId").getAsLong() == addressId) return a;
        }
        throw new ApiError(Reply.BAD_PARAM, "地址不存在");
    }
}
