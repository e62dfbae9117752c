/*
 * Tests the nearby-shop tab of the commodity manager in a live room. The shared rule supplies the
 * broker, the backend, the signed-in anchor and the bound MQTT service. The one test goes live,
 * gives the device a location fix and opens the manager's third tab. It then checks the product
 * list, the shop picker's rows and distances, and the list after a shop is picked. Each backend or
 * looper step is awaited with LiveTestSupport.waitFor, and rows are looked up only after layOut.
 */
package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensatro.tklive.adapter.CommodityAdapter;
import com.rensatro.tklive.dialog.CommodityDialog;
import com.rensatro.tklive.dialog.CommodityManagerDialog;
import com.rensatro.tklive.dialog.SelectNearbyShopPopup;
import com.rensatro.tklive.fragment.CommodityManagerListFragment;
import com.rensatro.tklive.model.Commodity;
import com.telmetia.jcx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The commodity manager's nearby-shop tab in the live room: the shops near the anchor, and the list of the picked one's products. */
@RunWith(RobolectricTestRunner.class)
public class NearbyShopJobsTest {
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    @Before
    public void start() throws Exception {
        // This is a static flag, so a value left by another test in the same JVM would carry over;
        // each test starts with it false.
        CommodityExplainController.isLiving = false;
    }

    /**
     * Reads names from the adapter's items in adapter order, so the List.of comparisons below
     * check the order as well as the contents.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Commodity c : ((CommodityAdapter) list.getAdapter()).getItems()) names.add(c.name);
        return names;
    }

    @Test
    public void nearbyShopFilter() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        // the anchor allows location and the phone knows where it is
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The same fix is set for the GPS, network and passive providers, so a last known location
        // exists whichever provider the room asks for.
        LocationManager locations = (LocationManager) pusher.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(30.2741);
            here.setLongitude(120.1551);
            shadowOf(locations).setLastKnownLocation(provider, here);
        }
        CommodityJobsTest.commodityList(pusher, 3);
        RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), CommodityDialog.class).requireView().findViewById(R.id.btn).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), CommodityManagerListFragment.class) != null));
        CommodityManagerDialog manager = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), CommodityManagerDialog.class);
        // the third tab: the products of the merchant's nearby shops, with the shop picker above them
        ViewGroup tabs = (ViewGroup) ((ViewGroup) manager.requireView().findViewById(R.id.tabLayout)).getChildAt(0);
        // Child 0 of the tab layout holds one view per tab, so index 2 is the third tab; its label
        // is checked before the click.
        assertEquals("附近商品", LiveToolsJobsTest.find(tabs.getChildAt(2), TextView.class).getText().toString());
        tabs.getChildAt(2).performClick();
        // nearbyPage stays null until the nearby page exists and shows its shop picker, so this
        // also waits for the page switch.
        assertTrue(LiveTestSupport.waitFor(() -> nearbyPage(manager) != null));
        View page = nearbyPage(manager).requireView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertTrue(LiveTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3));
        assertEquals(List.of("坚果礼盒", "柠檬茶", "保湿面霜"), names(list));
        // the picker lists the shops nearest first, after "all shops"
        page.findViewById(R.id.tvShopName).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> LiveToolsJobsTest.find(pusher.getWindow().getDecorView(), SelectNearbyShopPopup.class) != null));
        SelectNearbyShopPopup popup = LiveToolsJobsTest.find(pusher.getWindow().getDecorView(), SelectNearbyShopPopup.class);
        RecyclerView shops = popup.findViewById(R.id.recyclerView);
        // There are four rows: the all-shops entry at position 0, then the three shops, so row i
        // matches expected[i - 1].
        assertTrue(LiveTestSupport.waitFor(() -> shops.getAdapter() != null && ((BaseQuickAdapter<?, ?>) shops.getAdapter()).getData().size() == 4));
        // Without a layout pass, findViewHolderForAdapterPosition returns null for every row.
        LiveTestSupport.layOut(shops);
        assertEquals("全部店铺", ((TextView) shops.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvText)).getText().toString());
        String[] expected = {"西溪茶饮铺 132m", "湖滨美妆店 1.8km", "城东便利店 4.1km"};
        for (int i = 1; i <= 3; i++) {
            View row = shops.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i - 1], ((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tvDistance)).getText());
        }
        // picking the farthest one leaves its products only
        shops.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The popup closing and the list reloading from 3 to 2 items are awaited together.
        assertTrue(LiveTestSupport.waitFor(() -> !popup.isShow() && list.getAdapter().getItemCount() == 2));
        assertEquals("城东便利店", ((TextView) page.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals(List.of("坚果礼盒", "柠檬茶"), names(list));
    }

    /** The manager's list page that shows the shop picker (the nearby tab's). */
    private static CommodityManagerListFragment nearbyPage(CommodityManagerDialog manager) {
        // Several CommodityManagerListFragment pages can sit in the manager; only the nearby one
        // shows the parent of tvShopName, and a page with no view yet is skipped.
        for (Fragment f : manager.getChildFragmentManager().getFragments()) {
            if (f instanceof CommodityManagerListFragment && f.getView() != null
                    && ((View) f.getView().findViewById(R.id.tvShopName).getParent()).getVisibility() == View.VISIBLE) {
                return (CommodityManagerListFragment) f;
            }
        }
        return null;
    }
}
