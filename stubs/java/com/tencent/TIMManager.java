// Stand-in for Tencent IM, keeping conversations in memory: one conversation per peer.
package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();

    public static TIMManager getInstance() {
        return instance;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    public List<TIMConversation> getConversationList() {
        return new ArrayList<TIMConversation>(conversations.values());
    }
}
