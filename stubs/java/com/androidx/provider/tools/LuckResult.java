// Stand-in for the ad/config SDK's ad initialiser (not served): no ad network, nothing to set up.
package com.androidx.provider.tools;

import android.content.Context;

public final class LuckResult {
    private LuckResult() {
    }

    public static void init(Context context, Object options) {
    }
}
