// Stand-in for the ad/config SDK's ad callback (not served); callers override only what they need.
package com.androidx.provider.callback;

public interface ResourceCallback {
    default void onShow() {
    }

    default void onClose() {
    }

    default void onRewardFinish(int reward, String info) {
    }

    default void onError() {
    }
}
