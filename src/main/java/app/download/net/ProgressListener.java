package app.download.net;

/**
 * Receives progress updates of a transfer.
 */
public interface ProgressListener {

    /**
     * done is true only for the last report; totalLength may be -1 when the size is unknown.
     */
    void onProgress(long currentLength, long totalLength, boolean done);
}
