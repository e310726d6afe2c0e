// Plain stand-in for the analytics agent's event call: the served SDK (com.umeng.umsdk:common 9.8.9) fails bytecode
// verification under Robolectric, so events are counted nowhere and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
