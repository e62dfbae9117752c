/*
 * Shows a live camera preview on its own SurfaceView surface. Creating the surface opens the
 * camera, when permission is granted. Opening the camera starts a capture session whose only
 * target is that surface, with a repeating preview request. Destroying the surface closes the
 * session and then the device. Camera callbacks arrive through the view's handler and update the
 * shared camera and session fields, which updateRotation and closeCamera also read and clear. The
 * static helpers pick a camera id and an output size without needing an instance.
 */
package com.rensatro.tklive.view.floating;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import java.util.Collections;

/**
 * Camera preview for the floating camera window: a SurfaceView that opens the given camera while its
 * surface exists and closes it when the surface goes.
 */
public class Camera2Preview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "Camera2Preview";

    private final CameraManager cameraManager;
    private final String cameraId;
    /**
     * Set only in onOpened while the surface is valid, and set back to null on disconnect, error
     * or close; startPreview does nothing while this is null.
     */
    private CameraDevice camera;
    /**
     * Set in onConfigured; updateRotation and closeCamera close it and clear it.
     */
    private CameraCaptureSession session;

    public Camera2Preview(Context context, String cameraId) {
        super(context);
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.cameraId = cameraId;
        // Nothing opens the camera until this callback reports that the surface has been created.
        getHolder().addCallback(this);
    }

    /** The id of the first front (front = true) or back camera, or of the first camera if none faces that way. */
    public static String getCameraId(Context context, boolean front) throws CameraAccessException {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        int facing = front ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            // A camera that does not report its facing has a null value here and is skipped.
            Integer lens = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (lens != null && lens == facing) return id;
        }
        // Only reached when no camera faces the requested way; an empty id list throws instead of
        // returning.
        if (ids.length == 0) throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "no camera");
        return ids[0];
    }

    /**
     * The smallest output size of the camera for the given target class that covers width x height,
     * or the largest one if none does; width x height itself when the camera lists no sizes.
     */
    public static Size chooseOptimalSize(Context context, String cameraId, int width, int height, Class<?> klass)
            throws CameraAccessException {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        StreamConfigurationMap map = manager.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // With no configuration map, or no sizes for klass, the requested size is returned
        // unchanged.
        Size[] sizes = map == null ? null : map.getOutputSizes(klass);
        if (sizes == null || sizes.length == 0) return new Size(width, height);
        Size best = null;
        Size largest = sizes[0];
        // Example: the sizes are 1920x1080, 1280x720 and 640x480. A request for 1000x700 gets
        // 1280x720, the smallest size that covers it. A request for 4000x3000 gets 1920x1080, the
        // largest size.
        for (Size size : sizes) {
            // Areas are computed as long so that multiplying large sizes cannot overflow an int.
            long area = (long) size.getWidth() * size.getHeight();
            if (area > (long) largest.getWidth() * largest.getHeight()) largest = size;
            // A size covers the request only if both of its sides are at least as large. The
            // strict comparison keeps the first size found when two sizes have the same area.
            if (size.getWidth() >= width && size.getHeight() >= height
                    && (best == null || area < (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    /**
     * The display rotation changed (Surface.ROTATION_*). The camera turns its output for the display
     * when a session starts, so the preview session is started again.
     */
    public void updateRotation(int rotation) {
        // The old session is closed first; a new one is created only if a camera is open and the
        // surface is valid.
        if (session != null) {
            session.close();
            session = null;
        }
        startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        // Without permission, the camera stays closed and the surface stays blank; this class
        // tries again only at the next surfaceCreated.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "no camera permission");
            return;
        }
        try {
            // Opening is asynchronous; the device arrives in onOpened, or a failure in onError.
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    // The surface may have been destroyed while the camera was opening, so the
                    // device is closed instead of kept.
                    if (!getHolder().getSurface().isValid()) {
                        device.close();
                        return;
                    }
                    camera = device;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    Log.w(TAG, "camera error " + error);
                    device.close();
                    camera = null;
                }
            }, getHandler());
        } catch (CameraAccessException e) {
            // On failure, camera stays null, so later startPreview calls return at once.
            Log.w(TAG, "cannot open camera " + cameraId, e);
        }
    }

    private void startPreview() {
        final Surface surface = getHolder().getSurface();
        if (camera == null || surface == null || !surface.isValid()) return;
        try {
            // The session's only output is this surface, and the same captured surface is the
            // target of the request below.
            camera.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    // The camera may have been closed while the session was being configured; in
                    // that case the session is not stored.
                    if (camera == null) return;
                    session = captureSession;
                    try {
                        CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        request.addTarget(surface);
                        // Repeats the preview frames until the session is closed; the null
                        // listener and handler mean no per-frame results are delivered.
                        session.setRepeatingRequest(request.build(), null, null);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.w(TAG, "preview failed", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    Log.w(TAG, "preview session failed");
                }
            }, getHandler());
        } catch (CameraAccessException e) {
            Log.w(TAG, "preview failed", e);
        }
    }

    private void closeCamera() {
        // The session is closed before the device it belongs to.
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
    }
}
