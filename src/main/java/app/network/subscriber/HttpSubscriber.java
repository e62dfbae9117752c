package app.network.subscriber;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.blankj.utilcode.util.k;
import com.google.gson.m;
import com.google.gson.o;
import com.tclibrary.xlib.eventbus.EventData;

import app.network.BaseResult;
import app.download.DownloadException;
import app.download.HttpManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.f0;
import okhttp3.g0;
import okhttp3.h0;
import okhttp3.j;
import okhttp3.w;

/**
 * Posts the event args as a form to the base URL plus url and parses the reply into a BaseResult.
 * Exactly one of resultClass and resultType is set by each constructor.
 */
public class HttpSubscriber extends BaseSubscriber {

    protected String url;
    protected Class<?> responseClass;
    protected Class<? extends BaseResult> resultClass;
    protected Type resultType;

    protected j call;
    protected boolean silent;

    public HttpSubscriber(@NonNull String url, @NonNull Class<? extends BaseResult> resultClass) {
        this(url, null, resultClass);
    }

    public HttpSubscriber(@NonNull String url, Class<?> responseClass, @NonNull Class<? extends BaseResult> resultClass) {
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
        g0 body = buildFormBody(data);
        // responseClass may be null. A missing base URL fails before any request is built.
        String base = HttpManager.getInstance().getBaseUrl(responseClass);
        if (base == null) throw new Exception("cannot find base url");
        h0 response = executeCall(base + url, body);

        // In silent mode the status is not checked and the body is not read or parsed.
        if (silent) {
            data.setSuccess(false);//不需要解析直接返回
        } else {
            if (!response.B()) {
                //服务器报错
                throw new DownloadException(response.e(), response.G());
            } else {
                String json = response.a().M();
                parseResponse(data, json);
            }
        }
    }

    /**
     * A non-empty Map takes precedence, and Pairs are used only when there is none. For example,
     * args {map{a=1}, Pair(b,2)} send only a=1. Null values are sent as "". Null args give an
     * empty form.
     */
    protected g0 buildFormBody(@NonNull EventData data) {
        w.a builder = new w.a();
        if (data.getValues() != null) {
            Map<String, Object> map = extractMap(data.getValues());
            List<Pair<String, Object>> objectList = extractPairs(data.getValues());
            if (map.size() != 0) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    Object value = entry.getValue();
                    builder.a(entry.getKey(), value == null ? "" : value.toString());
                }
            } else if (objectList.size() != 0) {
                for (Pair<String, Object> pair : objectList) {
                    // Pairs without a key are dropped instead of sent.
                    if (pair.first == null) {
                        continue;
                    }
                    builder.a(
                            pair.first,
                            pair.second == null ? "" : pair.second.toString()
                    );
                }
            }
        }

        return builder.c();
    }

    protected h0 executeCall(String uri, g0 body) throws IOException {
        f0.a builder = new f0.a();
        builder.k(uri);
        builder.h(body);
        f0 r = builder.b();
        // Each run overwrites the stored call, so it always refers to the latest request.
        call = HttpManager.getInstance().getClient().c(r);
        return call.a();
    }

    protected void parseResponse(EventData data, String content) {
        BaseResult res;
        // The same content is parsed twice: once as a tree here, and once into the typed result
        // below. Both are attached to data.
        m jsonObject = new o().c(content).h();
        // resultClass wins over resultType. With neither set, the plain BaseResult is used.
        if (resultClass != null) {
            res = k.f().k(content, resultClass);
        } else if (resultType != null) {
            res = (BaseResult) k.f().l(content, resultType);
        } else {
            res = k.f().k(content, BaseResult.class);
        }
        //执行解析数据
        data.setSuccess(res.isSuccess());
        data.setProcessedValue(res);
        data.setProcessedValue(jsonObject);
    }
}
