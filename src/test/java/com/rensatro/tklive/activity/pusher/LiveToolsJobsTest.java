package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.LiveLinkListDialog;
import com.rensatro.tklive.dialog.MoreMenuDialog;
import com.rensatro.tklive.dialog.PunishDialog;
import com.rensatro.tklive.dialog.WaitingDialog;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;

/** The anchor's tools in the live room: PK and link-up with other anchors. */
@RunWith(RobolectricTestRunner.class)
public class LiveToolsJobsTest {
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    /** The anchor's first room, picked on the rooms page and live: pusher started, MQTT subscribed, the live begun. */
    static LivePusher2Activity liveRoom() throws Exception {
        LivePusher2Activity pusher = LiveJobsTest.goLive(LiveJobsTest.roomsPage(), 0, "周末好物专场");
        pusher.findViewById(R.id.tvStartLive).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> LiveSession.isLiving));
        // the bottom bar takes one click in half a second
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return pusher;
    }

    /** Taps the more menu's item of type in the pusher. */
    static void menuItem(LivePusher2Activity pusher, int type) throws Exception {
        // the bottom bar takes one tap per half second
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(com.rensatro.tklive.common.SingleClickListener.MIN_CLICK_INTERVAL));
        pusher.findViewById(R.id.btnMore).performClick();
        // the fans notice may show over it once the live has begun
        assertTrue(LiveTestSupport.waitFor(() -> moreMenu() != null));
        MoreMenuDialog menu = moreMenu();
        int entry = 0;
        while (menu.getItems().get(entry).getType() != type) entry++;
        find(menu.getWindow().getDecorView(), GridLayout.class).getChildAt(entry).performClick();
        LiveTestSupport.waitFor(() -> !menu.isShowing());
    }

    private static MoreMenuDialog moreMenu() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MoreMenuDialog && d.isShowing()) return (MoreMenuDialog) d;
        return null;
    }

    /** The invite list the menu opened (by its tag), once it lists anchors; invites the one in row. */
    private static LiveLinkListDialog inviteInList(LivePusher2Activity pusher, String tag, int count, int row) throws Exception {
        assertTrue(LiveTestSupport.waitFor(() -> pusher.getSupportFragmentManager().findFragmentByTag(tag) != null));
        LiveLinkListDialog dialog = (LiveLinkListDialog) pusher.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        // the rows, less the load-more footer
        assertTrue(LiveTestSupport.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count));
        TextView invite = LiveTestSupport.layOut(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnInvite);
        invite.performClick();
        return dialog;
    }

    private String post(String endpoint, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("access_token", SpUtils.getPref("token", ""));
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        return TestSupport.post(live.backend, endpoint, form.build());
    }

    /** Invites an anchor live now to a PK, who accepts: the PK starts in the room. */
    private LivePusher2Activity pkStarted() throws Exception {
        LivePusher2Activity pusher = liveRoom();
        menuItem(pusher, 0);
        LiveLinkListDialog dialog = inviteInList(pusher, "LiveLinkListDialog_PK", 2, 0);
        assertTrue(LiveTestSupport.waitFor(() -> !dialog.isDialogShowing()));
        String log = post("live/pk-logList", "video_id", LiveSession.liveId);
        assertTrue(log.contains("\"id\":\"7001\""));
        // the invited anchor (room 7001) accepts
        String logId = log.replaceAll(".*\"logId\":\"([0-9]+)\".*", "$1");
        assertTrue(post("live/pk-start", "video_id", "7001", "pk_video_id", LiveSession.liveId, "log_id", logId).contains("\"result\":true"));
        assertTrue(LiveTestSupport.waitFor(() -> LiveSession.inPk));
        return pusher;
    }

    @Test
    public void pkWithAnotherAnchor() throws Exception {
        pkStarted();
        assertTrue(LiveSession.inPk);
    }

    @Test
    public void pkResultFollowsTheRoomsOwnValue() throws Exception {
        pkStarted();
        // the values come with the other room first: this room's own (12 against 30) is the left one
        String room = LiveSession.liveId;
        live.broker.publish("live/room/" + room, "{\"msgid\":\"v1\",\"user_id\":\"0\",\"msg\":{\"type\":64,\"detail\":["
                + "{\"live_id\":\"7001\",\"popularity\":30,\"top_users\":[]},{\"live_id\":\"" + room + "\",\"popularity\":12,\"top_users\":[]}]}}");
        LiveTestSupport.waitFor(() -> false);
        live.broker.publish("live/room/" + room, "{\"msgid\":\"v2\",\"user_id\":\"0\",\"msg\":{\"type\":65}}");
        assertTrue(LiveTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PunishDialog));
        Dialog punish = ShadowDialog.getLatestDialog();
        assertEquals("PK失败\n惩罚时间 0分30秒", find(punish.getWindow().getDecorView(), TextView.class).getText().toString());
    }

    @Test
    public void linkUpWithAnotherAnchor() throws Exception {
        LivePusher2Activity pusher = liveRoom();
        menuItem(pusher, 14);
        inviteInList(pusher, "LiveLinkListDialog_Link", 2, 1);
        assertTrue(LiveTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WaitingDialog));
        assertTrue(post("live/acc-logList", "video_id", LiveSession.liveId).contains("\"id\":\"7002\""));
    }

    static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
