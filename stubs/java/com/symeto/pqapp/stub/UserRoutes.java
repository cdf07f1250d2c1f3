// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static com.symeto.pqapp.stub.Router.PUBLIC;
import static com.symeto.pqapp.stub.Router.USER;

/**
 * Accounts: the endpoints of api2/UserService (paths proq/user/...), plus two the interface does not (yet) name:
 * POST proq/user/bindPhoneByCode (bind a phone to a third-party account with an SMS code) and
 * POST proq/user/logout.
 *
 * <p>Phone binding after a third-party login: bindPhoneByCode answers a BindPhoneStatusModel whose loginStatus is
 * 0 = bound (token + proQRegisUserVO of the account), 1 = the phone already has an account without this platform,
 * 2 = the phone's account is bound to another account of this platform (proQRegisChangBindUserVO = that one).
 * For 1 and 2, {@code token} is a one-time ticket for loginNormal(loginType 2) and {@code localId} the phone
 * account, and bindPhone (bindStatus 0 = bind, 1 = replace) moves the third-party account onto it.
 */
public class UserRoutes {
    private final Store store;

    public UserRoutes(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("proq/user/sendSms", PUBLIC, this::sendSms);
        r.post("proq/user/updatePwd", PUBLIC, this::updatePwd);
        r.post("proq/user/setPwd", USER, this::setPwd);
        r.post("proq/user/loginNormal", PUBLIC, this::loginNormal);
        r.post("proq/user/loginThird", PUBLIC, this::loginThird);
        r.post("proq/user/loginOneKey", PUBLIC, req -> Reply.fail(Reply.UNAVAILABLE, "一键登录暂不可用，请使用验证码登录"));
        r.post("proq/user/bindPhoneByCode", PUBLIC, this::bindPhoneByCode);
        r.get("proq/user/bindPhoneStatus", PUBLIC, this::bindPhoneStatus);
        r.post("proq/user/bindPhone", PUBLIC, this::confirmBindPhone);
        r.get("proq/user/sendSmsWithoutPhone", USER, this::sendSmsWithoutPhone);
        r.get("proq/user/realNameAuthParams", USER, this::realNameAuthParams);
        r.get("proq/user/realNameAuthResult", USER, this::realNameAuthResult);
        r.get("proq/user/realNameInfo", USER, this::realNameInfo);
        r.get("proq/user/currentUserInfo", USER, req -> Reply.ok(userInfo(req.user)));
        r.get("proq/user/userInfo", USER, this::userInfo);
        r.post("proq/user/bindThird", USER, this::bindThird);
        r.post("proq/user/bindRemove", USER, this::bindRemove);
        r.get("proq/user/rongToken", USER, this::rongToken);
        r.post("proq/user/login", PUBLIC, this::debugLogin);
        r.post("proq/user/updateUserInfo", USER, this::updateUserInfo);
        r.get("proq/user/bindCid", PUBLIC, this::bindCid);
        r.post("proq/user/logout", USER, this::logout);
        r.post("proq/user/bindPayAccount", USER, this::bindPayAccount);
        r.get("proq/user/payAccountInfo", USER, req -> Reply.ok(payAccount(req.user)));
        r.get("proq/user/createRongGroup", USER, this::createRongGroup);
    }

    // ---------------------------------------------------------------- codes and passwords

    private Reply sendSms(Req req) {
        String phone = phone(req, "phone");
        JsonObject o = new JsonObject();
        o.addProperty("code", store.issueSms(phone));
        return Reply.ok(o);
    }

    private Reply sendSmsWithoutPhone(Req req) {
        if (req.user.phone == null) throw new ApiError(Reply.BAD_PARAM, "请先绑定手机号");
        JsonObject o = new JsonObject();
        o.addProperty("code", store.issueSms(req.user.phone));
        return Reply.ok(o);
    }

    private Reply updatePwd(Req req) {
        String phone = phone(req, "phone");
        String code = req.need("checkCode");
        String password = req.need("password");
        Store.User u = store.userByPhone(phone);
        if (u == null) throw new ApiError(Reply.NOT_REGISTERED, "该手机号未注册");
        checkSms(phone, code);
        u.password = password.toLowerCase();
        return Reply.ok();
    }

    private Reply setPwd(Req req) {
        req.user.password = req.need("password").toLowerCase();
        return Reply.ok();
    }

    // ---------------------------------------------------------------- login

    private Reply loginNormal(Req req) {
        String phone = phone(req, "phone");
        int loginType = req.intOr("loginType", -1);
        Store.User u = store.userByPhone(phone);
        boolean isFirst = false;
        switch (loginType) {
            case 0: // SMS code; the first code login registers the phone
                checkSms(phone, req.first("checkedCode", "checkCode", "code"));
                if (u == null) {
                    u = store.createUser(phone);
                    isFirst = true;
                }
                break;
            case 1: // password (md5 hex)
                String password = req.need("password");
                if (u == null) throw new ApiError(Reply.NOT_REGISTERED, "该手机号未注册");
                if (u.password == null) throw new ApiError(Reply.BAD_PASSWORD, "该账号未设置密码，请使用验证码登录");
                if (!u.password.equalsIgnoreCase(password)) throw new ApiError(Reply.BAD_PASSWORD, "手机号或密码错误");
                break;
            case 2: // one-time ticket from a phone-binding answer
                Store.User t = store.useTicket(req.need("token"));
                if (t == null || !phone.equals(t.phone)) throw new ApiError(Reply.BAD_PARAM, "登录凭证无效，请重新验证手机号");
                u = t;
                break;
            default:
                throw new ApiError(Reply.BAD_PARAM, "不支持的登录方式");
        }
        return Reply.ok(loginModel(u, store.issueToken(u), isFirst));
    }

    private Reply loginThird(Req req) {
        String type = platform(req);
        String openId = req.need("openId");
        String nick = req.str("nickName"), icon = req.str("headIcon");
        Store.User u = store.userByThird(type, openId);
        boolean isFirst = false;
        if (u == null) {
            u = store.createUser(null);
            u.nickName = nick;
            u.headIcon = icon;
            isFirst = true;
        }
        store.attachThird(u, type, openId, nick != null ? nick : u.thirds.containsKey(type) ? u.thirds.get(type).nickName : null,
                icon != null ? icon : u.thirds.containsKey(type) ? u.thirds.get(type).headIcon : null);
        return Reply.ok(loginModel(u, store.issueToken(u), isFirst));
    }

    private Reply debugLogin(Req req) {
        String id = req.need("userId");
        Store.User u = store.userById(id);
        if (u == null) u = store.userByPhone(id);
        if (u == null) throw new ApiError(Reply.NOT_REGISTERED, "用户不存在");
        return Reply.ok(loginModel(u, store.issueToken(u), false));
    }

    private Reply logout(Req req) {
        store.revokeToken(req.token());
        if (req.user.pushCid != null) store.unbindCid(req.user.pushCid);
        return Reply.ok();
    }

    private Reply bindCid(Req req) {
        String cid = req.need("cid");
        int type = req.intOr("type", 1);
        if (type == 1) {
            store.bindCid(cid, req.user);
        } else if (type == 0) { // the app's log-out signal
            store.unbindCid(cid);
            store.revokeToken(req.token());
        } else {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: type");
        }
        return Reply.ok();
    }

    // ---------------------------------------------------------------- phone binding

    private Reply bindPhoneByCode(Req req) {
        String phone = phone(req, "phone");
        String code = req.first("checkCode", "checkedCode", "code");
        String type = platform(req);
        String openId = req.need("openId");
        Store.User third = store.userByThird(type, openId);
        if (third == null) throw new ApiError(Reply.BAD_PARAM, "第三方账号不存在，请重新登录");
        checkSms(phone, code);
        Store.User owner = store.userByPhone(phone);
        if (owner == null || owner == third) {
            store.setPhone(third, phone);
            return Reply.ok(statusModel(third, third, type, 0, store.issueToken(third)));
        }
        Store.Third held = owner.thirds.get(type);
        int status = held == null ? 1 : held.openId.equals(openId) ? 0 : 2;
        if (status == 0) return Reply.ok(statusModel(owner, owner, type, 0, store.issueToken(owner)));
        store.putPendingBind(new Store.PendingBind(type, openId, owner.userId, status));
        return Reply.ok(statusModel(owner, third, type, status, store.issueTicket(owner)));
    }

    private Reply bindPhoneStatus(Req req) {
        String openId = req.need("openId");
        String type = platform(req);
        Store.User owner = store.userById(req.need("localId"));
        if (owner == null) throw new ApiError(Reply.BAD_PARAM, "用户不存在");
        Store.Third held = owner.thirds.get(type);
        int status = held == null ? 1 : held.openId.equals(openId) ? 0 : 2;
        Store.User third = store.userByThird(type, openId);
        return Reply.ok(statusModel(owner, third != null ? third : owner, type, status, null));
    }

    private Reply confirmBindPhone(Req req) {
        String type = platform(req);
        String openId = req.need("openId");
        String localId = req.need("localId");
        int bindStatus = req.intOr("bindStatus", 0);
        Store.PendingBind p = store.takePendingBind(type, openId, localId);
        if (p == null) throw new ApiError(Reply.BAD_PARAM, "绑定已失效，请重新验证手机号");
        Store.User owner = store.userById(localId);
        if (owner == null) throw new ApiError(Reply.BAD_PARAM, "用户不存在");
        Store.Third held = owner.thirds.get(type);
        if (held != null && !held.openId.equals(openId)) {
            if (bindStatus != 1) {
                store.putPendingBind(p);
                throw new ApiError(Reply.CONFLICT, "该手机号已绑定其他" + platformName(type) + "账号");
            }
            store.detachThird(owner, type);
        }
        Store.User third = store.userByThird(type, openId);
        Store.Third old = third == null ? null : third.thirds.get(type);
        String nick = req.first("nickname", "nickName");
        String icon = req.str("headIcon");
        store.attachThird(owner, type, openId, nick != null ? nick : old != null ? old.nickName : null,
                icon != null ? icon : old != null ? old.headIcon : null);
        if (third != null && third != owner && third.phone == null && third.thirds.isEmpty()) store.deleteUser(third);
        return Reply.ok(loginModel(owner, store.issueToken(owner), false));
    }

    private Reply bindThird(Req req) {
        Store.User u = req.user;
        String type = platform(req);
        String openId = req.need("openId");
        String nick = req.str("nickName"), icon = req.str("headIcon");
        Store.User holder = store.userByThird(type, openId);
        if (holder != null && holder != u && !(holder.phone == null && holder.thirds.size() == 1)) {
            throw new ApiError(Reply.CONFLICT, "该" + platformName(type) + "账号已绑定其他用户");
        }
        Store.Third mine = u.thirds.get(type);
        if (mine != null && !mine.openId.equals(openId)) {
            throw new ApiError(Reply.CONFLICT, "已绑定其他" + platformName(type) + "账号，请先解绑");
        }
        store.attachThird(u, type, openId, nick, icon);
        if (holder != null && holder != u) store.deleteUser(holder);   // a bare third-party account, merged in
        JsonObject o = new JsonObject();
        o.addProperty("loginType", type);
        o.addProperty("nickName", nick);
        return Reply.ok(o);
    }

    private Reply bindRemove(Req req) {
        Store.User u = req.user;
        String type = platform(req);
        if (!u.thirds.containsKey(type)) throw new ApiError(Reply.BAD_PARAM, "未绑定" + platformName(type) + "账号");
        if (u.phone == null && u.thirds.size() == 1) throw new ApiError(Reply.CONFLICT, "请先绑定手机号再解绑");
        store.detachThird(u, type);
        return Reply.ok();
    }

    // ---------------------------------------------------------------- profile

    private Reply userInfo(Req req) {
        String id = req.str("categoryId");
        Store.User u = id == null ? req.user : store.userById(id);
        if (u == null) throw new ApiError(Reply.BAD_PARAM, "用户不存在");
        return Reply.ok(userInfo(u));
    }

    private Reply updateUserInfo(Req req) {
        Store.User u = req.user;
        int changed = 0;
        for (String f : new String[]{"sex", "orientation"}) {
            String v = req.str(f);
            if (v != null && !v.matches("\\d+")) throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: " + f);
        }
        String v;
        if ((v = req.str("nickName")) != null) { u.nickName = v; changed++; }
        if ((v = req.str("headIcon")) != null) { u.headIcon = v; changed++; }
        if ((v = req.str("birthDate")) != null) { u.birthDate = v; changed++; }
        if ((v = req.str("constellation")) != null) { u.constellation = v; changed++; }
        if ((v = req.str("sex")) != null) { u.sex = v; changed++; }
        if ((v = req.str("orientation")) != null) { u.orientation = v; changed++; }
        if ((v = req.str("categoryId")) != null) { u.categoryId = v; changed++; }
        if ((v = req.str("category")) != null) { u.category = v; changed++; }
        if ((v = req.str("province")) != null) { u.province = v; changed++; }
        if ((v = req.str("city")) != null) { u.city = v; changed++; }
        if ((v = req.str("autograph")) != null) { u.autograph = v; changed++; }
        if ((v = req.str("followIdList")) != null) {
            u.followIdList = v;
            changed++;
            // "[id,id]": follow each one as pq/relation/follow does
            for (String id : v.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                Store.User target = store.userById(id);
                if (target == null || target == u || store.isFollowing(u.userId, target.userId)) continue;
                store.follow(u.userId, target.userId);
                MineRoutes.of(store).followed(u, target);
            }
        }
        if (changed == 0) throw new ApiError(Reply.BAD_PARAM, "没有要修改的资料");
        return Reply.ok();
    }

    // ---------------------------------------------------------------- real name, pay account

    private Reply realNameAuthParams(Req req) {
        Store.User u = req.user;
        String idCard = req.need("idCard"), name = req.need("realName");
        if (!isIdNumber(idCard)) throw new ApiError(Reply.BAD_PARAM, "身份证号格式不正确");
        if (u.realAuth) throw new ApiError(Reply.CONFLICT, "您已完成实名认证");
        Store.FaceOrder o = new Store.FaceOrder();
        o.orderNo = "face" + store.nextId();
        o.nonce = store.randomHex(16);
        o.faceId = "fid" + store.randomHex(8);
        o.userId = u.userId;
        o.idCard = idCard.toUpperCase();
        o.realName = name;
        store.putFaceOrder(o);
        JsonObject m = new JsonObject();
        m.addProperty("appId", "pq-stub-face");
        m.addProperty("faceId", o.faceId);
        m.addProperty("nonce", o.nonce);
        m.addProperty("orderNo", o.orderNo);
        m.addProperty("userId", u.userId);
        m.addProperty("version", "1.0.0");
        m.addProperty("sign", sha1("pq-stub-face" + u.userId + o.nonce + o.orderNo + "1.0.0"));
        return Reply.ok(m);
    }

    private Reply realNameAuthResult(Req req) {
        Store.User u = req.user;
        Store.FaceOrder o = store.findFaceOrder(u.userId, req.str("orderNo"), req.str("idCard"));
        if (o == null) throw new ApiError(Reply.BAD_PARAM, "认证记录不存在");
        if (!u.facePassed) throw new ApiError(Reply.NOT_VERIFIED, "人脸核验未通过");
        u.realAuth = true;
        u.realName = o.realName;
        u.idCard = o.idCard;
        JsonObject m = new JsonObject();
        m.addProperty("idCard", mask(u.idCard));
        m.addProperty("name", u.realName);
        return Reply.ok(m);
    }

    private Reply realNameInfo(Req req) {
        Store.User u = req.user;
        JsonObject m = new JsonObject();
        m.addProperty("isAuth", u.realAuth);
        m.addProperty("phone", u.phone);
        if (u.realAuth) {
            m.addProperty("realName", u.realName);
            m.addProperty("idCard", mask(u.idCard));
        }
        return Reply.ok(m);
    }

    private Reply bindPayAccount(Req req) {
        Store.User u = req.user;
        String account = req.need("account");
        String code = req.need("code");
        if (u.phone == null) throw new ApiError(Reply.BAD_PARAM, "请先绑定手机号");
        checkSms(u.phone, code);
        u.zfbAccount = account;
        return Reply.ok(payAccount(u));
    }

    /** RongTokenModel as JSON text (ChatManager parses it); the IM stand-in takes the token text as the user id. */
    private Reply rongToken(Req req) {
        if (req.user.rongToken == null) req.user.rongToken = req.user.userId;
        JsonObject o = new JsonObject();
        o.addProperty("token", req.user.rongToken);
        o.addProperty("userId", req.user.userId);
        o.addProperty("code", 200);
        return Reply.ok(o.toString());
    }

    private Reply createRongGroup(Req req) {
        long discoverId = req.needLong("discoverId");
        if (discoverId <= 0) throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: discoverId");
        return Reply.ok(store.rongGroup(req.user, discoverId).groupId);
    }

    // ---------------------------------------------------------------- answers in the app's model shapes

    /** http/model/login/LoginModel */
    static JsonObject loginModel(Store.User u, String token, boolean isFirst) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("userId", u.userId);
        o.addProperty("phone", u.phone);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headIcon", u.headIcon);
        o.addProperty("birthDate", u.birthDate);
        o.addProperty("constellation", u.constellation);
        o.addProperty("sex", u.sex);
        o.addProperty("orientation", u.orientation);
        o.addProperty("category", u.category);
        o.addProperty("categoryId", u.categoryId);
        o.addProperty("isFirst", isFirst);
        o.addProperty("isBind", u.realAuth);
        o.addProperty("isBindPhone", u.phone != null);
        for (String t : new String[]{"wx", "qq", "wb"}) {
            Store.Third th = u.thirds.get(t);
            o.addProperty("isBind" + t.toUpperCase(), th != null);
            if (th != null) {
                o.addProperty(t + "nickname", th.nickName);
                o.addProperty(t + "headIcon", th.headIcon);
            }
        }
        return o;
    }

    /** http/model/login/UserInfoModel (sex and orientation are numbers there) */
    static JsonObject userInfo(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headIcon", u.headIcon);
        o.addProperty("birthDate", u.birthDate);
        o.addProperty("constellation", u.constellation);
        if (u.sex != null) o.addProperty("sex", Integer.parseInt(u.sex));
        if (u.orientation != null) o.addProperty("orientation", Integer.parseInt(u.orientation));
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("autograph", u.autograph);
        return o;
    }

    /** http/model/login/BindPhoneStatusModel: the phone's account, the account asking, and the outcome. */
    private static JsonObject statusModel(Store.User owner, Store.User current, String type, int loginStatus, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("loginStatus", loginStatus);
        o.addProperty("loginType", type);
        o.addProperty("token", token);
        o.addProperty("localId", owner.userId);
        o.addProperty("phone", owner.phone);
        o.addProperty("nickName", owner.nickName);
        o.addProperty("headIcon", owner.headIcon);
        o.addProperty("birthDate", owner.birthDate);
        o.addProperty("constellation", owner.constellation);
        o.addProperty("sex", owner.sex);
        o.addProperty("orientation", owner.orientation);
        o.addProperty("category", owner.category);
        o.addProperty("categoryId", owner.categoryId);
        JsonObject cur = new JsonObject();
        cur.addProperty("currentUserId", current.userId);
        cur.addProperty("currentNickname", current.nickName);
        cur.addProperty("currentHeadIcon", current.headIcon);
        o.add("proQRegisUserVO", cur);
        Store.Third held = owner.thirds.get(type);
        if (loginStatus == 2 && held != null) {
            JsonObject old = new JsonObject();
            old.addProperty("openId", held.openId);
            old.addProperty("oldThirdNickname", held.nickName);
            old.addProperty("oldHeadIcon", held.headIcon);
            o.add("proQRegisChangBindUserVO", old);
        }
        return o;
    }

    /** http/model/login/PayAccountModel */
    private static JsonObject payAccount(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("zfbaccount", u.zfbAccount);
        o.addProperty("wxaccount", u.wxAccount);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private void checkSms(String phone, String code) {
        if (code == null) throw new ApiError(Reply.BAD_PARAM, "缺少参数: checkedCode");
        if (!store.useSms(phone, code)) throw new ApiError(Reply.BAD_CODE, "验证码错误或已过期");
    }

    private static String phone(Req req, String field) {
        String p = req.need(field).replace(" ", "");
        if (!p.matches("1\\d{10}")) throw new ApiError(Reply.BAD_PARAM, "手机号格式不正确");
        return p;
    }

    private static String platform(Req req) {
        String t = req.need("loginType").toLowerCase();
        if (!t.equals("wx") && !t.equals("qq") && !t.equals("wb")) throw new ApiError(Reply.BAD_PARAM, "不支持的账号类型: " + t);
        return t;
    }

    static String platformName(String type) {
        return "wx".equals(type) ? "微信" : "qq".equals(type) ? "QQ" : "微博";
    }

    private static boolean isIdNumber(String s) {
        return s != null && s.matches("\\d{17}[\\dXx]|\\d{15}");
    }

    private static String mask(String idCard) {
        if (idCard == null || idCard.length() < 8) return idCard;
        return idCard.substring(0, 4) + "*".repeat(idCard.length() - 8) + idCard.substring(idCard.length() - 4);
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
