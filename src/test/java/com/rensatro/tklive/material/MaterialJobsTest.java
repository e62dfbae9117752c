/*
 * Robolectric tests for the material, video, topic, playback and community screens, each run
 * against a backend that setUp starts and signs in to. Every test starts the screen where the user
 * would, taps through it with the static helpers (row, dialog, tap, chooseCategoryAndAgree), and
 * then checks the result both on screen and through api, which calls the backend with the test's
 * token. Fields for the backend and token are filled in before every test and released after it.
 * DeviceMediaStore takes the place of the device album when videos are saved. WeChatHost and the
 * app's entry activities take the place of the sharing apps.
 */
package com.rensatro.tklive.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import com.rensatro.tklive.activity.MaterialDetailActivity;
import com.rensatro.tklive.databinding.ActivityMaterialDetailBinding;
import com.rensatro.tklive.databinding.FragmentVideoMaterialBinding;
import com.rensatro.tklive.fragment.VideoMaterialFragment;
import com.rensatro.tklive.dialog.ShareMediaDialog;
import org.robolectric.shadows.ShadowDialog;
import android.Manifest;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrafen.ui.MatisseActivity;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.CaptureVideoActivity;
import com.rensatro.tklive.activity.CommodityMaterialPublishActivity;
import com.rensatro.tklive.activity.MaterialCommodityListActivity;
import com.rensatro.tklive.dialog.CommonAgreeDialog;
import com.rensatro.tklive.dialog.PublishMaterialMenuDialog;
import com.rensatro.tklive.dialog.PublishTypeDialog;
import com.rensatro.tklive.dialog.ShareMaterialDialog;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.model.UserMaterial;
import com.rensatro.tklive.share.WeChatHost;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;
import com.telmetia.jcx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.FormBody;
import tklive.backend.Backend;

/** Materials: each job from where the user starts it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MaterialJobsTest {
    /**
     * Started before each test in signIn and closed after it in stopBackend.
     */
    private Backend backend;
    /**
     * The session token from signIn, added to every api call as access_token.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        // Preferences are cleared before the sign-in, so only the values written below and by the
        // login are present.
        TestSupport.clearPrefs();
        backend = TestSupport.startBackend();
        token = TestSupport.signIn(backend, "13800000001", "1");
        // what the login saves of the merchant (SpUtils.saveLoginInfo)
        SpUtils.putPref("merchant_id", "85");
        SpUtils.putPref("merchant_name", "示例商家");
        SpUtils.putPref("UNID", "u85");
        // what the start screen does once the protocol was agreed to
        BUtils.INSTANCE.initSdks(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.close();
        // Removes the unreachable origin that refreshEndsOffline may set, so the next test reaches
        // its backend again.
        System.clearProperty("tklive.api.origin");
    }

    /** An endpoint's answer, asked as the signed-in user. */
    private JSONObject api(String endpoint, String... form) throws Exception {
        // Each request carries the signed-in token first; the form arguments follow as name and
        // value pairs.
        FormBody.Builder body = new FormBody.Builder().add("access_token", token);
        // Works through the varargs two at a time, so api("x", "wid", "85") adds wid=85; an odd
        // count throws at form[i + 1].
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return new JSONObject(TestSupport.post(backend, endpoint, body.build()));
    }

    private JSONArray myMaterials() throws Exception {
        // Lists type 4 materials of merchant 85 from offset 0 and returns only the "list" array.
        return api("jcx/material-list", "wid", "85", "type", "4", "offset", "0").getJSONArray("list");
    }

    /** The row at position, once the list is laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind holders for its
        // visible rows, so that finding a holder by position can succeed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Throws a NullPointerException for a position that is not laid out, for example one below
        // the fitted screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static DialogFragment dialog(AppCompatActivity activity, Class<?> cls) {
        // Runs pending fragment transactions first, so a dialog that was just requested can
        // already be found.
        ShadowLooper.idleMainLooper();
        // Dialogs are looked up by their class name used as the tag, and the result is null when
        // no such dialog is showing.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /** A tap a second after the last one, as a user would (the app drops taps within 500 ms). */
    static void tap(View view) {
        // Moves the clock a full second so the app's 500 ms tap filter never drops two taps in a
        // row.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        view.performClick();
    }

    static int count(RecyclerView list) {
        // Reports 0 when no adapter is set yet, so it can be polled before the screen has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Picks the second kind of the first category and agrees to the publish rules. */
    static void chooseCategoryAndAgree(AppCompatActivity publish) throws InterruptedException {
        // Opens the category dialog from the tvType row of the publish screen.
        tap(publish.findViewById(R.id.tvType));
        View types = dialog(publish, PublishTypeDialog.class).requireView();
        RecyclerView left = types.findViewById(R.id.leftRv);
        // Waits until the two top-level categories have loaded before picking one.
        assertTrue(TestSupport.waitFor(() -> count(left) == 2));
        row(left, 0).findViewById(R.id.bg).performClick();
        // The right list is filled by the left pick, so it is read only after the first row of the
        // left list is clicked.
        row(types.findViewById(R.id.rightRv), 1).findViewById(R.id.bg).performClick();
        tap(publish.findViewById(R.id.tvAgreement));
        View agree = dialog(publish, CommonAgreeDialog.class).requireView();
        // The OK button is pressed only after the rules text is visible, which shows that the
        // rules have loaded.
        assertTrue(TestSupport.waitFor(() -> agree.findViewById(R.id.tvContent).getVisibility() == View.VISIBLE));
        agree.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void publishACommodityMaterialWithAPicture() throws Exception {
        // A bare AppCompatActivity stands in for the home screen that hosts the publish menu.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The two labels are the material kinds the menu offers; the btnBK button clicked below
        // opens the commodity list.
        PublishMaterialMenuDialog.Companion.newInstance("85", "u85", Arrays.asList(
                new UserMaterial.Label("爆款素材", 1, 0, "条"), new UserMaterial.Label("宣传素材", 2, 0, "条")))
                .show(home.getSupportFragmentManager(), "menu");
        ShadowLooper.idleMainLooper();
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("menu")).requireView()
                .findViewById(R.id.btnBK).performClick();

        // The list screen is built from the intent that the menu started, as the system would
        // start it.
        MaterialCommodityListActivity list = Robolectric.buildActivity(MaterialCommodityListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView products = list.findViewById(R.id.recyclerView);
        // Waits for the three products that the backend returns.
        assertTrue(TestSupport.waitFor(() -> count(products) == 3));
        row(products, 0).performClick();
        list.findViewById(R.id.btnConfirm).performClick();

        // The publish screen is started from the list's intent after the first product is chosen
        // and confirmed.
        CommodityMaterialPublishActivity publish = Robolectric.buildActivity(CommodityMaterialPublishActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.etContent)).setText("坚果礼盒开箱");
        // Tapping the first image slot asks for a picture through the MatisseActivity picker.
        row(publish.findViewById(R.id.rvImages), 0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real 40x30 PNG is written so that the upload has an image to read; its width of 40 is
        // checked on the backend below.
        File png = new File(publish.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Arrays.asList(Uri.fromFile(png))));
        // Hands the picked file URI back to the publish screen as the picker's result.
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        chooseCategoryAndAgree(publish);
        tap(publish.findViewById(R.id.btnPublish));
        // Polls the backend, and any exception from api counts as not yet.
        assertTrue(TestSupport.waitFor(() -> {
            try {
                return myMaterials().length() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        JSONObject material = myMaterials().getJSONObject(0);
        assertEquals("坚果礼盒开箱", material.getString("content"));
        // The first product row in the list ends up as product 501 on the material.
        assertEquals("501", material.getJSONObject("product").getString("id"));
        assertEquals("40", material.getJSONArray("attachments").getJSONObject(0).getString("width"));
    }

    @Test
    public void forwardAPublishedCommodityMaterialAsAPoster() throws Exception {
        // The commodity is built by hand and passed in the intent, which skips the menu and the
        // product list.
        Commodity nuts = new Commodity();
        nuts.id = "501";
        nuts.name = "坚果礼盒";
        nuts.price = "99.00";
        // The picture URL points at the test backend so the poster can load it.
        nuts.pic = backend.origin() + "/static/p501.png";
        Intent start = new Intent().setClassName("com.telmetia.jcx", CommodityMaterialPublishActivity.class.getName())
                .putExtra("wid", "85").putExtra("unid", "u85").putExtra("commodity", nuts)
                .putExtra("selType", new UserMaterial.Label("爆款素材", 1, 0, "条"));
        CommodityMaterialPublishActivity publish = Robolectric.buildActivity(CommodityMaterialPublishActivity.class, start).setup().get();
        ((EditText) publish.findViewById(R.id.etContent)).setText("年货就选坚果礼盒");
        chooseCategoryAndAgree(publish);
        tap(publish.findViewById(R.id.btnPublish));

        // A publish that succeeds opens ShareMaterialDialog on the publish screen.
        assertTrue(TestSupport.waitFor(() -> publish.getSupportFragmentManager().findFragmentByTag(ShareMaterialDialog.class.getName()) != null));
        View poster = dialog(publish, ShareMaterialDialog.class).requireView();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the poster loads its data 200 ms after it shows
        assertTrue(TestSupport.waitFor(() -> poster.findViewById(R.id.tvRecommend) != null
                && ((android.widget.TextView) poster.findViewById(R.id.tvRecommend)).getText().toString().equals("主播一号给你推荐一个宝贝")));
        assertEquals("坚果礼盒", ((android.widget.TextView) poster.findViewById(R.id.tvName)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) publish.getSystemService(Context.CLIPBOARD_SERVICE);
        // The content text is copied to the clipboard when the poster appears.
        assertEquals("年货就选坚果礼盒", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        WeChatHost.install();
        tap(poster.findViewById(R.id.btnWX));
        File image = new File(publish.getExternalCacheDir(), "shareTempImage.jpg");
        // A one-element array lets the lambda below save the request it got, since a lambda can
        // only change an element and not a local variable.
        SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
        assertTrue(TestSupport.waitFor(() -> (sent[0] = WeChatHost.nextRequest()) != null));
        // The poster image is written to the external cache before it is sent.
        assertTrue(image.length() > 0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent[0].scene);
        // WeChat reads the poster through the app's file provider.
        assertEquals("content://com.telmetia.jcx.file.provider/external_cache/shareTempImage.jpg",
                ((WXImageObject) sent[0].message.mediaObject).imagePath);
    }

    @Test
    public void publishNeedsContentAndACategoryAndAKnownCommodity() throws Exception {
        // Commodity 999 is expected to be rejected by the backend when the material is published.
        Commodity gone = new Commodity();
        gone.id = "999";
        gone.name = "已下架商品";
        Intent start = new Intent().setClassName("com.telmetia.jcx", CommodityMaterialPublishActivity.class.getName())
                .putExtra("wid", "85").putExtra("unid", "u85").putExtra("commodity", gone)
                .putExtra("selType", new UserMaterial.Label("爆款素材", 1, 0, "条"));
        CommodityMaterialPublishActivity publish = Robolectric.buildActivity(CommodityMaterialPublishActivity.class, start).setup().get();
        // The first tap has no content, and the second tap below has content but no category.
        tap(publish.findViewById(R.id.btnPublish));
        ((EditText) publish.findViewById(R.id.etContent)).setText("清仓");
        tap(publish.findViewById(R.id.btnPublish));
        // The button is still enabled after both taps.
        assertTrue(publish.findViewById(R.id.btnPublish).isEnabled());

        chooseCategoryAndAgree(publish);
        // Now content and a category are set, so the request goes out and the backend rejects the
        // commodity.
        tap(publish.findViewById(R.id.btnPublish));
        // Polls for the button to be enabled again, which shows that the failed request finished.
        assertTrue(TestSupport.waitFor(() -> publish.findViewById(R.id.btnPublish).isEnabled())); // disabled while sending
        // A failed publish opens no share dialog and stores nothing.
        assertNull(publish.getSupportFragmentManager().findFragmentByTag(ShareMaterialDialog.class.getName()));
        assertEquals(0, myMaterials().length());
    }

    @Test
    public void viewLikeShareAndDeleteOwnMaterial() throws Exception {
        // A material is created through the API, so this test starts on its detail screen.
        String id = api("jcx/material-post", "wid", "85", "content", "门店新品到货", "cid", "11", "attachments", "[]").getString("id");
        Intent open = new Intent().setClassName("com.telmetia.jcx", MaterialDetailActivity.class.getName())
                .putExtra("wid", "85").putExtra("id", id);
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, open).setup().get();
        // The binding is made over the view the activity set as its content, to reach its views by
        // name.
        ActivityMaterialDetailBinding view = ActivityMaterialDetailBinding.bind(((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(TestSupport.waitFor(() -> view.contentText.getText().toString().equals("门店新品到货")));
        // Own material shows a delete button.
        assertEquals(View.VISIBLE, view.btnDelete.getVisibility());

        tap(view.likeCountText);
        assertTrue(TestSupport.waitFor(() -> view.likeCountText.getText().toString().equals("1")));
        // The like is checked on the backend as well as on screen.
        assertEquals(1, api("jcx/material-info", "wid", "85", "id", id).getJSONObject("info").getInt("praise_num"));

        // Storage permission is granted first, so saving does not stop at a permission request.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(view.shareCountText);
        // The save in ShareMediaDialog copies the text and counts one share.
        tap(dialog(detail, ShareMediaDialog.class).requireView().findViewById(R.id.btnSave));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("门店新品到货", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(TestSupport.waitFor(() -> shareCount(id) == 1));

        tap(view.btnDelete);
        // Presses the positive button of the confirmation dialog that delete shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Deleting closes the detail screen, and afterwards the list of own materials is empty.
        assertTrue(TestSupport.waitFor(detail::isFinishing));
        assertEquals(0, myMaterials().length());
    }

    @Test
    public void captureAVideoFromAShareLinkIntoTheAlbum() throws Exception {
        // Registers DeviceMediaStore under "media", so the app's album writes land in it.
        DeviceMediaStore media = Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        CaptureVideoActivity capture = Robolectric.buildActivity(CaptureVideoActivity.class).setup().get();
        ((EditText) capture.findViewById(R.id.etLink)).setText("年货开箱 https://v.douyin.com/abc123/ 复制此链接，打开抖音搜索");
        // The link text holds a caption, then a share link, then trailing text.
        tap(capture.findViewById(R.id.btnExecute));

        // Row 1 is the first insert, so its file gets data once the download is saved.
        assertTrue(TestSupport.waitFor(() -> media.file(1).length() > 0));
        ClipboardManager clipboard = (ClipboardManager) capture.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("年货开箱", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The saved file's bytes end with the caption.
        assertTrue(new String(Files.readAllBytes(media.file(1).toPath()), "UTF-8").endsWith("年货开箱"));
        // The album row was inserted with the relative path DCIM/Camera.
        assertEquals("DCIM/Camera", media.rows.get(0).getAsString("relative_path"));
        assertTrue(TestSupport.waitFor(() -> "视频已保存至相册".equals(statusText(capture))));
    }

    @Test
    public void saveMyVideoAndItsCaptionForWeChat() throws Exception {
        DeviceMediaStore media = Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoMaterialFragment fragment = new VideoMaterialFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        FragmentVideoMaterialBinding view = FragmentVideoMaterialBinding.bind(fragment.requireView());
        // Waits for two items in rvWXPublish and for layerMerchant to be enabled, which show that
        // the page has loaded.
        assertTrue(TestSupport.waitFor(() -> count(view.rvWXPublish) == 2 && view.layerMerchant.isEnabled()));
        // The merchant name here is the one signIn stored as merchant_name.
        assertEquals("示例商家", view.tvMerchant.getText().toString());

        // Tapping the second item saves its video, and then the status dialog reports the save.
        row(view.rvWXPublish, 1).performClick();
        assertTrue(TestSupport.waitFor(() -> "视频已保存至相册".equals(statusText(host))));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("门店探店", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // As with capture, the saved file ends with the item's caption.
        assertTrue(new String(Files.readAllBytes(media.file(1).toPath()), "UTF-8").endsWith("门店探店"));

        // The viewGetVideo button opens the capture screen.
        tap(view.viewGetVideo);
        assertEquals(CaptureVideoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void othersMaterialHasNoDeleteAndASecondLikeTakesTheLikeBack() throws Exception {
        Intent open = new Intent().setClassName("com.telmetia.jcx", MaterialDetailActivity.class.getName())
                .putExtra("wid", "85").putExtra("id", "9001");
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, open).setup().get();
        ActivityMaterialDetailBinding view = ActivityMaterialDetailBinding.bind(((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(TestSupport.waitFor(() -> view.contentText.getText().toString().startsWith("官方推荐")));
        assertTrue(view.btnDelete.getVisibility() != View.VISIBLE);
        // The count is kept as text so it can be compared with the screen and the backend without
        // parsing.
        String before = view.likeCountText.getText().toString();

        tap(view.likeCountText);
        assertTrue(TestSupport.waitFor(() -> !view.likeCountText.getText().toString().equals(before)));
        // A second like on the same material returns the count to where it started.
        tap(view.likeCountText);
        assertTrue(TestSupport.waitFor(() -> view.likeCountText.getText().toString().equals(before)));
        assertEquals(before, api("jcx/material-info", "wid", "85", "id", "9001").getJSONObject("info").getString("praise_num"));
    }

    @Test
    public void captureWithoutARecognisableLinkFailsAndSavesNothing() throws Exception {
        DeviceMediaStore media = Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        CaptureVideoActivity capture = Robolectric.buildActivity(CaptureVideoActivity.class).setup().get();
        // Tapping with an empty link opens no status dialog.
        tap(capture.findViewById(R.id.btnExecute));
        assertEquals(null, statusText(capture));

        ((EditText) capture.findViewById(R.id.etLink)).setText("年货开箱 复制此链接，打开抖音搜索");
        // The text has a caption but no link, so the capture fails.
        tap(capture.findViewById(R.id.btnExecute));
        assertTrue(TestSupport.waitFor(() -> "采集失败，请重试".equals(statusText(capture))));
        // A failed capture inserts no album row.
        assertTrue(media.rows.isEmpty());
    }

    @Test
    public void browseAllTopicsAndOpenOne() throws Exception {
        // utilcode is initialised first because the topic screen relies on it.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        com.rensatro.tklive.activity.AllTopicActivity topics =
                Robolectric.buildActivity(com.rensatro.tklive.activity.AllTopicActivity.class).setup().get();
        RecyclerView list = topics.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> count(list) == 3));
        assertTrue(((android.widget.TextView) row(list, 1).findViewById(R.id.tvTitle)).getText().toString().endsWith("夏日饮品"));
        row(list, 0).findViewById(R.id.TopicRoot).performClick();
        Intent web = shadowOf(topics).getNextStartedActivity();
        // The topic's web page is passed through the "URL" extra and is built from the backend
        // origin and the topic id.
        assertEquals(backend.origin() + "/h5/topic.html?id=1", web.getStringExtra("URL"));
    }

    @Test
    public void hideAPlaybackFromItsDetailPage() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // The live id and merchant id are set in LiveSession before the activity is built, and the
        // list request uses them.
        com.rensatro.tklive.common.LiveSession.liveId = "301";
        com.rensatro.tklive.common.LiveSession.wid = "85";
        com.rensatro.tklive.activity.PlaybackActivity playbacks =
                Robolectric.buildActivity(com.rensatro.tklive.activity.PlaybackActivity.class).setup().get();
        RecyclerView list = playbacks.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> count(list) == 2));
        assertEquals("免费观看", text(row(list, 0), R.id.tvTag));
        row(list, 0).performClick();
        // The detail screen is opened for a result, so the list can update from what it returns.
        ShadowActivity.IntentForResult open = shadowOf(playbacks).getNextStartedActivityForResult();
        com.rensatro.tklive.activity.PlaybackDetailActivity detail = Robolectric.buildActivity(
                com.rensatro.tklive.activity.PlaybackDetailActivity.class, open.intent).setup().get();
        ((android.widget.CompoundButton) detail.findViewById(R.id.switchShow)).setChecked(false);
        // The show switch is turned off before saving.
        tap(detail.findViewById(R.id.btnSave));
        assertTrue(TestSupport.waitFor(detail::isFinishing));
        // The backend now has show 0 for the first recording.
        assertEquals(0, api("live/live-recordList", "live_id", "301", "wid", "85", "offset", "0")
                .getJSONArray("list").getJSONObject(0).getInt("show"));
        // Passes the detail's result back to the list, as the system would when it closes.
        shadowOf(playbacks).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("不展示", text(row(list, 0), R.id.tvTag));
    }

    @Test
    public void browseMyMaterialHome() throws Exception {
        // One material with a single image attachment is posted, so one label should count 1.
        api("jcx/material-post", "wid", "85", "content", "门店新品到货", "cid", "11", "attachments",
                "[{\"url\":\"" + backend.origin() + "/files/upload-1.png\",\"type\":1,\"snapshot\":\"\",\"width\":40,\"height\":30}]");
        Intent open = new Intent().setClassName("com.telmetia.jcx", com.rensatro.tklive.activity.UserMaterialHomeActivity.class.getName())
                .putExtra("wid", "85").putExtra("unid", "u85");
        AppCompatActivity home = Robolectric.buildActivity(com.rensatro.tklive.activity.UserMaterialHomeActivity.class, open).setup().get();
        // The decor view is searched because tvName is in the page header and not in a single
        // fragment.
        assertTrue(TestSupport.waitFor(() -> "主播一号".equals(text(home.getWindow().getDecorView(), R.id.tvName))));
        assertEquals("1条", ((android.widget.TextView) ((ViewGroup) home.findViewById(R.id.llLabels)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnPublish).getVisibility());
        // Each poll lays out the window again so the pages' fragments get views and their lists
        // fill.
        assertTrue(TestSupport.waitFor(() -> {
            View decor = home.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the list refreshes after an animation
            // Ready once a CommodityMaterialsTypeAFragment with a view shows exactly one item in
            // its list.
            return home.getSupportFragmentManager().getFragments().stream().anyMatch(f ->
                    f instanceof com.rensatro.tklive.fragment.CommodityMaterialsTypeAFragment && f.getView() != null
                            && count(f.getView().findViewById(R.id.recyclerView)) == 1);
        }));
    }

    @Test
    public void likeAndShareACommunityMaterial() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.rensatro.tklive.fragment.CommunityNewFragment community = new com.rensatro.tklive.fragment.CommunityNewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        RecyclerView list = community.requireView().findViewById(R.id.recyclerView);
        com.drake.brv.BindingAdapter adapter = (com.drake.brv.BindingAdapter) list.getAdapter();
        // There are three header rows, so the first model is at adapter position 3, which is
        // row(list, 3) below.
        assertTrue(TestSupport.waitFor(() -> adapter.getHeaderCount() == 3 && count(list) > 3));
        com.rensatro.tklive.model.MaterialItem first = (com.rensatro.tklive.model.MaterialItem) adapter.getModels().get(0);
        // The count before the tap is read from the backend, so the check works whatever the
        // material's starting count is.
        int before = api("jcx/material-info", "wid", "85", "id", first.getId()).getJSONObject("info").getInt("praise_num");
        tap(row(list, 3).findViewById(R.id.tvDianzan));
        assertTrue(TestSupport.waitFor(() -> text(row(list, 3), R.id.tvDianzan).equals(String.valueOf(before + 1))));
        assertEquals(before + 1, api("jcx/material-info", "wid", "85", "id", first.getId()).getJSONObject("info").getInt("praise_num"));
        tap(row(list, 3).findViewById(R.id.tvZhuanfa));
        ShadowLooper.idleMainLooper();
        // The share dialog is shown through the fragment's child manager, so that is where it is
        // looked up.
        DialogFragment share = (DialogFragment) community.getChildFragmentManager()
                .findFragmentByTag(com.rensatro.tklive.dialog.ShareSucaiDialog.class.getName());

        // shared to a WeChat friend; WeChat's answer counts the share
        WeChatHost.install();
        // The count is read before sending; the share is only counted once the response comes.
        int shares = shareCount(first.getId());
        tap(share.requireView().findViewById(R.id.btnShareChat));
        assertTrue(TestSupport.waitFor(() -> WeChatHost.nextRequest() != null));
        // An entry activity is built with an empty response, which stands in for WeChat reporting
        // back.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(new SendMessageToWX.Resp());
        assertTrue(TestSupport.waitFor(() -> shareCount(first.getId()) == shares + 1));

        // Ends with the offline check on the same page, after its data has loaded.
        refreshEndsOffline(community.requireView());
    }

    @Test
    public void shareABrandVideoToDouyin() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        // A launcher activity is registered for the Douyin package, so the app finds it installed
        // and can start it.
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.ComponentName douyin = new android.content.ComponentName("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.Main");
        packages.addActivityIfNotPresent(douyin);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(douyin, launcher);
        // The authorisation is stored on the backend first, so the share does not ask for it.
        api("jcx/dy-getAccessToken", "wid", "85", "code", backend.douyin().authorize("dy-anchor01")); // the account was authorized before

        // the community tab's share page: its second top tab
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.rensatro.tklive.fragment.CommunityNewFragment community = new com.rensatro.tklive.fragment.CommunityNewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        RecyclerView list = community.requireView().findViewById(R.id.recyclerView);
        com.drake.brv.BindingAdapter rows = (com.drake.brv.BindingAdapter) list.getAdapter();
        // Waits for the headers and for the starting balance of 150.00.
        assertTrue(TestSupport.waitFor(() -> rows.getHeaderCount() == 3 && "150.00".equals(text(community.requireView(), R.id.tvBean))));
        ((com.google.android.material.tabs.TabLayout) row(list, 2).findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting tab 1 swaps the list to two ShareActivityItem models, so row 3 becomes the
        // first activity.
        assertTrue(TestSupport.waitFor(() -> rows.getModels().size() == 2
                && rows.getModels().get(0) instanceof com.rensatro.tklive.model.ShareActivityItem));
        tap(row(list, 3).findViewById(R.id.btnShare));
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) community.getChildFragmentManager()
                .findFragmentByTag(com.rensatro.tklive.dialog.ShareDyDialog.class.getName());
        tap(dialog.requireView().findViewById(R.id.btnDy));

        // The hand-over is started asynchronously, so the test waits until an intent is recorded.
        assertTrue(TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null));
        Intent handOver = shadowOf(host).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", handOver.getComponent().getPackageName());
        // The share id goes out in douyin_open_state, and the response below sends the same value
        // back.
        String shareId = handOver.getStringExtra("douyin_open_state");
        assertTrue(shareId.startsWith("s"));
        // While waiting for the response, the backend shows the first share with status 1.
        assertTrue(TestSupport.waitFor(() -> {
            try {
                return api("jcx/dy-list", "wid", "85", "offset", "0").getJSONArray("list").getJSONObject(0).getInt("status") == 1;
            } catch (Exception e) {
                return false;
            }
        }));

        // Douyin answers to the app's entry activity
        Robolectric.buildActivity(com.telmetia.jcx.douyinapi.DouYinEntryActivity.class, new Intent()
                .putExtra("douyin_open_type", 4).putExtra("douyin_open_error_code", 0).putExtra("douyin_open_state", shareId)).create();
        // The response activity is built with the same share id, and then the looper is run for a
        // second so the row updates.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("活动已分享，视频正在审核中..", text(row(list, 3), R.id.tvResult));
        // the share cost the activity's 20 beans, from the balance the community page shows
        assertTrue(TestSupport.waitFor(() -> "130.00".equals(text(community.requireView(), R.id.tvBean))));
    }

    @Test
    public void aUserWhoMayNotPostGetsNoPublishButtonBackOnTheFirstTab() throws Exception {
        // The session switches to the second account, which is not allowed to post.
        TestSupport.signIn(backend, "13800000002", "1");
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.rensatro.tklive.fragment.CommunityFragment community = new com.rensatro.tklive.fragment.CommunityFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        assertTrue(TestSupport.waitFor(() -> !text(community.requireView(), R.id.tvBean).isEmpty()));
        androidx.viewpager2.widget.ViewPager2 pages = community.requireView().findViewById(R.id.viewPager);
        // Going to page 1 and back to page 0 shows the publish button is still hidden after a tab
        // change.
        pages.setCurrentItem(1, false);
        pages.setCurrentItem(0, false);
        // This page hides the button as INVISIBLE, while the home page below uses GONE.
        assertEquals(View.INVISIBLE, community.requireView().findViewById(R.id.btnPublish).getVisibility());

        // the home tab's community page: back from the share tab, still no publish button
        com.rensatro.tklive.fragment.CommunityNewFragment home = new com.rensatro.tklive.fragment.CommunityNewFragment();
        // replace removes the first fragment so the two pages do not overlap in the content view.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, home).commitNow();
        RecyclerView list = home.requireView().findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> ((com.drake.brv.BindingAdapter) list.getAdapter()).getHeaderCount() == 3 && count(list) > 2));
        // The tabs are in header row 2 of the list.
        com.google.android.material.tabs.TabLayout tabs = row(list, 2).findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        assertEquals(View.GONE, home.requireView().findViewById(R.id.btnPublish).getVisibility());
    }

    @Test
    public void theShareTabOpensItsRulesAndEndsAFailedRefresh() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.rensatro.tklive.fragment.ShareDyFragment share = new com.rensatro.tklive.fragment.ShareDyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, share).commitNow();
        RecyclerView list = share.requireView().findViewById(R.id.baseTable);
        // Waits for two activities in the BaseQuickAdapter data.
        assertTrue(TestSupport.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2));
        // Tapping the header opens MakeMoneyDialog in the fragment's child manager.
        tap(((ViewGroup) row(list, 0)).getChildAt(0)); // the header above the activities
        ShadowLooper.idleMainLooper();
        assertTrue(share.getChildFragmentManager().findFragmentByTag(com.rensatro.tklive.dialog.MakeMoneyDialog.class.getName()) != null);

        refreshEndsOffline(share.requireView());
    }

    /** Offline, a pull to refresh on page fails and ends instead of spinning on. */
    static void refreshEndsOffline(View page) throws Exception {
        // Points API calls at loopback port 1 so that requests fail; stopBackend clears this
        // afterwards.
        System.setProperty("tklive.api.origin", "http://127.0.0.1:1");
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // The state must have left None, which shows a refresh really started.
        assertTrue(refresh.getState() != com.scwang.smart.refresh.layout.constant.RefreshState.None);
        assertTrue(TestSupport.waitFor(() -> {
            // Each poll runs the looper for a second so that the failure callback can end the
            // refresh.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None;
        }));
    }

    static String text(View parent, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** The status line of the StatusDialog on screen (icon, status, progress), or null. */
    static String statusText(Activity activity) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as none, so null means no status is on screen.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View box = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The status text is the second child of the dialog's root; any other layout gives null.
        View status = box instanceof ViewGroup ? ((ViewGroup) box).getChildAt(1) : null;
        return status instanceof android.widget.TextView ? ((android.widget.TextView) status).getText().toString() : null;
    }

    private int shareCount(String id) {
        try {
            // Reads share_num from the material's info on the backend.
            return api("jcx/material-info", "wid", "85", "id", id).getJSONObject("info").getInt("share_num");
        } catch (Exception e) {
            // Any failure returns -1, so a poll keeps waiting instead of throwing.
            return -1;
        }
    }
}
