/*
 * Checks what the manifest's launcher activity does on start, under three saved states. On a clean
 * start it shows the protocol dialog and hides the login buttons until the user agrees. Declining
 * offers the guest shop, and the dialog returns when the screen resumes. With a saved login it
 * shows the signed-in merchant's open-screen ad, keeps the ad's URL and starts HomeActivity. Every
 * test begins with empty preferences; start, protocolDialog and loginButtonsShown are the shared
 * lookups.
 */
package com.rensatro.tklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensatro.tklive.activity.HomeActivity;
import com.rensatro.tklive.activity.login.LoginStepOneActivity;
import com.rensatro.tklive.activity.web.FackShopActivity;
import com.rensatro.tklive.dialog.UserProtocolDialog;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.utils.SpUtils;
import com.rensatro.tklive.view.SplashView;
import com.telmetia.jcx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tklive.backend.Backend;

/** The app's start, as the launcher opens the manifest's MAIN/LAUNCHER activity (LoginStepOneActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void clearSavedState() throws Exception {
        // SpUtils keeps one preferences file for the whole run, so an earlier test's agreement or
        // token would change which path the launcher takes.
        TestSupport.clearPrefs();
    }

    /**
     * The activity comes from the manifest's MAIN/LAUNCHER entry, resolved by TestSupport.launch,
     * not named here.
     */
    private static LoginStepOneActivity start() throws Exception {
        return TestSupport.<LoginStepOneActivity>launch().get();
    }

    private static UserProtocolDialog protocolDialog(LoginStepOneActivity start) {
        // The dialog is found by a tag equal to its class name; null means it is not shown.
        return (UserProtocolDialog) start.getSupportFragmentManager()
                .findFragmentByTag(UserProtocolDialog.class.getName());
    }

    private static boolean loginButtonsShown(LoginStepOneActivity start) {
        // isShown is false when the view or any ancestor is hidden, so both buttons must really be
        // on screen.
        return start.findViewById(R.id.loginBtn).isShown() && start.findViewById(R.id.loginWxBtn).isShown();
    }

    @Test
    public void firstStartAsksForTheProtocolOnce() throws Exception {
        LoginStepOneActivity first = start();
        UserProtocolDialog dialog = protocolDialog(first);
        assertNotNull(dialog);
        assertFalse(loginButtonsShown(first));
        // The click's dismissal and the screen update are posted, so the main looper is idled
        // before checking them.
        dialog.requireDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SpUtils.getPref("is_agree_protocol", false));
        assertTrue(loginButtonsShown(first));
        // Agreeing only reveals the buttons; no other screen is started.
        assertNull(shadowOf(first).getNextStartedActivity());

        // A second launch reads the saved agreement, so it shows no dialog and shows the buttons
        // at once.
        LoginStepOneActivity second = start();
        assertNull(protocolDialog(second));
        assertTrue(loginButtonsShown(second));
    }

    /** Declining the protocol offers the guest shop, and the protocol comes back after it. */
    @Test
    public void browseTheGuestShopWithoutAgreeing() throws Exception {
        ActivityController<LoginStepOneActivity> controller = TestSupport.launch();
        LoginStepOneActivity login = controller.get();
        UserProtocolDialog protocol = protocolDialog(login);
        // Cancel opens a second dialog, whose negative button leads to the guest shop instead of
        // closing the app.
        protocol.requireDialog().findViewById(R.id.btnCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        Intent shop = shadowOf(login).getNextStartedActivity();
        assertEquals(FackShopActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getStringExtra("URL").contains("diyShop"));
        // Browsing as a guest does not count as agreeing.
        assertFalse(SpUtils.getPref("is_agree_protocol", false));
        // Pausing and resuming stands in for returning from the shop; the resumed screen must show
        // a new dialog, which is why `again` must differ from the first one.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        UserProtocolDialog again = protocolDialog(login);
        assertTrue(again != null && again != protocol);
    }

    /** A saved login: the signed-in merchant's open-screen ad shows its picture, is kept for the next start, and home opens. */
    @Test
    public void savedLoginShowsTheOpenScreenAdAndOpensHome() throws Exception {
        // try-with-resources closes the backend; the finally block clears the origin property that
        // startBackend set.
        try (Backend backend = TestSupport.startBackend()) {
            // Saves the session as the login would, so the launcher takes the saved-login path.
            String token = TestSupport.signIn(backend, "13800000002", "1");
            ActivityController<LoginStepOneActivity> start = TestSupport.launch();
            ViewGroup content = start.get().findViewById(android.R.id.content);
            // The ad view is added last to the content frame; the wait holds until its first
            // child's picture has loaded.
            assertTrue(TestSupport.waitFor(() -> {
                View top = content.getChildAt(content.getChildCount() - 1);
                return top instanceof SplashView && ((ImageView) ((ViewGroup) top).getChildAt(0)).getDrawable() != null;
            }));
            // The stored ad URL is built from the backend's origin, so it only matches this run's
            // server.
            assertTrue(TestSupport.waitFor(() -> SpUtils.getPref("open_screen_url", "").equals(backend.origin() + "/static/open-screen.png")));
            Intent[] home = new Intent[1];
            // The intent is captured inside the condition, because reading it takes it off the
            // started-activity queue.
            assertTrue(TestSupport.waitFor(() -> (home[0] = shadowOf(start.get()).getNextStartedActivity()) != null));
            assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
            LoginInfo.Extra tab = home[0].getParcelableExtra("tabInfo");
            // The tab flags come from this account's login answer on platform 1: live and index
            // shown, store hidden.
            assertTrue(tab.getShow_live() && tab.getShow_index() && !tab.getShow_store());
            // Only lengths are compared, so a token the start rewrites with the same length still
            // passes.
            assertEquals(token.length(), SpUtils.<String>getPref("token", "").length());
            start.destroy(); // its WeChat-login listener goes with it
        } finally {
            // Runs even if an assertion fails, so later tests don't read this backend's origin.
            System.clearProperty("tklive.api.origin");
        }
    }
}
