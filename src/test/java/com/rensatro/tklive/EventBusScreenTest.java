/*
 * Drives the event bus through the room-member screen against the backend replacement. A logged-in
 * user sets two room members, and SetAdminActivity loads them into its adapter. A second login on
 * the same account then makes the screen's next page fail. After the screen is destroyed, a
 * listener registered on another activity gets a three-member answer, while the destroyed screen's
 * adapter keeps its two rows. Each test starts with empty preferences and a new backend. Teardown
 * resets LiveSession, closes the backend and clears the origin property.
 */
package com.rensatro.tklive;

import static com.rensatro.tklive.ViewerSession.call;
import static com.rensatro.tklive.ViewerSession.logIn;
import static com.rensatro.tklive.ViewerSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.rensatro.tklive.activity.SetAdminActivity;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.UserInfo;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.network.subscriber.HttpSubscriber;
import okhttp3.FormBody;
import tklive.backend.Backend;

/**
 * The bus through a screen: SetAdminActivity registers an HttpSubscriber for the room's members and
 * itself as listener, bound to its lifecycle; it gets the answer, then an error answer, and nothing
 * once destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusScreenTest {
    /**
     * One backend per test: created in start and closed in stop.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Empties the preferences that SpUtils holds for the whole run, so no token or agreement
        // from an earlier test is read.
        TestSupport.clearPrefs();
        backend = TestSupport.startBackend();
    }

    @After
    public void stop() {
        // Clears the room values this test puts into LiveSession, so a later test does not start
        // inside room 5001.
        LiveSession.reset();
        backend.close();
        // The property points the app at this test's backend; clearing it keeps later tests from
        // reaching a closed port.
        System.clearProperty("tklive.api.origin");
    }

    @Test
    public void theAdminScreenGetsTheAnswerAndTheErrorAndNothingOnceDestroyed() throws Exception {
        logIn(backend, "13800000001", "1");
        // Sets the room's members to two users, so the screen's first load is expected to return
        // exactly two rows.
        call(backend, "live/live-memSet", "live_id", "5001", "wid", "85", "user_ids", "2001,2003");
        // Set before the screen is created, so its first request is for this room.
        LiveSession.liveId = "5001";
        LiveSession.wid = "85";
        ActivityController<SetAdminActivity> screen = Robolectric.buildActivity(SetAdminActivity.class).setup();
        SetAdminActivity.Adapter admins = SetAdminActivity.getAdapter(screen.get());
        // settle moves the main looper's clock on in 50 ms steps, up to 5 s, until both rows are
        // in the adapter.
        assertTrue(settle(() -> admins.getData().size() == 2));
        assertEquals("观众甲", admins.getData().get(0).getName());

        // the account signs in on another device; the list's next page is answered with an error
        TestSupport.post(backend, "app/user/getCode-common", new FormBody.Builder().add("phone", "13800000001").build());
        // This second login is not saved, so the app keeps sending the earlier token, which the
        // backend has now replaced.
        TestSupport.post(backend, "app/user/login-commonv1", new FormBody.Builder().add("account", "13800000001")
                .add("verify_code", backend.sms().lastCode("13800000001")).add("platform_id", "1").build());
        // Forces a load-more request; the refused token must leave the module in the Fail state.
        admins.getLoadMoreModule().loadMoreToLoading();
        assertTrue(settle(() -> admins.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail));

        // Copies the screen's request values before it is destroyed, so that changing offset below
        // does not touch the screen's own map.
        HashMap<String, String> params = new HashMap<>(SetAdminActivity.getParams(screen.get()));
        screen.pause().stop().destroy();
        // A saved login gives the app a valid token again; the room then gets a third member.
        logIn(backend, "13800000001", "1");
        call(backend, "live/live-memSet", "live_id", "5001", "wid", "85", "user_ids", "2001,2002,2003");
        // another page still registered for the code gets the new list; the destroyed screen does not
        ActivityController<FragmentActivity> other = Robolectric.buildActivity(FragmentActivity.class).setup();
        Type members = new TypeToken<ListModel<UserInfo>>() { }.getType();
        EventData[] got = new EventData[1];
        // A registration for the same code as the screen, bound to the other activity's lifecycle,
        // with a listener that keeps the event.
        EventRegistration registration = EventBus.register(EventCodes.LIVE_MEMBER_EVENT);
        registration.setProcessor(new HttpSubscriber("live/live-member", members));
        registration.bindLifecycle(other.get());
        registration.setListener(event -> got[0] = event);
        // Offset 0 asks for the first page again, not the page after the one that failed.
        params.put("offset", "0");
        EventSender sender = EventBus.obtain(EventCodes.LIVE_MEMBER_EVENT);
        sender.setValues(params);
        sender.post();
        assertTrue(settle(() -> got[0] != null));
        // A total of 3 shows the new member list arrived; the screen's unchanged two rows show the
        // destroyed screen received nothing.
        assertEquals(3, ((ListModel<?>) got[0].getResult(members)).getTotal());
        assertEquals(2, admins.getData().size());
        // Destroying the second activity ends its bound registration, so it does not outlive the
        // test.
        other.pause().stop().destroy();
    }
}
