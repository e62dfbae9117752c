/*
 * Goes live, starts the stream and accepts the app's offer to notify fans. It then shows the
 * notice was sent by asking the backend whether a repeat would go through. Last, it opens the
 * statistics page from the pusher's more menu and checks the URL the web view loads.
 */
package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.web.CommonWebActivity;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;

/** Live job 10: once live, tell the fans; the more menu's live-room web tools (statistics). */
@RunWith(RobolectricTestRunner.class)
public class FansNoticeJobsTest {
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    @Test
    public void notifyFansAndOpenLiveStatistics() throws Exception {
        LivePusher2Activity pusher = LiveJobsTest.goLive(LiveJobsTest.roomsPage(), 0, "周末好物专场");
        // Tapping start is what brings up the notify offer; goLive only readies the pusher to
        // start.
        pusher.findViewById(R.id.tvStartLive).performClick();
        // once live, the app offers to tell the fans
        assertTrue(LiveTestSupport.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView title = latest == null ? null : latest.findViewById(R.id.tvTitle);
            return latest.isShowing() && title != null && title.getText().toString().equals("通知粉丝看直播");
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        String token = SpUtils.getPref("token", "");
        // check=1 asks the backend whether another notice would be accepted. A refusal about
        // repeats within 30 minutes can only come once the first notice is recorded.
        FormBody again = new FormBody.Builder().add("access_token", token).add("live_id", LiveSession.liveId).add("check", "1").build();
        assertTrue(LiveTestSupport.waitFor(() -> {
            try {
                // The post throws a checked exception, which the waitFor lambda cannot pass on, so
                // it is rethrown unchecked.
                return TestSupport.post(live.backend, "live/live-noticeFans", again).contains("30分钟内不可重复推送");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));

        // "直播数据": the room's statistics page, signed in
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The main looper was first advanced by one second so queued work from the notice settles
        // before menu item 11 is used.
        LiveToolsJobsTest.menuItem(pusher, 11);
        Intent page = LiveJobsTest.nextStarted(pusher);
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The page activity is built from the captured intent. Its WebView shadow then shows the
        // loaded URL, which carries the stored token as accessToken.
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, page).setup().get();
        assertEquals(live.backend.origin() + "/h5/live-statistic.html?accessToken=" + token,
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
