/*
 * Models a push payload made of a title, content and a nested MsgData, and decides what text
 * should be spoken for it. The @JsonAdapter routes Gson parsing of Message through
 * MessageDeserializer. That deserializer reads msgData as a JSON string and parses it into MsgData
 * in a second Gson pass. needSpeek and getSpeekText are static and return false or null when the
 * message or its MsgData is null.
 */
package cn.raldelor.mwboss.push;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * The annotation applies to every Gson instance, including the plain new Gson() in
 * PushHelper.parseMessage.
 */
@JsonAdapter(value = Message.MessageDeserializer.class)
public class Message implements Serializable {

    private String content;
    private Message.MsgData msgData;
    private String title;

    /**
     * TextUtils.isEmpty treats both null and "" as empty. A message needs speech when either
     * payAmount or speakText has text.
     */
    public static boolean needSpeek(Message message) {
        if (message == null) {
            return false;
        }

        MsgData msgData = message.getMsgData();
        if (msgData == null) {
            return false;
        }

        return !TextUtils.isEmpty(msgData.getPayAmount()) || !TextUtils.isEmpty(msgData.getSpeakText());
    }

    /**
     * speakText wins when present. Otherwise payAmount gets the fixed prefix and a 元 suffix.
     * Returns null when neither field has text.
     */
    public static String getSpeekText(Message message) {
        if (needSpeek(message)) {
            if (!TextUtils.isEmpty(message.getMsgData().getSpeakText()))
                return message.getMsgData().getSpeakText();
            if (!TextUtils.isEmpty(message.getMsgData().getPayAmount())) {
                String payAmount = message.getMsgData().getPayAmount();
                // Because contains also covers endsWith, only contains decides the result. For
                // example, "12.50" becomes the prefix plus "12.50元", while "12.50元" and "元12.50"
                // are kept unchanged after the prefix.
                return "云点单收款" + ((payAmount.endsWith("元") || payAmount.contains("元")) ? payAmount : (payAmount + "元"));
            }
        }

        return null;
    }

    /**
     * Plain bean filled by Gson reflection from the field names. Any field missing from the JSON
     * stays null.
     */
    public static class MsgData implements Serializable {
        private String body;
        private String link;
        private String orderNo;
        private String payAmount;
        private String shopId;
        private String speakText;
        private String title;
        private String totalAmount;

        public String getBody() {
            return this.body;
        }

        public String getLink() {
            return this.link;
        }

        public String getOrderNo() {
            return this.orderNo;
        }

        public String getPayAmount() {
            return this.payAmount;
        }

        public String getShopId() {
            return this.shopId;
        }

        public String getSpeakText() {
            return this.speakText;
        }

        public String getTitle() {
            return this.title;
        }

        public String getTotalAmount() {
            return this.totalAmount;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setSpeakText(String speakText) {
            this.speakText = speakText;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public static class MessageDeserializer implements JsonDeserializer<Message> {

        @Override
        public Message deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A root that is not a JSON object throws here. PushHelper.parseMessage catches that
            // and reports it.
            JsonObject object = json.getAsJsonObject();
            String title = getString(object, "title");
            String content = getString(object, "content");
            // msgData arrives as a JSON string and is parsed separately; without one it stays null
            String msgData = getString(object, "msgData");

            Message message = new Message();
            message.setTitle(title);
            message.setContent(content);
            // Gson.fromJson returns null for a null string. A msgData string that is not valid
            // JSON throws out of deserialize and fails the whole message.
            message.setMsgData(new Gson().fromJson(msgData, MsgData.class));
            return message;
        }

        /**
         * A missing field or a JSON null gives null.
         */
        private static String getString(JsonObject object, String name) {
            JsonElement element = object.get(name);
            // A JSON number comes back as its text, so 5 gives "5". A nested object or array makes
            // getAsString throw, so msgData must arrive as a quoted string.
            return element == null || element.isJsonNull() ? null : element.getAsString();
        }
    }

    public String getContent() {
        return this.content;
    }

    public MsgData getMsgData() {
        return this.msgData;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgData(MsgData msgData) {
        this.msgData = msgData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Serialization does not use MessageDeserializer, so Gson writes msgData through its
     * reflective defaults.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
