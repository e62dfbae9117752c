/*
 * Mutable progress snapshot emitted by DownloadHelper.Builder while it streams a download. Path
 * and type are set once, the current size changes on each throttled emission, and the last
 * emission sets done with the current size equal to the total.
 */
package app.download.net;

import androidx.annotation.NonNull;

/**
 * 下载信息
 */
@SuppressWarnings("unused")
public class DownloadInfo {

    private String path;
    private String fileType;
    /**
     * Copied from the response content length, so -1 when the server sent none.
     */
    private long totalSize;
    private long currentSize;
    private boolean done;

    public long getCurrentSize() {
        return currentSize;
    }

    public String getPath() {
        return path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @NonNull
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "path='" + path + '\'' +
                ", fileType='" + fileType + '\'' +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", isDone=" + done +
                '}';
    }
}
