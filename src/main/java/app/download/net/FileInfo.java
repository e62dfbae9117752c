/*
 * Describes a file fetched by DownloadHelper.downloadTo: name, local path, content type and size,
 * filled before the transfer and handed to the callback on success. Only the path has a getter;
 * the other fields appear only in toString.
 */
package app.download.net;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public class FileInfo {

    private String name;
    private String path;
    private String type;
    private long size;

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return "FileInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", type='" + type + '\'' +
                ", size=" + size +
                '}';
    }
}
