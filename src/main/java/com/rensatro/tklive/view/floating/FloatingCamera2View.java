/*
 * Shows the camera preview in a small floating window near the top right of the screen. The
 * constructor starts listening for screen on and off broadcasts, and destroy stops listening. When
 * the screen turns off, a visible preview is hidden; when it turns on again, the preview is shown
 * again. Each layout pass checks the display rotation and passes any change to the preview.
 */
package com.rensatro.tklive.view.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraAccessException;
import android.util.Size;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

public class FloatingCamera2View extends BaseFloatingView {

    private Camera2Preview preview;

    private int previewX;
    private int lastRotation;
    /**
     * Created along with the view so that destroy unregisters the same object the constructor
     * registered.
     */
    private ScreenStateReceiver screenReceiver = new ScreenStateReceiver();

    public FloatingCamera2View(Context context) {
        super(context);

        //灭屏时隐藏预览画面，亮屏后恢复
        if (context != null) {
            IntentFilter screenStateFilter = new IntentFilter();
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
            // With a null permission and a null handler, onReceive runs on the main thread, so it
            // can touch the view directly.
            context.registerReceiver(screenReceiver, screenStateFilter, null, null);
        }
    }

    public void pausePreview() {
        dismiss();
    }

    public void showPreview() {
        // The preview is built only on the first successful call. Later calls only show the window
        // again at the stored position. If a CameraAccessException is thrown, preview stays null,
        // so the next call tries again, and the window is still shown with the previous previewX
        // (0 on the first call).
        if(preview == null) {
            try {
                String cameraId = Camera2Preview.getCameraId(context,true);
                // The 80dp square is only the target given to chooseOptimalSize. The window takes
                // whatever pixel size comes back.
                Size previewSize = Camera2Preview.chooseOptimalSize(context,cameraId,SizeUtils.dp2px(80.0F),SizeUtils.dp2px(80.0F),SurfaceHolder.class);

                preview = new Camera2Preview(context,cameraId);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                params.width = previewSize.getWidth();
                params.height = previewSize.getHeight();
                this.addView(preview,params);

                //屏幕右侧，状态栏的下方
                previewX = ScreenUtils.getScreenWidth() - params.width - SizeUtils.dp2px(10.0F);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        super.show(this,Gravity.TOP|Gravity.START,previewX,SizeUtils.dp2px(90.0F));
    }

    /**
     * Also stops listening for screen on and off, which the constructor started.
     */
    @Override
    public void destroy() {
        if (context != null) {
            context.unregisterReceiver(screenReceiver);
        }
        super.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //处理横竖屏切换
        if(preview != null && windowManager != null && lastRotation != windowManager.getDefaultDisplay().getRotation()) {
            lastRotation = windowManager.getDefaultDisplay().getRotation();
            preview.updateRotation(lastRotation);
        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {

        /**
         * Set only if the view was shown when the screen went off. This way, a preview that was
         * already dismissed is not brought back when the screen turns on.
         */
        private boolean pausedForScreenOff = false;

        @Override
        public void onReceive(Context context, Intent i) {
            if (i == null) {
                return;
            }
            String action = i.getAction();
            //如果是亮屏幕
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if(pausedForScreenOff) {
                    showPreview();
                    this.pausedForScreenOff = false;
                }
            //如果是灭屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if(FloatingCamera2View.this.isShown()) {
                    pausePreview();
                    this.pausedForScreenOff = true;
                }
            }
        }
    }
}
