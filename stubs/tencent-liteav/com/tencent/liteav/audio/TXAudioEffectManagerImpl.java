/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.liteav.audio): there is no audio output or mixer
 * here. A started track reports onStart to its observer on the main thread, as the SDK does, and then
 * counts as playing until stopped; it never completes on its own, since nothing is decoded.
 */
package com.tencent.liteav.audio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TXAudioEffectManagerImpl implements TXAudioEffectManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, TXMusicPlayObserver> observers = new HashMap<>();
    private final Set<Integer> playing = new HashSet<>();
    private final Map<Integer, Integer> publishVolumes = new HashMap<>();
    private final Map<Integer, Integer> playoutVolumes = new HashMap<>();
    private boolean earMonitor;
    private int voiceCaptureVolume = 100;

    @Override
    public void enableVoiceEarMonitor(boolean enable) {
        earMonitor = enable;
    }

    @Override
    public void setVoiceCaptureVolume(int volume) {
        voiceCaptureVolume = volume;
    }

    @Override
    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        if (observer == null) observers.remove(id);
        else observers.put(id, observer);
    }

    /** Returns false for a missing path; otherwise the track starts and onStart follows. */
    @Override
    public boolean startPlayMusic(AudioMusicParam param) {
        if (param == null || TextUtils.isEmpty(param.path)) return false;
        final int id = param.id;
        playing.add(id);
        handler.post(() -> {
            TXMusicPlayObserver observer = observers.get(id);
            if (observer != null && playing.contains(id)) observer.onStart(id, 0);
        });
        return true;
    }

    @Override
    public void stopPlayMusic(int id) {
        playing.remove(id);
    }

    @Override
    public void pausePlayMusic(int id) {
    }

    @Override
    public void resumePlayMusic(int id) {
    }

    @Override
    public void setMusicPublishVolume(int id, int volume) {
        publishVolumes.put(id, volume);
    }

    @Override
    public void setMusicPlayoutVolume(int id, int volume) {
        playoutVolumes.put(id, volume);
    }

    @Override
    public void setAllMusicVolume(int volume) {
        for (Integer id : observers.keySet()) {
            publishVolumes.put(id, volume);
            playoutVolumes.put(id, volume);
        }
    }
}
