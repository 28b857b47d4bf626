// Stand-in for the Xiaomi Mimo ad SDK's workers: no network; a non-empty ad id always loads, and
// every answer comes later on the main thread.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new Worker(container, null, listener, type);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String adId, AdType type) {
        return new Worker(null, adId, null, type);
    }

    static class Worker implements IAdWorker, IRewardVideoAdWorker {
        final Handler handler = new Handler(Looper.getMainLooper());
        final ViewGroup container;
        final String boundId;
        final AdType type;
        MimoAdListener listener;
        boolean ready = false;

        Worker(ViewGroup container, String boundId, MimoAdListener listener, AdType type) {
            this.container = container;
            this.boundId = boundId;
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load() {
            load(boundId);
        }

        @Override
        public void load(final String adId) {
            answer(adId, new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    listener.onAdLoaded(1);
                }
            });
        }

        /** A banner: loads, then presents a placeholder in its container. */
        @Override
        public void loadAndShow(final String adId) {
            answer(adId, new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded(1);
                    TextView banner = new TextView(container.getContext());
                    banner.setText("AD " + adId);
                    banner.setTextColor(Color.WHITE);
                    banner.setBackgroundColor(Color.rgb(40, 90, 160));
                    container.removeAllViews();
                    container.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, 150);
                    listener.onAdPresent();
                }
            });
        }

        private void answer(final String adId, final Runnable onLoaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adId == null || adId.isEmpty()) {
                        listener.onAdFailed("no ad for empty id (" + type + ")");
                    } else {
                        onLoaded.run();
                    }
                }
            });
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        /** Presents the loaded ad, and an interstitial or video ends at once. */
        @Override
        public void show() {
            if (!ready) {
                return;
            }
            ready = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdPresent();
                    listener.onAdDismissed();
                }
            });
        }

        @Override
        public void recycle() {
            ready = false;
            container.removeAllViews();
        }
    }
}
