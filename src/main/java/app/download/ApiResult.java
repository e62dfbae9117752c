package app.download;

/**
 * The status every API answer carries (implemented by model.BaseResult): the server's code, its
 * message, and whether the call succeeded. T is the payload type the answer is read as.
 */
public interface ApiResult<T> {

    int getCode();

    String getMessage();

    boolean isSuccess();
}
