/*
 * Robolectric tests for the anchor's audience tools, reached from the top bar: the viewer sheet
 * with its count, a viewer's card and follow button, the VIP tab, and the level and daily-task
 * dialog. It also defines find, the depth-first fragment search that the other live-room tests
 * call to reach fragments nested in dialogs and pagers. Each test goes live in room index 0, finds
 * the top bar, taps an entry, and waits with LiveTestSupport.waitFor until the nested fragment
 * appears.
 */
package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensatro.tklive.dialog.AudienceDialog;
import com.rensatro.tklive.dialog.TaskDialog;
import com.rensatro.tklive.dialog.UserInfoDialog;
import com.rensatro.tklive.fragment.AudienceCommonFragment;
import com.rensatro.tklive.fragment.AudienceVipFragment;
import com.telmetia.jcx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's audience tools, from the anchor's top bar: viewers, VIPs and user cards, the level and tasks. */
@RunWith(RobolectricTestRunner.class)
public class RoomAudienceJobsTest {
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    /** The first fragment of type under manager, at any depth. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Walks fragments in the manager's list order, checking each one before its children, and
        // returns the first match; with several instances the one met first wins.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Descends only into added fragments, because getChildFragmentManager throws on a
            // fragment that is not attached; returns null when nothing matches.
            T found = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void viewersCardAndFollow() throws Exception {
        LivePusher2Activity pusher = LiveJobsTest.goLive(LiveJobsTest.roomsPage(), 0, "周末好物专场");
        ChildViewTopInfoFragment top = find(pusher.getSupportFragmentManager(), ChildViewTopInfoFragment.class);
        top.requireView().findViewById(R.id.viewUsers).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> find(top.getChildFragmentManager(), AudienceCommonFragment.class) != null));
        AudienceCommonFragment viewers = find(top.getChildFragmentManager(), AudienceCommonFragment.class);
        // The viewer page sits inside AudienceDialog, which is itself a child of the top bar.
        assertNotNull(find(top.getChildFragmentManager(), AudienceDialog.class));
        RecyclerView list = viewers.requireView().findViewById(R.id.recyclerView);
        TextView count = viewers.requireView().findViewById(R.id.tvCount);
        // The count comes from an asynchronous load, so the text is awaited.
        assertTrue(LiveTestSupport.waitFor(() -> "今日累计观众：2".contentEquals(count.getText())));
        // The adapter holds the same 2 viewers the count reports.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // The anchor's own rank shows a dash when it has no place.
        assertEquals("－", ((TextView) viewers.requireView().findViewById(R.id.tvRank)).getText().toString());

        // the second viewer's avatar: their card, then follow them
        LiveTestSupport.layOut(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivAvatar).performClick();
        // The card opens in the viewer page's child manager, not in the top bar's.
        assertTrue(LiveTestSupport.waitFor(() -> viewers.getChildFragmentManager().findFragmentByTag("UserInfoDialog") != null));
        UserInfoDialog card = (UserInfoDialog) viewers.getChildFragmentManager().findFragmentByTag("UserInfoDialog");
        LiveTestSupport.waitFor(() -> card.getView() != null);
        assertEquals("阿强", ((TextView) card.requireView().findViewById(R.id.tvName)).getText().toString());
        TextView follow = card.requireView().findViewById(R.id.tvFollow);
        follow.performClick();
        // The label changes only after the follow request completes, so it is awaited.
        assertTrue(LiveTestSupport.waitFor(() -> "已关注".contentEquals(follow.getText())));

        // the VIP tab: the viewers with a VIP level
        AudienceDialog sheet = find(top.getChildFragmentManager(), AudienceDialog.class);
        ((ViewGroup) ((ViewGroup) sheet.requireView()).getChildAt(0)).getChildAt(1).performClick();
        // Tapping child 1 of the sheet's first child selects the VIP tab; the VIP page is then
        // found under the sheet.
        BaseQuickAdapter<?, ?> vips = (BaseQuickAdapter<?, ?>) ((RecyclerView) find(sheet.getChildFragmentManager(), AudienceVipFragment.class)
                .requireView().findViewById(R.id.recyclerView)).getAdapter();
        // Only one of the viewers has a VIP level.
        assertTrue(LiveTestSupport.waitFor(() -> vips.getData().size() == 1));
    }

    @Test
    public void levelAndDailyTasks() throws Exception {
        LivePusher2Activity pusher = LiveJobsTest.goLive(LiveJobsTest.roomsPage(), 0, "周末好物专场");
        ChildViewTopInfoFragment top = find(pusher.getSupportFragmentManager(), ChildViewTopInfoFragment.class);
        // The level label on the top bar opens the task dialog.
        top.requireView().findViewById(R.id.tvLev).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> find(top.getChildFragmentManager(), TaskDialog.class) != null));
        TaskDialog tasks = find(top.getChildFragmentManager(), TaskDialog.class);
        // 150 stars and the finished task's 20: level 1 of 3, 200 to the next
        TextView level = tasks.requireView().findViewById(R.id.tvCurrentLev);
        assertTrue(LiveTestSupport.waitFor(() -> "新星主播".contentEquals(level.getText())));
        assertEquals("200", ((TextView) tasks.requireView().findViewById(R.id.tvNextStar)).getText().toString());
        // Laid out first so the view holders at positions 0 and 1 exist.
        RecyclerView rows = LiveTestSupport.layOut(tasks.requireView().findViewById(R.id.rvTask));
        // Row 0 is the finished task, showing its 20 reward for today.
        assertEquals("今日+20", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvState)).getText().toString());
        assertEquals("待完成", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvState)).getText().toString());
        // Row 1 shows its progress, 3 of 5 gifts, in its title.
        assertEquals("收到礼物(3/5)", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTitle)).getText().toString());
    }
}
