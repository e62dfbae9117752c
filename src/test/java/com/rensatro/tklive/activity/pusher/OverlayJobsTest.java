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

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.LiveADCategoryDialog;
import com.rensatro.tklive.dialog.StreamerConfigDialog;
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

/** The anchor's overlays in the live room: caption and picture ads, placed through the overlay dialog. */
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
        lastOpen.setLong(null, 0L);
    }

    /** The live room with the overlay dialog opened from the more menu (item 4), as the anchor does. */
    private static LiveADCategoryDialog overlayDialog(LivePusher2Activity pusher) throws Exception {
        shadowOf(pusher.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LiveToolsJobsTest.menuItem(pusher, 4);
        ChildViewFloatingFragment floating = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class);
        assertTrue(LiveTestSupport.waitFor(() -> floating.getChildFragmentManager().findFragmentByTag("LiveADCategoryDialog") != null));
        return (LiveADCategoryDialog) floating.getChildFragmentManager().findFragmentByTag("LiveADCategoryDialog");
    }

    /** Picks a 540x960 picture in the picture-ad tab; returns the room's view of the new ad once placed. */
    private static DragScaleImageView placePictureAd(LivePusher2Activity pusher, LiveADCategoryDialog dialog) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dialog.requireView()).getChildAt(0);
        tabs.getChildAt(1).performClick();
        PictureADFragment page = (PictureADFragment) dialog.getChildFragmentManager().findFragmentByTag("图片广告");
        RecyclerView list = LiveTestSupport.layOut(page.requireView().findViewById(R.id.recyclerView));
        // the add tile, the only row
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        File png = new File(pusher.getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(png.getAbsolutePath());
        // the picker (its own activity) hands back the picture
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(picked)));
        ViewGroup room = (ViewGroup) RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class).requireView();
        assertTrue(LiveTestSupport.waitFor(() -> LiveToolsJobsTest.find(room, DragScaleImageView.class) != null));
        return LiveToolsJobsTest.find(room, DragScaleImageView.class);
    }

    private String overlays() throws Exception {
        return TestSupport.post(live.backend, "live/live-getAuxiliaryFunc", new FormBody.Builder()
                .add("access_token", SpUtils.getPref("token", "")).add("wid", LiveSession.wid).add("video_id", LiveSession.liveId).build());
    }

    @Test
    public void placeCaptionAndPictureAd() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        LiveADCategoryDialog dialog = overlayDialog(pusher);
        DragScaleImageView adView = placePictureAd(pusher, dialog);
        PictureAd ad = (PictureAd) adView.getTag();
        assertTrue(ad.id > 0);
        assertTrue(overlays().contains("\"id\":" + ad.id + ",\"picUrl\":\"" + ad.picUrl + "\""));

        // the caption tab: the whole-width caption, whose text the config dialog takes
        ((ViewGroup) ((ViewGroup) dialog.requireView()).getChildAt(0)).getChildAt(0).performClick();
        dialog.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.llAllStreamer).performClick();
        ChildViewFloatingFragment floating = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class);
        assertTrue(LiveTestSupport.waitFor(() -> floating.getChildFragmentManager().findFragmentByTag("StreamerConfigDialog") != null));
        assertTrue(LiveTestSupport.waitFor(() -> !dialog.isAdded()));
        StreamerConfigDialog config = (StreamerConfigDialog) floating.getChildFragmentManager().findFragmentByTag("StreamerConfigDialog");
        ((EditText) config.requireView().findViewById(R.id.etContent)).setText("新品八折");
        config.dismiss();

        View room = floating.requireView();
        assertEquals("新品八折", ((MarqueeView) room.findViewById(R.id.marquee)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.viewStreamer).getVisibility());
        assertTrue(LiveTestSupport.waitFor(() -> {
            try {
                String answer = overlays();
                return answer.contains("\"content\":\"新品八折\"") && answer.contains("\"style\":1") && answer.contains("\"is_show\":1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    /** A caption over the whole room hides the ads (style 0 shows them again); a second open request while the dialog shows is ignored. */
    @Test
    public void captionStyleHidesTheAdsAndTheDialogOpensOnce() throws Exception {
        LivePusher2Activity pusher = LiveToolsJobsTest.liveRoom();
        LiveADCategoryDialog dialog = overlayDialog(pusher);
        DragScaleImageView adView = placePictureAd(pusher, dialog);
        EventBus.obtain("LiveADPlugin").setValues(2).post();
        ChildViewFloatingFragment floating = RoomAudienceJobsTest.find(pusher.getSupportFragmentManager(), ChildViewFloatingFragment.class);
        LiveTestSupport.waitFor(() -> false);
        assertEquals(1, floating.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof LiveADCategoryDialog).count());

        EventBus.obtain(EventCodes.STREAMER_STYLE_CHANGED).setValues(1).post();
        assertTrue(LiveTestSupport.waitFor(() -> adView.getVisibility() == View.INVISIBLE));
        EventBus.obtain(EventCodes.STREAMER_STYLE_CHANGED).setValues(0).post();
        assertTrue(LiveTestSupport.waitFor(() -> adView.getVisibility() == View.VISIBLE));
        assertNotNull(adView.getTag());
    }
}
