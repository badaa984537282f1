// Stand-in for Tencent IM, keeping conversations in memory: one text message.
package com.tencent;

public class TIMMessage {
    private final String text;
    private final boolean self;
    private final long timestamp;

    /**
     * Holds the text directly; in Tencent IM, text lives in TIMTextElem elements.
     */
    public TIMMessage(String text, boolean self, long timestamp) {
        this.text = text;
        this.self = self;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }
}
