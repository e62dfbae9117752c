/*
 * Covers the anchor's main flows under Robolectric against LiveTestSupport's backend and MQTT
 * broker. roomsPage, startForm and goLive build the path from the rooms list through the start
 * form into a running LivePusher2Activity, and other test classes in this package reuse them. Each
 * test then drives the pusher, its settings page or related activities. Results are checked in
 * views, in shared static state such as LiveSession and SpUtils prefs, and in backend answers
 * fetched with uncheckedPost. Started activities are not launched automatically, so each step
 * reads the next started intent and builds the activity from it.
 */
package com.rensatro.tklive.activity.pusher;

import static com.rensatro.tklive.activity.pusher.LiveTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.CreateLiveRoomActivity;
import com.rensatro.tklive.activity.LiveEndActivity;
import com.rensatro.tklive.activity.LiveSettingActivity;
import com.rensatro.tklive.activity.OBSInfoActivity;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.fragment.LiveRoomsFragment;
import com.rensatro.tklive.g.MqttClientManager;
import com.rensatro.tklive.model.ChatMsg;
import com.telmetia.jcx.R;
import com.tencent.live2.V2TXLivePusher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.FormBody;

/** The anchor's core path: a room created and picked, the live started and ended, the room chat over MQTT. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * The rule supplies the backend and broker that every test here reaches through live.backend
     * and live.broker.
     */
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    /** The anchor's rooms page (a live tab of the home screen), showing the rooms once loaded. */
    static FragmentActivity roomsPage() throws Exception {
        // The isAnchor argument is set before the fragment is added, and commitNow adds it
        // synchronously. That way the fragment's view and recycler exist when the host is
        // returned; the rooms themselves load later.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveRoomsFragment rooms = new LiveRoomsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAnchor", true);
        rooms.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rooms).commitNow();
        return host;
    }

    private static RecyclerView.Adapter<?> roomsOf(FragmentActivity host) {
        // Returns null until the fragment has set an adapter, which is why callers check for null
        // before counting rows.
        return ((RecyclerView) host.findViewById(R.id.recyclerView)).getAdapter();
    }

    static Intent nextStarted(android.app.Activity activity) {
        // Each call takes the intent off the shadow's queue, so a second call returns the next
        // activity started, not the same one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks the room in row index of the rooms page and sends its start form with title: the intent that opens the pusher. */
    static Intent startForm(FragmentActivity host, int index, String title) throws Exception {
        // The row count must exceed index before the row is laid out and tapped; index 1, for
        // example, needs at least two rooms.
        assertTrue(LiveTestSupport.waitFor(() -> roomsOf(host) != null && roomsOf(host).getItemCount() > index));
        LiveTestSupport.layOut(host.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.tvStartLive).performClick();
        Intent start = nextStarted(host);
        assertEquals(CreateLiveRoomActivity.class.getName(), start.getComponent().getClassName());
        CreateLiveRoomActivity create = Robolectric.buildActivity(CreateLiveRoomActivity.class, start).setup().get();
        // Two radio buttons in typeGroup are taken as the sign that the form has loaded. Only
        // after that are the title set and the form submitted.
        assertTrue(LiveTestSupport.waitFor(() -> ((RadioGroup) create.findViewById(R.id.typeGroup)).getChildCount() == 2));
        ((EditText) create.findViewById(R.id.titleInput)).setText(title);
        create.findViewById(R.id.submitButton).performClick();
        // The form finishes after a successful submit. Only then is the pusher's intent read from
        // the form's own queue.
        assertTrue(LiveTestSupport.waitFor(create::isFinishing));
        Intent pusherIntent = nextStarted(create);
        assertEquals(LivePusher2Activity.class.getName(), pusherIntent.getComponent().getClassName());
        return pusherIntent;
    }

    /** Picks the room in row index of the rooms page and starts its live: the pusher, live-init done, MQTT connected and the room subscribed. */
    static LivePusher2Activity goLive(FragmentActivity host, int index, String title) throws Exception {
        // The wait below needs all its conditions at once, because the message fragment and the
        // MQTT subscription only appear after live-init answers.
        LivePusher2Activity pusher = LiveTestSupport.opened(Robolectric.buildActivity(LivePusher2Activity.class, startForm(host, index, title))).setup().get();
        // the live view comes once live-init has answered
        assertTrue(LiveTestSupport.waitFor(() -> field(pusher, "liveViewFragment") != null && pusher.getMessageFragment() != null
                && MqttClientManager.getInstance().isConnected() && org.robolectric.shadows.ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("订阅成功"))));
        // Tests that publish to the room right after this call rely on the subscription log check
        // above.
        return pusher;
    }

    @Test
    public void createRoomGoLiveAndEnd() throws Exception {
        FragmentActivity host = roomsPage();
        // One room is expected at first, so the room created below becomes the second row.
        assertTrue(LiveTestSupport.waitFor(() -> roomsOf(host) != null && roomsOf(host).getItemCount() == 1));

        // a new room, with the list's own button (shown to a certified anchor)
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.btnCreateLive).getVisibility());
        host.findViewById(R.id.btnCreateLive).performClick();
        Intent create = nextStarted(host);
        // This is the same form startForm uses, reached here from the create button. After submit
        // it finishes without the test reading a pusher intent.
        CreateLiveRoomActivity form = Robolectric.buildActivity(CreateLiveRoomActivity.class, create).setup().get();
        assertTrue(LiveTestSupport.waitFor(() -> ((RadioGroup) form.findViewById(R.id.typeGroup)).getChildCount() == 2));
        ((EditText) form.findViewById(R.id.titleInput)).setText("新品首发");
        form.findViewById(R.id.submitButton).performClick();
        assertTrue(LiveTestSupport.waitFor(form::isFinishing));

        // back on the list, which now has it; go live in it
        FragmentActivity list = roomsPage();
        // A fresh rooms page loads the list again, and two rows confirm the backend stored the new
        // room.
        assertTrue(LiveTestSupport.waitFor(() -> roomsOf(list).getItemCount() == 2));
        // Row 1 is used, the row added since the first count, and it gets a new title in its start
        // form.
        LivePusher2Activity pusher = goLive(list, 1, "新品首发今晚开播");
        pusher.findViewById(R.id.tvStartLive).performClick();
        // LiveSession.isLiving is static state set once the start succeeds. liveId is read only
        // after that, so the id belongs to this live.
        assertTrue(LiveTestSupport.waitFor(() -> LiveSession.isLiving));
        String room = LiveSession.liveId;
        // The backend itself must report the room live, not just the app.
        assertTrue(LiveTestSupport.waitFor(() -> uncheckedPost("live/live-isLive", new FormBody.Builder()
                .add("access_token", com.rensatro.tklive.utils.SpUtils.getPref("token", "")).add("live_id", room).build())
                .contains("\"is_live\":true")));

        // the heartbeat two minutes in finds the room live: the live goes on
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // waitFor gets a condition that never holds, which gives pending work the wait's full
        // length. Its result is ignored; what matters is that the pusher has not finished.
        LiveTestSupport.waitFor(() -> false);
        assertFalse(pusher.isFinishing());

        // end it: back, "结束", and the result page
        pusher.onBackPressed();
        // The back press shows a confirmation, and btnNegative is the "结束" choice that ends the
        // live.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnNegative).performClick();
        // peek does not consume the intent, so nextStarted below still gets the same one.
        assertTrue(LiveTestSupport.waitFor(() -> shadowOf(pusher).peekNextStartedActivity() != null));
        Intent end = nextStarted(pusher);
        assertEquals(LiveEndActivity.class.getName(), end.getComponent().getClassName());
        LiveEndActivity result = Robolectric.buildActivity(LiveEndActivity.class, end).setup().get();
        // Only the prefix of the duration is checked, because the exact time depends on the run.
        assertTrue(((TextView) result.findViewById(R.id.tvLiveDuration)).getText().toString().startsWith("直播时长: 00:0"));
        // Ending the live clears the shared isLiving flag.
        assertFalse(LiveSession.isLiving);

        // the live's replay: hidden from the result page, then shown again
        TextView replay = result.findViewById(R.id.btnReplay);
        assertEquals("隐藏回放视频", replay.getText().toString());
        FormBody replays = new FormBody.Builder().add("access_token", com.rensatro.tklive.utils.SpUtils.getPref("token", ""))
                .add("live_id", room).build();
        // Each pair is the button's label after one tap and the show value the backend must then
        // report. The first tap hides the replay (label offers "显示", show 0); the second shows it
        // again (label "隐藏", show 1).
        for (String[] state : new String[][]{{"显示回放视频", "\"show\":0"}, {"隐藏回放视频", "\"show\":1"}}) {
            replay.performClick();
            assertTrue(LiveTestSupport.waitFor(() -> state[0].equals(replay.getText().toString())));
            // The hint is visible exactly when the label offers to show the replay, that is, while
            // the replay is hidden.
            assertEquals(state[0].startsWith("显示"), result.findViewById(R.id.replayHiddenHint).isShown());
            assertTrue(uncheckedPost("live/live-recordList", replays).contains(state[1]));
        }
    }

    @Test
    public void chatWithViewersOverMqtt() throws Exception {
        LivePusher2Activity pusher = goLive(roomsPage(), 0, "周末好物专场");
        ChildViewMessageFragment messages = pusher.getMessageFragment();

        // a viewer's message comes in through the broker
        live.viewerSays(LiveSession.liveId, "主播好");
        // shown returns the message object once its content is in the fragment's list, so non-null
        // means it arrived.
        assertTrue(LiveTestSupport.waitFor(() -> shown(messages, "主播好") != null));

        // the anchor answers: sent to the backend, back through the broker
        messages.showInputDialog();
        // The input dialog is the latest dialog shown, and its EditText is found by type in the
        // dialog's view tree.
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = LiveToolsJobsTest.find(input.getWindow().getDecorView(), EditText.class);
        text.setText("欢迎光临");
        // Firing the IME send action sends the text as the keyboard's send key would, without any
        // button.
        text.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertTrue(LiveTestSupport.waitFor(() -> shown(messages, "欢迎光临") != null));

        // a gift whose name carries a font tag: shown parsed, its icon still over "[GIFT]"
        TestSupport.post(live.backend, "community/liveClass-sendBarrage", new FormBody.Builder()
                .add("access_token", com.rensatro.tklive.utils.SpUtils.getPref("token", "")).add("live_id", LiveSession.liveId)
                .add("msg", "{\"type\":1,\"sub_type\":4,\"name\":\"<font color=#FF3343>玫瑰</font>\",\"content\":\"送花\"}").build());
        // The gift is posted to the backend's barrage endpoint, so it comes back through the
        // broker like any room message.
        assertTrue(LiveTestSupport.waitFor(() -> shown(messages, "送花") != null));
        RecyclerView list = LiveTestSupport.layOut(pusher.findViewById(R.id.recyclerView));
        // The row is found by the message's position in getMessages, which the adapter rows must
        // match for this lookup to hold.
        Spanned gift = (Spanned) ((TextView) list.findViewHolderForAdapterPosition(messages.getMessages().indexOf(shown(messages, "送花")))
                .itemView.findViewById(R.id.tvContent)).getText();
        assertTrue(gift.toString().endsWith("赠送玫瑰 [GIFT]"));
        // "[GIFT]" is six characters at the end of the text, so the DrawableSpan must start at
        // length - 6, on its opening bracket. The check above already shows the name without its
        // font tag.
        assertEquals(gift.length() - 6, gift.getSpanStart(gift.getSpans(0, gift.length(), com.rensatro.tklive.common.DrawableSpan.class)[0]));
    }

    /** A viewer's message that comes in while the room's history is still on its way shows once, after the history. */
    @Test
    public void messageBeforeTheHistoryStaysAfterIt() throws Exception {
        // The start form runs first, outside any lock on the backend.
        Intent start = startForm(roomsPage(), 0, "周末好物专场");
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        LivePusher2Activity pusher;
        // While this thread holds live.backend's monitor, any other code synchronizing on that
        // same object waits until the block ends.
        synchronized (live.backend) {
            pusher = LiveTestSupport.opened(Robolectric.buildActivity(LivePusher2Activity.class, start)).setup().get();
        }
        // live-init answers; from then on the backend holds its answers, the history's among them
        while (field(pusher, "liveInit") == null) {
            if (main.isIdle()) Thread.sleep(10); else main.runOneTask();
        }
        synchronized (live.backend) {
            // Inside the second lock, the subscription must already be in place, so the published
            // message reaches the fragment while the backend still holds its answers.
            assertTrue(LiveTestSupport.waitFor(() -> pusher.getMessageFragment() != null && org.robolectric.shadows.ShadowLog.getLogs()
                    .stream().anyMatch(log -> log.msg.contains("订阅成功"))));
            // The message is published straight to the room's topic as user 1002, so it arrives
            // through MQTT alone, ahead of the history.
            live.broker.publish("live/room/" + LiveSession.liveId, "{\"msgid\":\"900\",\"user_id\":\"1002\",\"name\":\"观众甲\","
                    + "\"can_speak\":1,\"msg\":{\"type\":1,\"content\":\"先到\"}}");
            assertTrue(LiveTestSupport.waitFor(() -> shown(pusher.getMessageFragment(), "先到") != null));
        }
        // Once the lock is released the held answers go out, and this same list is watched until
        // it holds more than the early message.
        java.util.List<ChatMsg> shown = pusher.getMessageFragment().getMessages();
        assertTrue(LiveTestSupport.waitFor(() -> shown.size() > 1));
        // The early message must not be duplicated when the history merges in, and it must stay
        // last, after every history entry.
        assertEquals(1, shown.stream().filter(msg -> "先到".equals(msg.msg.content)).count());
        assertEquals("先到", shown.get(shown.size() - 1).msg.content);
    }

    @Test
    public void mutedViewersMessagesStayHidden() throws Exception {
        LivePusher2Activity pusher = goLive(roomsPage(), 0, "周末好物专场");
        ChildViewMessageFragment messages = pusher.getMessageFragment();
        live.viewerSays(LiveSession.liveId, "第一条");
        assertTrue(LiveTestSupport.waitFor(() -> shown(messages, "第一条") != null));

        // the anchor taps the viewer's name and mutes them
        RecyclerView list = LiveTestSupport.layOut(pusher.findViewById(R.id.recyclerView));
        // This is the viewer's message's position in the list; layOut above makes its holder
        // available.
        int row = messages.getMessages().indexOf(shown(messages, "第一条"));
        TextView content = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvContent);
        Spanned spanned = (Spanned) content.getText();
        // The first ClickableSpan in the row's text is the viewer's name. It is invoked directly,
        // as a tap would, and the dialog it opens is confirmed.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        FormBody room = new FormBody.Builder().add("access_token", com.rensatro.tklive.utils.SpUtils.getPref("token", ""))
                .add("live_id", LiveSession.liveId).build();
        // The backend's prohibited-speakers list must then hold the viewer's id, 1002.
        assertTrue(LiveTestSupport.waitFor(() -> uncheckedPost("live/live-prohibitSpeakersList", room).contains("\"id\":\"1002\"")));

        // their next message reaches the room but is not shown; others' still are
        live.viewerSays(LiveSession.liveId, "第二条");
        // The anchor's own message is sent after the viewer's, and the test waits for it to show.
        // Only then is the viewer's message checked as absent.
        TestSupport.post(live.backend, "community/liveClass-sendBarrage", new FormBody.Builder()
                .add("access_token", com.rensatro.tklive.utils.SpUtils.getPref("token", "")).add("live_id", LiveSession.liveId)
                .add("msg", "{\"type\":1,\"content\":\"主播发言\"}").build());
        assertTrue(LiveTestSupport.waitFor(() -> shown(messages, "主播发言") != null));
        assertEquals(null, shown(messages, "第二条"));
    }

    /** The pusher's more menu, "直播设置" (item 6): the live settings page. */
    private static LiveSettingActivity openSettings(LivePusher2Activity pusher) throws Exception {
        // Item 6 opens the settings activity, which is built here from the pusher's next started
        // intent.
        LiveToolsJobsTest.menuItem(pusher, 6);
        return Robolectric.buildActivity(LiveSettingActivity.class, nextStarted(pusher)).setup().get();
    }

    /** Picks row of the action sheet the settings page shows. */
    private static void pickInSheet(LiveSettingActivity settings, int row) throws Exception {
        // The waits before and after the click use a condition that never holds, so the sheet can
        // appear and the choice take effect; their results are ignored.
        LiveTestSupport.waitFor(() -> false);
        for (androidx.fragment.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
            // Each BottomActionSheet fragment present gets the child at row of its root ViewGroup
            // clicked. If none is present, nothing is clicked and the checks that follow fail.
            if (f instanceof com.rensatro.tklive.dialog.BottomActionSheet) ((android.view.ViewGroup) f.getView()).getChildAt(row).performClick();
        }
        LiveTestSupport.waitFor(() -> false);
    }

    @Test
    public void liveSettingsDefinitionAndChatSize() throws Exception {
        LivePusher2Activity pusher = goLive(roomsPage(), 0, "周末好物专场");
        LiveSettingActivity settings = openSettings(pusher);
        // the definitions live-init offers (1, 2): "高清" is taken by the pusher
        settings.findViewById(R.id.viewDefinition).performClick();
        // Row 1 of the definition sheet gives "高清", whose stored value is 2, not the row index.
        pickInSheet(settings, 1);
        assertEquals("高清(1280*720)", ((TextView) settings.findViewById(R.id.tvDefinition)).getText().toString());
        // The choice is read back through SpUtils, so it is kept beyond the settings page.
        assertEquals(2, ((Number) com.rensatro.tklive.utils.SpUtils.getPref("live_definition", 3)).intValue());
        // chat text "最大"
        settings.findViewById(R.id.viewMsgListSize).performClick();
        pickInSheet(settings, 2);
        // For chat size the stored value equals the row picked, 2.
        assertEquals(2, ((Number) com.rensatro.tklive.utils.SpUtils.getPref("live_msg_size", 0)).intValue());
        // who may speak: visitors no longer, administrators yes; the room keeps both
        ((android.widget.CompoundButton) settings.findViewById(R.id.switchVisitorMsg)).setChecked(false);
        ((android.widget.CompoundButton) settings.findViewById(R.id.switchAdminMsg)).setChecked(true);
        FormBody room = new FormBody.Builder().add("access_token", com.rensatro.tklive.utils.SpUtils.getPref("token", ""))
                .add("live_id", LiveSession.liveId).build();
        // The regex needs visitor_speak 0 ahead of visitor_manager_speak 1 in live-init's answer,
        // so both switches must have reached the backend.
        assertTrue(LiveTestSupport.waitFor(() -> uncheckedPost("live/live-init", room).matches(".*\"visitor_speak\":0,.*\"visitor_manager_speak\":1,.*")));
    }

    @Test
    public void shareTheRoomsCardTwiceFromTheRoomsPage() throws Exception {
        // Installed before the page is built, so the requests sent below can be read with
        // WeChatHost.nextRequest.
        com.rensatro.tklive.share.WeChatHost.install();
        FragmentActivity host = roomsPage();
        assertTrue(LiveTestSupport.waitFor(() -> roomsOf(host) != null && roomsOf(host).getItemCount() == 1));
        // Two rounds show the share works again after a first one, with each round repeating the
        // whole sheet and dialog path.
        for (int i = 0; i < 2; i++) {
            LiveTestSupport.layOut(host.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShare).performClick();
            // the room has a notice: the sheet offers the notice's card before the room's
            assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(host.getSupportFragmentManager(), com.rensatro.tklive.dialog.BottomActionSheet.class) != null));
            android.view.ViewGroup sheet = (android.view.ViewGroup) RoomAudienceJobsTest.find(host.getSupportFragmentManager(),
                    com.rensatro.tklive.dialog.BottomActionSheet.class).requireView();
            // The first entry's first view must carry the notice label. The entry after it, child
            // 1, is the one tapped.
            assertEquals("分享直播预告", ((TextView) ((android.view.ViewGroup) sheet.getChildAt(0)).getChildAt(0)).getText().toString());
            sheet.getChildAt(1).performClick();
            // One-element arrays let the waiting lambdas store the found dialog and the captured
            // request for use after the wait.
            com.rensatro.tklive.dialog.ShareDialog[] share = new com.rensatro.tklive.dialog.ShareDialog[1];
            assertTrue(LiveTestSupport.waitFor(() -> (share[0] = RoomAudienceJobsTest.find(host.getSupportFragmentManager(),
                    com.rensatro.tklive.dialog.ShareDialog.class)) != null && share[0].getView() != null));
            share[0].requireView().findViewById(R.id.btnWX).performClick();
            // each time the card reaches WeChat with the room's cover as its thumbnail
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req[] sent = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req[1];
            assertTrue(LiveTestSupport.waitFor(() -> (sent[0] = com.rensatro.tklive.share.WeChatHost.nextRequest()) != null));
            assertEquals("周末好物专场", sent[0].message.title);
            // A non-empty thumbData shows the cover image made it into the card in each round.
            assertTrue(sent[0].message.thumbData.length > 0);
        }
    }

    @Test
    public void pushFromPcWithObs() throws Exception {
        LivePusher2Activity pusher = goLive(roomsPage(), 0, "周末好物专场");
        LiveSettingActivity settings = openSettings(pusher);
        settings.findViewById(R.id.viewObsInfo).performClick();
        OBSInfoActivity obs = Robolectric.buildActivity(OBSInfoActivity.class, nextStarted(settings)).setup().get();

        ClipboardManager clipboard = (ClipboardManager) obs.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Each copy replaces the primary clip, so each value is read right after its tap.
        obs.findViewById(R.id.tvServerCopy).performClick();
        assertEquals("rtmp://127.0.0.1/live/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        obs.findViewById(R.id.tvKeyCopy).performClick();
        assertEquals("5001?obs=85", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cameraAndBeautyWhileLive() throws Exception {
        LivePusher2Activity pusher = goLive(roomsPage(), 0, "周末好物专场");
        // The pusher's V2TXLivePusher is read from a private field so its beauty, device and audio
        // managers can be inspected.
        V2TXLivePusher camera = (V2TXLivePusher) field(pusher, "pusher");
        // the beauty panel puts its levels on the pusher
        pusher.findViewById(R.id.btnBeauty).performClick();
        android.widget.PopupWindow panel = (android.widget.PopupWindow) field(pusher, "beautyPopupWindow");
        assertTrue(LiveTestSupport.waitFor(panel::isShowing));
        // One right-arrow key press on the panel's first SeekBar moves the beauty level. The
        // beauty manager must then hold 4f under "beauty".
        LiveToolsJobsTest.find(panel.getContentView(), android.widget.SeekBar.class).onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(4f, ((java.util.Map<?, ?>) field(camera.getBeautyManager(), "levels")).get("beauty"));
        panel.dismiss();
        // The panel is dismissed and the looper advanced 300 ms before the more menu is used.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // "翻转镜头" turns to the back camera, "镜像" is switched off and kept
        LiveToolsJobsTest.menuItem(pusher, 17);
        assertEquals(false, field(camera.getDeviceManager(), "frontCamera"));
        LiveToolsJobsTest.menuItem(pusher, 7);
        // The mirror choice is stored under live_mirror2 as false.
        assertEquals(false, com.rensatro.tklive.utils.SpUtils.getPref("live_mirror2", true));
    }

    @Test
    public void goLiveByScreenCapture() throws Exception {
        LivePusher2Activity pusher = goLive(roomsPage(), 0, "周末好物专场");
        V2TXLivePusher camera = (V2TXLivePusher) field(pusher, "pusher");
        LiveToolsJobsTest.menuItem(pusher, 9);
        // Item 9 asks for confirmation first, and its positive button starts the capture.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // the overlay may be shown here: the capture service starts, the screen is pushed and the live starts
        assertTrue(LiveTestSupport.waitFor(() -> LiveSession.isLiving));
        // Both the shared session flag and the pusher's screenCapture field must record screen
        // mode.
        assertTrue(LiveSession.isScreenCapture);
        assertEquals(true, field(camera, "screenCapture"));
        // Started services are read in order until ScreenCaptureService comes up. If the queue
        // runs out, the null intent makes the loop throw and the test fails.
        Intent service = shadowOf(pusher).getNextStartedService();
        while (!service.getComponent().getClassName().equals(com.rensatro.tklive.ScreenCaptureService.class.getName())) {
            service = shadowOf(pusher).getNextStartedService();
        }
    }

    @Test
    public void appointRoomAdministrators() throws Exception {
        LiveSettingActivity settings = openSettings(goLive(roomsPage(), 0, "周末好物专场"));
        settings.findViewById(R.id.viewAdministrator).performClick();
        com.rensatro.tklive.activity.SetAdminActivity admins =
                Robolectric.buildActivity(com.rensatro.tklive.activity.SetAdminActivity.class, nextStarted(settings)).setup().get();
        admins.findViewById(R.id.btnAdd).performClick();
        // The picker is a dialog fragment added under the tag "UserListDialog"; the wait lets it
        // appear before the lookup.
        LiveTestSupport.waitFor(() -> false);
        com.rensatro.tklive.dialog.UserListDialog picker = (com.rensatro.tklive.dialog.UserListDialog)
                admins.getSupportFragmentManager().findFragmentByTag("UserListDialog");
        RecyclerView users = picker.requireView().findViewById(R.id.recyclerView);
        // At least three users must be listed. The loop then finds "观众乙" by name and would throw
        // IndexOutOfBoundsException if the name were missing.
        assertTrue(LiveTestSupport.waitFor(() -> dataOf(users).size() >= 3));
        int row = 0;
        while (!((com.rensatro.tklive.model.UserInfo) dataOf(users).get(row)).getName().equals("观众乙")) row++;
        LiveTestSupport.layOut(users).findViewHolderForAdapterPosition(row).itemView.performClick();
        picker.requireView().findViewById(R.id.btnConfirm).performClick();
        // The picker's confirm hands the choice to the page, and the page's confirm sends it. The
        // backend's type 1 member list must then name 观众乙 and not 观众甲.
        admins.findViewById(R.id.btnConfirm).performClick();
        FormBody room = new FormBody.Builder().add("access_token", com.rensatro.tklive.utils.SpUtils.getPref("token", ""))
                .add("live_id", LiveSession.liveId).add("type", "1").build();
        assertTrue(LiveTestSupport.waitFor(() -> uncheckedPost("live/live-member", room).contains("观众乙")));
        assertFalse(uncheckedPost("live/live-member", room).contains("观众甲"));
    }

    @Test
    public void rebroadcastAnotherRoom() throws Exception {
        LivePusher2Activity pusher = goLive(roomsPage(), 0, "周末好物专场");
        Object camera = field(pusher, "pusher");
        LiveSettingActivity settings = openSettings(pusher);
        settings.findViewById(R.id.viewBroadcast).performClick();
        com.rensatro.tklive.activity.SetBroadcastActivity relay =
                Robolectric.buildActivity(com.rensatro.tklive.activity.SetBroadcastActivity.class, nextStarted(settings)).setup().get();
        RecyclerView rooms = relay.findViewById(R.id.recyclerView);
        // One relay candidate is expected; its row button starts the relay, after the confirmation
        // dialog.
        assertTrue(LiveTestSupport.waitFor(() -> dataOf(rooms).size() == 1));
        LiveTestSupport.layOut(rooms).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // the room now relays 6001: the pusher gives way to the relayed stream
        assertTrue(LiveTestSupport.waitFor(() -> LiveSession.isBroadcast && field(pusher, "player") != null
                && ((com.tencent.rtmp.TXLivePlayer) field(pusher, "player")).isPlaying()));
        // While the relayed room plays through the pusher's player, the push object's camera is
        // off and the backend reports 6001 as the ongoing relay.
        assertEquals(false, field(camera, "cameraOn"));
        assertTrue(uncheckedPost("community/liveClass-transList", new FormBody.Builder().add("access_token",
                com.rensatro.tklive.utils.SpUtils.getPref("token", "")).add("live_id", LiveSession.liveId).build()).contains("\"ongoing\":{\"id\":\"6001\""));
    }

    @Test
    public void backgroundMusic() throws Exception {
        LivePusher2Activity pusher = goLive(roomsPage(), 0, "周末好物专场");
        V2TXLivePusher camera = (V2TXLivePusher) field(pusher, "pusher");
        LiveToolsJobsTest.menuItem(pusher, 20);
        // Menu item 20 shows the music dialog; after this wait it is found under the tag
        // "javaClass".
        LiveTestSupport.waitFor(() -> false);
        com.rensatro.tklive.dialog.MusicDialog music = (com.rensatro.tklive.dialog.MusicDialog)
                pusher.getSupportFragmentManager().findFragmentByTag("javaClass");
        RecyclerView albums = music.requireView().findViewById(R.id.recyclerView);
        assertTrue(LiveTestSupport.waitFor(() -> dataOf(albums).size() > 1));
        int row = 0;
        while (!((com.rensatro.tklive.model.MusicAlbum) dataOf(albums).get(row)).getName().equals("轻松暖场")) row++;
        // "play" on the album: its first song plays into the live
        LiveTestSupport.layOut(albums).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnPlay).performClick();
        // The audio effect manager's "playing" set fills once the first song starts.
        // MusicPlayerModel's static playKey and playSource then name song "1" and its file on the
        // test backend.
        assertTrue(LiveTestSupport.waitFor(() -> !((java.util.Set<?>) field(camera.getAudioEffectManager(), "playing")).isEmpty()));
        assertEquals("1", com.rensatro.tklive.activity.pusher.MusicPlayerModel.playKey);
        assertEquals(live.backend.origin() + "/music/m1.mp3", com.rensatro.tklive.activity.pusher.MusicPlayerModel.playSource);
    }

    @Test
    public void editTheNoticeAndEnterTheRoom() throws Exception {
        // a live-room page asks for the notice editor of the merchant's room
        String rooms = TestSupport.post(live.backend, "live/liveList-roomList", new FormBody.Builder()
                .add("access_token", com.rensatro.tklive.utils.SpUtils.getPref("token", "")).build());
        // The first room from the backend's room list, with "index" set to 2, is the data the page
        // passes to toLiveFunc.
        org.json.JSONObject room = new org.json.JSONObject(rooms).getJSONArray("list").getJSONObject(0).put("index", 2);
        Intent pageIntent = new Intent(RuntimeEnvironment.getApplication(), com.rensatro.tklive.activity.web.CommonWeb2Activity.class)
                .putExtra("URL", live.backend.origin() + "/h5/live-rooms.html");
        com.rensatro.tklive.activity.web.CommonWeb2Activity host = Robolectric.buildActivity(
                com.rensatro.tklive.activity.web.CommonWeb2Activity.class, pageIntent).setup().get();
        com.github.lzyzsd.jsbridge.BridgeWebView hostWeb = host.findViewById(R.id.viewWeb);
        // The page must be reported loaded before callFromPage can reach a handler on it.
        com.rensatro.tklive.HomeTestSupport.pageLoaded(hostWeb);
        com.rensatro.tklive.HomeTestSupport.callFromPage(hostWeb, "toLiveFunc", room.toString());
        Intent edit = nextStarted(host);
        assertEquals(com.rensatro.tklive.activity.web.EditNoticeActivity.class.getName(), edit.getComponent().getClassName());

        com.rensatro.tklive.activity.web.EditNoticeActivity notice = Robolectric.buildActivity(
                com.rensatro.tklive.activity.web.EditNoticeActivity.class, edit).setup().get();
        com.github.lzyzsd.jsbridge.BridgeWebView web = notice.findViewById(R.id.webView);
        // The editor loads the room's own notice_edit URL, taken from the same JSON the page sent.
        assertEquals(room.getString("notice_edit"), shadowOf(web).getLastLoadedUrl());
        com.rensatro.tklive.HomeTestSupport.pageLoaded(web);
        // the page's "enter the room" opens the room's start form
        com.rensatro.tklive.HomeTestSupport.callFromPage(web, "live", null);
        // The "live" handler takes no data. The form it opens must prefill the room's title,
        // 周末好物专场.
        Intent enter = nextStarted(notice);
        assertEquals(CreateLiveRoomActivity.class.getName(), enter.getComponent().getClassName());
        CreateLiveRoomActivity form = Robolectric.buildActivity(CreateLiveRoomActivity.class, enter).setup().get();
        assertTrue(LiveTestSupport.waitFor(() -> ((EditText) form.findViewById(R.id.titleInput)).getText().toString().equals("周末好物专场")));
    }

    private static java.util.List<?> dataOf(RecyclerView list) {
        // Works only for BaseQuickAdapter lists; any other adapter fails the cast.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private String uncheckedPost(String endpoint, FormBody form) {
        try {
            // Rethrowing IOException as UncheckedIOException lets backend calls run inside
            // waitFor's lambdas as well as in plain asserts.
            return TestSupport.post(live.backend, endpoint, form);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static ChatMsg shown(ChildViewMessageFragment messages, String text) {
        // Returns the first message whose msg content equals text, skipping entries with a null
        // msg, or null if none matches. That lets it check both arrival and absence.
        for (ChatMsg msg : messages.getMessages()) {
            if (msg.msg != null && text.equals(msg.msg.content)) return msg;
        }
        return null;
    }
}
