// Stand-in for RongCloud IM (io.rong.*), which no registry serves: an image message ("RC:ImgMsg") keeping
// its thumbnail and local image URIs; encodes to JSON {"thumUri","localUri","full","extra"}.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private Uri localUri;
    private boolean full;

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.full = isFull;
        return message;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            json.putOpt("localUri", localUri == null ? null : localUri.toString());
            json.put("full", full);
            json.putOpt("extra", getExtra());
        } catch (JSONException ignored) {
            // plain values only
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "ImageMessage{thumUri=" + thumUri + ", localUri=" + localUri + ", full=" + full
                + ", extra='" + getExtra() + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri == null ? null : thumUri.toString());
        ParcelUtils.writeToParcel(dest, localUri == null ? null : localUri.toString());
        ParcelUtils.writeToParcel(dest, full ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            String thumb = ParcelUtils.readFromParcel(in);
            String local = ParcelUtils.readFromParcel(in);
            ImageMessage message = obtain(thumb == null ? null : Uri.parse(thumb),
                    local == null ? null : Uri.parse(local), ParcelUtils.readIntFromParcel(in) == 1);
            message.setExtra(ParcelUtils.readFromParcel(in));
            return message;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
