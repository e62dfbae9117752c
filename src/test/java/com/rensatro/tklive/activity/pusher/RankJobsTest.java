/*
 * Robolectric tests that open the anchor's top-bar entries into the gift, invitation and
 * competition rank dialogs, then check the rows and own-rank lines those dialogs show. Each test
 * goes live through topBar. Each dialog is a child fragment of the top bar, and its pages are
 * children of the dialog, so lookups walk down that chain with RoomAudienceJobsTest.find. Lists
 * are read from adapter data through rows. Asynchronous loads are awaited with
 * LiveTestSupport.waitFor, and the plain asserts after a wait rely on that same load.
 */
package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensatro.tklive.dialog.GiftRankDialog;
import com.rensatro.tklive.dialog.InvitationRankDialog;
import com.rensatro.tklive.dialog.LiveMatchDialog;
import com.rensatro.tklive.fragment.GiftRankFragment;
import com.rensatro.tklive.fragment.InvitationDetailFragment;
import com.rensatro.tklive.fragment.InvitationRankFragment;
import com.rensatro.tklive.fragment.LiveMatchFragment;
import com.rensatro.tklive.fragment.LiveMatchRulesFragment;
import com.rensatro.tklive.model.GiftRank;
import com.rensatro.tklive.model.Invitation;
import com.telmetia.jcx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The live room's ranks, from the anchor's top bar: gifts and contribution, invitations, the competition. */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {
    /**
     * JUnit applies this rule around each test; the tests here need it active even though they
     * call only LiveTestSupport's static helpers.
     */
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    /**
     * Every test in this class starts here: it goes live in room index 0 with a fixed title.
     */
    private static ChildViewTopInfoFragment topBar() throws Exception {
        LivePusher2Activity pusher = LiveJobsTest.goLive(LiveJobsTest.roomsPage(), 0, "周末好物专场");
        // The top bar is searched at any depth under the activity's manager, so it is found
        // however deeply it is nested.
        return RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewTopInfoFragment.class);
    }

    /** The list's rows as "name value" (less the load-more footer). */
    private static <T> List<String> rows(Fragment page, Function<T, String> row) {
        List<String> rows = new ArrayList<>();
        // Returns an empty list while the view or adapter is missing, so waitFor can keep polling
        // until data arrives instead of failing early.
        RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
        if (list == null || list.getAdapter() == null) return rows;
        // Each item is cast to T without a check, so a row function of the wrong model type fails
        // with ClassCastException inside apply.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) rows.add(row.apply((T) item));
        return rows;
    }

    /** Taps tab index of the segmented tabs in page. */
    private static void tab(Fragment page, int index) {
        ((ViewGroup) ((ViewGroup) page.requireView().findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(index).performClick();
    }

    /** View id in f: a child of f's root first (the list's rows have views of the same ids). */
    private static View view(Fragment f, int id) {
        // Direct children are checked first because findViewById searches depth-first and could
        // otherwise return a view with the same id inside a row.
        ViewGroup root = (ViewGroup) f.requireView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) return root.getChildAt(i);
        }
        // Falls back to a full-depth search and returns null if the id is absent, which text then
        // turns into a NullPointerException.
        return root.findViewById(id);
    }

    private static String text(Fragment f, int id) {
        // A view that is not a TextView fails here with ClassCastException.
        return ((TextView) view(f, id)).getText().toString();
    }

    @Test
    public void giftAndContributionRanks() throws Exception {
        ChildViewTopInfoFragment top = topBar();
        View entry = top.requireView().findViewById(R.id.tvGiftRank);
        // The gift-rank entry must be visible before it is tapped.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // For example, rank 1, name 小美 and total 60 give "1 小美 60".
        Function<GiftRank, String> row = g -> g.rank + " " + g.name + " " + g.total;
        // The page is searched at any depth under the top bar, so once it appears its enclosing
        // dialog is attached too, and the two lookups below return non-null without waiting.
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(top.getChildFragmentManager(), GiftRankFragment.class) != null));
        GiftRankDialog dialog = RoomAudienceJobsTest.find(top.getChildFragmentManager(), GiftRankDialog.class);
        GiftRankFragment gifts = RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), GiftRankFragment.class);
        // stars given today, then all time
        assertTrue(LiveTestSupport.waitFor(() -> rows(gifts, row).equals(List.of("1 小美 60", "2 阿强 20"))));
        // Tab index 1 switches the same fragment's list, so gifts and row stay valid for the next
        // check.
        tab(gifts, 1);
        assertTrue(LiveTestSupport.waitFor(() -> rows(gifts, row).equals(List.of("1 老王 100", "2 小美 70", "3 阿强 20"))));
        // the contribution page: money given today
        ((ViewPager) dialog.requireView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // The contribution page is another fragment that is not held here, so every page in the
        // dialog is scanned; anyMatch passes once any of them shows these rows.
        assertTrue(LiveTestSupport.waitFor(() -> dialog.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> rows(f, row).equals(List.of("1 阿强 30", "2 小美 10")))));
    }

    @Test
    public void invitationRanksAndMyInvitations() throws Exception {
        ChildViewTopInfoFragment top = topBar();
        top.requireView().findViewById(R.id.tvInvitationRank).performClick();
        Function<Invitation, String> row = i -> i.rank + " " + i.name + " " + i.total;
        // Waiting on the inner page also covers its dialog, as in the gift test.
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(top.getChildFragmentManager(), InvitationRankFragment.class) != null));
        InvitationRankDialog dialog = RoomAudienceJobsTest.find(top.getChildFragmentManager(), InvitationRankDialog.class);
        InvitationRankFragment all = RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), InvitationRankFragment.class);
        // all rooms, all time: the anchor first with 4
        assertTrue(LiveTestSupport.waitFor(() -> rows(all, row).equals(List.of("1 主播一号 4", "2 观众甲 3", "3 观众乙 1"))));
        // The own-rank line is awaited on its own because it can fill after the list; view prefers
        // the root-level tvRank over the rows' views.
        assertTrue(LiveTestSupport.waitFor(() -> "1".equals(text(all, R.id.tvRank))));
        assertEquals("总贡献", text(all, R.id.tvRankType));
        // The 4 here matches the anchor's total in row "1 主播一号 4".
        assertEquals("邀约4人", text(all, R.id.tvInvitationInfo));
        // my invitations, latest first
        view(all, R.id.tvInvitationInfo).performClick();
        // Invited rows are compared by name alone.
        Function<Invitation, String> invited = i -> i.name;
        // The detail page opens in the dialog's child manager, not in the top bar's.
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), InvitationDetailFragment.class) != null));
        InvitationDetailFragment mine = RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), InvitationDetailFragment.class);
        assertTrue(LiveTestSupport.waitFor(() -> rows(mine, invited).equals(List.of("新朋友丁", "新朋友丙", "新朋友乙", "新朋友甲"))));
        // The title is read through the dialog, so the root-first search finds the dialog's own
        // header.
        assertEquals("我的邀约", text(dialog, R.id.tvTitle));
        // back to the ranks; today's: the anchor second with 2, and those two
        dialog.requireView().findViewById(R.id.ivBack).performClick();
        // After going back, the same all fragment is reused, and tab 1 switches it to today's
        // ranks.
        tab(all, 1);
        assertTrue(LiveTestSupport.waitFor(() -> rows(all, row).equals(List.of("1 观众甲 3", "2 主播一号 2"))));
        // The anchor's own rank, 2, matches its row "2 主播一号 2".
        assertTrue(LiveTestSupport.waitFor(() -> "2".equals(text(all, R.id.tvRank))));
        assertEquals("今日贡献", text(all, R.id.tvRankType));
        view(all, R.id.tvInvitationInfo).performClick();
        // Reopening the detail from today's tab leaves mine showing only the two people invited
        // today, latest first.
        assertTrue(LiveTestSupport.waitFor(() -> rows(mine, invited).equals(List.of("新朋友乙", "新朋友甲"))));
    }

    /** The room's ranking yesterday has no invitation of the anchor: no rank, and the own-rank line does not open anything. */
    @Test
    public void ownRankWithoutInvitations() throws Exception {
        ChildViewTopInfoFragment top = topBar();
        top.requireView().findViewById(R.id.tvInvitationRank).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(top.getChildFragmentManager(), InvitationRankFragment.class) != null));
        InvitationRankDialog dialog = RoomAudienceJobsTest.find(top.getChildFragmentManager(), InvitationRankDialog.class);
        ((ViewPager) dialog.requireView().findViewById(R.id.viewPager)).setCurrentItem(1);
        Function<Invitation, String> row = i -> i.rank + " " + i.name + " " + i.total;
        // Waits until the pager has pages and some invitation rank page exists, before the nested
        // lookup below.
        assertTrue(LiveTestSupport.waitFor(() -> dialog.getChildFragmentManager().getFragments().size() > 0
                && RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), InvitationRankFragment.class) != null));
        // The second pager page holds its own child fragments; the list wanted is the resumed
        // child of the dialog's first fragment, and get() throws if none is resumed.
        InvitationRankFragment room = (InvitationRankFragment) dialog.getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get();
        assertTrue(LiveTestSupport.waitFor(() -> rows(room, row).equals(List.of("1 观众甲 3", "2 主播一号 2", "3 观众乙 1"))));
        // Tab index 2 leaves only 观众乙, so the anchor has no row.
        tab(room, 2);
        assertTrue(LiveTestSupport.waitFor(() -> rows(room, row).equals(List.of("1 观众乙 1"))));
        // The placeholder is awaited because the own-rank line can update after the list does.
        assertTrue(LiveTestSupport.waitFor(() -> "暂无邀约".equals(text(room, R.id.tvRankType))));
        assertEquals("--", text(room, R.id.tvRank));
        assertEquals("邀人注册可上榜", text(room, R.id.tvInvitationInfo));
        // Disabled, so tapping it cannot open the detail page the way it does in
        // invitationRanksAndMyInvitations.
        assertFalse(view(room, R.id.tvInvitationInfo).isEnabled());
    }

    @Test
    public void competition() throws Exception {
        ChildViewTopInfoFragment top = topBar();
        TextView entry = top.requireView().findViewById(R.id.tvLiveMatch);
        // The entry shows the anchor's place before the dialog is opened.
        assertEquals("争霸赛第3名", entry.getText().toString());
        entry.performClick();
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(top.getChildFragmentManager(), LiveMatchFragment.class) != null));
        // The dialog is looked up by its class name used as the tag, not through find.
        LiveMatchDialog dialog = (LiveMatchDialog) top.getChildFragmentManager().findFragmentByTag(LiveMatchDialog.class.getName());
        LiveMatchFragment match = RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), LiveMatchFragment.class);
        // 第3名 and the value 120 match the third podium slot checked below.
        assertTrue(LiveTestSupport.waitFor(() -> "第3名".equals(text(match, R.id.tvRankSelf))));
        assertEquals("120", text(match, R.id.tvValueSelf));
        // the podium takes the first three, the list the rest
        assertTrue(LiveTestSupport.waitFor(() -> "300 助力值".equals(text(match, R.id.tvNumFirst))));
        assertEquals("推荐官小林", text(match, R.id.tvNameFirst));
        assertEquals("200 助力值", text(match, R.id.tvNumSecond));
        assertEquals("120 助力值", text(match, R.id.tvNumThird));
        // The model type is fully qualified because it is not imported; a row joins anchor name
        // and assistance.
        Function<com.rensatro.tklive.model.ActivityRank, String> row = a -> a.anchor.name + " " + a.assistance;
        // Not awaited: this relies on the list being filled by the time the podium texts are.
        assertEquals(List.of("推荐官小周 80"), rows(match, row));
        // the rules page
        match.requireView().findViewById(R.id.btnRuler).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), LiveMatchRulesFragment.class) != null));
        LiveMatchRulesFragment rules = RoomAudienceJobsTest.find(dialog.getChildFragmentManager(), LiveMatchRulesFragment.class);
        // The rules fragment can be added before its view exists, and text calls requireView, so
        // the view is awaited first.
        assertTrue(LiveTestSupport.waitFor(() -> rules.getView() != null));
        assertEquals("直播间每获得1次助力记1助力值", text(rules, R.id.tvRankRule));
    }
}
