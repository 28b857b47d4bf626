// Stand-in for the Xiaomi Mimo ad SDK: what an ad worker tells its caller.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdFailed(String errorMessage);

    void onAdLoaded(int count);

    void onAdPresent();

    void onAdDismissed();
}
