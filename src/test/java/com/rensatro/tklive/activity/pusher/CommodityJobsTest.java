/*
 * Exercises the anchor's commodity tools in the live pusher screen through its views, then checks
 * each effect by posting straight to the test backend. Every test opens a room with
 * LiveToolsJobsTest.liveRoom and the commodity dialog with commodityList, then acts on rows
 * through button and manage. LiveTestSupport.waitFor polls each result, because lists and dialogs
 * change only after backend round trips. CommodityExplainController.isLiving is a static flag
 * shared by all tests, so start resets it before each one.
 */
package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.HomeTestSupport;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.adapter.CommodityAdapter;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.BottomActionSheet;
import com.rensatro.tklive.dialog.CommodityDialog;
import com.rensatro.tklive.dialog.CommodityManagerDialog;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.fragment.CommodityListFragment;
import com.rensatro.tklive.fragment.CommodityManagerListFragment;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.FormBody;

/** The room's commodities in the live room: the list the anchor pins, tops, delists and explains from. */
@RunWith(RobolectricTestRunner.class)
public class CommodityJobsTest {
    /**
     * Its backend is the one that post sends to.
     */
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    @Before
    public void start() throws Exception {
        // Static state outlives a test, so without this an explanation left running by an earlier
        // test would carry into this one.
        CommodityExplainController.isLiving = false;
    }

    /** Opens the commodity dialog with the bottom bar's button; its first tab's list, once it holds count commodities. */
    static RecyclerView commodityList(LivePusher2Activity pusher, int count) throws Exception {
        // the bottom bar takes one click in half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pusher.findViewById(R.id.btnCommodity).performClick();
        // The dialog and its pages attach after the click, so the lookup is polled until the list
        // fragment exists.
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), CommodityListFragment.class) != null));
        CommodityListFragment page = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), CommodityListFragment.class);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        // Rows arrive from the backend; commodityList(pusher, 3), for example, returns only once
        // three items are bound.
        assertTrue(LiveTestSupport.waitFor(() -> list.getAdapter().getItemCount() == count));
        return LiveTestSupport.layOut(list);
    }

    private static String name(RecyclerView list, int row) {
        // Reads the adapter's data rather than a row view, so it reflects the order the list holds
        // after a refresh.
        return ((CommodityAdapter) list.getAdapter()).getItems().get(row).name;
    }

    private static View button(RecyclerView list, int row, int id) {
        // The list is laid out on every call, so the holder found for row matches the adapter's
        // current items.
        return LiveTestSupport.layOut(list).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** The row's manage button, then the action sheet's entry (0 top, 1 explain, 2 delist). */
    private static void manage(LivePusher2Activity pusher, RecyclerView list, int row, int entry) throws Exception {
        button(list, row, R.id.btnManager).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), BottomActionSheet.class) != null));
        BottomActionSheet sheet = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), BottomActionSheet.class);
        ((ViewGroup) sheet.requireView()).getChildAt(entry).performClick();
        // Waiting for the sheet to close lets the next step start only after the chosen action has
        // been handed on.
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), BottomActionSheet.class) == null));
    }

    private String post(String endpoint, String... fields) throws Exception {
        // The fields every call here carries: the saved token, the session's live id, and
        // category_id fixed at 21.
        FormBody.Builder form = new FormBody.Builder().add("access_token", SpUtils.getPref("token", ""))
                .add("live_id", LiveSession.liveId).add("category_id", "21");
        // Extra fields come in name, value pairs; post("live/explain-list", "playback_id",
        // playback) adds one pair, and an odd count would index past the end of the array.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        return TestSupport.post(live.backend, endpoint, form.build());
    }

    @Test
    public void commoditiesOfTheRoomManaged() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        RecyclerView list = commodityList(pusher, 3);
        // pin the first on the screen
        TextView pin = (TextView) button(list, 0, R.id.btnPinUp);
        pin.performClick();
        // contentEquals compares the CharSequence from getText; the text turns to 取下 once the pin
        // has gone through.
        assertTrue(LiveTestSupport.waitFor(() -> "取下".contentEquals(pin.getText())));
        // The slide endpoint then names 保温杯, which is row 0 at this point.
        assertTrue(post("community/liveClass-productSlide").contains("\"name\":\"保温杯\""));
        // top the third: the list comes again with it first
        manage(pusher, list, 2, 0);
        // Starting from 保温杯, _, 收纳盒, topping row 2 gives 收纳盒, 保温杯, _, which puts 保温杯 at row 1 for
        // the next step.
        assertTrue(LiveTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && "收纳盒".equals(name(list, 0))));
        // delist the second (保温杯)
        manage(pusher, list, 1, 2);
        assertTrue(LiveTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2));
        // The backend's list confirms the delist, not only the shorter UI list.
        assertFalse(post("community/liveClass-productList").contains("保温杯"));
        // pick one more of the merchant's products for the room
        RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), CommodityDialog.class).requireView().findViewById(R.id.btn).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), CommodityManagerListFragment.class) != null));
        CommodityManagerDialog manager = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), CommodityManagerDialog.class);
        RecyclerView catalogue = RoomAudienceJobsTest.find(manager.getChildFragmentManager(), CommodityManagerListFragment.class).requireView().findViewById(R.id.recyclerView);
        TextView confirm = manager.requireView().findViewById(R.id.btnConfirm);
        // The catalogue holds three products and the confirm button counts 2, matching the two
        // commodities left in the room; tapping row 0 raises the count to 3.
        assertTrue(LiveTestSupport.waitFor(() -> catalogue.getAdapter().getItemCount() == 3 && "确定 2".contentEquals(confirm.getText())));
        LiveTestSupport.layOut(catalogue).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("确定 3", confirm.getText().toString());
        confirm.performClick();
        assertTrue(LiveTestSupport.waitFor(() -> "保存成功".equals(HomeTestSupport.lastToast())));
        // The backend's product list now includes the newly picked product, which confirms the
        // save.
        assertTrue(post("community/liveClass-productList").contains("坚果礼盒"));
    }

    @Test
    public void explanationDuringTheLive() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        // Entry 1 of the sheet explains row 1, which the assertions below show is 蓝牙耳机.
        manage(pusher, commodityList(pusher, 3), 1, 1);
        ChildViewFloatingFragment floating = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class);
        // The floating fragment's end button appears only once the explanation has started.
        assertTrue(LiveTestSupport.waitFor(() -> floating.requireView().findViewById(R.id.btnEnd) != null));
        assertEquals("蓝牙耳机", ((TextView) floating.requireView().findViewById(R.id.tvName)).getText().toString());
        TextView end = floating.requireView().findViewById(R.id.btnEnd);
        assertEquals("结束讲解", end.getText().toString());
        // Starting an explanation closes the commodity dialog.
        assertNull(RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), CommodityDialog.class));
        // the start shows the commodity in the room
        assertTrue(LiveTestSupport.waitFor(() -> {
            // waitFor's condition cannot throw checked exceptions, so those from post are wrapped.
            try {
                return post("community/liveClass-productSlide").contains("\"name\":\"蓝牙耳机\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // an explanation ends after more than 10 seconds
        end.performClick();
        // The first end comes under ten seconds in and is refused with this toast, leaving the
        // explanation running.
        assertEquals("讲解时长不能低于10秒", HomeTestSupport.lastToast());
        // Moving the server clock 11 seconds ahead puts the elapsed time past the 10-second
        // minimum without a real wait.
        DrawableUtils.setServerTime(System.currentTimeMillis() + 11_000);
        end.performClick();
        assertTrue(LiveTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Confirming ends the explanation: the end button leaves the floating view and isLiving
        // falls back to false.
        assertTrue(LiveTestSupport.waitFor(() -> floating.requireView().findViewById(R.id.btnEnd) == null));
        assertFalse(CommodityExplainController.isLiving);
        // the live's playback lists the explained commodity
        String playback = post("live/live-recordList").replaceAll(".*\"id\":\"([0-9]+)\".*", "$1");
        assertTrue(LiveTestSupport.waitFor(() -> {
            try {
                return post("live/explain-list", "playback_id", playback).contains("\"name\":\"蓝牙耳机\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    /** While one commodity is explained, none is pinned, it is not explained again, and no other is explained within 10 s. */
    @Test
    public void explainingOneAtATime() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        RecyclerView list = commodityList(pusher, 3);
        manage(pusher, list, 0, 1);
        // isLiving turning true shows that the explanation of row 0 has started.
        assertTrue(LiveTestSupport.waitFor(() -> CommodityExplainController.isLiving));
        // The dialog closed when the explanation began, so it is opened again to get a fresh list.
        list = commodityList(pusher, 3);
        button(list, 1, R.id.btnPinUp).performClick();
        // Each refusal is read from the latest toast: a pin while explaining, then the same row
        // explained again, then another row within ten seconds.
        assertEquals("正在讲解商品，请在结束讲解后操作", HomeTestSupport.lastToast());
        manage(pusher, list, 0, 1);
        assertEquals("当前商品正在讲解中", HomeTestSupport.lastToast());
        manage(pusher, list, 1, 1);
        assertEquals("讲解时长不能低于10秒", HomeTestSupport.lastToast());
    }
}
