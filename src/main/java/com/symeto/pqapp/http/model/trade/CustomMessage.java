/*
 * Defines a custom chat message type for the io.rong messaging library that carries trade details:
 * order and refund numbers, five int status and type codes, goods name and picture, and per-user
 * head icon and nickname maps. encode and the byte[] constructor convert it to and from one JSON
 * object keyed by the KEY_ constants. writeToParcel and the Parcel constructor, reached through
 * CREATOR, move it between Android components. Both paths also carry the base class's user info,
 * mention info and burn-after-read settings, and each writer must stay in step with its reader
 * whenever a field changes.
 */
package com.symeto.pqapp.http.model.trade;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;

/**
 * Registers the class with the library under the type name PJ:TradeCardMsg.
 */
@MessageTag(value = "PJ:TradeCardMsg", flag = 3)
public class CustomMessage extends MessageContent {
    private static final String TAG = "CustomMessage";

    /**
     * 订单号
     */
    public static final String KEY_ORDER_NO = "orderNo";

    /**
     * 退款号
     */
    public static final String KEY_REFUND_NO = "refundNo";

    /**
     * 订单状态
     */
    public static final String KEY_ORDER_STATUS = "orderStatus";

    /**
     * 评价状态
     */
    public static final String KEY_EVALUATION_STATUS = "evaluationStatus";

    /**
     * 订单取消类型
     */
    public static final String KEY_CANCEL_TYPE = "cancelType";

    /**
     * 退款类型
     */
    public static final String KEY_REFUND_TYPE = "refundType";

    /**
     * 角色类型
     */
    public static final String KEY_ROLE_TYPE = "roleType";

    /**
     * 商品名称
     */
    public static final String KEY_GOOD_NAME = "goodsName";

    /**
     * 商品图
     */
    public static final String KEY_GOOD_PICTURE = "goodsMainPicture";

    /**
     * 用户头像
     */
    public static final String KEY_HEAD_ICON_MAP = "headIconMap";

    /**
     * 用户昵称
     */
    public static final String KEY_NICK_NAME_MAP = "nicknameMap";

    /**
     * 类型
     */
    public static final String KEY_RIGHT_TYPE = "type";

    /**
     * 标题
     */
    public static final String KEY_TITLE = "title";

    /**
     * 内容
     */
    public static final String KEY_NOTIFY_CONTENT = "content";

    /**
     * 群聊ID
     */
    public static final String KEY_GROUP_ID = "groupId";

    /**
     * 订单号
     */
    @SerializedName("orderNo")
    public String orderNo;
    /**
     * 退款号
     */
    @SerializedName("refundNo")
    public String refundNo;
    /**
     * title
     */
    @SerializedName("title")
    public String title;
    /**
     * content
     */
    @SerializedName("content")
    public String content;
    /**
     * 订单状态
     */
    @SerializedName("orderStatus")
    public int orderStatus;
    /**
     * 评价状态
     */
    @SerializedName("evaluationStatus")
    public int evaluationStatus;
    /**
     * 取消订单类型
     */
    @SerializedName("cancelType")
    public int cancelType;
    /**
     * 退款类型
     */
    @SerializedName("refundType")
    public int refundType;
    /**
     * 角色类型
     */
    @SerializedName("roleType")
    public int roleType;
    /**
     * 商品名称
     */
    @SerializedName("goodsName")
    public String goodsName;
    /**
     * 商品图片
     */
    @SerializedName("goodsMainPicture")
    public String goodsMainPicture;
    /**
     * 用户头像
     */
    @SerializedName("headIconMap")
    public Map<String, String> headIconMap;
    /**
     * 用户昵称
     */
    @SerializedName("nicknameMap")
    public Map<String, String> nicknameMap;
    /**
     * groupID
     */
    @SerializedName("groupId")
    public String groupId;
    /**
     * type
     */
    @SerializedName("type")
    public String type;


    /**
     * Leaves every field null or 0; it is protected, so code outside this package and its
     * subclasses builds instances through the byte[] or Parcel constructors.
     */
    protected CustomMessage() {
    }

    /**
     * Builds a JSON object from the fields and returns its UTF-8 bytes for the byte[] constructor
     * to reverse. String and map fields are written only when non-null, so the decoder leaves them
     * null. The five int codes are always written, so a default 0 survives the round trip.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (title != null) {
                jsonObj.put(KEY_TITLE, title);
            }
            if (content != null) {
                jsonObj.put(KEY_NOTIFY_CONTENT, content);
            }
            if (groupId != null) {
                jsonObj.put(KEY_GROUP_ID, groupId);
            }
            if (orderNo != null) {
                jsonObj.put(KEY_ORDER_NO, orderNo);
            }
            if (refundNo != null) {
                jsonObj.put(KEY_REFUND_NO, refundNo);
            }
            if (goodsName != null) {
                jsonObj.put(KEY_GOOD_NAME, goodsName);
            }
            if (goodsMainPicture != null) {
                jsonObj.put(KEY_GOOD_PICTURE, goodsMainPicture);
            }
            if (headIconMap != null) {
                // Each map becomes a nested JSON object, for example {"u1":"a.png"}, which the
                // decoder reads back as text and parses with Gson.
                jsonObj.put(KEY_HEAD_ICON_MAP, new JSONObject(headIconMap));
            }
            if (nicknameMap != null) {
                jsonObj.put(KEY_NICK_NAME_MAP, new JSONObject(nicknameMap));
            }
            if (type != null) {
                jsonObj.put(KEY_RIGHT_TYPE, type);
            }
            jsonObj.put(KEY_ORDER_STATUS, orderStatus);
            jsonObj.put(KEY_EVALUATION_STATUS, evaluationStatus);
            jsonObj.put(KEY_CANCEL_TYPE, cancelType);
            jsonObj.put(KEY_REFUND_TYPE, refundType);
            jsonObj.put(KEY_ROLE_TYPE, roleType);
            // User and mention info come from the base class and are added only when present.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            // Burn-after-read state from the base class is always written, so the decoder can
            // restore it with setDestruct and setDestructTime.
            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            // The exception is only logged; the bytes below still contain every key put before the
            // failure.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            // The byte[] constructor decodes with UTF-8, so both ends use the same charset.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
            // Every Java platform is required to support UTF-8, so this branch is not expected to
            // run.
            return null;
        }
    }

    @Override
    public String toString() {
        return "CustomMessage{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", groupId='" + groupId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", refundNo='" + refundNo + '\'' +
                ", orderStatus=" + orderStatus +
                ", evaluationStatus=" + evaluationStatus +
                ", cancelType=" + cancelType +
                ", refundType=" + refundType +
                ", roleType=" + roleType +
                ", goodsName='" + goodsName + '\'' +
                ", goodsMainPicture='" + goodsMainPicture + '\'' +
                ", headIconMap=" + headIconMap +
                ", nicknameMap=" + nicknameMap +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one by one: the five
     * ints sit between refundNo and goodsName, and the two maps sit between goodsMainPicture and
     * type. Reordering here without the same change in the constructor shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, orderNo);
        ParcelUtils.writeToParcel(dest, refundNo);
        ParcelUtils.writeToParcel(dest, orderStatus);
        ParcelUtils.writeToParcel(dest, evaluationStatus);
        ParcelUtils.writeToParcel(dest, cancelType);
        ParcelUtils.writeToParcel(dest, refundType);
        ParcelUtils.writeToParcel(dest, roleType);
        ParcelUtils.writeToParcel(dest, goodsName);
        ParcelUtils.writeToParcel(dest, goodsMainPicture);
        ParcelUtils.writeToParcel(dest, headIconMap);
        ParcelUtils.writeToParcel(dest, nicknameMap);
        ParcelUtils.writeToParcel(dest, type);
        // Base-class user and mention objects go after the message's own fields, and the
        // constructor reads them back by class.
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // The destruct flag travels as 1 or 0 because the constructor reads an int and compares it
        // with 1.
        ParcelUtils.writeToParcel(dest, (isDestruct() ? 1 : 0));
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a message, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<CustomMessage> CREATOR = new Creator<CustomMessage>() {
        @Override
        public CustomMessage createFromParcel(Parcel in) {
            return new CustomMessage(in);
        }

        @Override
        public CustomMessage[] newArray(int size) {
            return new CustomMessage[size];
        }
    };

    /**
     * Decodes bytes produced by encode. Null or undecodable input is logged and the constructor
     * returns, leaving every field null or 0 rather than throwing.
     */
    public CustomMessage(byte[] data) {
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }

        String jsonStr = null;

        try {
            // Payloads of 40960 bytes (40 * 1024) or more are only logged; parsing still goes
            // ahead.
            if (data.length >= (1024 * 40)) {
                RLog.e(TAG, "CustomMessage length is larger than 40KB, length :" + data.length);
            }

            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        // jsonStr stays null only when UTF-8 decoding threw, in which case there is nothing to
        // parse.
        if (jsonStr == null) {
            RLog.e(TAG, "jsonStr is null ");
            return;
        }

        try {
            // A JSONException from malformed text, or from the later getJSONObject, getBoolean or
            // getLong calls, ends the parsing; fields set before that point keep their values.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each key is read only if present, so a field missing from the JSON keeps its
            // default: null for strings and maps, 0 for ints.
            if (jsonObj.has(KEY_TITLE)) {
                title = jsonObj.optString(KEY_TITLE);
            }
            if (jsonObj.has(KEY_NOTIFY_CONTENT)) {
                content = jsonObj.optString(KEY_NOTIFY_CONTENT);
            }
            if (jsonObj.has(KEY_GROUP_ID)) {
                groupId = jsonObj.optString(KEY_GROUP_ID);
            }
            if (jsonObj.has(KEY_ORDER_NO)) {
                orderNo = jsonObj.optString(KEY_ORDER_NO);
            }
            if (jsonObj.has(KEY_REFUND_NO)) {
                refundNo = jsonObj.optString(KEY_REFUND_NO);
            }
            if (jsonObj.has(KEY_GOOD_NAME)) {
                goodsName = jsonObj.optString(KEY_GOOD_NAME);
            }
            if (jsonObj.has(KEY_GOOD_PICTURE)) {
                goodsMainPicture = jsonObj.optString(KEY_GOOD_PICTURE);
            }
            if (jsonObj.has(KEY_RIGHT_TYPE)) {
                type = jsonObj.optString(KEY_RIGHT_TYPE);
            }
            if (jsonObj.has(KEY_HEAD_ICON_MAP)) {
                // optString on a nested object returns its JSON text, which Gson then parses into
                // Map<String, String>; for example, {"u1":"a.png"} becomes a one-entry map. A
                // parse failure is logged and leaves the map null without stopping the remaining
                // keys.
                Gson gson = new Gson();
                try {
                    headIconMap = gson.fromJson(jsonObj.optString(KEY_HEAD_ICON_MAP), new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    RLog.e(TAG, "JsonSyntaxException " + e.getMessage());
                }
            }
            if (jsonObj.has(KEY_NICK_NAME_MAP)) {
                Gson gson = new Gson();
                try {
                    nicknameMap = gson.fromJson(jsonObj.optString(KEY_NICK_NAME_MAP), new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    RLog.e(TAG, "JsonSyntaxException " + e.getMessage());
                }
            }
            // optInt returns 0 when the value cannot be read as a number, so a bad code looks the
            // same as an absent one.
            if (jsonObj.has(KEY_ORDER_STATUS)) {
                orderStatus = jsonObj.optInt(KEY_ORDER_STATUS);
            }
            if (jsonObj.has(KEY_EVALUATION_STATUS)) {
                evaluationStatus = jsonObj.optInt(KEY_EVALUATION_STATUS);
            }
            if (jsonObj.has(KEY_CANCEL_TYPE)) {
                cancelType = jsonObj.optInt(KEY_CANCEL_TYPE);
            }
            if (jsonObj.has(KEY_REFUND_TYPE)) {
                refundType = jsonObj.optInt(KEY_REFUND_TYPE);
            }
            if (jsonObj.has(KEY_ROLE_TYPE)) {
                roleType = jsonObj.optInt(KEY_ROLE_TYPE);
            }

            // The base-class values are read last. getJSONObject throws when the value is not an
            // object, and coming after the trade fields, that failure can no longer stop those
            // fields from being read.
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(this.parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if (jsonObj.has("isBurnAfterRead")) {
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            }
            if (jsonObj.has("burnDuration")) {
                setDestructTime(jsonObj.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads in the order writeToParcel wrote: five strings, five ints, two strings, two maps,
     * type, then the base-class user, mention, destruct flag and destruct time.
     */
    public CustomMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        groupId = ParcelUtils.readFromParcel(in);
        orderNo = ParcelUtils.readFromParcel(in);
        refundNo = ParcelUtils.readFromParcel(in);
        orderStatus = ParcelUtils.readIntFromParcel(in);
        evaluationStatus = ParcelUtils.readIntFromParcel(in);
        cancelType = ParcelUtils.readIntFromParcel(in);
        refundType = ParcelUtils.readIntFromParcel(in);
        roleType = ParcelUtils.readIntFromParcel(in);
        goodsName = ParcelUtils.readFromParcel(in);
        goodsMainPicture = ParcelUtils.readFromParcel(in);
        headIconMap = ParcelUtils.readMapFromParcel(in);
        nicknameMap = ParcelUtils.readMapFromParcel(in);

        type = ParcelUtils.readFromParcel(in);
        setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo((MentionedInfo) ParcelUtils.readFromParcel(in, MentionedInfo.class));
        // Only the value 1 written by writeToParcel turns burn-after-read on; any other int reads
        // as off.
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

}
