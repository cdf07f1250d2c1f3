// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static com.symeto.pqapp.stub.Router.USER;

/**
 * Complaints (api2/SocialApi postComplaint, POST proq/complaint/create): a signed-in user reports a comment
 * (type 0), post (1), user (2) or goods (3) with a reason, an optional text and optional pictures (the app sends
 * the uploaded picture URLs as one JSON array string). They are kept, oldest first, for the operators;
 * {@link #complaints(Store)} reads them back.
 */
public class MiscRoutes {
    /** One complaint as received. */
    public static class Complaint {
        public final long id;
        public final String userId, subjectId, reason, content;
        public final int type;
        public final List<String> pictures;

        Complaint(long id, String userId, String subjectId, int type, String reason, String content, List<String> pictures) {
            this.id = id;
            this.userId = userId;
            this.subjectId = subjectId;
            this.type = type;
            this.reason = reason;
            this.content = content;
            this.pictures = pictures;
        }
    }

    private static final Map<Store, List<Complaint>> COMPLAINTS = new WeakHashMap<>();

    private final Store store;

    public MiscRoutes(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.post("proq/complaint/create", USER, this::complain);
    }

    /** The complaints the server holds, oldest first (a copy). */
    public static List<Complaint> complaints(Store store) {
        synchronized (store) {
            return new ArrayList<>(list(store));
        }
    }

    private static List<Complaint> list(Store store) {
        synchronized (COMPLAINTS) {
            return COMPLAINTS.computeIfAbsent(store, s -> new ArrayList<>());
        }
    }

    private Reply complain(Req req) {
        String subjectId = req.need("subjectId");
        int type = req.intOr("type", -1);
        if (type < 0 || type > 3) throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: type");
        String reason = req.need("reason");
        List<Complaint> all = list(store);
        all.add(new Complaint(store.nextId(), req.user.userId, subjectId, type, reason, req.str("content"),
                pictures(req.str("pictures"))));
        return Reply.ok();
    }

    /** The pictures field: a JSON array of URLs, sent as text. */
    private static List<String> pictures(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (RuntimeException ex) {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: pictures");
        }
        if (!e.isJsonArray()) throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: pictures");
        JsonArray a = e.getAsJsonArray();
        for (JsonElement p : a) out.add(p.getAsString());
        return out;
    }
}
