// Stand-in for the Xiaomi Mimo ad SDK: the reward video worker's listener.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
}
