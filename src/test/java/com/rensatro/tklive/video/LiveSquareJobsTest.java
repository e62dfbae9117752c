/*
 * Drives the live square, room search, share-card editing and order-code scanning as a logged-in
 * user against a backend started for each test. start clears prefs and brings up the backend, and
 * stop closes it and tears down whatever screen is held in shown. The helpers find and scrollTo
 * locate row views inside a RecyclerView, and nextOpened reads the intents that screens started.
 * Each check is wrapped in settle, whose boolean result the assertions test.
 */
package com.rensatro.tklive.video;

import static com.rensatro.tklive.ViewerSession.call;
import static com.rensatro.tklive.ViewerSession.logIn;
import static com.rensatro.tklive.ViewerSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.LiveSearchActivity;
import com.rensatro.tklive.activity.TemplateActivity;
import com.rensatro.tklive.activity.VerifyCodeActivity;
import com.rensatro.tklive.activity.web.CommonWeb2Activity;
import com.rensatro.tklive.share.WeChatHost;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tklive.backend.Backend;

/** The live square as a viewer, searching rooms, sharing the anchor's room and checking an order's code. */
@RunWith(RobolectricTestRunner.class)
public class LiveSquareJobsTest {
    /**
     * Started fresh for each test in start and closed in stop.
     */
    private Backend backend;
    /**
     * The screen under test, kept so that stop can pause, stop and destroy it. Rooms built inside
     * a test are torn down by that test.
     */
    private ActivityController<?> shown;

    @Before
    public void start() throws Exception {
        TestSupport.clearPrefs();
        backend = TestSupport.startBackend();
        // The utilcode library is initialised with the test application before any screen is
        // built.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        backend.close();
        // Clearing this JVM-wide system property keeps one test's API origin from leaking into the
        // next.
        System.clearProperty("tklive.api.origin");
    }

    /**
     * Looks only at rows currently laid out as children, in child order, and returns the first
     * match. Rows scrolled off the screen are not seen.
     */
    private static View find(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Scrolls the list item by item until a row shows a view with id; null when none does. */
    private static View scrollTo(RecyclerView list, int id) {
        // With no adapter the count is 0, so the loop is skipped and null is returned.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            // Idling the main looper lets the list lay out the rows for the new position before
            // they are searched.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View v = find(list, id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Each call takes one intent off the application's record of started activities and returns
     * null once that record is empty.
     */
    private static Intent nextOpened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private FragmentActivity square() {
        // TemplateActivity is given the className extra live, which is how these tests open the
        // square.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class).putExtra("className", "live");
        // shown is assigned before get, so stop destroys the screen even if a later assertion
        // fails.
        return (FragmentActivity) (shown = Robolectric.buildActivity(TemplateActivity.class, intent).setup()).get();
    }

    @Test
    public void theSquareListsLiveRoomsAndATapOpensTheRoom() throws Exception {
        logIn(backend, "13800000002", "1");
        FragmentActivity screen = square();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The rooms arrive only after the square loads, so the test waits until scrolling finds a
        // row with itemLiving.
        assertTrue(settle(() -> scrollTo(list, R.id.itemLiving) != null));
        // Intents started while the screen was being built are discarded, so the next one read
        // comes from the tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        scrollTo(list, R.id.itemLiving).performClick();
        Intent opened = nextOpened();
        assertEquals(CommonWeb2Activity.class.getName(), opened.getComponent().getClassName());
        // The pattern accepts rooms 7001, 7002 and 7003, so whichever room's row is found first
        // passes. The actual URL is the failure message.
        assertTrue(opened.getStringExtra("URL"), opened.getStringExtra("URL").matches(".*/h5/live\\.html\\?id=700[123]"));
        // The room is built from the opened intent so the test can see what its WebView actually
        // loads.
        ActivityController<?> room = Robolectric.buildActivity(CommonWeb2Activity.class, opened).setup();
        String loaded = shadowOf((WebView) room.get().findViewById(R.id.viewWeb)).getLastLoadedUrl();
        room.pause().stop().destroy();
        // The loaded URL must be the list's URL with the saved token appended as accessToken.
        assertEquals(opened.getStringExtra("URL") + "&accessToken=" + SpUtils.getPref("token", ""), loaded);
    }

    @Test
    public void searchFindsRoomsByKeywordAndCountsTheAnchorAsSearched() throws Exception {
        logIn(backend, "13800000002", "1");
        LiveSearchActivity screen = (LiveSearchActivity) (shown = Robolectric.buildActivity(LiveSearchActivity.class).setup()).get();
        RecyclerView results = screen.findViewById(R.id.recyclerSearchView);
        ((EditText) screen.findViewById(R.id.etSearch)).setText("厨房");
        // Tapping tvSearch runs the search for the typed keyword.
        screen.findViewById(R.id.tvSearch).performClick();
        assertTrue(settle(() -> find(results, R.id.itemLiving) != null));
        assertEquals(View.VISIBLE, results.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        find(results, R.id.itemLiving).performClick();
        // The result found must open room 7002's live page.
        assertTrue(nextOpened().getStringExtra("URL").endsWith("/h5/live.html?id=7002"));
        // After the tap, the backend's top-search list for wid 85 must name that room's anchor
        // first.
        assertEquals("阿强", call(backend, "live/square-searchTopList", "wid", "85")
                .getAsJsonArray("top_search").get(0).getAsJsonObject().get("username").getAsString());

        // a hardware Enter in the field (down, then up) searches once: no room is listed twice
        int rows = results.getAdapter().getItemCount();
        EditText field = screen.findViewById(R.id.etSearch);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // assertFalse passes only if settle reports that the row count never grew beyond the count
        // taken before Enter.
        assertFalse(settle(() -> results.getAdapter().getItemCount() > rows));
    }

    @Test
    public void theAnchorRenamesTheRoomsShareCardAndSendsItToAFriend() throws Exception {
        // WeChat is installed first, so the OpenSDK accepts the send at the end.
        WeChatHost.install();
        // A different account from the viewer tests is logged in here. The test then waits for a
        // row that shows a share button.
        logIn(backend, "13800000001", "1");
        FragmentActivity screen = square();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(settle(() -> scrollTo(list, R.id.tvShare) != null));
        scrollTo(list, R.id.tvShare).performClick();
        // The share sheet is a child of the square's fragment, so it is looked up in that
        // fragment's child manager, not the activity's.
        Fragment square = screen.getSupportFragmentManager().findFragmentById(R.id.fragment);
        DialogFragment[] share = new DialogFragment[1];
        // The wait also requires the sheet's view, since a fragment can be added before its view
        // exists.
        assertTrue(settle(() -> (share[0] = (DialogFragment) square.getChildFragmentManager().findFragmentByTag("ShareDialog")) != null
                && share[0].getView() != null));
        // btnCustom opens ShareSettingDialog as a child of the share sheet.
        share[0].requireView().findViewById(R.id.btnCustom).performClick();
        DialogFragment[] setting = new DialogFragment[1];
        assertTrue(settle(() -> (setting[0] = (DialogFragment) share[0].getChildFragmentManager().findFragmentByTag("ShareSettingDialog")) != null
                && setting[0].getView() != null));
        // an empty title is refused; confirming again resends it instead of closing as unchanged
        ((EditText) setting[0].requireView().findViewById(R.id.etTitle)).setText("");
        // The toast record is reset, so the check below sees only the toast raised by this
        // confirm.
        ShadowToast.reset();
        setting[0].requireView().findViewById(R.id.btnConfirm).performClick();
        assertTrue(settle(() -> ShadowToast.getLatestToast() != null));
        setting[0].requireView().findViewById(R.id.btnConfirm).performClick();
        assertTrue(setting[0].requireDialog().isShowing());
        ((EditText) setting[0].requireView().findViewById(R.id.etTitle)).setText("周末好物专场 进来抢");
        setting[0].requireView().findViewById(R.id.btnConfirm).performClick();
        // Either state counts as closed, since the check may run before or after the removal
        // completes.
        assertTrue(settle(() -> setting[0].isRemoving() || !setting[0].isAdded()));
        // btnWX sends to a WeChat chat, which is why the scene expected is WXSceneSession rather
        // than the timeline.
        share[0].requireView().findViewById(R.id.btnWX).performClick();
        SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
        assertTrue(settle(() -> (sent[0] = WeChatHost.nextRequest()) != null));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent[0].scene);
        // The renamed title, not the room's earlier one, is what reaches WeChat.
        assertEquals("周末好物专场 进来抢", sent[0].message.title);
    }

    @Test
    public void aScannedOrderCodeOpensTheOrdersVerifyPage() throws Exception {
        logIn(backend, "13800000002", "1");
        VerifyCodeActivity screen = (VerifyCodeActivity) (shown = Robolectric.buildActivity(VerifyCodeActivity.class).setup()).get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The scan callback is fed a QR result directly, with empty image bytes and no camera
        // involved.
        screen.onScanResultCallback(new AnalyzeResult<>(new byte[0], 0, null, new Result("868012345678", null, null, BarcodeFormat.QR_CODE)));
        // The screen must finish after handling the code.
        assertTrue(settle(screen::isFinishing));
        // The verify page that opens carries order O-3001, the order the backend ties to the
        // scanned code.
        assertTrue(nextOpened().getStringExtra("URL").endsWith("/h5/store/verify.html?order_id=O-3001"));
    }
}
