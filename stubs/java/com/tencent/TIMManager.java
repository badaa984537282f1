// Stand-in for Tencent IM, keeping conversations in memory: one conversation per peer, kept per
// signed-in user.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Map<String, Map<String, TIMConversation>> users = new HashMap<String, Map<String, TIMConversation>>();
    private Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Signs in: from now on the conversations are this user's. */
    public void login(String identifier) {
        // Signs in at once, with no user signature or callback, unlike Tencent IM, whose login its
        // servers check and report asynchronously.
        conversations = users.get(identifier);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, TIMConversation>();
            users.put(identifier, conversations);
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new TIMConversation(peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    public List<TIMConversation> getConversationList() {
        return new ArrayList<TIMConversation>(conversations.values());
    }
}
