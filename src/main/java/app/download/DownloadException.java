/*
 * Unchecked exception that carries an integer code beside its message, read back through getCode.
 */
package app.download;

public class DownloadException extends RuntimeException {

    private int code;

    public DownloadException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
