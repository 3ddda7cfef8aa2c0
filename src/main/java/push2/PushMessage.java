/*
 * Parses a push payload JSON into a chat message plus delivery fields. parseFrom builds the
 * message from the msg object, gives it the alert text and sound from notify_info and the
 * support_third flag, and uses notify_info's route only when the message has none. isValid then
 * tells whether the message should be kept.
 */
package push2;

import android.text.TextUtils;

import app.push2.NotificationPayload;

import cn.weldalor.im.chat.ChatMessage;

import org.json.JSONObject;

public class PushMessage {
    private boolean needSave;
    private ChatMessage message;
    private int pushType;
    private long expireTime;
    private String media;

    public boolean isValid() {
        // expire is in seconds while currentTimeMillis is in milliseconds, hence the factor 1000:
        // expire 100 stays valid until 100000 ms. A missing expire reads as 0, so the message
        // counts as expired.
        return this.needSave && System.currentTimeMillis() < this.expireTime * 1000 && this.message != null;
    }

    public ChatMessage getMessage() {
        return this.message;
    }

    public String getMedia() {
        return this.media;
    }

    public int getPushType() {
        return this.pushType;
    }

    public void parseFrom(JSONObject info) {
        if (info != null) {
            this.expireTime = info.optLong("expire");
            this.pushType = info.optInt("pushtype");
            this.needSave = info.optBoolean("needsave");
            this.media = info.optString("media");
            NotificationPayload notifyPayload = new NotificationPayload(info.optJSONObject("notify_info"));
            JSONObject msgJson = info.optJSONObject("msg");
            if (msgJson != null) {
                this.message = ChatMessage.fromJson(msgJson);
                ChatMessage chatMessage = this.message;
                if (chatMessage != null) {
                    chatMessage.setAlert(notifyPayload.alertBody);
                    this.message.setSound(notifyPayload.getSound());
                    this.message.setSupportThird(info.optBoolean("support_third"));
                    if (TextUtils.isEmpty(this.message.getRoute())) {
                        this.message.setRoute(notifyPayload.route);
                    }
                    // For push type 3 the media string also travels on the message as its extra
                    // info; other types keep it only here.
                    if (this.pushType == 3 && !TextUtils.isEmpty(this.media)) {
                        this.message.setExtraInfo(this.media);
                    }
                }
            }
        }
    }
}
