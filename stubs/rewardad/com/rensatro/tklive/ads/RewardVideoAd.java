/*
 * Stand-in for the rewarded-video ad service (the ad networks behind AdConfig's placement ids; no ad
 * SDK is linked into the app and none can run here). show() plays no video and never pays out by
 * itself: a reward reaches the listener only when the ad host reports the video as watched through
 * reportWatched(); reportClosed() ends a show without a reward.
 */
package com.rensatro.tklive.ads;

import android.app.Activity;

public final class RewardVideoAd {
    public interface Listener {
        /** The video of placementId was watched to the end: the viewer earns its reward. */
        void onReward(String placementId);

        /** The ad went away; after onReward or without a reward. */
        void onClose();
    }

    private static String showingPlacement;
    private static Listener showingListener;

    private RewardVideoAd() {
    }

    /** Shows an ad of placementId; a show still open is closed first. */
    public static void show(Activity activity, String placementId, Listener listener) {
        reportClosed();
        showingPlacement = placementId;
        showingListener = listener;
    }

    /** The placement whose ad is showing, null when none is. */
    public static String showing() {
        return showingPlacement;
    }

    /** The ad host: the showing video was watched to the end. */
    public static void reportWatched() {
        Listener listener = showingListener;
        String placement = showingPlacement;
        if (listener == null) return;
        listener.onReward(placement);
        reportClosed();
    }

    /** The ad host: the showing ad was closed. */
    public static void reportClosed() {
        Listener listener = showingListener;
        showingListener = null;
        showingPlacement = null;
        if (listener != null) listener.onClose();
    }
}
