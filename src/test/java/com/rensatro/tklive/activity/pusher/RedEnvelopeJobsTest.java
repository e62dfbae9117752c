/*
 * Robolectric tests for the anchor's red envelopes. They cover the config dialog opened from the
 * more menu, the date-time picker for the start, the outcome when the server accepts or refuses,
 * and how the floating layer's flag and the top bar's entry react to type 55 room messages. Each
 * test gets a live room from LiveToolsJobsTest.liveRoom and opens the form through configDialog.
 * The second test also drives the flag directly with updateRedEnvelopeFlag and publishes raw
 * messages to the room topic on live.broker.
 */
package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.rensatro.tklive.HomeTestSupport;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.DateTimePickerDialog;
import com.rensatro.tklive.dialog.RedEnvelopeConfigDialog;
import com.rensatro.tklive.dialog.RedEnvelopeRecordDialog;
import com.rensatro.tklive.model.ChatMsg;
import com.rensatro.tklive.view.pickerView.DateTimePickerView;
import com.telmetia.jcx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The anchor's red envelopes in the live room: sending one (more menu) and the room's record of them. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeJobsTest {
    /**
     * Its broker field is how refusalFlagAndTopEntry publishes room messages.
     */
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    /** The config dialog the more menu opened, once the server's types are in. */
    private static View configDialog(LivePusher2Activity pusher) throws Exception {
        // Opens more-menu item 10 through LiveToolsJobsTest.menuItem; the dialog is then looked up
        // by tag in the activity's manager.
        LiveToolsJobsTest.menuItem(pusher, 10);
        FragmentManager fm = pusher.getSupportFragmentManager();
        // Waits for both the fragment and its view, because requireView below throws while the
        // view is not yet created.
        assertTrue(LiveTestSupport.waitFor(() -> fm.findFragmentByTag("RedEnvelopeConfigDialog") != null
                && fm.findFragmentByTag("RedEnvelopeConfigDialog").getView() != null));
        View view = fm.findFragmentByTag("RedEnvelopeConfigDialog").requireView();
        TextView type = view.findViewById(R.id.tvType);
        // Tests fill in the form only after this label shows the expected type.
        assertTrue(LiveTestSupport.waitFor(() -> "拼手气红包".contentEquals(type.getText())));
        return view;
    }

    /**
     * Values go in as raw strings; parsing and range checks are left to the dialog and the server.
     */
    private static void fillIn(View config, String amount, String count, String message) {
        ((EditText) config.findViewById(R.id.etAmount)).setText(amount);
        ((EditText) config.findViewById(R.id.etCount)).setText(count);
        ((EditText) config.findViewById(R.id.etMessage)).setText(message);
    }

    @Test
    public void sendAnEnvelopeAndSeeItInTheRecord() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        View config = configDialog(pusher);
        fillIn(config, "8.88", "10", "谢谢捧场");
        // the start: tomorrow at 20:00, picked in the date-time picker
        config.findViewById(R.id.viewDate).performClick();
        RedEnvelopeConfigDialog dialog = (RedEnvelopeConfigDialog) pusher.getSupportFragmentManager().findFragmentByTag("RedEnvelopeConfigDialog");
        assertTrue(LiveTestSupport.waitFor(() -> dialog.getChildFragmentManager().findFragmentByTag("DateTimePickerDialog") != null));
        View picker = ((DateTimePickerDialog) dialog.getChildFragmentManager().findFragmentByTag("DateTimePickerDialog")).requireView();
        // Tomorrow at 20:00 in the default time zone; seconds keep their current value, which the
        // minute-level formats below do not show.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 20);
        start.set(Calendar.MINUTE, 0);
        ((DateTimePickerView) picker.findViewById(R.id.datePickerView)).setSelectedDate(start);
        // Confirming the picker writes the chosen start into the config's tvDate.
        picker.findViewById(R.id.tvSure).performClick();
        // Expects tomorrow's zero-padded month and day followed by 20:00, formatted in the same
        // default zone as the Calendar.
        assertEquals(new SimpleDateFormat("MM月dd日 20:00", Locale.CHINA).format(start.getTime()),
                ((TextView) config.findViewById(R.id.tvDate)).getText().toString());

        config.findViewById(R.id.btnConfirm).performClick();
        // Success shows as the dialog being removed, then the toast.
        assertTrue(LiveTestSupport.waitFor(() -> pusher.getSupportFragmentManager().findFragmentByTag("RedEnvelopeConfigDialog") == null));
        assertEquals("红包已发出", HomeTestSupport.lastToast());
        // the room is told (MQTT 55): the top bar counts down to the start
        ChildViewTopInfoFragment top = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewTopInfoFragment.class);
        TextView countdown = top.requireView().findViewById(R.id.tvCdHongbao);
        // The pattern needs three or more digits, a colon, then two digits; the start is always
        // about 20 hours or more away, since it is tomorrow at 20:00.
        assertTrue(LiveTestSupport.waitFor(() -> countdown.getText().toString().matches("\\d{3,}:\\d{2}")));

        // the record, from the floating layer's red-envelope flag
        ChildViewFloatingFragment floating = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class);
        // The record dialog opens in the floating fragment's child manager.
        floating.requireView().findViewById(R.id.ivRedEnvelopeFlag).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> floating.getChildFragmentManager().findFragmentByTag("RedEnvelopeRecordDialog") != null));
        RedEnvelopeRecordDialog record = (RedEnvelopeRecordDialog) floating.getChildFragmentManager().findFragmentByTag("RedEnvelopeRecordDialog");
        RecyclerView list = record.requireView().findViewById(R.id.recyclerView);
        // Exactly one record: the one just sent.
        assertTrue(LiveTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1));
        // The list goes through LiveTestSupport.layOut before the holder at position 0 is
        // requested, because a holder exists only for laid-out rows.
        View row = LiveTestSupport.layOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("拼手气红包", ((TextView) row.findViewById(R.id.tvType)).getText().toString());
        // Amount and count appear as entered, 8.88 and 10.
        assertEquals("8.88元 / 10个", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("谢谢捧场", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        // The record uses the full year-month-day form, unlike the config's month-day text.
        assertEquals("开抢时间 " + new SimpleDateFormat("yyyy-MM-dd 20:00", Locale.CHINA).format(start.getTime()),
                ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
    }

    /**
     * A refused envelope: the server's reason is toasted and the dialog stays. The room's red-envelope
     * flag (none, one, several) and the top bar's entry (count with a start passed, none) as the
     * first commit shows them.
     */
    @Test
    public void refusalFlagAndTopEntry() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        View config = configDialog(pusher);
        // 0.05 split over 10 envelopes is 0.005 each, below the minimum named in the expected
        // toast.
        fillIn(config, "0.05", "10", "");
        config.findViewById(R.id.btnConfirm).performClick();
        // The server's reason arrives asynchronously, so the toast is awaited.
        assertTrue(LiveTestSupport.waitFor(() -> "单个红包金额不能低于0.01元".equals(HomeTestSupport.lastToast())));
        assertNotNull(pusher.getSupportFragmentManager().findFragmentByTag("RedEnvelopeConfigDialog"));

        ChildViewFloatingFragment floating = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class);
        View flag = floating.requireView().findViewById(R.id.ivRedEnvelopeFlag);
        TextView count = floating.requireView().findViewById(R.id.tvRedEnvelopeCount);
        // Each entry joins flag visibility, count visibility and count text with slashes.
        String[] shown = new String[3];
        for (int n = 0; n < 3; n++) {
            // Sends red_paper_num n*2, so 0, 2 and 4, straight to the floating fragment without
            // going through the broker.
            floating.updateRedEnvelopeFlag(GsonUtils.fromJson("{\"msg\":{\"type\":55,\"red_paper_num\":" + (n * 2) + "}}", ChatMsg.class));
            shown[n] = (flag.getVisibility() == View.VISIBLE) + "/" + (count.getVisibility() == View.VISIBLE) + "/" + count.getText();
        }
        // With 0, both views are hidden and the count text is still empty.
        assertEquals("false/false/", shown[0]);
        assertEquals("true/true/2", shown[1]);
        assertEquals("true/true/4", shown[2]);
        // The count is shown for 2 and 4 but hidden for 1, while the flag stays visible.
        floating.updateRedEnvelopeFlag(GsonUtils.fromJson("{\"msg\":{\"type\":55,\"red_paper_num\":1}}", ChatMsg.class));
        assertTrue(flag.getVisibility() == View.VISIBLE && count.getVisibility() == View.GONE);

        ChildViewTopInfoFragment top = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewTopInfoFragment.class);
        View entry = top.requireView().findViewById(R.id.viewHongbao);
        View countdown = top.requireView().findViewById(R.id.tvCdHongbao);
        // Seconds since the epoch, the unit used by the time and red_start_time fields.
        long now = System.currentTimeMillis() / 1000;
        // The topic is built from the current live id, so it targets the room just opened.
        String room = "live/room/" + LiveSession.liveId;
        // A start 60 seconds in the past shows the entry without a countdown.
        live.broker.publish(room, "{\"msgid\":\"r1\",\"user_id\":\"0\",\"time\":\"" + now + "\",\"msg\":{\"type\":55,\"red_paper_num\":2,\"red_start_time\":" + (now - 60) + "}}");
        assertTrue(LiveTestSupport.waitFor(() -> entry.getVisibility() == View.VISIBLE && countdown.getVisibility() == View.GONE));
        // A count of 0 hides the entry; each message carries its own msgid.
        live.broker.publish(room, "{\"msgid\":\"r2\",\"user_id\":\"0\",\"time\":\"" + now + "\",\"msg\":{\"type\":55,\"red_paper_num\":0}}");
        assertTrue(LiveTestSupport.waitFor(() -> entry.getVisibility() == View.GONE));
    }
}
