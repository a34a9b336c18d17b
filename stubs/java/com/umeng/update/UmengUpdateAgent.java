/*
 * Stand-in for the Umeng update service (com.umeng.update), which is not rebuilt: a plain no-op
 * with the call that the app makes.
 */
package com.umeng.update;

public final class UmengUpdateAgent {

    /** What hears of an update check; nothing calls it here. */
    public interface UmengUpdateListener {
    }

    private UmengUpdateAgent() {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
    }
}
