package com.rensatro.tklive.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.rensatro.tklive.dialog.ConfirmDialog;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.ObservableTransformer;
import retrofit2.HttpException;

/**
 * Static helpers shared by the screens: shape drawables, the server-corrected clock, short text,
 * view snapshots, touch tests, permission tips, cookies and the sign-out clean-up.
 */
public final class DrawableUtils {
    private static final String PERMISSION_TIP_TAG = "permission_tip";
    private static final long FAST_CLICK_WINDOW = 500L;

    /** Server time minus device time, set from the last server response. */
    private static long serverTimeOffset;
    private static final Map<Object, Long> lastClicks = new WeakHashMap<>();

    private DrawableUtils() {
    }

    // region drawables

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }

    @Nullable
    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(Utils.getApp(), id);
    }

    /** Solid rectangle with all four corners rounded by radius px. */
    @NonNull
    public static GradientDrawable createRoundDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Solid rectangle with its own radius (px) per corner: top-left, top-right, bottom-right, bottom-left. */
    @NonNull
    public static GradientDrawable createCornerDrawable(int color, float topLeft, float topRight,
                                                        float bottomRight, float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }

    /** Rounded rectangle filled with color and outlined strokeWidth px wide in strokeColor. */
    @NonNull
    public static GradientDrawable createStrokeDrawable(int color, int radius, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = createRoundDrawable(color, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    // endregion

    // region time and text

    /** Device time corrected by the offset from the last {@link #setServerTime(long)}. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static void setServerTime(long serverTimeMillis) {
        serverTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Keeps the first maxLength characters and marks the cut with "..."; null becomes "". */
    @NonNull
    public static String ellipsize(@Nullable String text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
    }

    // endregion

    // region views

    /** Draws the laid-out view into a new bitmap of its size. */
    @NonNull
    public static Bitmap viewToBitmap(@NonNull View view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return bitmap;
    }

    /** Whether the raw (screen) position of the event lies on the visible view. */
    public static boolean isTouchInside(@Nullable View view, @Nullable MotionEvent event) {
        if (view == null || event == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /** Shows or hides the status and navigation bars (full screen while hidden). */
    public static void setSystemBarsVisible(@NonNull Window window, boolean visible) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (visible) {
            controller.show(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * True when the same source (a listener, a screen) was clicked less than 500 ms ago; the
     * first click of a pair counts, the second is dropped.
     */
    public static boolean isFastClick(@NonNull Object source) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(source);
        if (last != null && now - last < FAST_CLICK_WINDOW) {
            return true;
        }
        lastClicks.put(source, now);
        return false;
    }

    public static boolean isFragmentInvalid(@Nullable Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.getActivity() == null
                || fragment.getActivity().isFinishing();
    }

    /**
     * Puts a banner at the top of root telling why the listed permissions are asked for (camera
     * when camera is true or CAMERA is listed, else storage); an empty list only removes it.
     */
    public static void updatePermissionState(boolean camera, @NonNull ViewGroup root, @Nullable String[] permissions) {
        hidePermissionTip(root);
        if (permissions == null || permissions.length == 0) {
            return;
        }
        Context context = root.getContext();
        TextView tip = new TextView(context);
        tip.setTag(PERMISSION_TIP_TAG);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setBackgroundColor(Color.parseColor("#CC000000"));
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        boolean asksCamera = camera || Arrays.asList(permissions).contains(android.Manifest.permission.CAMERA);
        tip.setText(asksCamera ? "相机权限使用说明\n用于拍摄照片和视频，上传直播间素材"
                : "存储权限使用说明\n用于读取相册中的图片和视频，上传直播间素材");
        ViewGroup.LayoutParams params;
        if (root instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        root.addView(tip, params);
    }

    public static void hidePermissionTip(@Nullable ViewGroup root) {
        if (root == null) {
            return;
        }
        View tip = root.findViewWithTag(PERMISSION_TIP_TAG);
        if (tip != null) {
            root.removeView(tip);
        }
    }

    // endregion

    // region app

    /** Readable message for a failed request. */
    @NonNull
    public static String getHttpExceptionMessage(@Nullable Throwable e) {
        if (e instanceof HttpException) {
            return "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络不可用，请检查网络";
        } else if (e instanceof JsonParseException) {
            return "数据解析错误";
        } else if (e instanceof IOException) {
            return "网络错误，请稍后重试";
        }
        String message = e == null ? null : e.getMessage();
        return TextUtils.isEmpty(message) ? "请求失败" : message;
    }

    /** Passes the request through unchanged: the variant of the loading transformers without a dialog. */
    @NonNull
    public static <T> ObservableTransformer<T, T> defaultTransformer() {
        return upstream -> upstream;
    }

    public static void setCookie(@Nullable String url, @Nullable String cookie) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, cookie);
        manager.flush();
    }

    public static void openWeChat(@NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            BUtils.INSTANCE.showToast("请先安装微信");
        }
    }

    /** Tells a user without real-name certification to certify before going live. */
    public static void showCertificationTip(@NonNull Context context) {
        new ConfirmDialog(context)
                .title("实名认证")
                .message("开播前需要先完成实名认证")
                .setPositiveButton("去认证", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.rensatro.tklive.activity.CertificationActivity");
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Opens the system crop screen for source; the result is written to output. */
    public static void startCrop(@NonNull Fragment fragment, @NonNull Uri source, @NonNull Uri output,
                                 @Nullable Float aspectX, @Nullable Float aspectY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (aspectX != null && aspectY != null) {
            intent.putExtra("aspectX", Math.round(aspectX));
            intent.putExtra("aspectY", Math.round(aspectY));
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Forgets the signed-in user beyond the stored keys the callers clear: the saved merchant
     * choices, the web session cookies and the live room kept in memory.
     */
    public static void clearLoginState(@NonNull Context context) {
        SPUtils prefs = SPUtils.getInstance("info");
        prefs.remove("community_curr_merchant");
        prefs.remove("vm_curr_merchant");
        BUtils.INSTANCE.setLiveRoom(null);
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookies(null);
        manager.flush();
    }

    // endregion
}
