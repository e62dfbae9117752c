package com.rensatro.tklive.common;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.model.VipLev;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tencent.liteav.audio.TXAudioEffectManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide static state for the current live session, with no synchronization. Only the ids,
 * the broadcast flag and the broadcast name go through save and restore.
 */
public class LiveSession {

    public static String liveId;
    public static String wid;
    public static String unid;
    public static String groupId;
    public static String liveTitle;
    public static String broadcastName;
    public static boolean isAutoPlay = true;
    public static boolean isBeautyOn;
    public static boolean isBroadcast;
    public static boolean isCameraOn;
    public static boolean isFloating;
    /** The pusher screen is turned to landscape (home button on the left). */
    public static boolean isLandscape;
    public static boolean inMeeting;
    public static boolean isMicMuted;
    public static boolean isMuted;
    public static boolean isPushing;
    public static boolean isRecording;
    public static boolean isScreenShare;
    /** A live broadcast is running (the pusher sets it); web pages don't go home meanwhile. */
    public static boolean isLiving;
    /** The signed-in anchor is an official account (the web page asks through isOfficial). */
    public static boolean isOfficial;
    public static int status;
    public static TXAudioEffectManager audioEffectManager;
    /** Set before opening another screen of the app from the live room, so the push goes on. */
    public static boolean isInnerJump;
    public static boolean keepPushInBackground;
    public static boolean inPk;
    /** The room pushes the screen instead of the camera (chosen in the bottom bar). */
    public static boolean isScreenCapture;
    /** Whether the room was live when a relay was chosen. */
    public static boolean isLivingBeforeBroadcast;
    public static int broadcastType;
    /** From live-init. */
    public static boolean isSysMain;
    public static boolean showPlayback;
    public static String atmosphereIcon;
    public static boolean isAssistant;
    public static boolean isBusy;
    public static boolean ignoreKeyboardEvents;
    public static boolean warmUpTipSuppressed;
    public static boolean warmUpTipEnabled;
    public static List<VipLev> vipLevels;

    /**
     * The same liveId is sent as both video_id and live_id. Values are null until set or restored.
     */
    public static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("wid", wid);
        params.put("video_id", liveId);
        params.put("live_id", liveId);
        params.put("group_id", groupId);
        params.put("unid", unid);
        return params;
    }

    /**
     * grade is 1-based and 0 means no level. If the levels are not loaded yet, this requests them
     * and returns null, so callers must ask again later. A grade above the list size throws.
     */
    public static VipLev getVipLevel(int grade) {
        if (vipLevels == null) {
            EventBus.obtain(EventCodes.REQUEST_VIP_LEVELS)
                    .post();
            return null;
        }

        if (grade == 0) {
            return null;
        }

        return vipLevels.get(grade - 1);
    }

    /**
     * Strings become "" rather than null. isAutoPlay, isBeautyOn, isFloating, status, liveTitle
     * and vipLevels are left unchanged.
     */
    public static void reset() {
        liveId = "";
        wid = "";
        unid = "";
        groupId = "";
        isPushing = false;
        isMicMuted = false;
        isBroadcast = false;
        broadcastName = "";
        isCameraOn = false;
        isMuted = false;
        isRecording = false;
        inMeeting = false;
        isScreenShare = false;
        audioEffectManager = null;
        isInnerJump = false;
        inPk = false;
        isScreenCapture = false;
    }

    /**
     * A null state keeps the current values. Missing keys read as null or false.
     */
    public static void restore(@Nullable Bundle state) {
        if (state != null) {
            liveId = state.getString("LIVE_ID");
            wid = state.getString("WID");
            unid = state.getString("UNID");
            groupId = state.getString("GROUP_ID");
            isBroadcast = state.getBoolean("IS_BROADCAST");
            broadcastName = state.getString("BROADCAST_NAME");
        }
    }

    public static void save(@NonNull Bundle state) {
        state.putString("LIVE_ID", liveId);
        state.putString("WID", wid);
        state.putString("UNID", unid);
        state.putString("GROUP_ID", groupId);
        state.putBoolean("IS_BROADCAST", isBroadcast);
        state.putString("BROADCAST_NAME", broadcastName);
    }
}
