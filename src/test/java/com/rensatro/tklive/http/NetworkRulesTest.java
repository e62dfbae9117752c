package com.rensatro.tklive.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.utils.SpUtils;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.download.DownloadException;
import app.download.HttpManager;
import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import lib.base.core.net.HeaderInterceptor;
import lib.base.core.net.NetworkSetup;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import tklive.backend.Backend;

/**
 * The rules the jobs rest on, through HttpManager, HttpCallback and the models, against the backend
 * replacement on 127.0.0.1: a server error code reaches the caller's error path; a login makes a
 * session that a saved login reuses; an unknown, expired or replaced token gets the sign-out codes,
 * which ErrorResponseInterceptor turns into the forced sign-out screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    private static final String PHONE = "13800000001";

    /** The two start-path endpoints of http.Api, declared as there (Api.java needs classes not built yet). */
    interface LoginApi {
        @POST("app/user/getCode-common")
        @FormUrlEncoded
        Observable<BaseResult> sendVerificationCode(@Field("phone") String phone);

        @POST("app/user/login-commonv1")
        @FormUrlEncoded
        Observable<LoginInfo> loginCommon(@FieldMap Map<String, String> map);
    }

    /** Keeps what reached the observer. */
    static final class Outcome<T> extends HttpCallback<T> {
        T data;
        Exception error;

        @Override
        protected void onSuccess(T result) {
            data = result;
        }

        @Override
        protected void onError(Exception e) {
            error = e;
        }
    }

    private final AtomicLong clock = new AtomicLong(1_700_000_000_000L);
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0, clock::get);
        System.setProperty(HttpManager.ORIGIN_PROPERTY, backend.origin());
        Utils.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        initHttpManager(null);
        saveToken("");
    }

    @After
    public void tearDown() {
        backend.close();
        System.clearProperty(HttpManager.ORIGIN_PROPERTY);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** What http.NetworkConfig sets up, less its cache, plus extra when given. */
    private static void initHttpManager(Interceptor extra) {
        HttpManager.init(new NetworkSetup() {
            @Override
            public void configureRetrofit(Retrofit.Builder builder) {
                builder.addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()));
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            }

            @Override
            public void configureClient(OkHttpClient.Builder builder) {
                if (extra != null) {
                    builder.addInterceptor(extra);
                }
                builder.addInterceptor(new HeaderInterceptor(new HttpHeaders()));
            }
        });
    }

    /** Where SpUtils.saveLoginInfo keeps the session token. */
    private static void saveToken(String token) {
        SpUtils.putPref("token", token);
    }

    private static <T> Outcome<T> call(Observable<T> request) {
        Outcome<T> outcome = new Outcome<>();
        request.compose(HttpManager.applySchedulers()).subscribe(outcome);
        return outcome;
    }

    private static LoginApi api() {
        return HttpManager.getInstance().create(LoginApi.class);
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    private static int code(Outcome<?> outcome) {
        assertNull(outcome.data);
        assertTrue(String.valueOf(outcome.error), outcome.error instanceof DownloadException);
        return ((DownloadException) outcome.error).getCode();
    }

    private LoginInfo codeLogin() {
        assertNull(call(api().sendVerificationCode(PHONE)).error);
        String code = backend.sms().lastCode(PHONE);
        LoginInfo info = call(api().loginCommon(form("account", PHONE, "verify_code", code, "login_method", "1"))).data;
        assertNotNull(info);
        return info;
    }

    @Test
    public void serverErrorCodeReachesTheErrorPath() {
        Outcome<BaseResult> badPhone = call(api().sendVerificationCode("123"));
        assertEquals(Backend.BAD_PHONE, code(badPhone));
        assertEquals("请输入正确的手机号", badPhone.error.getMessage());

        assertNull(call(api().sendVerificationCode(PHONE)).error);
        String wrong = "000000".equals(backend.sms().lastCode(PHONE)) ? "111111" : "000000";
        assertEquals(Backend.BAD_CODE, code(call(api().loginCommon(form("account", PHONE, "verify_code", wrong)))));
    }

    @Test
    public void loginMakesATokenThatASavedLoginReuses() {
        LoginInfo first = codeLogin();
        assertEquals(backend.origin() + "/platform/api", first.getApi());
        assertEquals("1", first.getPlatform_id());
        assertTrue(first.getTab().getShow_live());

        saveToken(first.getAccess_token());
        LoginInfo saved = call(api().loginCommon(form("account", PHONE, "platform_id", "2"))).data;
        assertNotNull(saved);
        assertEquals("2", saved.getPlatform_id());
        assertEquals("86", saved.getWid());
        assertTrue(!saved.getAccess_token().equals(first.getAccess_token()));
    }

    @Test
    public void unknownExpiredOrReplacedTokensGetTheSignOutCodes() {
        saveToken("no-such-token");
        assertEquals(Backend.TOKEN_EXPIRED, code(call(api().loginCommon(form("account", PHONE, "platform_id", "1")))));

        LoginInfo here = codeLogin();
        clock.addAndGet(60_000);
        codeLogin(); // the same account on another device
        saveToken(here.getAccess_token());
        assertEquals(Backend.LOGGED_IN_ELSEWHERE, code(call(api().loginCommon(form("account", PHONE, "platform_id", "1")))));

        clock.addAndGet(60_000);
        LoginInfo latest = codeLogin();
        saveToken(latest.getAccess_token());
        clock.addAndGet(8L * 24 * 3600 * 1000); // past the seed's token_ttl_seconds
        assertEquals(Backend.TOKEN_EXPIRED, code(call(api().loginCommon(form("account", PHONE, "platform_id", "1")))));
    }

    /**
     * Skipped while ErrorResponseInterceptor is not built (it needs the AppContext and the
     * RequestDataExceptionActivity dialog of other work items).
     */
    @Test
    public void expiredTokenOpensTheForcedSignOutScreen() throws Exception {
        Class<?> interceptor;
        try {
            interceptor = Class.forName("com.rensatro.tklive.http.ErrorResponseInterceptor");
        } catch (ClassNotFoundException notBuiltYet) {
            interceptor = null;
        }
        Assume.assumeNotNull(interceptor);
        initHttpManager((Interceptor) interceptor.getDeclaredConstructor().newInstance());

        saveToken("no-such-token");
        call(api().loginCommon(form("account", PHONE, "platform_id", "1")));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.rensatro.tklive.activity.RequestDataExceptionActivity", started.getComponent().getClassName());
        assertEquals("登录已过期，请重新登录", started.getStringExtra("message"));
    }
}
