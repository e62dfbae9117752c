/*
 * Drives the short-video feed as a logged-in viewer against a per-test backend. The tests cover
 * playing, liking, commenting, sharing a link and a poster to WeChat, saving a video to the album,
 * and the expired-merchant notice. One test drives the web-page play handlers and the full-screen
 * progress report directly. After each action the test reads the backend back, mostly through
 * firstVideo, to confirm the server recorded it. start and stop bracket every test, and
 * videoFragment reaches the feed's page fragment, whose child manager holds the comment, share and
 * poster dialogs.
 */
package com.rensatro.tklive.video;

import static com.rensatro.tklive.ViewerSession.call;
import static com.rensatro.tklive.ViewerSession.logIn;
import static com.rensatro.tklive.ViewerSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rensatro.tklive.EventCodes;
import com.blankj.utilcode.util.Utils;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.ShortVideoActivity;
import com.rensatro.tklive.activity.VideoFullPlayActivity;
import com.rensatro.tklive.activity.VideoPreviewActivity;
import com.rensatro.tklive.activity.web.FullPlayHandler;
import com.rensatro.tklive.activity.web.PlayVideoHandler;
import com.rensatro.tklive.material.DeviceMediaStore;
import com.rensatro.tklive.share.WeChatHost;
import com.tclibrary.xlib.eventbus.EventBus;
import com.telmetia.jcx.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import tklive.backend.Backend;

/** Short videos: the feed (ShortVideoActivity with VideoFragment), preview and full-screen play. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {
    /**
     * Created in start and closed in stop.
     */
    private Backend backend;
    /** Destroyed after each test, so its screens leave the event bus. */
    private ActivityController<?> shown;

    @Before
    public void start() throws Exception {
        // Saved prefs from earlier tests are wiped first.
        TestSupport.clearPrefs();
        backend = TestSupport.startBackend();
        Utils.init(RuntimeEnvironment.getApplication()); // utilcode starts screens from the current app
    }

    @After
    public void stop() {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        backend.close();
        // The API origin property is JVM-wide, so it is cleared after each test.
        System.clearProperty("tklive.api.origin");
    }

    /**
     * Returns the first item of the backend's trends list for nid 0. Assertions compare the screen
     * with server fields such as views, is_praise, comment_num and share_num.
     */
    private JsonObject firstVideo() throws Exception {
        return call(backend, "common/trends-item", "nid", "0").getAsJsonArray("list").get(0).getAsJsonObject();
    }

    private static Fragment videoFragment(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the poster is drawn and sent as a real picture
    public void feedPlaysAndTheViewerLikesCommentsAndSharesToWeChat() throws Exception {
        Class<? extends Activity> screenClass = ShortVideoActivity.class;
        WeChatHost.install();
        logIn(backend, "13800000002", "1");
        Activity screen = (Activity) (shown = Robolectric.buildActivity(screenClass).setup()).get();
        RecyclerView feed = screen.findViewById(R.id.recyclerView);
        // The feed has rows only after its list arrives from the backend.
        assertTrue(settle(() -> feed.getChildCount() > 0));
        // the first video plays, and the play is reported
        assertTrue(settle(() -> {
            try {
                // A failed backend read counts as the condition being false rather than failing
                // the test.
                return firstVideo().get("views").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        // The first child is the first video's page, reused below for like, comment and share.
        View page = feed.getChildAt(0);

        TextView like = page.findViewById(R.id.tvLike);
        like.performClick();
        assertTrue(settle(() -> "1".contentEquals(like.getText())));
        // After the like count reads 1, the server must also mark the video as praised.
        assertTrue(firstVideo().get("is_praise").getAsBoolean());

        TextView commentCount = page.findViewById(R.id.tvComment);
        commentCount.performClick();
        Fragment fragment = videoFragment(screen);
        // The comment sheet is registered under the tag javaClass in the page fragment's child
        // manager.
        settle(() -> fragment.getChildFragmentManager().findFragmentByTag("javaClass") != null);
        DialogFragment comments = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("javaClass");
        assertTrue(settle(() -> comments.getDialog() != null && comments.getDialog().findViewById(R.id.et_message) != null));
        ((EditText) comments.getDialog().findViewById(R.id.et_message)).setText("好看");
        comments.getDialog().findViewById(R.id.bt_send).performClick();
        // Sending updates both the count on the page and comment_num on the server.
        assertTrue(settle(() -> "1".contentEquals(commentCount.getText())));
        assertEquals(1, firstVideo().get("comment_num").getAsInt());
        comments.dismiss();

        TextView share = page.findViewById(R.id.tvShareVideo);
        share.performClick();
        settle(() -> fragment.getChildFragmentManager().findFragmentByTag("ShareDialog") != null);
        DialogFragment shareDialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("ShareDialog");
        assertTrue(settle(() -> shareDialog.getView() != null));
        // Started intents are cleared, so nextRequest scans only what the share itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shareDialog.requireView().findViewById(R.id.btnWX).performClick();
        SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
        assertTrue(settle(() -> (sent[0] = WeChatHost.nextRequest()) != null));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent[0].scene);
        JsonObject video = firstVideo();
        // The link and title sent must match the shareInfo the backend returns for the video.
        assertEquals(video.getAsJsonObject("shareInfo").get("link").getAsString(),
                ((WXWebpageObject) sent[0].message.mediaObject).webpageUrl);
        assertEquals(video.getAsJsonObject("shareInfo").get("title").getAsString(), sent[0].message.title);
        // A finished share raises both the page's share count and the server's share_num to 1.
        assertTrue(settle(() -> "1".contentEquals(share.getText())));
        assertTrue(settle(() -> {
            try {
                return firstVideo().get("share_num").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        }));

        // the poster: made from the share sheet, sent to a WeChat friend as a picture
        share.performClick();
        DialogFragment[] sheet = new DialogFragment[1];
        // The wait insists on a sheet other than the first one, so the earlier dismissed dialog
        // cannot satisfy it.
        assertTrue(settle(() -> (sheet[0] = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("ShareDialog")) != shareDialog
                && sheet[0] != null && sheet[0].getView() != null));
        TextView paper = sheet[0].requireView().findViewById(R.id.btnPaper);
        assertEquals("生成海报", paper.getText().toString());
        paper.performClick();
        DialogFragment[] poster = new DialogFragment[1];
        assertTrue(settle(() -> (poster[0] = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("SharePaperDialog")) != null
                && poster[0].getView() != null));
        // The poster dialog's btnWX sends the drawn poster, so the request carries a WXImageObject
        // rather than a webpage.
        poster[0].requireView().findViewById(R.id.btnWX).performClick();
        assertTrue(settle(() -> (sent[0] = WeChatHost.nextRequest()) != null));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent[0].scene);
        // the picture holds the poster's QR code: its author is live, so it leads to the live room
        byte[] picture = ((WXImageObject) sent[0].message.mediaObject).imageData;
        // The sent bytes are decoded to pixels and read with ZXing's QRCodeReader to recover the
        // link printed on the poster.
        Bitmap image = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // That link must equal the url in the video's live object.
        assertEquals(video.getAsJsonObject("live").get("url").getAsString(), link);
    }

    @Test
    public void aPagePlaysAVideoThenFullScreenReportsWhereItStopped() throws Exception {
        // A plain FragmentActivity hosts an empty fragment for the handlers to attach to.
        // commitNow adds it at once, before attach needs it.
        FragmentActivity host = (FragmentActivity) (shown = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        Fragment page = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        PlayVideoHandler play = new PlayVideoHandler();
        play.attach(page);
        // The handler reads videoUrl from the JSON payload and starts the preview screen with it
        // as the URL extra.
        play.handler("{\"videoUrl\":\"https://cdn.example/v/9001.mp4\"}", null);
        Intent previewIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        assertEquals("https://cdn.example/v/9001.mp4", previewIntent.getStringExtra("URL"));
        ActivityController<VideoPreviewActivity> preview = Robolectric.buildActivity(VideoPreviewActivity.class, previewIntent).setup();
        // The preview keeps the screen on, shows a superPlayerView and leaves the player's float
        // window disabled.
        assertTrue((preview.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotNull(preview.get().findViewById(R.id.superPlayerView));
        assertTrue(!SuperPlayerGlobalConfig.getInstance().enableFloatWindow);
        preview.pause().stop().destroy();

        FullPlayHandler full = new FullPlayHandler();
        full.attach(page);
        // currentTime is given in seconds and becomes the SEEK extra in milliseconds, so 83.5
        // gives 83500.
        full.handler("{\"url\":\"https://cdn.example/v/9001.mp4\",\"currentTime\":83.5}", null);
        Intent fullIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoFullPlayActivity.class.getName(), fullIntent.getComponent().getClassName());
        assertEquals(83500L, fullIntent.getLongExtra("SEEK", 0));
        String[] reported = new String[1];
        // The listener is tied to host's lifecycle and keeps the last value posted under
        // FULL_PLAY_PROGRESS, read as a string.
        EventBus.register(EventCodes.FULL_PLAY_PROGRESS).bindLifecycle(host).setListener(e -> reported[0] = e.getValue(String.class));
        ActivityController<VideoFullPlayActivity> fullScreen = Robolectric.buildActivity(VideoFullPlayActivity.class, fullIntent).setup();
        // A condition that is never true makes settle run for its full span, giving the
        // full-screen player time to run before teardown.
        settle(() -> false);
        fullScreen.get().findViewById(R.id.videoView);
        fullScreen.pause().stop().destroy();
        // The progress reported after teardown is 83, the whole seconds of the 83.5 s start point.
        assertEquals("83", reported[0]);
    }

    @Test
    public void saveAVideoToTheAlbum() throws Exception {
        logIn(backend, "13800000002", "1");
        // DeviceMediaStore is registered as the media provider, so album writes land in its rows
        // and files.
        DeviceMediaStore media = Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        Activity screen = (Activity) (shown = Robolectric.buildActivity(ShortVideoActivity.class).setup()).get();
        // Storage write permission is granted before Save is tapped.
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView feed = screen.findViewById(R.id.recyclerView);
        assertTrue(settle(() -> feed.getChildCount() > 0));
        feed.getChildAt(0).findViewById(R.id.tvShareVideo).performClick();
        Fragment fragment = videoFragment(screen);
        DialogFragment[] sheet = new DialogFragment[1];
        assertTrue(settle(() -> (sheet[0] = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("ShareDialog")) != null
                && sheet[0].getView() != null));
        sheet[0].requireView().findViewById(R.id.btnSave).performClick();
        // the video is fetched from its url and written into the album
        assertTrue(settle(() -> media.file(1).length() > 0));
        // The saved content must end with /media/9001.mp4, which ties the written bytes to the
        // video's url.
        assertTrue(new String(java.nio.file.Files.readAllBytes(media.file(1).toPath()), "UTF-8").endsWith("/media/9001.mp4"));
        // The album row must place the file under DCIM/Camera.
        assertEquals("DCIM/Camera", media.rows.get(0).getAsString("relative_path"));
        // The bg_download view must hide again once the save ends.
        assertTrue(settle(() -> fragment.requireView().findViewById(R.id.bg_download).getVisibility() == View.GONE));
    }

    @Test
    public void anExpiredMerchantsFeedAsksToRenew() throws Exception {
        Class<? extends Activity> screenClass = ShortVideoActivity.class;
        logIn(backend, "13800000001", "2");
        Activity screen = (Activity) (shown = Robolectric.buildActivity(screenClass).setup()).get();
        View alert = screen.findViewById(R.id.alertView);
        TextView notice = screen.findViewById(R.id.alertTvDesc);
        // The notice text appears only once the feed's request has come back, so the test waits
        // for it.
        assertTrue(settle(() -> "服务器已过期".contentEquals(notice.getText())));
        assertEquals(View.VISIBLE, alert.getVisibility());
        screen.findViewById(R.id.alertBtn).performClick();
        // alertBtn hides the alert with INVISIBLE rather than GONE, so the alert keeps its layout
        // space.
        assertEquals(View.INVISIBLE, alert.getVisibility());
    }
}
