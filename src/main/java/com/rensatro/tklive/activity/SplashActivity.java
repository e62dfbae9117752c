/*
 * Launch screen. It blocks startup until the user protocol is accepted, then initializes the SDKs
 * and routes the user. If phone, token and platform id are all stored, it logs in again with the
 * account and opens HomeActivity with the tab and menu from the reply. Otherwise, or when that
 * login fails, it clears the stored login data and opens LoginActivity. The splash always finishes
 * itself after routing, and the login subscription is kept so onDestroy can cancel a request still
 * running.
 */
package com.rensatro.tklive.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.download.HttpManager;
import com.rensatro.tklive.http.HttpCallback;

import com.rensatro.tklive.TKApplication;
import com.rensatro.tklive.dialog.UserProtocolDialog;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.LivePushHelper;
import com.rensatro.tklive.utils.SpUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.telmetia.jcx.R;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import pub.devrel.easypermissions.EasyPermissions;

public final class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {

    /**
     * Checked against the granted count in onPermissionsGranted; routing continues there only when
     * every entry is granted.
     */
    private final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    private Disposable disposable;

    /**
     * On message 0 it runs the same stored-credential check as checkLoginAndRoute. It returns true
     * for every message, so none reach other handling.
     */
    private final Handler msgHandler = new Handler((it) -> {
        if (it.what == 0) {
            String tel = SpUtils.getPref("phone", "");
            String token = SpUtils.getPref("token", "");
            String platformId = SpUtils.getPref("platform_id", "");
            if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(platformId)) {
                this.loginWithAccount(tel, platformId);
            } else {
                this.goToLogin();
            }
        }

        return true;
    });

    private void initSdkAndContinue() {
        BUtils utils = BUtils.INSTANCE;
        Application app = Utils.getApp();
        // SDK setup runs only on this path, which is reached only after the protocol is accepted,
        // either stored or just given.
        utils.initSdks(app);

        utils.warmUp(TKApplication.Companion.getInstance());

        utils.registerDouyin();

        //检查登录状态，决定跳转
        checkLoginAndRoute();
    }

    /**
     * 检查登录状态
     */
    private void checkLoginAndRoute() {
        String tel = SpUtils.getPref("phone", "");
        String token = SpUtils.getPref("token", "");
        String platformId = SpUtils.getPref("platform_id", "");

        // All three values must be non-empty; a missing one sends the user to log in afresh, and
        // goToLogin then clears the rest.
        if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(platformId)) {
            loginWithAccount(tel, platformId);
        } else {
            goToLogin();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(1024, 1024);
        this.setContentView(R.layout.activity_splash);
        ImmersionBar.with(this).transparentStatusBar().init();
        // The stored flag decides between starting at once and showing the protocol dialog.
        Boolean isAgreeProtocol = SpUtils.getPref("is_agree_protocol", Boolean.FALSE);
        if (isAgreeProtocol) {
            initSdkAndContinue();
        } else {
            UserProtocolDialog dialog = (UserProtocolDialog) getSupportFragmentManager()
                    .findFragmentByTag(UserProtocolDialog.class.getName());
            boolean restored = dialog != null;
            if (!restored) {
                dialog = new UserProtocolDialog();
            }
            // Set even on a restored dialog, because the listener is not restored with it. Button
            // -1 stores agreement and continues, -2 closes the app screen, and other values do
            // nothing.
            dialog.setButtonClickListener((dialogInterface, which) -> {
                if (which != -2) {
                    if (which == -1) {
                        SpUtils.putPref("is_agree_protocol", Boolean.TRUE);
                        initSdkAndContinue();
                    }
                } else {
                    this.finish();
                }

            });
            if (!restored) {
                dialog.show(getSupportFragmentManager(), UserProtocolDialog.class.getName());
            }
        }

    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Permanent denial shows a dialog; any other denial continues routing anyway.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            LivePushHelper.showPermissionDeniedDialog(this);
        } else {
            checkLoginAndRoute();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        int grantedCount = perms.size();
        if (grantedCount == this.permissions.length) {
            checkLoginAndRoute();
        }

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls the granted, denied and rationale
        // callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void loginWithAccount(String tel, String authId) {
        // Sends only the account and platform id; the stored token is not part of this request.
        Map<String, String> param = MapsKt.mapOf(new Pair<>("account", tel), new Pair<>("platform_id", authId));
        HttpManager.getInstance().create(Api.class).loginCommon(param).compose(HttpManager.applySchedulers()).subscribe(new HttpCallback<LoginInfo>() {
            @Override
            protected void onSuccess(@NonNull LoginInfo loginInfo) {
                SpUtils.INSTANCE.saveLoginInfo(loginInfo);
                // Later calls through HttpManager go to the server address from the reply, with a
                // trailing slash added.
                HttpManager.getInstance().setBaseUrl(loginInfo.getApi() + "/");
                SplashActivity.this.goHome(loginInfo);
            }

            @Override
            protected void onError(@NonNull Exception e) {
                SplashActivity.this.goToLogin();
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                // Kept so onDestroy can cancel the request if the splash closes first.
                SplashActivity.this.disposable = d;
            }
        });
    }

    private void goHome(LoginInfo loginInfo) {
        Intent intent = new Intent(this, HomeActivity.class);
        // HomeActivity reads the tab and menu data from these extras.
        intent.putExtra("tabInfo", loginInfo.getTab());
        intent.putExtra("menuUrl", loginInfo.getMenu());
        intent.setFlags(268468224);
        this.startActivity(intent);
        // Finishing keeps the splash out of the back stack.
        this.finish();
    }

    private void goToLogin() {
        // Clears stored credentials so the next launch does not try to log in again automatically.
        SpUtils.putPref("phone", "");
        SpUtils.putPref("token", "");
        SpUtils.putPref("platform_id", "");

        SpUtils.putPref("YYSID", "");
        SpUtils.putPref("YYSName", "");
        DrawableUtils.clearLoginState(this);

        this.startActivity(new Intent(this, LoginActivity.class));
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels a login that is still running, so its callbacks do not try to open
        // screens after the splash is gone.
        if (this.disposable != null) {
            Disposable current = this.disposable;
            if (current != null) {
                current.dispose();
            }
        }

        super.onDestroy();
    }
}
