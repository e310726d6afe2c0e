// Stand-in for the key service's callback (not served); callers override only what they need.
package com.ny.key;

public interface AccountCallBack {
    default void baiduInfro(String ak, String sk) {
    }

    default void jishuInfro(String ak) {
    }

    default void error() {
    }
}
