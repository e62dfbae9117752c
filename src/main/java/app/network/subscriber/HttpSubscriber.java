/*
 * Sends an event's values as a form-encoded POST and turns the JSON reply into a result on the
 * same event. execute builds the body, prefixes url with the base URL that HttpManager returns for
 * responseClass, and runs the call synchronously. It then closes the reply unread when silent is
 * set, throws DownloadException for a non-2xx status, or otherwise parses the body. Each
 * constructor sets either resultClass or resultType and leaves the other null.
 */
package app.network.subscriber;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tclibrary.xlib.eventbus.EventData;

import app.download.ApiResult;
import app.download.DownloadException;
import app.download.HttpManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpSubscriber extends BaseSubscriber {

    protected String url;
    protected Class<?> responseClass;
    protected Class<? extends ApiResult> resultClass;
    protected Type resultType;

    protected Call call;
    protected boolean silent;

    public HttpSubscriber(@NonNull String url, @NonNull Class<? extends ApiResult> resultClass) {
        this(url, null, resultClass);
    }

    public HttpSubscriber(@NonNull String url, Class<?> responseClass, @NonNull Class<? extends ApiResult> resultClass) {
        this.url = url;
        this.responseClass = responseClass;
        this.resultClass = resultClass;
    }

    public HttpSubscriber(@NonNull String url, @NonNull Type resultType) {
        this(url, null, resultType);
    }

    public HttpSubscriber(@NonNull String url, Class<?> responseClass, @NonNull Type resultType) {
        this.url = url;
        this.responseClass = responseClass;
        this.resultType = resultType;
    }

    @Override
    protected void execute(@NonNull EventData data) throws Exception {
        RequestBody body = buildFormBody(data);
        String base = HttpManager.getInstance().getBaseUrl(responseClass);
        // Without a base URL no request is sent, and handle still hides the progress dialog
        // through its finally block.
        if (base == null) throw new Exception("cannot find base url");
        Response response = executeCall(base + url, body);

        // With silent set, the body is never read and the event is always marked unsuccessful,
        // whatever the status code.
        if (silent) {
            response.close();
            data.setSuccess(false);//不需要解析直接返回
        } else {
            if (!response.isSuccessful()) {
                //服务器报错
                response.close();
                // Only status codes 200 to 299 count as successful; the response is closed before
                // throwing so its connection is released.
                throw new DownloadException(response.code(), response.message());
            } else {
                // string() reads the whole body into memory and closes it.
                String json = response.body().string();
                parseResponse(data, json);
            }
        }
    }

    /**
     * A non-empty Map among the values takes precedence, and any Pair values are then ignored.
     * Null values are sent as empty fields, so {"id":5,"name":null} becomes id=5&name=, and pairs
     * with a null key are dropped. With no values, the body is an empty form that is still POSTed.
     */
    protected RequestBody buildFormBody(@NonNull EventData data) {
        FormBody.Builder builder = new FormBody.Builder();
        if (data.getValues() != null) {
            Map<String, Object> map = extractMap(data.getValues());
            List<Pair<String, Object>> objectList = extractPairs(data.getValues());
            if (map.size() != 0) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    Object value = entry.getValue();
                    builder.add(entry.getKey(), value == null ? "" : value.toString());
                }
            } else if (objectList.size() != 0) {
                for (Pair<String, Object> pair : objectList) {
                    if (pair.first == null) {
                        continue;
                    }
                    builder.add(
                            pair.first,
                            pair.second == null ? "" : pair.second.toString()
                    );
                }
            }
        }

        return builder.build();
    }

    protected Response executeCall(String uri, RequestBody body) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(uri);
        builder.post(body);
        Request r = builder.build();
        // The call is stored in the call field before it runs; execute blocks the current thread
        // until the response or an IOException arrives.
        call = HttpManager.getInstance().getClient().newCall(r);
        return call.execute();
    }

    protected void parseResponse(EventData data, String content) {
        ApiResult res;
        // The reply is parsed twice, once into a JsonObject tree and once into the result.
        // getAsJsonObject throws IllegalStateException when the top level is not a JSON object,
        // before any result is built.
        JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
        if (resultClass != null) {
            res = GsonUtils.getGson().fromJson(content, resultClass);
        } else if (resultType != null) {
            res = (ApiResult) GsonUtils.getGson().fromJson(content, resultType);
        } else {
            res = GsonUtils.getGson().fromJson(content, com.rensatro.tklive.model.BaseResult.class);
        }
        //执行解析数据
        data.setSuccess(res.isSuccess());
        data.setProcessedValue(res);
        data.setProcessedValue(jsonObject);
    }
}
