/*
 * Robolectric tests that open web pages in CommonWeb2Activity and drive the JsBridge from the
 * page's side: a call goes in through HomeTestSupport.callFromPage, and the handler's reply comes
 * back as JSON with a responseId and a responseData string. Each test gets a fresh local backend
 * and a logged-in user from setUp. Pages are built by open(), which passes the session's wid and
 * unid. Pages are looked up through web(). Some handlers answer at once. Others answer later, once
 * a dialog, an event or another activity has done its part, and the tests read those late replies
 * with lastMessageToPage.
 */
package com.rensatro.tklive.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.HomeTestSupport;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.HomeActivity;
import com.rensatro.tklive.activity.VerifyCodeActivity;
import com.rensatro.tklive.dialog.PayDialog;
import com.rensatro.tklive.dialog.ShareDialog;
import com.rensatro.tklive.dialog.ShareNoramlDialog;
import com.rensatro.tklive.model.LoginInfo;
import com.tclibrary.xlib.eventbus.EventBus;
import com.telmetia.jcx.R;
import com.telmetia.jcx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tklive.backend.Backend;

/** Web pages talk to the app through the JsBridge: a page's message in, the handler's work and answer out. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * Started in setUp and closed in tearDown, so each test has its own server state; every page
     * URL is built from its origin.
     */
    private Backend backend;
    /**
     * Session from the login; open() forwards its wid and unid, and the userInfo handler must echo
     * its access token.
     */
    private LoginInfo login;

    @Before
    public void setUp() throws Exception {
        // Cleared before logging in, so the stored preferences hold only what this test's login
        // leaves there.
        TestSupport.clearPrefs();
        backend = TestSupport.startBackend();
        login = HomeTestSupport.login(backend, "13800000001", "1");
    }

    @After
    public void tearDown() {
        backend.close();
        // Clears the API origin property, so no later test inherits an origin pointing at a server
        // that is already closed.
        System.clearProperty("tklive.api.origin");
    }

    /** Opens url in CommonWeb2Activity, as links from the tab pages do, and lets the page load. */
    private CommonWebFragment open(String url) {
        // The activity reads the page address from the URL extra and the user's ids from wid and
        // unid, as a link from a tab page would pass them.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CommonWeb2Activity.class)
                .putExtra("URL", url).putExtra("wid", login.getWid()).putExtra("unid", login.getUnid());
        // setup() runs create, start and resume, so the fragment's view exists before it is looked
        // up.
        CommonWeb2Activity activity = Robolectric.buildActivity(CommonWeb2Activity.class, intent).setup().get();
        // The web fragment is found by its "webview" tag; the cast fails if another fragment holds
        // that tag.
        CommonWebFragment page = (CommonWebFragment) activity.getSupportFragmentManager().findFragmentByTag("webview");
        // Bridge calls in the tests run only after this returns, so handlers meet a loaded page.
        HomeTestSupport.pageLoaded(web(page));
        return page;
    }

    private static BridgeWebView web(Fragment page) {
        // requireView throws IllegalStateException if the fragment has no view yet, so this is
        // only usable after open() or a tab switch.
        return page.requireView().findViewById(R.id.viewWeb);
    }

    /** A WeChat message card that opens the app shows its page in CommonWeb2Activity. */
    @Test
    public void aWeChatMessageCardOpensItsPage() {
        // Only created, not resumed; onReq is called directly with a hand-built request instead of
        // a real WeChat intent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        ShowMessageFromWX.Req card = new ShowMessageFromWX.Req();
        card.message = new WXMediaMessage();
        // The card's messageExt carries the page address, and the started intent must carry it
        // unchanged as URL.
        card.message.messageExt = backend.origin() + "/h5/order.html";
        entry.onReq(card);
        Intent page = shadowOf(entry).getNextStartedActivity();
        assertEquals(CommonWeb2Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(card.message.messageExt, page.getStringExtra("URL"));
        // The entry activity finishes itself after forwarding, so it does not stay in the back
        // stack.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aPagesMessageReachesItsHandlerAndTheAnswerItsCallback() throws Exception {
        CommonWebFragment page = open(backend.origin() + "/h5/task.html");
        ClipboardManager clipboard = (ClipboardManager) page.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts a known string on the clipboard, so getPasteboardText has a value to return.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "邀请码 8848"));

        JSONObject answer = HomeTestSupport.callFromPage(web(page), "getPasteboardText", null);
        // The reply carries the callback id of this page's first call, which shows it is matched
        // to the call that asked.
        assertEquals("page_cb_1", answer.getString("responseId"));
        assertEquals("邀请码 8848", answer.getString("responseData"));
        // Only the format is checked, because the height depends on the simulated display.
        assertTrue(HomeTestSupport.callFromPage(web(page), "statusBarHeight", null).getString("responseData").matches("\\d+"));
    }

    @Test
    public void pagesGetTheUserTheirLocationAndSetTheToolbar() throws Exception {
        CommonWebFragment page = open(backend.origin() + "/h5/learn.html");
        // responseData is itself a JSON string, so it is parsed a second time to read the user's
        // fields.
        JSONObject user = new JSONObject(HomeTestSupport.callFromPage(web(page), "userInfo", null).getString("responseData"));
        assertEquals(login.getAccess_token(), user.getString("access_token"));
        assertEquals("85", user.getString("wid"));
        assertEquals("主播一号", user.getString("name"));

        // The permission is granted before the call, so the handler may read the location manager.
        shadowOf(page.requireActivity()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) page.requireContext().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and a fix is simulated, so getLocation has a position; the
        // coordinates come back as strings.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(120.15);
        here.setLatitude(30.28);
        shadowOf(locations).simulateLocation(here);
        JSONObject where = new JSONObject(HomeTestSupport.callFromPage(web(page), "getLocation", null).getString("responseData"));
        assertEquals("120.15", where.getString("longitude"));
        assertEquals("30.28", where.getString("latitude"));

        // The payload is a JSON string; a rightText makes the right toolbar button visible with
        // that text.
        HomeTestSupport.callFromPage(web(page), "setHeaderText", "{\"rightText\":\"规则\"}");
        TextView right = page.requireView().findViewById(R.id.tv_btn_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("规则", right.getText().toString());
        HomeTestSupport.callFromPage(web(page), "hideNavBar", null);
        // The test treats the fragment's first child as the navigation bar that hideNavBar must
        // hide.
        assertEquals(View.GONE, ((ViewGroup) page.requireView()).getChildAt(0).getVisibility());
    }

    @Test
    public void payHandlersAnswerErrors() throws Exception {
        CommonWebFragment page = open(backend.origin() + "/h5/order.html");
        // An empty order_id is turned down at once with ok false and a message, before any pay
        // sheet opens.
        JSONObject noOrder = new JSONObject(HomeTestSupport.callFromPage(web(page), "appPay",
                "{\"order_id\":\"\",\"type\":\"1\",\"lev\":\"\"}").getString("responseData"));
        assertEquals(false, noOrder.getBoolean("ok"));
        assertEquals("参数错误", noOrder.getString("msg"));
        // Without WeChat installed the page hears at once that nothing was paid.
        assertEquals("{\"success\": false}", HomeTestSupport.callFromPage(web(page), "wxPay",
                "{\"appid\":\"wx1\",\"prepay_id\":\"p1\",\"timestamp\":1}").getString("responseData"));
    }

    @Test
    public void anOrderCountsAsPaidOnlyWhenWeChatSaysSo() throws Exception {
        CommonWebFragment page = open(backend.origin() + "/h5/order.html");
        // An order to pay opens the pay sheet; the page waits for its result.
        assertNull(HomeTestSupport.callFromPage(web(page), "appPay", "{\"order_id\":\"A1001\",\"type\":\"1\",\"lev\":\"\"}"));
        PayDialog sheet = null;
        // The sheet is found by type among the page's child fragments; if none is there, sheet
        // stays null and the next line fails.
        for (Fragment f : page.getChildFragmentManager().getFragments()) if (f instanceof PayDialog) sheet = (PayDialog) f;
        assertEquals("A1001", sheet.getPayReqInfo().getOrder_id());
        // Without WeChat installed, the WeChat button only shows a toast and leaves the sheet
        // open.
        sheet.requireView().findViewById(R.id.btnWX).performClick();
        assertEquals("未安装微信", HomeTestSupport.lastToast());
        assertTrue(sheet.isAdded());

        // WeChat's answer (WXPayEntryActivity posts it) closes the sheet and tells the page.
        EventBus.obtain(EventCodes.WX_PAY_RESULT).setValues(1).post();
        // Idling the main looper lets the event's subscriber close the sheet and post the late
        // reply to the page.
        ShadowLooper.idleMainLooper();
        JSONObject answer = new JSONObject(HomeTestSupport.lastMessageToPage(web(page)).getString("responseData"));
        assertTrue(answer.getBoolean("ok"));
        // The page's data is the value posted with the event, here 1, as a string.
        assertEquals("1", answer.getString("data"));
        assertTrue(!sheet.isAdded());
    }

    @Test
    public void pagesShareLinksAndExports() throws Exception {
        CommonWebFragment page = open(backend.origin() + "/h5/material.html");
        // A share of type 2 opens ShareDialog under the tag ShareDialog1, with the link placed in
        // its ShareInfo argument.
        HomeTestSupport.callFromPage(web(page), "share",
                "{\"title\":\"好物\",\"desc\":\"\",\"imgUrl\":\"\",\"link\":\"https://shop.example/p/1\",\"type\":\"2\",\"share_desc\":\"\"}");
        ShareDialog share = (ShareDialog) page.getChildFragmentManager().findFragmentByTag("ShareDialog1");
        assertNotNull(share);
        assertEquals("https://shop.example/p/1", ((com.rensatro.tklive.model.ShareInfo)
                share.requireArguments().getParcelable("ShareInfo")).getLink());

        HomeTestSupport.callFromPage(web(page), "export", "{\"name\":\"订单.xlsx\",\"icon\":\"\",\"url\":\"https://shop.example/e/1.xlsx\"}");
        // An export opens its dialog in the parent fragment manager, not in the page's own child
        // manager.
        assertNotNull(page.getParentFragmentManager().findFragmentByTag("ShareNoramlDialog"));
    }

    /** A page's scan opens the scan screen, with only declared screens startable, as on a device (LiveSquareJobsTest scans). */
    @Test
    public void aPagesScanOpensTheScanScreen() throws Exception {
        // With checkActivities on, starting an activity the manifest does not declare throws, as
        // on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CommonWebFragment page = open(backend.origin() + "/h5/task.html");
        HomeTestSupport.callFromPage(web(page), "scanQR", null);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VerifyCodeActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void changeTabIndexFromAPageSwitchesTheHomeTab() throws Exception {
        // The home screen is built first, so it is alive to receive the tab change that the
        // separate web activity sends.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeTestSupport.homeIntent(login.getTab(), login.getMenu())).setup().get();
        CommonWebFragment page = open(backend.origin() + "/h5/task.html");
        // The index comes from indexOf("learn"), so the test does not depend on where that tab
        // sits.
        HomeTestSupport.callFromPage(web(page), "changeTabIndex", "{\"index\":" + home.indexOf("learn") + "}");
        // The switch happens asynchronously, so the test waits for the fragment tagged with that
        // index to appear.
        assertTrue(TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("tab" + home.indexOf("learn")) != null));
    }
}
