/*
 * Switches a live push from the camera to screen capture and back, and keeps the UI for it. That
 * UI is a panel in the activity's clContainer with an elapsed-time chronometer and status text,
 * plus floating operate and camera windows while the app is in the background. startPermissionFlow
 * asks for the overlay permission. On grant, or when the user chooses to go on after a denial,
 * startCaptureService stops the camera, starts ScreenCaptureService and asks the pusher to
 * capture. onCaptureStarted, onCaptureFailed or onCaptureUnsupported then settle the result. State
 * is shared with the app through the static LiveSession flags isLiving and isScreenCapture,
 * alongside this object's captureRequested and captureStarting. The app_is_background event
 * decides when the floating windows show or collapse.
 */
package com.rensatro.tklive.activity.plugin;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.ScreenCaptureService;
import com.rensatro.tklive.activity.pusher.LivePusher2Activity;
import com.rensatro.tklive.activity.pusher.LivePusherController;
import com.rensatro.tklive.adapter.LiveMessageAdapter;
import com.rensatro.tklive.common.LinkTouchMethod;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.model.ChatMsg;
import com.rensatro.tklive.overlay.OverlayPermissionHelper;
import com.rensatro.tklive.overlay.OverlayPermissionRequest;
import com.rensatro.tklive.overlay.OverlayRationaleListener;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.LivePushHelper;
import com.rensatro.tklive.view.floating.FloatingCamera2View;
import com.rensatro.tklive.view.floating.FloatingOperateView;
import com.blankj.utilcode.util.SizeUtils;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.tclibrary.xlib.plugin.BaseActivityPlugin;

import core.app.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ScreenCapturePlugin extends BaseActivityPlugin implements EventResultListener {
   /**
    * Set in onAttach. The plugin calls startPush and the message fragment of LivePusher2Activity,
    * so it only works with that activity.
    */
   private LivePusher2Activity activity;
   private final LivePusherController pusherController;
   private ConstraintLayout container;
   private FloatingOperateView operateView;
   private FloatingCamera2View cameraView;

   private View captureLayout;
   private Chronometer timer;
   private TextView statusText;
   /**
    * Handles what 0, a deferred scroll queued by addChatMessage. When the floating message list is
    * still shown and not at its end, it scrolls smoothly to the last item.
    */
   private Handler messageHandler = new Handler(new Handler.Callback() {
      @Override public boolean handleMessage(@NonNull Message message) {
         switch (message.what) {
            case 0:
               if (operateView != null && operateView.isShowing() && operateView.isMessageVisible()) {
                  RecyclerView recyclerView = operateView.getRecyclerView();
                  if (recyclerView.canScrollVertically(1)) {
                     recyclerView.smoothScrollToPosition(operateView.getAdapter().getItemCount() - 1);
                  }
               }
               break;
            default:
               break;
         }
         return true;
      }
   });

   /**
    * Replaces the chronometer's own text with hours, minutes and seconds elapsed since its base.
    * Example: 3725 s gives hour 1 with 125 left, then min 2 with 5 left, shown as 01:02:05.
    */
   @SuppressLint("DefaultLocale")
   private final Chronometer.OnChronometerTickListener timerTickListener = chronometer -> {
      long ms = SystemClock.elapsedRealtime() - chronometer.getBase();//计时开始后经过的毫秒数
      ms /= 1000;//把毫秒转换为秒
      //计算时分秒
      long hour = 0, min = 0;
      if (ms >= 3600) {
         hour = ms / 3600;
         ms -= hour * 3600;
      }
      if (ms >= 60) {
         min = ms / 60;
         ms -= min * 60;
      }
      chronometer.setText(String.format("%1$02d:%2$02d:%3$02d", hour, min, ms));
   };

   /**
    * Last value of the app_is_background event; the logo button only acts while it is true.
    */
   private boolean appInBackground;
   /**
    * True only after the overlay permission was granted. A start without the permission leaves it
    * false, so shouldResumeCapture fails and the floating windows are never created.
    */
   private boolean captureRequested;
   /**
    * True from startCaptureService until a started, failed, unsupported or stop path clears it.
    * While it is set, background changes leave the floating windows alone.
    */
   private boolean captureStarting;
   /**
    * Guards unregisterReceiver, which throws for a receiver that is not registered.
    */
   private boolean receiverRegistered;

   /**
    * 悬浮窗按钮点击事件
    */
   private FloatingOperateView.OnButtonClickListener operateButtonListener =
         new FloatingOperateView.OnButtonClickListener() {
            @Override public void onLogoClicked(View v) {
               // Does nothing in the foreground. From the background it reopens
               // LivePusher2Activity by sending a PendingIntent built on the application context,
               // which needs NEW_TASK because it is not started from an activity.
               if (!appInBackground) return;
               Intent intent = new Intent(AppContext.get(), LivePusher2Activity.class);
               intent.setAction(Intent.ACTION_VIEW);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               try {
                  PendingIntent pendingIntent = PendingIntent
                        .getActivity(AppContext.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                  pendingIntent.send();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            @Override public void onPlayToggled(View v, boolean checked) {
               if (pusherController.getPusher() == null) return;
               // Checked restarts screen capture and the timer. Unchecked hands the pusher to
               // LivePushHelper.startPausedVirtualCamera and shows the paused hint with its
               // tap-to-resume link.
               if (checked) {
                  pusherController.getPusher().startScreenCapture();
                  showRecordingHint();
               } else {
                  LivePushHelper.startPausedVirtualCamera(pusherController.getPusher());
                  showPausedHint();
               }
            }

            @Override public void onMessageToggled(View v, boolean checked) {
               // Only turning messages on refills the list, from a copy, so the fragment's own
               // list is left as it is.
               if (checked) {
                  //过滤自己给自己的私信消息
                  List<ChatMsg> msgs =
                        new ArrayList<>(activity.getMessageFragment().getMessages());
                  for (ChatMsg msg : msgs) {
                     if (msg.msg.type == 1 && msg.msg.sub_type == -100) {
                        // Only the first message with type 1 and sub_type -100 is removed.
                        // Breaking right after remove also keeps the for-each loop from throwing
                        // ConcurrentModificationException.
                        msgs.remove(msg);
                        break;
                     }
                  }
                  operateView.getAdapter().replaceAll(msgs);
                  // Jumps without animation, so the refilled list opens at its newest message.
                  operateView.getRecyclerView()
                        .scrollToPosition(operateView.getAdapter().getItemCount() - 1);
               }
            }

            @Override public void onCameraToggled(View v, boolean checked) {
               if (checked) {
                  cameraView.showPreview();
               } else {
                  cameraView.pausePreview();
               }
            }
         };

   private final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         // Screen on resumes video only during a live screen capture whose pusher reports
         // isPushing 1. Screen off pauses video during any live screen capture.
         if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (LiveSession.isScreenCapture) {
               if (LiveSession.isLiving && pusherController.getPusher().isPushing() == 1) {
                  pusherController.getPusher().resumeVideo();
               }
            }
         } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (LiveSession.isScreenCapture) {
               if (LiveSession.isLiving) pusherController.getPusher().pauseVideo();
            }
         }
      }
   };

   public ScreenCapturePlugin(@NonNull LivePusherController pusherController) {
      this.pusherController = pusherController;
   }

   /**
    * Positive choice of the denial dialog. Capture goes ahead with captureRequested false, so no
    * floating windows appear later.
    */
   private void onCaptureCancelled(DialogInterface di, int which) {
      di.dismiss();
      captureRequested = false;
      startCaptureService();
   }

   private void buildCaptureLayout() {
      // Built once in onAttach and reused; showRecordingView adds it to the container and
      // resetRecordingView removes it.
      FrameLayout captureLayout = new FrameLayout(activity);

      timer = new Chronometer(activity);
      // Shown until the chronometer starts ticking; the tick listener then overwrites it every
      // second.
      timer.setText("将截取手机屏幕上显示的所有内容直播");
      timer.setTextSize(18f);
      timer.setTextColor(0xFFFFFFFF);
      timer.setGravity(Gravity.CENTER);
      FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      captureLayout.addView(timer, layoutParams);
      timer.setOnChronometerTickListener(timerTickListener);

      statusText = new TextView(activity);
      statusText.setText("适用于PPT培训等演示场景");
      statusText.setTextSize(12f);
      statusText.setGravity(Gravity.CENTER);
      statusText.setLineSpacing(SizeUtils.dp2px(3f), 1f);
      statusText.setTextColor(0xFFFFFFFF);
      FrameLayout.LayoutParams textLayoutParams =
            new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
      textLayoutParams.topMargin = SizeUtils.dp2px(33f);
      textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      captureLayout.addView(statusText, textLayoutParams);

      ConstraintLayout.LayoutParams captureLayoutParams =
            new ConstraintLayout.LayoutParams(0, WRAP_CONTENT);
      captureLayoutParams.leftToLeft = ConstraintSet.PARENT_ID;
      captureLayoutParams.rightToRight = ConstraintSet.PARENT_ID;
      captureLayoutParams.topToTop = ConstraintSet.PARENT_ID;
      captureLayoutParams.topMargin = SizeUtils.dp2px(165f);
      captureLayout.setLayoutParams(captureLayoutParams);

      this.captureLayout = captureLayout;
   }

   private void registerScreenReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_SCREEN_ON);
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      // A null permission means any sender may deliver, and a null handler runs onReceive on the
      // main thread.
      activity.registerReceiver(screenStateReceiver, filter, null, null);
      receiverRegistered = true;
   }

   private void showPausedHint() {
      timer.stop();
      // The movement method lets the clickable span receive taps. The span covers the last four
      // characters and is drawn red without an underline; a tap restarts capture and the timer and
      // sets the floating play state back on.
      statusText.setMovementMethod(LinkTouchMethod.sharedInstance());
      String clickGoon = "录屏已暂停，点击继续";
      SpannableString ss = new SpannableString(clickGoon);
      ss.setSpan(new ClickableSpan() {
         @Override public void onClick(@NonNull View widget) {
            pusherController.getPusher().startScreenCapture();
            showRecordingHint();
            if (operateView != null) {
               operateView.setIsPlaying(true);
            }
         }

         @Override public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#F23024"));
         }
      }, ss.length() - 4, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      statusText.setText(ss);
   }

   private void showRecordingHint() {
      timer.start();
      statusText.setText("正在录屏直播中，请注意保护隐私");
   }

   private void refreshOverlays() {
      if (operateView != null) {
         operateView.expand();
      }
      // The camera preview comes back only if the floating window's camera toggle is on.
      if (cameraView != null && operateView != null && operateView.isCameraOn()) {
         cameraView.showPreview();
      }
   }

   private void showPermissionRationale() {
      final ConfirmDialog dialog = new ConfirmDialog(activity);
      dialog.message("授权失败，确定要继续录屏直播吗？\n如果继续将不会显示悬浮操作按钮");
      // Cancel only closes the dialog, and capture is not started.
      dialog.setPositiveButton("继续", (di, which) -> onCaptureCancelled(di, which))
            .setNegativeButton("取消", null)
            .show();
   }

   private void showOverlayRationale(OverlayRationaleListener listener) {
      // Positive forwards to listener.confirm and any other button to cancel; the dialog is closed
      // either way.
      DialogInterface.OnClickListener click = (di, which) -> {
         if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.confirm();
         } else {
            listener.cancel();
         }
         di.dismiss();
      };
      final ConfirmDialog dialog = new ConfirmDialog(activity);
      dialog.message("录屏直播需要悬浮窗权限才能显示悬浮操作按钮");
      dialog.setPositiveButton("去授权", click).setNegativeButton("取消", click).show();
   }

   private void startCaptureService() {
      // Without a pusher the start is refused with a toast, and no flag changes.
      if (pusherController.getPusher() == null) {
         BUtils.INSTANCE.showToast("开启录屏失败，请重试");
         return;
      }
      // The camera is stopped only on the first switch; a restart during screen capture skips this
      // step.
      if (!LiveSession.isScreenCapture) {
         pusherController.getPusher().stopCamera();
      }
      LiveSession.isScreenCapture = true;
      captureStarting = true;
      stopCaptureService();
      // A return of 0 counts as started at once. Any other value leaves captureStarting true until
      // a later onCaptureStarted, onCaptureFailed or onCaptureUnsupported call.
      if (pusherController.getPusher().startScreenCapture() == 0) {
         onCaptureStarted();
      }
      // During a live push the panel is shown without resetting the timer.
      if (LiveSession.isLiving) showRecordingView(false);
   }

   // 启动录屏前台服务
   private void stopCaptureService() {
      Intent captureService = new Intent(activity, ScreenCaptureService.class);
      // From Android O on, a service started while the app may be in the background must use
      // startForegroundService.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         activity.startForegroundService(captureService);
      } else {
         activity.startService(captureService);
      }
   }

   private void stopRecordingService() {
      activity.stopService(new Intent(activity, ScreenCaptureService.class));
   }

   private void unregisterScreenReceiver() {
      if (receiverRegistered) {
         activity.unregisterReceiver(screenStateReceiver);
      }
      receiverRegistered = false;
   }

   private boolean shouldResumeCapture() {
      // Floating windows are managed only during a live screen capture that has the overlay
      // permission and has finished starting.
      return LiveSession.isLiving
            && LiveSession.isScreenCapture
            && captureRequested
            && !captureStarting;
   }

   private void requestOverlayPermission() {
      OverlayPermissionRequest request = OverlayPermissionHelper.with(activity);
      request.setRationale(listener -> showOverlayRationale(listener));
      request.setOnGranted(() -> onOverlayPermissionGranted());
      request.setOnDenied(() -> showPermissionRationale());
      request.request();
   }

   private void hideOverlays() {
      if (operateView != null) operateView.collapse();
      if (cameraView != null) cameraView.pausePreview();
   }

   private void createOverlays() {
      // Both windows are created together, on the application context, only while operateView is
      // null. releaseViews clears them so they can be built again.
      if (operateView == null) {
         operateView = new FloatingOperateView(AppContext.get());
         operateView.setOnButtonClickListener(operateButtonListener);
         cameraView = new FloatingCamera2View(AppContext.get());
      }
   }

   private void onOverlayPermissionGranted() {
      captureRequested = true;
      startCaptureService();
   }

   @Override
   public void onEvent(@NonNull EventData data) {
      if (data.isEvent("app_is_background")) {
         // The flag is stored before the check, so appInBackground stays current even when the
         // windows are not managed.
         appInBackground = data.getValue(Boolean.class);
         if (shouldResumeCapture()) {
            if (appInBackground) {
               createOverlays();
               refreshOverlays();
               Toast.makeText(activity, "如果没有在桌面显示悬浮窗，请到手机设置开启悬浮窗权限", Toast.LENGTH_LONG)
                     .show();
            } else {
               hideOverlays();
            }
         }
      }
   }

   public void onCaptureUnsupported() {
      stopRecordingService();
      // During a live push, clearing isScreenCapture stops later screen-state and background
      // events from treating the session as capturing.
      captureStarting = false;
      if (LiveSession.isLiving) LiveSession.isScreenCapture = false;
      ConfirmDialog dialog = new ConfirmDialog(activity);
      dialog.message("您的手机不支持录屏");
      dialog.setPositiveButton("确定", (di, which) -> di.dismiss()).show();
   }

   public void showRecordingView(boolean simulate) {
      // simulate true restarts the count from zero by setting the base to now, then starts the
      // chronometer.
      if (simulate) {
         timer.setText("00:00:00");
         timer.setBase(SystemClock.elapsedRealtime());
         showRecordingHint();
      }
      // Added only when absent, since adding a view that already has a parent throws. Index 0 puts
      // the panel beneath the container's other children in drawing order.
      if (container.indexOfChild(captureLayout) == -1) {
         container.addView(captureLayout, 0);
      }
   }

   public void startPermissionFlow() {
      requestOverlayPermission();
   }

   public void onCaptureFailed() {
      stopRecording();
      BUtils.INSTANCE.showToast("开启录屏失败!");
   }

   public void onCaptureStarted() {
      captureStarting = false;
      // If the session is not live yet, capture start also starts the push.
      if (!LiveSession.isLiving) activity.startPush();
      showRecordingView(true);
      registerScreenReceiver();
   }

   public void stopRecording() {
      captureStarting = false;
      // Capture stops and the virtual camera starts in every case. Only a live session also gets
      // its panel reset, the real camera back and isScreenCapture cleared.
      pusherController.getPusher().stopScreenCapture();
      LivePushHelper.startPausedVirtualCamera(pusherController.getPusher());

      if (LiveSession.isLiving) {
         resetRecordingView();
         pusherController.getPusher().startCamera(true);
         LiveSession.isScreenCapture = false;
         // Video resumes only if the floating play toggle was left on.
         if (operateView != null && operateView.isPlaying()) {
            pusherController.getPusher().resumeVideo();
         }
      }

      unregisterScreenReceiver();
      stopRecordingService();
   }

   @Override
   public void onAttach(AppCompatActivity activity) {
      super.onAttach(activity);
      this.activity = (LivePusher2Activity) activity;
      this.container = activity.findViewById(R.id.clContainer);
      buildCaptureLayout();
      // Bound to this plugin's lifecycle, so events stop arriving when the plugin is torn down.
      EventRegistration registration = EventBus.register("app_is_background");
      registration.setListener(this);
      registration.bindLifecycle(this);
   }

   @Override
   protected void onDestroy() {
      // The service is stopped before the base class tears down; views and the receiver are
      // released afterwards.
      stopRecordingService();

      super.onDestroy();
      releaseViews();
      unregisterScreenReceiver();
   }

   public void addChatMessage(ChatMsg message) {
      if (operateView != null && operateView.isMessageVisible()) {
         RecyclerView recyclerView = operateView.getRecyclerView();
         LiveMessageAdapter adapter = operateView.getAdapter();
         // Measured before adding. A list the user has scrolled up stays in place and only gets
         // the delayed scroll.
         boolean atBottom = !recyclerView.canScrollVertically(1);
         adapter.addMessage(message);

         // Any queued scroll is dropped first. While the list is not at its end, each new message
         // restarts the 4-second wait.
         if (messageHandler.hasMessages(0)) {
            messageHandler.removeMessages(0);
         }
         //多条消息4s内更新一次
         if (atBottom) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
         } else {
            messageHandler.sendEmptyMessageDelayed(0, 4000);
         }
      }
   }

   public void releaseViews() {
      hideOverlays();
      // The camera window is destroyed, not just paused. Clearing both fields lets createOverlays
      // build new ones.
      if (cameraView != null) cameraView.destroy();
      this.operateView = null;
      this.cameraView = null;

      if (messageHandler != null) {
         messageHandler.removeMessages(0);
         messageHandler = null;
      }
   }

   public void resetRecordingView() {
      // Returns the panel to its idle texts and takes it out of the container if it is there.
      timer.stop();
      timer.setText("将截取手机屏幕上显示的所有内容直播");
      statusText.setText("适用于PPT培训等演示场景");
      if (container.indexOfChild(captureLayout) != -1) {
         container.removeView(captureLayout);
      }
   }
}
