/* Stand-in for the Tencent LiteAV SDK (com.tencent.liteav.audio): background music and voice settings of a pusher. */
package com.tencent.liteav.audio;

public interface TXAudioEffectManager {

    void enableVoiceEarMonitor(boolean enable);

    void setVoiceCaptureVolume(int volume);

    void setMusicObserver(int id, TXMusicPlayObserver observer);

    boolean startPlayMusic(AudioMusicParam param);

    void stopPlayMusic(int id);

    void pausePlayMusic(int id);

    void resumePlayMusic(int id);

    void setMusicPublishVolume(int id, int volume);

    void setMusicPlayoutVolume(int id, int volume);

    /** Local and published volume (0-100) of every music track at once. */
    void setAllMusicVolume(int volume);

    interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    class AudioMusicParam {
        public int id;
        public String path;
        public int loopCount;
        public boolean publish;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }
}
