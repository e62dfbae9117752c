/*
 * Sends content to WeChat: a list of image URIs through an explicit share Intent, or a bitmap,
 * image file, video link, webpage or mini-program card through the OpenSDK's SendMessageToWX
 * request. Each OpenSDK path creates an IWXAPI, shows a toast and stops when WeChat is absent,
 * wraps the payload in a WXMediaMessage, and tags the request with a transaction from
 * buildTransaction. shareWebpage runs in two passes: it loads the cover image with Glide, then
 * calls itself again from the Glide callback. The ShareInfo's loaded and failed flags carry the
 * state between those two calls.
 */
package com.rensatro.tklive.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.rensatro.tklive.AppSettings;
import com.rensatro.tklive.model.ShareInfo;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ui.progress.ProgressManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

/**
 * ================================================
 * 类功能描述：
 * <p>分享 工具类</p>
 * <p>=======================================</p>
 * ================================================
 */
public class WeChatShareUtils {

    /**
     * Encodes the bitmap as PNG into memory. PNG is lossless, so the quality value 100 has no
     * effect. When needRecycle is true the bitmap is recycled after compress has finished, so the
     * caller must not use it afterwards.
     */
    public static byte[] bitmapToPngBytes(Bitmap b, boolean needRecycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, os);
        if (needRecycle) {
            b.recycle();
        }
        byte[] result = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a transaction id by appending the current milliseconds to the type. For example, type
     * "img" at millis 123 gives "img123", and a null type gives just "123".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * getPackageInfo throws when the package is not present; the catch leaves pkgInfo null, so the
     * method returns false.
     */
    private static boolean isWeChatInstalled(Context context) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgInfo != null;
    }

    /**
     * 分享多张图片
     *
     * @param uris 文件列表
     */
    public static void shareImages(@NonNull Context context, @NonNull ArrayList<Uri> uris) {
        // An empty list returns silently, with no toast and no Intent.
        if (uris.isEmpty()) return;
        // app未安装
        if (!isWeChatInstalled(context)) {
            Toast.makeText(context.getApplicationContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // Targets the share activity inside the WeChat package directly, so no app chooser is
        // shown.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Returns false only when WeChat is missing. Otherwise it returns true whatever sendReq
     * reports; that outcome is only logged.
     */
    public static boolean shareBitmap(@NonNull Context context, int shareScene, @NonNull Bitmap imgBitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // app未安装
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }

        WXImageObject imageObject = new WXImageObject(imgBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        if (!imageObject.checkArgs()) {
            BUtils.INSTANCE.showToast("WXImageObject CheckArg:  " + imageObject.checkArgs());
        }

        LogUtils.d("WXImageObject  checkArg:  " + imageObject.checkArgs());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        // Scene 1 selects the timeline; every other value, including 0 or 4, sends to a chat
        // session.
        if (shareScene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        boolean result = api.sendReq(req);
        AppSettings.log("发送分享数据：" + ((result) ? "成功" : "失败"));

        return true;
    }

    /**
     * 分享图片文件
     */
    public static boolean shareImageFile(@NonNull Context context, int shareScene, @NonNull String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // app未安装
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage();
        WXImageObject imgObj = new WXImageObject();
        // Above Q, meaning API 30 and later, the raw path is replaced by a FileProvider content
        // URI. Read access on that URI is granted to the WeChat package, so WeChat can open the
        // file through the URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Uri uri = FileProvider.getUriForFile(context, "com.telmetia.jcx.file.provider", new File(path));
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String shareUri = uri.toString();
            LogUtils.d("Android 11 Share Uri: " + shareUri);
            imgObj.setImagePath(shareUri);
        } else {
            imgObj.setImagePath(path);
        }
        msg.mediaObject = imgObj;

        LogUtils.d("WXImageObject  checkArg:  " + imgObj.checkArgs());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (shareScene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        boolean result = api.sendReq(req);
        AppSettings.log("发送分享数据：" + ((result) ? "成功" : "失败"));

        return true;
    }

    /**
     * The video is shared by URL only. The optional thumbnail is the sole image data attached to
     * the message.
     */
    public static boolean shareVideo(@NonNull Context context, int shareScene, @NonNull String url, @NonNull String title, @NonNull String desc, Bitmap thumb) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // app未安装
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            // createScaledBitmap may return the same instance when the thumb is already 60x60.
            // Recycling only when bmp differs from thumb keeps the caller's bitmap usable.
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, 60, 60, true);
            msg.thumbData = bitmapToPngBytes(bmp, bmp != thumb);
        }

        if (!video.checkArgs()) {
            BUtils.INSTANCE.showToast("WXImageObject CheckArg:  " + video.checkArgs());
        }

        LogUtils.d("WXImageObject  checkArg:  " + video.checkArgs());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;

        if (shareScene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        boolean result = api.sendReq(req);
        AppSettings.log("发送分享数据：" + ((result) ? "成功" : "失败"));
        return true;
    }

    /**
     * Returns false while the cover image is still loading or when sending is aborted. It returns
     * true only after a request has been sent in the second pass.
     */
    public static boolean shareWebpage(Context context, int shareScene, final ShareInfo info) {
        if (info == null) return false;
        // First pass: while the image has not been loaded, start the load and return. The Glide
        // callback sets the loaded flag and calls this method again, which then skips this block.
        if (!info.isLoadedImg()) {
            final WeakReference<Context> contextRef = new WeakReference<>(context);
            // The progress indicator shown here is dismissed in each Glide callback below.
            ProgressManager.getInstance().show();
            ((RequestBuilder) Glide.with(contextRef.get()).asBitmap().load(info.getImgUrl())
                    .centerCrop())
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(120, 120) {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A second failure on an info already marked failed is ignored, so a
                            // failed load triggers at most one re-entry.
                            if (info.isLoadedImgFailed()) return;
                            // 请求前置图片失败，再次触发
                            ProgressManager.getInstance().dismiss();
                            // Marks the image as loaded, even though it failed, so the re-entry
                            // goes on to send the share without a thumbnail.
                            info.setLoadedImg(true);
                            info.setLoadedImgFailed(true);
                            shareWebpage(contextRef.get(), shareScene, info);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ProgressManager.getInstance().dismiss();
                            info.setLoadedImg(true);
                            // RGB_565 has no alpha channel. Filling with -1, which is opaque
                            // white, before drawing makes transparent pixels of the 120x120 crop
                            // white instead of black.
                            Bitmap bmp = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.RGB_565);
                            Canvas c = new Canvas(bmp);
                            c.drawColor(-1);
                            c.drawBitmap(resource, 0, 0, null);
                            info.setImgBitmap(bmp);
                            shareWebpage(contextRef.get(), shareScene, info);
                        }
                    });
            // Signals that the share is pending and not yet sent; the send happens later on the
            // callback's re-entry.
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // app未安装
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }
        WXWebpageObject webpage;
        // Scene 4 sends a mini-program card. That card always goes to a chat session, regardless
        // of the timeline mapping used by the other branch.
        if (shareScene == 4) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = info.getLink(); // 兼容低版本的网页链接
            miniProgram.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            try {
                URL url = new URL(info.getLink());
                // Keeps the link's query and appends the stored user id. For example, a link with
                // query a=1 and user id 42 gives "/pages/index/index?a=1&id=42", and a link with
                // no query gives "/pages/index/index?id=42".
                miniProgram.path = "/pages/index/index?" + (url.getQuery() != null ? url.getQuery() + "&" : "") + "id=" + SpUtils.getPref("user_id", "");            // 小程序页面路径
            } catch (Exception ignored) {
                // A link that cannot be parsed as a URL aborts the share and returns false.
                return false;
            }

            miniProgram.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = info.getTitle();                    // 小程序消息title
            msg.description = info.getDesc();               // 小程序消息desc
            // Unlike the webpage branch, this branch keeps the cached bitmap and flags on info, so
            // a later share of the same info skips the image load.
            msg.setThumbImage(info.getImgBitmap());               // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            webpage = new WXWebpageObject();
            webpage.webpageUrl = info.getLink();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = info.getTitle();
            msg.description = info.getDesc();

            msg.setThumbImage(info.getImgBitmap());

            // Clearing the cached bitmap and loaded flags makes the next webpage share of this info
            // load the cover image again, and send even if that load fails again.
            info.setLoadedImg(false);
            info.setLoadedImgFailed(false);
            info.setImgBitmap(null);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Only scene 1 goes to the timeline here; any other value that is not 4 goes to a chat
            // session.
            if (shareScene == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            api.sendReq(req);
        }

        return true;
    }

}
