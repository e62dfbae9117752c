/*
 * Robolectric tests of the account tab. Each test logs a phone number in against a fresh local
 * backend and opens HomeActivity. The tab is either the native MimeFragment, when openAccount
 * passes a menu without a web mine page, or MineWebFragment, when the login's own menu is kept.
 * They check the beans and VIP shown and the WeChat claim dialog. They check the web page's bridge
 * calls. They also check rewarded-video tasks, which RewardVideoAd drives through its static
 * showing, reportWatched and reportClosed calls.
 */
package com.rensatro.tklive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.HomeTestSupport;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.HomeActivity;
import com.rensatro.tklive.activity.TemplateActivity;
import com.rensatro.tklive.ads.RewardVideoAd;
import com.rensatro.tklive.dialog.AddWxDialog;
import com.rensatro.tklive.dialog.BusniessTipDialog;
import com.rensatro.tklive.dialog.CoinDropDialog;
import com.rensatro.tklive.model.LoginInfo;
import com.tclibrary.xlib.eventbus.EventBus;
import com.telmetia.jcx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tklive.backend.Backend;

/** The account page: the web one and the native one (for a platform without a web page): beans, VIP, daily video tasks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Started in setUp and closed in tearDown, so each test has its own server state.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        TestSupport.clearPrefs();
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // RewardVideoAd's state is reached through static calls, so any ad left open is closed
        // before the next test runs.
        RewardVideoAd.reportClosed();
        backend.close();
        System.clearProperty("tklive.api.origin");
    }

    /** Logs phone in on platform 1, which has the rewarded-video tasks on, and opens home's mine tab. */
    private MimeFragment openAccount(String phone) throws Exception {
        HomeTestSupport.login(backend, phone, "1");
        // An empty first field and null for the rest leave the menu with no web mine page, so tab0
        // becomes the native page.
        LoginInfo.Menu noWebMine = new LoginInfo.Menu("", null, null, null, null, null, null, null, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeTestSupport.homeIntent(
                new LoginInfo.Extra(false, false, false, false, false, false, false), noWebMine)).setup().get();
        // The cast fails if tab0 holds a different fragment, for example when a web mine page is
        // configured.
        return (MimeFragment) home.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    private static String text(MimeFragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void myBeansVipAndTheWeChatClaim() throws Exception {
        MimeFragment page = openAccount("13800000001");
        // 150 live beans at merchant 85: 120 + 30 (lapsing soon); 50 more have lapsed.
        assertTrue(TestSupport.waitFor(() -> text(page, R.id.tv_gold).equals("150金币")));
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.vipFrame).getVisibility());
        assertEquals("金牌推荐官", text(page, R.id.tvVipName));

        page.requireView().findViewById(R.id.flSy).performClick();
        // The wait's result is not asserted; the assertNotNull below does the check.
        TestSupport.waitFor(() -> page.getChildFragmentManager().findFragmentByTag(AddWxDialog.class.getName()) != null);
        AddWxDialog claim = (AddWxDialog) page.getChildFragmentManager().findFragmentByTag(AddWxDialog.class.getName());
        assertNotNull(claim);
        assertTrue(((TextView) claim.requireView().findViewById(R.id.tvDesc)).getText().toString().startsWith("1.保存二维码"));
        assertEquals(View.VISIBLE, claim.requireView().findViewById(R.id.btnOk).getVisibility());
    }

    @Test
    public void theWebMinePageOpensSettingsAndShowsTheBusinessTipOnce() throws Exception {
        LoginInfo info = HomeTestSupport.login(backend, "13800000001", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeTestSupport.homeIntent(
                new LoginInfo.Extra(false, false, false, false, false, false, false), info.getMenu())).setup().get();
        // Switches to the mine tab by event, as a page's changeTabIndex would; idling lets the
        // fragment transaction run.
        EventBus.obtain(EventCodes.CHANGE_TAB_INDEX).setValues(home.indexOf("mine")).post();
        ShadowLooper.idleMainLooper();
        MineWebFragment page = (MineWebFragment) home.getSupportFragmentManager().findFragmentByTag("tab" + home.indexOf("mine"));
        BridgeWebView web = page.requireView().findViewById(R.id.viewWeb);
        HomeTestSupport.pageLoaded(web);

        // The first showJYTip answers "true" and opens the tip in the parent manager. A second
        // call gets no answer, so the tip is shown only once.
        assertEquals("true", HomeTestSupport.callFromPage(web, "showJYTip", "{\"exp\":false}").getString("responseData"));
        assertNotNull(page.getParentFragmentManager().findFragmentByTag(BusniessTipDialog.class.getName()));
        assertNull(HomeTestSupport.callFromPage(web, "showJYTip", "{\"exp\":false}"));
        HomeTestSupport.callFromPage(web, "toSet", null);
        // The toSet call starts TemplateActivity from the home activity.
        assertEquals(TemplateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWatchedVideoCountsTheTaskAndRainsCoins() throws Exception {
        MimeFragment page = openAccount("13800000002"); // a viewer
        // This user starts with 4 videos to watch and 0 watched.
        assertEquals("4", text(page, R.id.tvGetting));
        page.requireView().findViewById(R.id.imgv_next).performClick();
        assertEquals("947649249", RewardVideoAd.showing());
        assertEquals("0", text(page, R.id.tvGot));

        RewardVideoAd.reportWatched();
        TestSupport.waitFor(() -> page.getChildFragmentManager().findFragmentByTag(CoinDropDialog.class.getName()) != null);
        assertNotNull(page.getChildFragmentManager().findFragmentByTag(CoinDropDialog.class.getName()));
        assertEquals("1", text(page, R.id.tvGot));
        // One watched video moves one task from tvGetting to tvGot, so the two still add up to 4,
        // and a coin dialog opens.
        assertEquals("3", text(page, R.id.tvGetting));
    }

    @Test
    public void anAdClosedEarlyPaysNothingAndTheNextTaskUsesTheNextPlacement() throws Exception {
        MimeFragment page = openAccount("13800000001");
        page.requireView().findViewById(R.id.imgv_next).performClick();
        // Closing before the end pays nothing and leaves no ad showing.
        RewardVideoAd.reportClosed();
        assertNull(RewardVideoAd.showing());
        assertEquals("0", text(page, R.id.tvGot));

        // The first two watched tasks use the same placement as the first task, and the next two
        // use the other placements in turn.
        for (int i = 0; i < 2; i++) {
            page.requireView().findViewById(R.id.imgv_next).performClick();
            assertEquals("947649249", RewardVideoAd.showing());
            RewardVideoAd.reportWatched();
        }
        for (String placement : new String[]{"7637053", "9002211971960600"}) {
            page.requireView().findViewById(R.id.imgv_next).performClick();
            assertEquals(placement, RewardVideoAd.showing());
            RewardVideoAd.reportWatched();
        }
        // All four done today: no more videos.
        page.requireView().findViewById(R.id.imgv_next).performClick();
        // Four tasks are the day's limit, so a fifth tap starts no ad and only shows a toast.
        assertNull(RewardVideoAd.showing());
        assertEquals("今日任务已领完，明天再来吧", HomeTestSupport.lastToast());
    }
}
