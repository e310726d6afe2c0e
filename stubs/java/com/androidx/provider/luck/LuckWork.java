// Stand-in for the ad/config SDK's ad loader (not served): shows no ads. A loadV ends at once with
// the callback's onClose (posted to the main thread); loadN leaves the container empty.
package com.androidx.provider.luck;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.androidx.basis.fore.ent.BasisEntry;
import com.androidx.provider.callback.ResourceCallback;

public final class LuckWork {
    private LuckWork() {
    }

    public static void loadV(Activity activity, BasisEntry entry, boolean show, ResourceCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onClose);
    }

    public static void loadN(Activity activity, BasisEntry entry, ViewGroup container, boolean show, int type) {
    }
}
