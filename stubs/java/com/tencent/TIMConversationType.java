// Stand-in for Tencent IM, keeping conversations in memory: the conversation kinds.
package com.tencent;

public enum TIMConversationType {
    /**
     * The Tencent IM SDK also has Group and System kinds.
     */
    C2C
}
