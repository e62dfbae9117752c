/*
 * Drives HomeActivity under Robolectric against a backend started fresh for each test. A login
 * through HomeTestSupport yields the tab flags and menu that go into the start intent. The tests
 * then click the bottom bar or post bus events, and check which fragment is registered under the
 * tag "tab" plus the tab's index. The tab rules are also checked without any activity, through the
 * static HomeActivity.tabsFor. tearDown closes the backend and clears the tklive.api.origin system
 * property, so a later test does not start with this run's origin.
 */
package com.rensatro.tklive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.HomeTestSupport;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.fragment.HomeIndexFragment;
import com.rensatro.tklive.fragment.HomeTaskFragment;
import com.rensatro.tklive.fragment.LearnFragment;
import com.rensatro.tklive.fragment.MaterialWebFragment;
import com.rensatro.tklive.fragment.MimeFragment;
import com.rensatro.tklive.fragment.MineWebFragment;
import com.rensatro.tklive.fragment.StoreFragment;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.model.WebTabEntity;
import com.tclibrary.xlib.eventbus.EventBus;
import com.telmetia.jcx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import tklive.backend.Backend;

/** The home screen: its tabs after a login, the tab rules, and the bus events that switch tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Replaced in every setUp; its origin() is the prefix the web tabs' URLs are expected to start
     * with.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Cleared before the backend starts, because the last test reads a login saved in
        // preferences.
        TestSupport.clearPrefs();
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.close();
        System.clearProperty("tklive.api.origin");
    }

    /**
     * The index comes from home.indexOf(id), so the same id can sit at different positions for
     * different logins; the returned fragment is whatever is tagged "tab" plus that index once the
     * click is handled.
     */
    private static Fragment click(HomeActivity home, String id) {
        // The bottom bar, below the pages (whose title bars may have tab layouts of their own).
        ViewGroup column = (ViewGroup) home.findViewById(R.id.fragment).getParent();
        // Taken by position in the column rather than by type, since a search by type could match
        // a page's own tab layout; the bar's first child holds one view per tab in index order.
        CommonTabLayout bar = (CommonTabLayout) column.getChildAt(1);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(home.indexOf(id)).performClick();
        return home.getSupportFragmentManager().findFragmentByTag("tab" + home.indexOf(id));
    }

    private static String loadedUrl(Fragment page) {
        // Robolectric's WebView shadow records the last URL handed to loadUrl, so this reads what
        // the page asked for without any network; requireView throws if the page has no view yet.
        BridgeWebView web = page.requireView().findViewById(R.id.viewWeb);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void afterLoginTheHomeTabsShowTheirPages() throws Exception {
        LoginInfo info = HomeTestSupport.login(backend, "13800000001", "1");
        // setup() takes the activity through create, start and resume, so tab0 already exists when
        // it is looked up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeTestSupport.homeIntent(info.getTab(), info.getMenu())).setup().get();

        Fragment index = home.getSupportFragmentManager().findFragmentByTag("tab0");
        assertTrue(index instanceof HomeIndexFragment);
        // Only the prefix is compared, because the token after accessToken= changes with every
        // login.
        assertTrue(loadedUrl(index).startsWith(backend.origin() + "/h5/index.html?accessToken="));
        assertTrue(click(home, HomeActivity.TAB_TASK) instanceof HomeTaskFragment);
        assertTrue(loadedUrl(click(home, HomeActivity.TAB_LEARN)).startsWith(backend.origin() + "/h5/learn.html"));
        assertTrue(click(home, HomeActivity.TAB_MATERIAL) instanceof MaterialWebFragment);
        assertTrue(click(home, HomeActivity.TAB_VIDEO) instanceof com.rensatro.tklive.fragment.VideoFragment);
        assertTrue(click(home, HomeActivity.TAB_COMMUNITY) instanceof com.rensatro.tklive.fragment.CommunityNewFragment);
        // An anchor (has_live) gets the rooms to go live in.
        assertTrue(click(home, HomeActivity.TAB_LIVE) instanceof com.rensatro.tklive.fragment.LiveRoomsFragment);
        Fragment mine = click(home, HomeActivity.TAB_MINE);
        assertTrue(mine instanceof MineWebFragment);
        assertTrue(loadedUrl(mine).startsWith(backend.origin() + "/h5/mine.html"));
        // Back on the first tab its page is the one loaded before, shown again.
        assertSame(index, click(home, HomeActivity.TAB_INDEX));
        // Both checks together show that the switch hides the page being left instead of leaving
        // both shown.
        assertTrue(index.isVisible() && !mine.isVisible());
    }

    /**
     * Keeps tabsFor's order, so the assertions below check where each tab sits as well as which
     * tabs appear.
     */
    private static List<String> ids(LoginInfo.Extra tab, LoginInfo.Menu menu) {
        List<String> ids = new ArrayList<>();
        for (WebTabEntity entity : HomeActivity.tabsFor(tab, menu)) ids.add(entity.getId());
        return ids;
    }

    @Test
    public void tabsFollowTheLoginsFlagsAndPages() throws Exception {
        LoginInfo.Menu all = new LoginInfo.Menu("/task", "/mine", "", "/college", "", "/bean", "/index", "", "/store");
        // A flag needs its page; the bean zone replaces the task tab; 学习 falls back to college.
        assertEquals(List.of("store", "bean", "learn", "mine"),
                ids(new LoginInfo.Extra(false, false, false, true, true, false, true), all));
        // Same menu with different flags: index and task replace store and bean, so the flags
        // choose among the pages the menu offers.
        assertEquals(List.of("index", "task", "learn", "mine"),
                ids(new LoginInfo.Extra(false, false, false, true, false, true, false), all));
        LoginInfo.Menu bare = new LoginInfo.Menu("", null, null, null, null, null, "", null, null);
        // With every page empty or null, even all-true flags leave only mine, and a null tab with
        // a null menu gives the same single tab.
        assertEquals(List.of("mine"), ids(new LoginInfo.Extra(false, false, false, true, true, true, true), bare));
        assertEquals(List.of("mine"), ids(null, null));

        // Without a web "mine" page the native account page is the mine tab.
        HomeActivity native_ = Robolectric.buildActivity(HomeActivity.class, HomeTestSupport.homeIntent(
                new LoginInfo.Extra(false, false, false, false, false, false, false), bare)).setup().get();
        assertTrue(native_.getSupportFragmentManager().findFragmentByTag("tab0") instanceof MimeFragment);

        // Started with no extras (after a platform switch) the saved login decides.
        HomeTestSupport.login(backend, "13800000001", "2");
        // No intent is given, so the tabs come from the second login saved just above.
        HomeActivity saved = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(saved.getSupportFragmentManager().findFragmentByTag("tab0") instanceof StoreFragment);
        // For that login the task tab sits directly before mine.
        assertEquals(saved.indexOf("task") + 1, saved.indexOf("mine"));
    }

    @Test
    public void busEventsSwitchTabs() throws Exception {
        LoginInfo info = HomeTestSupport.login(backend, "13800000001", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeTestSupport.homeIntent(info.getTab(), info.getMenu())).setup().get();

        EventBus.obtain(EventCodes.CHANGE_TAB_INDEX).setValues(home.indexOf("learn")).post();
        // post is delivered through the main looper, so the queue is drained before currentTab is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(home.indexOf("learn"), home.currentTab());
        // 99 lies past the last tab; the check below shows that an out-of-range index leaves the
        // current tab on learn.
        EventBus.obtain(EventCodes.CHANGE_TAB_INDEX).setValues(99).post();
        ShadowLooper.idleMainLooper();
        assertEquals(home.indexOf("learn"), home.currentTab());

        // goBeanHome: the task tab stands for the bean zone on this platform.
        EventBus.obtain(EventCodes.GO_HOME).post();
        ShadowLooper.idleMainLooper();
        assertEquals(home.indexOf("task"), home.currentTab());
    }
}
