// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): a pass-through message; its payload is the app's JSON.
package com.lordaren.push.push.bean;

import java.io.Serializable;

public class PayloadMessage implements Serializable {
    public final String payload;
    public final String messageId;
    public final String statTag;
    public final int messageType;

    public PayloadMessage(String payload, String messageId, String statTag, int messageType) {
        this.payload = payload;
        this.messageId = messageId;
        this.statTag = statTag;
        this.messageType = messageType;
    }

    public String getPayload() { return payload; }
}
