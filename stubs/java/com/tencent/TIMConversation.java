// Stand-in for Tencent IM, keeping conversations in memory: the messages with one peer.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<TIMMessage>();

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Kept only in memory; Tencent IM sends it and answers through a callback.
     */
    public TIMMessage sendMessage(String text) {
        TIMMessage message = new TIMMessage(text, true, System.currentTimeMillis() / 1000);
        messages.add(message);
        return message;
    }

    public List<TIMMessage> getMessages() {
        return new ArrayList<TIMMessage>(messages);
    }
}
