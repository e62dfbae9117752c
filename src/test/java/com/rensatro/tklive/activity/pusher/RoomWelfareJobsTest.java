package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.dialog.LiveDrawUserListDialog;
import com.rensatro.tklive.dialog.LivePrizeListDialog;
import com.rensatro.tklive.fragment.LiveDrawListFragment;
import com.rensatro.tklive.fragment.LivePointsListFragment;
import com.rensatro.tklive.fragment.LivePrizeListFragment;
import com.rensatro.tklive.fragment.LiveQuanListFragment;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.telmetia.jcx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;

/** The room's welfare, from the anchor's top bar: lucky bags, coupons and points as tiles, a draw and its winners. */
@RunWith(RobolectricTestRunner.class)
public class RoomWelfareJobsTest {
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    /** What the welfare page does: starts a prize of the seed in the room, sec seconds on ("" for its own); its answer. */
    private String startWelfare(String prize, String sec) throws Exception {
        return TestSupport.post(live.backend, "live/welfare-create", new FormBody.Builder().add("access_token", SpUtils.getPref("token", ""))
                .add("live_id", "5001").add("prize_id", prize).add("sec", sec).build());
    }

    /** The list of the fragment of type under top, once it has rows rows, laid out. */
    private static RecyclerView rows(ChildViewTopInfoFragment top, Class<? extends Fragment> type, int rows) throws Exception {
        assertTrue(LiveTestSupport.waitFor(() -> {
            Fragment f = RoomAudienceJobsTest.find(top.getChildFragmentManager(), type);
            if (f == null || f.getView() == null) return false;
            RecyclerView list = f.requireView().findViewById(R.id.recyclerView);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        }));
        return LiveTestSupport.layOut(RoomAudienceJobsTest.find(top.getChildFragmentManager(), type).requireView().findViewById(R.id.recyclerView));
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The prize list the tap opened: its title; closes it. */
    private static String closePrizeList(ChildViewTopInfoFragment top) {
        LivePrizeListDialog dialog = RoomAudienceJobsTest.find(top.getChildFragmentManager(), LivePrizeListDialog.class);
        String title = text(dialog.requireView(), R.id.tvTitle);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void prizeListsAndDrawWinners() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        ChildViewTopInfoFragment top = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewTopInfoFragment.class);
        ViewGroup tiles = top.requireView().findViewById(R.id.bgItemBox);
        for (String prize : new String[]{"bag1", "coupon1", "points1"}) startWelfare(prize, "");
        assertTrue(LiveTestSupport.waitFor(() -> tiles.getChildCount() == 3));

        // the lucky bag and the coupons: the room's two viewers take part
        tiles.getChildAt(0).performClick();
        RecyclerView takers = rows(top, LivePrizeListFragment.class, 2);
        assertEquals("小美", text(takers, 0, R.id.tvTitle));
        assertEquals("已参与", text(takers, 1, R.id.tvDetail));
        assertEquals("福袋", closePrizeList(top));
        tiles.getChildAt(1).performClick();
        assertEquals("阿强", text(rows(top, LivePrizeListFragment.class, 2), 1, R.id.tvTitle));
        // a refresh that fails on the network ends, and keeps the rows
        SmartRefreshLayout refresh = RoomAudienceJobsTest.find(top.getChildFragmentManager(), LivePrizeListFragment.class).requireView().findViewById(R.id.refreshLayout);
        System.setProperty("tklive.api.origin", "http://127.0.0.1:1");
        assertTrue(refresh.autoRefresh() && refresh.getState() != RefreshState.None);
        assertTrue(LiveTestSupport.waitFor(() -> refresh.getState() == RefreshState.None));
        System.setProperty("tklive.api.origin", live.backend.origin());
        assertEquals(2, ((RecyclerView) refresh.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("优惠券", closePrizeList(top));
        // the points round: its two tiers
        tiles.getChildAt(2).performClick();
        RecyclerView tiers = rows(top, LivePointsListFragment.class, 2);
        assertEquals("第2档", text(tiers, 1, R.id.tvName));
        assertEquals("1000", text(tiers, 1, R.id.tvGold));
        assertEquals("积分", text(tiers, 1, R.id.tvGoldName));
        assertEquals("积分", closePrizeList(top));

        // a draw in 2 s for buyers of its commodities (one viewer bought one): its prize coupons
        long drawAt = new JsonParser().parse(startWelfare("draw1", "2")).getAsJsonObject().get("time").getAsLong();
        View draw = top.requireView().findViewById(R.id.viewDraw);
        assertTrue(LiveTestSupport.waitFor(() -> draw.getVisibility() == View.VISIBLE));
        draw.performClick();
        RecyclerView products = rows(top, LiveDrawListFragment.class, 2);
        assertEquals("帆布包", text(products, 1, R.id.tvTitle));
        View header = RoomAudienceJobsTest.find(top.getChildFragmentManager(), LiveDrawListFragment.class).requireView();
        assertEquals("1人可得| 1人已参与", text(header, R.id.tvDesc));
        header.findViewById(R.id.tvDetailBtn).performClick();
        assertEquals("满100可用", text(rows(top, LiveQuanListFragment.class, 1), 0, R.id.tv_title));
        RoomAudienceJobsTest.find(top.getChildFragmentManager(), LivePrizeListDialog.class).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // drawn: the entry turns to the winners list, the one buyer won
        TextView label = top.requireView().findViewById(R.id.tvCdDraw);
        assertTrue(LiveTestSupport.waitFor(() -> "中奖名单".contentEquals(label.getText())));
        // the app's clock (the server's, as last told in whole seconds) may be behind the backend's
        assertTrue(LiveTestSupport.waitFor(() -> DrawableUtils.currentTimeMillis() / 1000 >= drawAt));
        draw.performClick();
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(top.getChildFragmentManager(), LiveDrawUserListDialog.class) != null));
        LiveDrawUserListDialog winners = RoomAudienceJobsTest.find(top.getChildFragmentManager(), LiveDrawUserListDialog.class);
        assertTrue(LiveTestSupport.waitFor(() -> winners.getView() != null
                && ((RecyclerView) winners.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1));
        ViewGroup sheet = (ViewGroup) winners.requireView();
        int title = 0;
        while (sheet.getChildAt(title).getId() != R.id.tvTitle) title++; // the rows have a tvTitle too
        assertEquals("优惠券中奖结果", ((TextView) sheet.getChildAt(title)).getText().toString());
        assertEquals("阿强", text(LiveTestSupport.layOut(winners.requireView().findViewById(R.id.recyclerView)), 0, R.id.tvTitle));
    }

    /** Growth value and a coupon bag share the tier list, with their own unit; a bag can be called off. */
    @Test
    public void tieredListsFollowTheirTypeAndBagsCanBeCancelled() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        ChildViewTopInfoFragment top = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewTopInfoFragment.class);
        ViewGroup tiles = top.requireView().findViewById(R.id.bgItemBox);
        startWelfare("czz1", "");
        startWelfare("bag8", "");
        assertTrue(LiveTestSupport.waitFor(() -> tiles.getChildCount() == 2));
        tiles.getChildAt(0).performClick();
        assertEquals("成长值", text(rows(top, LivePointsListFragment.class, 1), 0, R.id.tvGoldName));
        assertEquals("成长值", closePrizeList(top));
        tiles.getChildAt(1).performClick();
        RecyclerView tiers = rows(top, LivePointsListFragment.class, 2);
        assertEquals("张", text(tiers, 0, R.id.tvGoldName));
        assertEquals("3人可得| 0人已参与", text(tiers, 0, R.id.tvDesc));
        assertEquals("福袋", closePrizeList(top));

        // the bag's close mark, confirmed: the server ends it and the tile goes
        ((ViewGroup) tiles.getChildAt(1)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> tiles.getChildCount() == 1));
    }

    /** A draw nobody could take part in (no viewer bought its commodity): once drawn, its entry goes. */
    @Test
    public void drawWithoutTakersHidesItsEntry() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        ChildViewTopInfoFragment top = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewTopInfoFragment.class);
        View draw = top.requireView().findViewById(R.id.viewDraw);
        startWelfare("draw2", "2");
        assertTrue(LiveTestSupport.waitFor(() -> draw.getVisibility() == View.VISIBLE));
        assertTrue(LiveTestSupport.waitFor(() -> draw.getVisibility() == View.GONE));
    }
}
