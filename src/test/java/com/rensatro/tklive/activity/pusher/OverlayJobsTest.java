/*
 * Tests the overlay dialog that the anchor opens from the live room's more menu: a picture ad, a
 * caption, a product card and the recommended anchors. Each test goes live and opens the dialog
 * with overlayDialog, then taps its tabs by index. It checks both the views inside
 * ChildViewFloatingFragment and what the backend stores, read back through overlays. The dialog,
 * its pages and their sub-dialogs are all found through child fragment managers, not through the
 * activity's manager.
 */
package com.rensatro.tklive.activity.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.AnchorListDialog;
import com.rensatro.tklive.dialog.LiveADCategoryDialog;
import com.rensatro.tklive.dialog.StreamerConfigDialog;
import com.rensatro.tklive.fragment.AnchorADFragment;
import com.rensatro.tklive.fragment.CommodityADFragment;
import com.rensatro.tklive.fragment.CommodityManagerListFragment;
import com.rensatro.tklive.fragment.PictureADFragment;
import com.rensatro.tklive.model.PictureAd;
import com.rensatro.tklive.utils.SpUtils;
import com.rensatro.tklive.view.DragScaleImageView;
import com.rensatro.tklive.view.MarqueeView;
import com.tclibrary.xlib.eventbus.EventBus;
import com.telmetia.jcx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;

/** The anchor's overlays in the live room: caption, picture ads, product cards and recommended anchors, placed through the overlay dialog. */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest {
    @Rule
    public final LiveTestSupport live = new LiveTestSupport();

    @Before
    public void start() throws Exception {
        // the picker ignores a second open within 600 ms of its last one, by a static time that
        // outlives the test's clock
        java.lang.reflect.Field lastOpen = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        // The field is static, so setLong takes null as its owner; zero puts the last open far in
        // the past, so this test's first open is accepted.
        lastOpen.setLong(null, 0L);
    }

    /** The live room with the overlay dialog opened from the more menu (item 4), as the anchor does. */
    private static LiveADCategoryDialog overlayDialog(LivePusher2Activity pusher) throws Exception {
        // Granted before the menu is tapped, because placePictureAd opens the picture picker from
        // this dialog.
        shadowOf(pusher.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LiveToolsJobsTest.menuItem(pusher, 4);
        // The dialog is a child of ChildViewFloatingFragment, found by its tag there, and it
        // appears only after the menu closes, hence the wait.
        ChildViewFloatingFragment floating = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class);
        assertTrue(LiveTestSupport.waitFor(() -> floating.getChildFragmentManager().findFragmentByTag("LiveADCategoryDialog") != null));
        return (LiveADCategoryDialog) floating.getChildFragmentManager().findFragmentByTag("LiveADCategoryDialog");
    }

    /** Picks a 540x960 picture in the picture-ad tab; returns the room's view of the new ad once placed. */
    private static DragScaleImageView placePictureAd(LivePusher2Activity pusher, LiveADCategoryDialog dialog) throws Exception {
        // Child 0 of the dialog's root is the tab strip; index 1 is the picture-ad tab, whose page
        // is tagged with its title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dialog.requireView()).getChildAt(0);
        tabs.getChildAt(1).performClick();
        PictureADFragment page = (PictureADFragment) dialog.getChildFragmentManager().findFragmentByTag("图片广告");
        RecyclerView list = LiveTestSupport.layOut(page.requireView().findViewById(R.id.recyclerView));
        // the add tile, the only row
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A real 540x960 PNG is written, so the path handed back points at a file that decodes.
        File png = new File(pusher.getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(png.getAbsolutePath());
        // the picker (its own activity) hands back the picture
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(picked)));
        // The new ad shows as a DragScaleImageView in the floating fragment's view; find returns
        // the first one in depth-first order.
        ViewGroup room = (ViewGroup) RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class).requireView();
        assertTrue(LiveTestSupport.waitFor(() -> LiveToolsJobsTest.find(room, DragScaleImageView.class) != null));
        return LiveToolsJobsTest.find(room, DragScaleImageView.class);
    }

    /**
     * Returns the stored overlays for the current wid and live id as raw text; callers match
     * substrings, so the order and spacing of fields in the answer matter.
     */
    private String overlays() throws Exception {
        return TestSupport.post(live.backend, "live/live-getAuxiliaryFunc", new FormBody.Builder()
                .add("access_token", SpUtils.getPref("token", "")).add("wid", LiveSession.wid).add("video_id", LiveSession.liveId).build());
    }

    /** Waits until the room's stored overlays hold every part. */
    private boolean overlaysHold(String... parts) throws InterruptedException {
        // Fetches again on each turn. BooleanSupplier cannot throw checked exceptions, so a failed
        // request becomes an AssertionError. The result is false if the parts never all appear
        // within waitFor's 100 turns.
        return LiveTestSupport.waitFor(() -> {
            try {
                String answer = overlays();
                return java.util.Arrays.stream(parts).allMatch(answer::contains);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void placeCaptionAndPictureAd() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        LiveADCategoryDialog dialog = overlayDialog(pusher);
        DragScaleImageView adView = placePictureAd(pusher, dialog);
        PictureAd ad = (PictureAd) adView.getTag();
        // A positive id means the backend numbered the ad; the next line checks that it was stored
        // with the same picUrl directly after its id.
        assertTrue(ad.id > 0);
        assertTrue(overlays().contains("\"id\":" + ad.id + ",\"picUrl\":\"" + ad.picUrl + "\""));

        // the caption tab: the whole-width caption, whose text the config dialog takes
        ((ViewGroup) ((ViewGroup) dialog.requireView()).getChildAt(0)).getChildAt(0).performClick();
        // The first child fragment is taken as the caption page. llAllStreamer picks the
        // whole-width caption, which opens StreamerConfigDialog and removes this dialog; both are
        // awaited below.
        dialog.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.llAllStreamer).performClick();
        ChildViewFloatingFragment floating = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class);
        assertTrue(LiveTestSupport.waitFor(() -> floating.getChildFragmentManager().findFragmentByTag("StreamerConfigDialog") != null));
        assertTrue(LiveTestSupport.waitFor(() -> !dialog.isAdded()));
        StreamerConfigDialog config = (StreamerConfigDialog) floating.getChildFragmentManager().findFragmentByTag("StreamerConfigDialog");
        ((EditText) config.requireView().findViewById(R.id.etContent)).setText("新品八折");
        // The text is set directly and the dialog dismissed; the assertions below expect the room
        // to show and store that text afterwards.
        config.dismiss();

        View room = floating.requireView();
        assertEquals("新品八折", ((MarqueeView) room.findViewById(R.id.marquee)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.viewStreamer).getVisibility());
        assertTrue(overlaysHold("\"content\":\"新品八折\"", "\"style\":1", "\"is_show\":1"));
    }

    /** A caption over the whole room hides the ads (style 0 shows them again); a second open request while the dialog shows is ignored. */
    @Test
    public void captionStyleHidesTheAdsAndTheDialogOpensOnce() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        LiveADCategoryDialog dialog = overlayDialog(pusher);
        DragScaleImageView adView = placePictureAd(pusher, dialog);
        // A second open request, sent while the dialog is still showing.
        EventBus.obtain("LiveADPlugin").setValues(2).post();
        ChildViewFloatingFragment floating = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class);
        // This condition never holds, so waitFor runs all 100 turns, about 10 s of looper clock,
        // giving any second dialog every chance to appear before the count.
        LiveTestSupport.waitFor(() -> false);
        assertEquals(1, floating.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof LiveADCategoryDialog).count());

        EventBus.obtain(EventCodes.STREAMER_STYLE_CHANGED).setValues(1).post();
        // Style 1 hides the ad as INVISIBLE, not GONE; style 0 shows it again, and the tag check
        // shows the ad's data survived both.
        assertTrue(LiveTestSupport.waitFor(() -> adView.getVisibility() == View.INVISIBLE));
        EventBus.obtain(EventCodes.STREAMER_STYLE_CHANGED).setValues(0).post();
        assertTrue(LiveTestSupport.waitFor(() -> adView.getVisibility() == View.VISIBLE));
        assertNotNull(adView.getTag());
    }

    /** Whether view or one of its children shows a text starting with text. */
    private static boolean shows(View view, String text) {
        // Searches the view tree depth first; startsWith lets the text after the prefix vary, such
        // as the price after "¥".
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return true;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** A product picked on the product page is a card on the stream, stored, and counted when the dialog opens again; the recommended anchors list and search. */
    @Test
    public void productCardAndRecommendedAnchors() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        LiveADCategoryDialog dialog = overlayDialog(pusher);
        ((ViewGroup) ((ViewGroup) dialog.requireView()).getChildAt(0)).getChildAt(2).performClick();
        CommodityADFragment page = (CommodityADFragment) dialog.getChildFragmentManager().findFragmentByTag("商品");
        // the add tile, the only row: the merchant's products, of which the first is picked
        LiveTestSupport.layOut(page.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The catalogue is a CommodityManagerListFragment nested in the product page's own child
        // manager; its first row is picked once loaded.
        assertTrue(LiveTestSupport.waitFor(() -> RoomAudienceJobsTest.find(page.getChildFragmentManager(), CommodityManagerListFragment.class) != null));
        RecyclerView catalogue = RoomAudienceJobsTest.find(page.getChildFragmentManager(), CommodityManagerListFragment.class).requireView().findViewById(R.id.recyclerView);
        assertTrue(LiveTestSupport.waitFor(() -> catalogue.getAdapter().getItemCount() > 0));
        LiveTestSupport.layOut(catalogue).findViewHolderForAdapterPosition(0).itemView.performClick();
        View room = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class).requireView();
        assertTrue(LiveTestSupport.waitFor(() -> shows(room, "坚果礼盒 ¥")));
        dialog.dismiss();
        // Awaited so that the store is read only after the dialog has gone.
        assertTrue(LiveTestSupport.waitFor(() -> !dialog.isAdded()));
        assertTrue(overlaysHold("\"products\":[{", "\"name\":\"坚果礼盒\"", "\"is_show\":true"));
        // Reopening gives a new dialog, whose product tab label carries the stored card count, 1
        // here.
        LiveADCategoryDialog again = overlayDialog(pusher);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) again.requireView()).getChildAt(0);
        assertEquals("商品(1)", ((TextView) tabs.getChildAt(2)).getText().toString());

        // the recommended anchors' add tile: the merchant's anchors live now, then a search
        tabs.getChildAt(3).performClick();
        AnchorADFragment anchors = (AnchorADFragment) again.getChildFragmentManager().findFragmentByTag("推荐主播");
        // Position 0 of the anchors page is its add tile, which opens AnchorListDialog in that
        // page's child manager; it lists 2 anchors before the search and 1 after.
        LiveTestSupport.layOut(anchors.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(LiveTestSupport.waitFor(() -> anchors.getChildFragmentManager().findFragmentByTag("AnchorListDialog") != null));
        View list = ((AnchorListDialog) anchors.getChildFragmentManager().findFragmentByTag("AnchorListDialog")).requireView();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(LiveTestSupport.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 2));
        ((EditText) list.findViewById(R.id.etSearch)).setText("小林");
        list.findViewById(R.id.btnSearch).performClick();
        assertTrue(LiveTestSupport.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1));
        assertTrue(shows(LiveTestSupport.layOut(rows), "推荐官小林"));
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvProfit).getVisibility());
    }
}
