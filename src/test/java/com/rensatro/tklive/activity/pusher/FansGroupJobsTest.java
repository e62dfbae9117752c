/*
 * Drives the fans-group sheet end to end under Robolectric. One test goes live through
 * LiveJobsTest.goLive and opens the sheet from the top bar's badge. It then checks the member
 * list, a rename round trip confirmed against the backend's gang-init answer, and the tips page
 * intent. The other test shows FansGroupDialog directly on a bare FragmentActivity with a
 * hand-built FansGroup, so no live room is involved. The sheet's fragments and data arrive
 * asynchronously, so each step waits through LiveTestSupport.waitFor and asserts its boolean.
 */
package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.web.CommonWebActivity;
import com.rensatro.tklive.dialog.FansGroupDialog;
import com.rensatro.tklive.fragment.FansGroupEditFragment;
import com.rensatro.tklive.fragment.FansGroupListFragment;
import com.rensatro.tklive.model.FansGroup;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;

/** The fans group, from the anchor's top bar: its members, renaming it, its tips. */
@RunWith(RobolectricTestRunner.class)
public class FansGroupJobsTest {
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    @Test
    public void membersRenameAndTips() throws Exception {
        LivePusher2Activity pusher = LiveJobsTest.goLive(LiveJobsTest.roomsPage(), 0, "周末好物专场");
        ChildViewTopInfoFragment top = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewTopInfoFragment.class);
        View badge = top.requireView().findViewById(R.id.ivFanGroupIcon);
        // the badge takes taps once the group has loaded
        assertTrue(LiveTestSupport.waitFor(badge::hasOnClickListeners));
        // The listener check just above must pass first, because a tap on the badge before the
        // group has loaded would do nothing.
        badge.performClick();
        // The member list is a child of the top fragment's manager, not the activity's. Its
        // appearance marks the sheet as open, and the dialog and the list are then looked up in
        // that same manager.
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(top.getChildFragmentManager(), FansGroupListFragment.class) != null));
        FansGroupDialog dialog = RoomAudienceJobsTest.find(top.getChildFragmentManager(), FansGroupDialog.class);
        View sheet = dialog.requireView();
        FansGroupListFragment members = RoomAudienceJobsTest.find(top.getChildFragmentManager(), FansGroupListFragment.class);
        assertEquals("好物粉丝团", ((TextView) sheet.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("粉丝团成员3人", ((TextView) members.requireView().findViewById(R.id.tvCount)).getText().toString());
        RecyclerView list = members.requireView().findViewById(R.id.recyclerView);
        // The count text can be set before the adapter is filled, so the rows are awaited
        // separately. Three rows match the "3人" in the count above.
        assertTrue(LiveTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3));
        // by intimacy, highest first
        View first = LiveTestSupport.layOut(list).findViewHolderForAdapterPosition(0).itemView;
        // layOut runs before findViewHolderForAdapterPosition, which only returns holders for
        // laid-out rows. Row 0 must be the member with the highest value, 300 here.
        assertEquals("阿强", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("300", ((TextView) first.findViewById(R.id.tvValue)).getText().toString());

        // rename: the edit page, a new name, save; back on the list under the new title
        sheet.findViewById(R.id.btnEdit).performClick();
        // Unlike the list, the edit page lives in the dialog's own child manager. While it shows,
        // the sheet's title switches to the edit heading.
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), FansGroupEditFragment.class) != null));
        FansGroupEditFragment edit = RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), FansGroupEditFragment.class);
        assertEquals("粉丝团名称", ((TextView) sheet.findViewById(R.id.tvTitle)).getText().toString());
        // The edit fragment's root view is itself the EditText, prefilled with the current name.
        EditText name = (EditText) edit.requireView();
        assertEquals("好物粉丝团", name.getText().toString());
        name.setText("宠粉小队");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnSave).getVisibility());
        sheet.findViewById(R.id.btnSave).performClick();
        // Saving is checked three ways: the title shows the new name, the edit page is hidden with
        // the save button gone, and the backend's gang-init answer carries the new gang_name. The
        // last check shows the rename reached the backend, not only the screen.
        assertTrue(LiveTestSupport.waitFor(() -> "宠粉小队".contentEquals(((TextView) sheet.findViewById(R.id.tvTitle)).getText())));
        assertTrue(LiveTestSupport.waitFor(() -> edit.isHidden() && sheet.findViewById(R.id.btnSave).getVisibility() == View.GONE));
        assertTrue(TestSupport.post(live.backend, "live/live-gangInit", new FormBody.Builder()
                .add("access_token", SpUtils.getPref("token", "")).build()).contains("\"gang_name\":\"宠粉小队\""));

        // the tips page
        sheet.findViewById(R.id.btnHow).performClick();
        // The tips button starts CommonWebActivity with the backend's fans-group page in the "URL"
        // extra. Only the intent is inspected; the page is never opened.
        Intent tips = shadowOf(pusher).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(live.backend.origin() + "/h5/fans-group.html", tips.getStringExtra("URL"));
    }

    /** A group without members shows its empty view instead of the list; the count's number alone is coloured; a long name is cut at 26. */
    @Test
    public void emptyGroupAndLongName() throws Exception {
        // A plain FragmentActivity is enough here because the dialog gets its group from setGroup
        // rather than from a live room.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FansGroup group = new FansGroup();
        // This name is 28 characters long. The title keeps the first 26 and appends "...", as the
        // expected text below shows.
        group.gang_name = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八";
        group.gang_total = 0;
        FansGroupDialog dialog = new FansGroupDialog();
        dialog.setGroup(group);
        dialog.show(host.getSupportFragmentManager(), "fans");
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(host.getSupportFragmentManager(), FansGroupListFragment.class) != null));
        assertEquals("一二三四五六七八九十一二三四五六七八九十一二三四五六...", ((TextView) dialog.requireView().findViewById(R.id.tvTitle)).getText().toString());
        View members = RoomAudienceJobsTest.find(host.getSupportFragmentManager(), FansGroupListFragment.class).requireView();
        // With a total of 0 the layout has no recyclerView at all, so findViewById returns null
        // rather than a hidden view.
        assertNull(members.findViewById(R.id.recyclerView));
        assertEquals(View.VISIBLE, members.findViewById(R.id.viewEmpty).getVisibility());
        Spanned count = (Spanned) ((TextView) members.findViewById(R.id.tvCount)).getText();
        assertEquals("粉丝团成员0人", count.toString());
        // Only the first foreground span is read, and its range must cover exactly the "0" in
        // "粉丝团成员0人".
        ForegroundColorSpan colour = count.getSpans(0, count.length(), ForegroundColorSpan.class)[0];
        assertEquals("0", count.subSequence(count.getSpanStart(colour), count.getSpanEnd(colour)).toString());
    }
}
