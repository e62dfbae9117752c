package com.rensatro.tklive.http;

import com.blankj.utilcode.util.AppUtils;
import com.rensatro.tklive.utils.SpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers HttpManager's requests carry (through HeaderInterceptor): the app's version as
 * "ver" (as ApiClient sends it) and the session token as "Access-Token", left out while there is none.
 */
public class HttpHeaders {

    /**
     * In-memory copy of the session token. Like ApiClient's, it is reloaded from the saved login
     * (preference "token" of the "info" file, written by SpUtils) for every request, so a value
     * set here only lasts until the next request.
     */
    public static String accessToken = "";

    /** Read once, at the first request (as ApiClient reads its APP_VERSION), and sent unchanged with every request. */
    private String version;

    public Map<String, String> get() {
        accessToken = SpUtils.getPref("token", "");
        Map<String, String> headers = new LinkedHashMap<>();
        if (version == null) version = AppUtils.getAppVersionName();
        headers.put("ver", version);
        if (!accessToken.isEmpty()) {
            headers.put("Access-Token", accessToken);
        }
        return headers;
    }
}
