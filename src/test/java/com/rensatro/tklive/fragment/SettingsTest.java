/*
 * Robolectric tests that drive the settings page of TemplateActivity against a backend started for
 * each test, with a user already signed in. Every test gets cleared preferences, a fresh backend
 * and a fresh activity from setUp, and tearDown closes the backend and clears the API origin
 * property. Rows are pressed through tap, which also returns the screen a row opened. confirm
 * presses the positive button of the dialog that a row shows. The tests then check the stored
 * preferences, the intents that were started, the dialogs, the log tags and the toasts.
 */
package com.rensatro.tklive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.rensatro.tklive.HomeTestSupport;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.LiveStrategyListActivity;
import com.rensatro.tklive.activity.TemplateActivity;
import com.rensatro.tklive.activity.web.CommonWebActivity;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import androidx.test.core.app.ApplicationProvider;

import tklive.backend.Backend;

/** App settings in TemplateActivity's default page, SettingFragment, and the help centre it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Started in setUp and closed in tearDown, so each test talks to its own backend.
     */
    private Backend backend;
    /**
     * The settings screen under test, built anew for each test after the sign-in so it sees the
     * session.
     */
    private TemplateActivity settings;

    @Before
    public void setUp() throws Exception {
        // Preferences are cleared before the backend starts and the login runs, so the login's
        // values are the only session data.
        TestSupport.clearPrefs();
        backend = TestSupport.startBackend();
        HomeTestSupport.login(backend, "13800000001", "1");
        // Screens of the login area (another branch declares them).
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app); // utilcode starts screens from the top activity it tracks in this application
        // Registering these component names with the shadow package manager lets intents that name
        // them resolve, although no such activity classes are on the test classpath.
        for (String screen : new String[]{"activity.login.LoginStepOneActivity", "activity.CancelAccountActivity"}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, "com.rensatro.tklive." + screen));
        }
        // Built last, after the login and the utilcode setup, so the screen starts with a session
        // and a tracked top activity.
        settings = Robolectric.buildActivity(TemplateActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closed even when a test fails, so the next test can start its own backend.
        backend.close();
        // Clears the origin override so that a value set during one test does not carry into the
        // next.
        System.clearProperty("tklive.api.origin");
    }

    /** Taps a row; rows share one listener that drops taps closer than 500 ms together. */
    private Intent tap(int id) {
        // Idling 600 ms moves the clock past the 500 ms window since any earlier tap, so this
        // click is not dropped.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        settings.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so any activity it starts is already
        // recorded.
        ShadowLooper.idleMainLooper();
        // Returns null when the row opened no screen, such as a row that only shows a dialog.
        return shadowOf(settings).getNextStartedActivity();
    }

    private static void confirm() {
        // Works only while the latest dialog's layout has a btnPositive view; otherwise
        // findViewById returns null and the click throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
    }

    @Test
    public void logOutForgetsTheSessionAndOpensTheLoginScreen() throws Exception {
        // Checks that the default page is SettingFragment in the R.id.fragment container before
        // pressing any of its rows.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof SettingFragment);
        assertEquals("设置", settings.getTitle().toString());
        // The returned intent is ignored because log out first asks for confirmation.
        tap(R.id.tvLogout);
        confirm();
        // The default "x" tells the two cases apart: an empty result means the key was written as
        // an empty string, while a removed key would return "x".
        assertEquals("", SpUtils.getPref("token", "x"));
        assertEquals("", SpUtils.getPref("platform_id", "x"));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.rensatro.tklive.activity.login.LoginStepOneActivity", login.getComponent().getClassName());
        // Exact equality, so any extra flag on the login intent would fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
    }

    @Test
    public void updateCheckCacheAndTheOtherRows() throws Exception {
        // a newer version is published: it is offered, 升级 starts its download, and settings marks the row from then on
        tap(R.id.flCheckVer);
        // The version check answers asynchronously, so the test polls until an alert dialog
        // exists.
        assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getTitle().toString().contains("1.1.0"));
        // No AppUpdate log exists before the button is pressed, so any log seen later comes from
        // the download.
        assertTrue(ShadowLog.getLogsForTag("AppUpdate").isEmpty());
        assertEquals("升级", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the release's file is fetched into the cache folder, with no failure logged
        assertTrue(TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("AppUpdate").isEmpty()));
        // The first AppUpdate entry must be at INFO level, which means the first thing the
        // download logged was not a failure.
        assertEquals(android.util.Log.INFO, ShadowLog.getLogsForTag("AppUpdate").get(0).type);
        // Uses the external cache directory when there is one and the internal cache otherwise,
        // and expects the downloaded release file there.
        java.io.File cache = settings.getExternalCacheDir() != null ? settings.getExternalCacheDir() : settings.getCacheDir();
        assertTrue(new java.io.File(cache, "app-release.apk").length() > 0);
        assertTrue(com.tclibrary.updatemanager.UpdateManager.hasNewVersion());
        // A second settings screen is built to show that the update mark persists after the dialog
        // and is not only drawn in the first screen.
        TemplateActivity again = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        // The badge is expected as the second child of the version row's parent, next to
        // flCheckVer.
        assertTrue(((android.view.ViewGroup) again.findViewById(R.id.flCheckVer).getParent()).getChildAt(1) instanceof q.rorbin.badgeview.QBadgeView);
        tap(R.id.flCleanCache);
        confirm();
        // Polls because the cache is cleared off the main thread and the toast comes afterwards.
        assertTrue(TestSupport.waitFor(() -> "缓存已清除".equals(HomeTestSupport.lastToast())));

        // The privacy row opens the in-app web screen, which receives its page through the "URL"
        // extra.
        Intent privacy = tap(R.id.flLiveProtocolYs);
        assertEquals(CommonWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://shop.example/pri-app.html", privacy.getStringExtra("URL"));
        assertEquals("com.rensatro.tklive.activity.CancelAccountActivity",
                tap(R.id.flCancel).getComponent().getClassName());
        assertEquals(LiveStrategyListActivity.class.getName(), tap(R.id.flLiveStrategy).getComponent().getClassName());
    }
}
