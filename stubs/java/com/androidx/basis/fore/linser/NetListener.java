// Stand-in for the ad/config SDK's load listener (not served).
package com.androidx.basis.fore.linser;

public interface NetListener<T> {
    void onFinish();
}
