// Stand-in for the QQ sign-in SDK: keeps only the open id of the signed-in session.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private String openId;

    public static Tencent createInstance(String appId, Context ctx) {
        return new Tencent();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Checks only the open id; the QQ SDK also needs a valid access token.
     */
    public boolean isSessionValid() {
        return openId != null;
    }

    public void logout() {
        openId = null;
    }
}
