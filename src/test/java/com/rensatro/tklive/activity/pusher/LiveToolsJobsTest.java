package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.dialog.InviteDialog;
import com.rensatro.tklive.dialog.LiveLinkListDialog;
import com.rensatro.tklive.dialog.MoreMenuDialog;
import com.rensatro.tklive.dialog.PkGoOnDialog;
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

/** The anchor's tools in the live room: PK and link-up with other anchors, and their invitations. */
@RunWith(RobolectricTestRunner.class)
public class LiveToolsJobsTest {
    static {
        System.setProperty("tklive.pk.duration", "5"); // a PK round ends within a test
    }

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

    /** The invite list the menu opened (by its tag), once it lists count anchors. */
    private static LiveLinkListDialog listed(LivePusher2Activity pusher, String tag, int count) throws Exception {
        assertTrue(LiveTestSupport.waitFor(() -> pusher.getSupportFragmentManager().findFragmentByTag(tag) != null));
        LiveLinkListDialog dialog = (LiveLinkListDialog) pusher.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        // the rows, less the load-more footer
        assertTrue(LiveTestSupport.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count));
        return dialog;
    }

    /** Invites the anchor in row of the invite list (by its tag) once it lists count anchors. */
    private static LiveLinkListDialog inviteInList(LivePusher2Activity pusher, String tag, int count, int row) throws Exception {
        LiveLinkListDialog dialog = listed(pusher, tag, count);
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        LiveTestSupport.layOut(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnInvite).performClick();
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

    /** The latest shown dialog once it is of type. */
    private static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        assertTrue(LiveTestSupport.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The PK runs to its end (the result), then the anchor ends it, for the other room too. */
    @Test
    public void pkWithAnotherAnchor() throws Exception {
        LivePusher2Activity pusher = pkStarted();
        dialog(PunishDialog.class).dismiss();
        pusher.findViewById(R.id.stop).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.btnPositive).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> !LiveSession.inPk));
        assertTrue(post("live/pk-syncStatus", "video_id", "7001").contains("\"is_pking\":false"));
    }

    /** The result is this room's own value against the other's; then the other room asks for another round, which starts. */
    @Test
    public void pkResultFollowsTheRoomsOwnValue() throws Exception {
        LivePusher2Activity pusher = pkStarted();
        // the values come with the other room first: this room's own (12 against 30) is the left one
        String room = LiveSession.liveId;
        live.broker.publish("live/room/" + room, "{\"msgid\":\"v1\",\"user_id\":\"0\",\"msg\":{\"type\":64,\"detail\":["
                + "{\"live_id\":\"7001\",\"popularity\":30,\"top_users\":[]},{\"live_id\":\"" + room + "\",\"popularity\":12,\"top_users\":[]}]}}");
        PunishDialog punish = dialog(PunishDialog.class);
        assertEquals("PK失败\n惩罚时间 0分30秒", find(punish.getWindow().getDecorView(), TextView.class).getText().toString());
        punish.dismiss();
        CountdownView countdown = pusher.findViewById(R.id.countdown);
        assertTrue(LiveTestSupport.waitFor(() -> "Punish_Countdown".equals(countdown.getTag())));
        post("live/pk-invite", "video_id", "7001", "pk_video_id", room);
        assertTrue(LiveTestSupport.waitFor(() -> pusher.getSupportFragmentManager().findFragmentByTag("PkGoOnDialog") != null));
        ((PkGoOnDialog) pusher.getSupportFragmentManager().findFragmentByTag("PkGoOnDialog")).requireView().findViewById(R.id.btnGoOn).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> "PK_Countdown".equals(countdown.getTag())));
        assertTrue(LiveSession.inPk);
    }

    /** Switched off in the PK list, another room's invitation is refused; switched on, it shows and is accepted. */
    @Test
    public void invitationFromAnotherRoom() throws Exception {
        LivePusher2Activity pusher = liveRoom();
        menuItem(pusher, 0);
        TextView receive = listed(pusher, "LiveLinkListDialog_PK", 2).getDialog().findViewById(R.id.btnPkSwitch);
        receive.performClick();
        assertTrue(LiveTestSupport.waitFor(() -> shadowOf(receive.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.icon_checked));
        assertTrue(post("live/pk-invite", "video_id", "7001", "pk_video_id", LiveSession.liveId).contains("对方暂不接收邀请"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        receive.performClick();
        assertTrue(LiveTestSupport.waitFor(() -> shadowOf(receive.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.icon_uncheck));
        post("live/pk-invite", "video_id", "7001", "pk_video_id", LiveSession.liveId);
        TextView invitation = find(dialog(InviteDialog.class).getWindow().getDecorView(), TextView.class);
        assertEquals("推荐官小林 邀请你PK", invitation.getText().toString());
        // under the text: the "never receive" box, then the buttons refuse and accept
        ((android.view.ViewGroup) ((android.view.ViewGroup) invitation.getParent()).getChildAt(2)).getChildAt(1).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> LiveSession.inPk));
    }

    /** The invited anchor accepts the link-up, which starts; the anchor hangs up and it ends for both. */
    @Test
    public void linkUpWithAnotherAnchor() throws Exception {
        LivePusher2Activity pusher = liveRoom();
        menuItem(pusher, 14);
        inviteInList(pusher, "LiveLinkListDialog_Link", 2, 1);
        dialog(WaitingDialog.class);
        String log = post("live/acc-logList", "video_id", LiveSession.liveId);
        assertTrue(log.contains("\"id\":\"7002\""));
        post("live/acc-start", "video_id", "7002", "log_id", log.replaceAll(".*\"logId\":\"([0-9]+)\".*", "$1"));
        assertTrue(LiveTestSupport.waitFor(() -> LiveSession.inMeeting && !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(LiveTestSupport.waitFor(() -> hangUp(pusher) != null));
        hangUp(pusher).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.btnPositive).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> !LiveSession.inMeeting));
        assertTrue(post("live/acc-accList", "video_id", "7002", "acc_task_id", "acc1").contains("\"has_self\":false"));
    }

    /** The hang-up button over the anchor's own video in a link-up. */
    private static android.view.View hangUp(LivePusher2Activity pusher) {
        android.view.ViewGroup container = pusher.findViewById(R.id.clContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            android.view.View child = container.getChildAt(i);
            if (child instanceof android.widget.ImageView && ((android.widget.ImageView) child).getDrawable() != null
                    && shadowOf(((android.widget.ImageView) child).getDrawable()).getCreatedFromResId() == R.mipmap.icon_hangup) return child;
        }
        return null;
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
