// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything the stand-in server knows, in memory. Every public method is synchronized on the store, and the
 * router runs each handler while holding the same lock, so a handler's several steps are atomic and tests may
 * call these methods from their own thread.
 */
public class Store {

    // ---------------------------------------------------------------- records

    public static class User {
        public final String userId;
        public final long createdAt = System.currentTimeMillis();
        public String phone;
        public String password;            // md5 hex as the app sends it
        public String nickName, headIcon, birthDate, constellation, sex, orientation;
        public String categoryId, category, province, city, autograph, followIdList;
        public final Map<String, Third> thirds = new LinkedHashMap<>();   // loginType (wx/qq/wb) -> account
        public String realName, idCard;
        public boolean realAuth;
        public boolean facePassed;         // set by tests: the face check of the next result query passes
        public String zfbAccount, wxAccount;
        public String pushCid;
        public String rongToken;
        public long visitsSeenAt;          // myBasicInfo read: visits after this are "new"
        public long visitorListSeenAt;     // visitor list read: visitors after this are "newVisitor"

        User(String userId) {
            this.userId = userId;
        }

        /** Whole years since birthDate (yyyy-MM-dd, yyyy.MM.dd or yyyy/MM/dd), 0 when unknown. */
        public int age() {
            if (birthDate == null) return 0;
            Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(birthDate);
            if (!m.find()) return 0;
            try {
                LocalDate born = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                return Math.max(0, Period.between(born, LocalDate.now()).getYears());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    public static class Third {
        public final String loginType, openId;
        public String nickName, headIcon;

        Third(String loginType, String openId, String nickName, String headIcon) {
            this.loginType = loginType;
            this.openId = openId;
            this.nickName = nickName;
            this.headIcon = headIcon;
        }
    }

    /** A third-party account waiting to be attached to the phone account localId (after an SMS-checked bind). */
    public static class PendingBind {
        public final String loginType, openId, localId;
        public final int loginStatus;      // 1: phone account has no such platform, 2: it has another one

        PendingBind(String loginType, String openId, String localId, int loginStatus) {
            this.loginType = loginType;
            this.openId = openId;
            this.localId = localId;
            this.loginStatus = loginStatus;
        }
    }

    public static class FaceOrder {
        public String orderNo, nonce, faceId, userId, idCard, realName;
    }

    public static class Visit {
        public final String visitorId, hostId;
        public final long time = System.currentTimeMillis();

        Visit(String visitorId, String hostId) {
            this.visitorId = visitorId;
            this.hostId = hostId;
        }
    }

    /** A message-centre entry; kind is one of comment / follow / interact / notify, body in the app's model shape. */
    public static class Message {
        public final long id;
        public final String userId, kind;
        public final JsonObject body;
        public final long time = System.currentTimeMillis();
        public boolean read;

        Message(long id, String userId, String kind, JsonObject body) {
            this.id = id;
            this.userId = userId;
            this.kind = kind;
            this.body = body;
        }
    }

    public static class Tag {
        public final long id;
        public final String type, name;

        Tag(long id, String type, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }
    }

    public static class Banner {
        public final String bannerId, base, name, picture, skipUrl;

        Banner(String bannerId, String base, String name, String picture, String skipUrl) {
            this.bannerId = bannerId;
            this.base = base;
            this.name = name;
            this.picture = picture;
            this.skipUrl = skipUrl;
        }
    }

    public static class StoredFile {
        public final String key, contentType, hash;
        public final byte[] bytes;

        StoredFile(String key, byte[] bytes, String contentType, String hash) {
            this.key = key;
            this.bytes = bytes;
            this.contentType = contentType;
            this.hash = hash;
        }
    }

    public static class Feedback {
        public final String userId, content, picture, phone;
        public final long time = System.currentTimeMillis();

        Feedback(String userId, String content, String picture, String phone) {
            this.userId = userId;
            this.content = content;
            this.picture = picture;
            this.phone = phone;
        }
    }

    public static class RongGroup {
        public final String groupId, ownerId;
        public final long discoverId;

        RongGroup(String groupId, String ownerId, long discoverId) {
            this.groupId = groupId;
            this.ownerId = ownerId;
            this.discoverId = discoverId;
        }
    }

    public static class Evaluation {
        public final String fromUserId, toUserId;
        public final boolean good, withPicture;

        public Evaluation(String fromUserId, String toUserId, boolean good, boolean withPicture) {
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.good = good;
            this.withPicture = withPicture;
        }
    }

    private static class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    // ---------------------------------------------------------------- state

    static final long SMS_TTL_MS = 5 * 60 * 1000L;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong seq = new AtomicLong(10000);

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userIdByPhone = new HashMap<>();
    private final Map<String, String> userIdByThird = new HashMap<>();   // "wx:openId" -> userId
    private final Map<String, String> userIdByToken = new HashMap<>();
    private final Map<String, String> userIdByTicket = new HashMap<>();  // one-time login tickets (loginType 2)
    private final Map<String, SmsCode> smsByPhone = new HashMap<>();
    private final Map<String, String> lastSmsByPhone = new HashMap<>();
    private final Map<String, PendingBind> pendingBinds = new HashMap<>();
    private final Map<String, FaceOrder> faceOrders = new LinkedHashMap<>();
    private final Map<String, Set<String>> following = new HashMap<>();  // userId -> userIds followed
    private final Map<String, Integer> likesReceived = new HashMap<>();
    private final List<Visit> visits = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Evaluation> evaluations = new ArrayList<>();
    private final Map<String, String> cidOwner = new HashMap<>();        // push cid -> userId ("" = no user)
    private final List<RongGroup> rongGroups = new ArrayList<>();
    private final Map<String, JsonObject> pickups = new HashMap<>();     // orderNo -> booked courier pickup
    final List<Tag> tags = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    final List<String> hotCities = new ArrayList<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Set<String> uploadTokens = new LinkedHashSet<>();
    private JsonObject appUpdate;   // null: "no update"

    public Store() {
        Seed.load(this);
    }

    // ---------------------------------------------------------------- ids and secrets

    public long nextId() {
        return seq.incrementAndGet();
    }

    public synchronized String randomDigits(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- users

    public synchronized User userById(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public synchronized User userByPhone(String phone) {
        return userById(userIdByPhone.get(phone));
    }

    public synchronized User userByThird(String loginType, String openId) {
        return userById(userIdByThird.get(loginType + ":" + openId));
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : userById(userIdByToken.get(token));
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** A new account; phone may be null (a third-party account not yet bound to a phone). */
    public synchronized User createUser(String phone) {
        if (phone != null && userIdByPhone.containsKey(phone)) throw new ApiError(Reply.CONFLICT, "该手机号已注册");
        User u = new User(String.valueOf(nextId()));
        users.put(u.userId, u);
        if (phone != null) setPhone(u, phone);
        JsonObject welcome = new JsonObject();
        welcome.addProperty("title", "欢迎来到破圈");
        welcome.addProperty("subTitle", "找到你的同好");
        welcome.addProperty("content", "完善资料，加入感兴趣的圈子吧");
        welcome.addProperty("msgType", 0);
        welcome.addProperty("conventionType", 0);
        addMessage(u.userId, "notify", welcome);
        return u;
    }

    public synchronized void setPhone(User u, String phone) {
        String owner = userIdByPhone.get(phone);
        if (owner != null && !owner.equals(u.userId)) throw new ApiError(Reply.CONFLICT, "该手机号已绑定其他账号");
        if (u.phone != null) userIdByPhone.remove(u.phone);
        u.phone = phone;
        userIdByPhone.put(phone, u.userId);
    }

    /** Removes an account with its tokens and indexes (used when a bare third-party account is merged away). */
    public synchronized void deleteUser(User u) {
        users.remove(u.userId);
        if (u.phone != null) userIdByPhone.remove(u.phone);
        for (Third t : u.thirds.values()) userIdByThird.remove(t.loginType + ":" + t.openId, u.userId);
        userIdByToken.values().removeIf(u.userId::equals);
        userIdByTicket.values().removeIf(u.userId::equals);
    }

    /** Attaches a third-party account to u, detaching it from whoever held it. */
    public synchronized void attachThird(User u, String loginType, String openId, String nickName, String headIcon) {
        User holder = userByThird(loginType, openId);
        if (holder != null && holder != u) holder.thirds.remove(loginType);
        Third old = u.thirds.get(loginType);
        if (old != null) userIdByThird.remove(loginType + ":" + old.openId, u.userId);
        u.thirds.put(loginType, new Third(loginType, openId, nickName, headIcon));
        userIdByThird.put(loginType + ":" + openId, u.userId);
    }

    public synchronized void detachThird(User u, String loginType) {
        Third t = u.thirds.remove(loginType);
        if (t != null) userIdByThird.remove(loginType + ":" + t.openId, u.userId);
    }

    // ---------------------------------------------------------------- tokens

    public synchronized String issueToken(User u) {
        String token = randomHex(16);
        userIdByToken.put(token, u.userId);
        return token;
    }

    public synchronized void revokeToken(String token) {
        if (token != null) userIdByToken.remove(token);
    }

    /** A one-time ticket that logs the holder into u by phone (loginNormal with loginType 2). */
    public synchronized String issueTicket(User u) {
        String t = "t" + randomHex(12);
        userIdByTicket.put(t, u.userId);
        return t;
    }

    public synchronized User useTicket(String ticket) {
        return ticket == null ? null : userById(userIdByTicket.remove(ticket));
    }

    // ---------------------------------------------------------------- SMS codes

    /** Issues a new 6-digit code for phone (replacing any earlier one), valid for 5 minutes. */
    public synchronized String issueSms(String phone) {
        sweep();
        String code = randomDigits(6);
        smsByPhone.put(phone, new SmsCode(code, System.currentTimeMillis() + SMS_TTL_MS));
        lastSmsByPhone.put(phone, code);
        return code;
    }

    /** Checks and, when right, uses up the code issued for phone. */
    public synchronized boolean useSms(String phone, String code) {
        SmsCode c = smsByPhone.get(phone);
        if (c == null || code == null || c.expiresAt < System.currentTimeMillis() || !c.code.equals(code.trim())) return false;
        smsByPhone.remove(phone);
        return true;
    }

    /** The last code issued for phone (even if used), for tests. */
    public synchronized String lastSms(String phone) {
        return lastSmsByPhone.get(phone);
    }

    // ---------------------------------------------------------------- phone binding

    public synchronized void putPendingBind(PendingBind p) {
        pendingBinds.put(p.loginType + ":" + p.openId, p);
    }

    public synchronized PendingBind takePendingBind(String loginType, String openId, String localId) {
        PendingBind p = pendingBinds.get(loginType + ":" + openId);
        if (p == null || !p.localId.equals(localId)) return null;
        pendingBinds.remove(loginType + ":" + openId);
        return p;
    }

    // ---------------------------------------------------------------- real name

    public synchronized void putFaceOrder(FaceOrder o) {
        faceOrders.put(o.orderNo, o);
    }

    /** The user's face order with this order number, for this ID number. */
    public synchronized FaceOrder findFaceOrder(String userId, String orderNo, String idCard) {
        for (FaceOrder o : faceOrders.values()) {
            if (o.userId.equals(userId) && o.orderNo.equals(orderNo) && o.idCard.equalsIgnoreCase(idCard)) return o;
        }
        return null;
    }

    // ---------------------------------------------------------------- push, rong

    public synchronized void bindCid(String cid, User u) {
        cidOwner.put(cid, u == null ? "" : u.userId);
        if (u != null) u.pushCid = cid;
    }

    public synchronized void unbindCid(String cid) {
        String owner = cidOwner.remove(cid);
        User u = userById(owner);
        if (u != null && cid.equals(u.pushCid)) u.pushCid = null;
    }

    public synchronized String cidOwner(String cid) {
        return cidOwner.get(cid);
    }

    /** The chat group of user u about discover item discoverId (created on first call). */
    public synchronized RongGroup rongGroup(User u, long discoverId) {
        for (RongGroup g : rongGroups) {
            if (g.ownerId.equals(u.userId) && g.discoverId == discoverId) return g;
        }
        RongGroup g = new RongGroup("g" + nextId(), u.userId, discoverId);
        rongGroups.add(g);
        return g;
    }

    /** The chat group named groupId, or null. */
    public synchronized RongGroup rongGroupById(String groupId) {
        for (RongGroup g : rongGroups) {
            if (g.groupId.equals(groupId)) return g;
        }
        return null;
    }

    // ---------------------------------------------------------------- social counts

    public synchronized void follow(String userId, String targetId) {
        following.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(targetId);
    }

    public synchronized void unfollow(String userId, String targetId) {
        Set<String> s = following.get(userId);
        if (s != null) s.remove(targetId);
    }

    public synchronized boolean isFollowing(String userId, String targetId) {
        Set<String> s = following.get(userId);
        return s != null && s.contains(targetId);
    }

    public synchronized int followingCount(String userId) {
        Set<String> s = following.get(userId);
        return s == null ? 0 : s.size();
    }

    public synchronized int fansCount(String userId) {
        int n = 0;
        for (Set<String> s : following.values()) if (s.contains(userId)) n++;
        return n;
    }

    public synchronized void addLikeReceived(String userId, int delta) {
        likesReceived.merge(userId, delta, Integer::sum);
    }

    public synchronized int likesReceived(String userId) {
        return Math.max(0, likesReceived.getOrDefault(userId, 0));
    }

    public synchronized void addEvaluation(Evaluation e) {
        evaluations.add(e);
    }

    public synchronized List<Evaluation> evaluationsOf(String toUserId) {
        List<Evaluation> out = new ArrayList<>();
        for (Evaluation e : evaluations) if (e.toUserId.equals(toUserId)) out.add(e);
        return out;
    }

    // ---------------------------------------------------------------- visits

    public synchronized void addVisit(String visitorId, String hostId) {
        visits.add(new Visit(visitorId, hostId));
    }

    /** Visits to hostId, newest first, one per visitor (the latest). */
    public synchronized List<Visit> visitsTo(String hostId) {
        List<Visit> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            Visit v = visits.get(i);
            if (v.hostId.equals(hostId) && seen.add(v.visitorId)) out.add(v);
        }
        return out;
    }

    public synchronized int visitCount(String hostId, long since) {
        int n = 0;
        for (Visit v : visits) if (v.hostId.equals(hostId) && v.time > since) n++;
        return n;
    }

    // ---------------------------------------------------------------- messages

    public synchronized Message addMessage(String userId, String kind, JsonObject body) {
        Message m = new Message(nextId(), userId, kind, body);
        messages.add(m);
        return m;
    }

    /** The user's messages of one kind, newest first. */
    public synchronized List<Message> messages(String userId, String kind) {
        List<Message> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.userId.equals(userId) && m.kind.equals(kind)) out.add(m);
        }
        return out;
    }

    public synchronized int unread(String userId, String kind) {
        int n = 0;
        for (Message m : messages) if (m.userId.equals(userId) && m.kind.equals(kind) && !m.read) n++;
        return n;
    }

    // ---------------------------------------------------------------- courier pickups

    /** The courier pickup (ExpressInfoModel) booked for an order, null when none or cancelled. */
    public synchronized JsonObject pickup(String orderNo) {
        JsonObject p = pickups.get(orderNo);
        return p == null ? null : p.deepCopy();
    }

    /** Books or changes (p) or cancels (null) the courier pickup of an order. */
    public synchronized void putPickup(String orderNo, JsonObject p) {
        if (p == null) pickups.remove(orderNo);
        else pickups.put(orderNo, p.deepCopy());
    }

    // ---------------------------------------------------------------- system

    public synchronized List<Tag> tags(String type) {
        List<Tag> out = new ArrayList<>();
        for (Tag t : tags) if (t.type.equalsIgnoreCase(type)) out.add(t);
        return out;
    }

    public synchronized Tag addTag(String type, String name) {
        Tag t = new Tag(nextId(), type, name);
        tags.add(t);
        return t;
    }

    public synchronized List<Banner> banners(String base) {
        List<Banner> out = new ArrayList<>();
        for (Banner b : banners) if (b.base.equalsIgnoreCase(base)) out.add(b);
        return out;
    }

    public synchronized List<String> hotCities() {
        return new ArrayList<>(hotCities);
    }

    public synchronized void addFeedback(Feedback f) {
        feedback.add(f);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized JsonObject appUpdate() {
        return appUpdate == null ? null : appUpdate.deepCopy();
    }

    public synchronized void setAppUpdate(JsonObject update) {
        appUpdate = update;
    }

    // ---------------------------------------------------------------- files (Qiniu stand-in)

    public synchronized void addUploadToken(String token) {
        uploadTokens.add(token);
    }

    public synchronized boolean isUploadToken(String token) {
        // Only checks that the token was handed out through addUploadToken, and tokens never
        // expire here, whereas Qiniu itself checks an upload token's signature and deadline.
        return token != null && uploadTokens.contains(token);
    }

    public synchronized StoredFile file(String key) {
        return files.get(key);
    }

    public synchronized void putFile(StoredFile f) {
        files.put(f.key, f);
    }

    public synchronized List<String> fileKeys() {
        return new ArrayList<>(files.keySet());
    }

    /** Drops expired SMS codes; called now and then so a long run does not grow without end. */
    public synchronized void sweep() {
        long now = System.currentTimeMillis();
        for (Iterator<SmsCode> it = smsByPhone.values().iterator(); it.hasNext(); ) {
            if (it.next().expiresAt < now) it.remove();
        }
    }
}
