/*
 * Sets up Tencent live pushers from stored preferences and the shared LiveSession.isLandscape
 * flag. configurePusher fills a TXLivePushConfig, including the bitrate range from
 * applyDefinitionConfig, and applies it with a single setConfig call. For V2TXLivePusher,
 * applyPushQuality goes through applyOrientationQuality to applyDefinitionQuality. That method
 * picks resolution, bitrates and render rotation from the "live_definition" and "live_mirror2"
 * preferences and from the pusher's push state. Helpers also cover a fixed low-quality profile, a
 * still virtual-camera frame, and a dialog that opens this app's system settings page.
 */
package com.rensatro.tklive.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.telmetia.jcx.R;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import core.app.util.AppContext;

/**
 * Static helpers that set up the Tencent pushers from saved preferences and
 * LiveSession.isLandscape. TXLivePusher goes through TXLivePushConfig; V2TXLivePusher goes through
 * encoder params and render rotation.
 */
public class LivePushHelper {

  /**
   * The raw resource is opened only so the framework fills value with the density the drawable was
   * stored for. Setting inTargetDensity to that same density makes source and target density
   * equal, so the bitmap keeps the resource's own pixel size instead of being scaled to the
   * screen. A missing resource still throws from openRawResource; only an IOException from closing
   * the stream is swallowed.
   */
  public static Bitmap decodeBitmapForDensity(Resources res, int resId) {
    TypedValue value = new TypedValue();
    try (InputStream in = res.openRawResource(resId, value)) {
      // Only the density in value is needed; the stream is closed on exit.
    } catch (IOException e) {
      // Closing failed; value already holds the density.
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inTargetDensity = value.density;

    return BitmapFactory.decodeResource(res, resId, options);
  }

  /**
   * 推流质量
   */
  public static void applyPushQuality(V2TXLivePusher livePusher) {
    // Orientation is not a parameter here; the current LiveSession.isLandscape value decides it.
    applyOrientationQuality(livePusher);
  }

  public static void configurePusher(TXLivePushConfig config, TXLivePusher livePusher) {
    Bitmap bitmap = decodeBitmapForDensity(AppContext.get().getResources(), R.drawable.pause_publish);
    config.setPauseImg(bitmap);
    //这里指定暂停推流图片和渲染刷新帧率
    config.setPauseImg(60, 10);
    // Both pause flags are OR-ed into one mask, so video and audio are paused together.
    config.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);
    //AEC滤波
    config.enableAEC(true);
    //这里指定了关键帧间隔为2s
    config.setVideoEncodeGop(2);
    //这里指定视频帧率为15
    config.setVideoFPS(15);
    // isLandscape maps to 0 and anything else to 1. applyHomeOrientation uses the same mapping, so
    // keep the two in step.
    if (LiveSession.isLandscape) {
      config.setHomeOrientation(0);
    } else {
      config.setHomeOrientation(1);
    }
    // Passing true stops applyDefinitionConfig from calling setConfig itself. The config is
    // applied once on the next line, after orientation and bitrate are both set.
    applyDefinitionConfig(config, livePusher, true);
    livePusher.setConfig(config);
  }

  /**
   * 推流竖屏清晰度设置
   */
  public static void setPortraitQuality(V2TXLivePusher livePusher, boolean isLandScape) {
    // isPushing() must return exactly 1, so outside an active push this does nothing. Both
    // branches use portrait mode. The flag only picks the resolution, 270x270 when true and
    // 640x360 when false. No bitrate or frame rate is set.
    if (livePusher.isPushing() != 1) {
      return;
    }

    if (isLandScape) {
      V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution270x270);
      param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
      livePusher.setVideoQuality(param);
    } else {
      V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360);
      param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
      livePusher.setVideoQuality(param);
    }
  }

  /**
   * 推流清晰度设置
   */
  public static void applyDefinitionConfig(TXLivePushConfig config, TXLivePusher livePusher, boolean hardAccel) {
    //推流清晰度设置
    int definition = SpUtils.getPref("live_definition", 2);
    // The default is 2 when the key is absent. Value 2 selects resolution 2 with bitrate adapting
    // between 600 and 1500. Value 1 selects resolution 1 with 600 to 890. Any other stored value,
    // such as 3, which applyDefinitionQuality uses as its default, leaves the config's video
    // settings unchanged.
    if (definition == 2) {
      config.setVideoResolution(2);
      config.setAutoAdjustBitrate(true);
      config.setMaxVideoBitrate(1500);
      config.setMinVideoBitrate(600);
    } else if (definition == 1) {
      config.setVideoResolution(1);
      config.setAutoAdjustBitrate(true);
      config.setMaxVideoBitrate(890);
      config.setMinVideoBitrate(600);
    }

    // With hardAccel false the config is pushed here. With true the caller must call setConfig, as
    // configurePusher does.
    if (!hardAccel) {
      livePusher.setConfig(config);
    }
  }

  /**
   * 该接口可设置分辨率，码率和fps
   */
  public static void applyDefinitionQuality(V2TXLivePusher livePusher, Boolean isLandScape) {
    //推流清晰度设置
    int definition = SpUtils.getPref("live_definition", 3); //默认为高清


    Boolean mirror = SpUtils.getPref("live_mirror2", true);


    // Three definitions are handled, all at 15 fps. Value 2 gives 1280x720 at 800 to 1500, value 1
    // gives 960x540 at 600 to 890, and value 3, the default when nothing is stored, gives
    // 1920x1080 at 2500 to 2800. Any other value returns without touching the pusher.
    if (definition == 2) {
      V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720);
      // A true flag means portrait mode with rotation 0. Example of the false case:
      // LiveSession.isLandscape true arrives here as false and selects landscape mode. A preview
      // then rotates 180 with mirror on and 0 with mirror off. Once isPushing() returns 1 the
      // rotation is 270 whatever mirror is.
      if (isLandScape) {
        param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;//画面比例
        livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);//画面旋转

      } else {
        param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;//画面比例

        if (livePusher.isPushing() == 1) {
          //推流过程中
          if (mirror) {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270);
          } else {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270);
          }
        } else {
          //预览状态下
          if (mirror) {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180);
          } else {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);
          }
        }
      }
      param.minVideoBitrate = 800;
      param.videoBitrate = 1500;
      param.videoFps = 15;
      livePusher.setVideoQuality(param);
    } else if (definition == 1) {
      V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540);
      if (isLandScape) {
        param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
        livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);

      } else {
        param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;
        if (livePusher.isPushing() == 1) {
          //推流过程中
          if (mirror) {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270);
          } else {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270);
          }
        } else {
          //预览状态下
          if (mirror) {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180);
          } else {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);
          }
        }
      }
      param.minVideoBitrate = 600;
      param.videoBitrate = 890;
      param.videoFps = 15;
      livePusher.setVideoQuality(param);
    } else if (definition == 3) {
      V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080);
      if (isLandScape) {
        param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
        livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);

      } else {
        param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;
        if (livePusher.isPushing() == 1) {
          //推流过程中
          if (mirror) {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270);
          } else {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270);
          }
        } else {
          //预览状态下
          if (mirror) {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180);
          } else {
            livePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);
          }
        }
      }
      param.minVideoBitrate = 2500;
      param.videoBitrate = 2800;
      param.videoFps = 15;
      livePusher.setVideoQuality(param);
    }
  }

  /**
   * 低清晰度
   */
  public static void applyLowQuality(V2TXLivePusher livePusher) {
    // Fixed 640x360 portrait profile that ignores the stored definition. Bitrate and frame rate
    // stay at whatever the encoder param constructor sets.
    V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360);
    param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
    livePusher.setVideoQuality(param);
  }

  /**
   * 推流画面方向设置
   */
  public static void applyHomeOrientation(TXLivePushConfig config, TXLivePusher livePusher) {
    // A null config or pusher makes this a no-op rather than an exception.
    if (config == null || livePusher == null) {
      return;
    }
    // Same mapping as configurePusher: 0 for landscape, 1 otherwise. Unlike configurePusher,
    // setConfig is called right away, so an existing pusher receives the new orientation.
    if (LiveSession.isLandscape) {
      config.setHomeOrientation(0);
      livePusher.setConfig(config);
    } else {
      config.setHomeOrientation(1);
      livePusher.setConfig(config);
    }
  }

  /**
   * isLandscape true passes isLandScape false, which selects landscape resolution mode.
   */
  public static void applyOrientationQuality(V2TXLivePusher livePusher) {
    // The flag is read at call time, so it must be updated before this call for a rotation to be
    // picked up.
    if (LiveSession.isLandscape) {
      applyDefinitionQuality(livePusher, false);
    } else {
      applyDefinitionQuality(livePusher, true);
    }
  }

  /**
   * 显示权限被拒绝的dialog
   */
  public static void showPermissionDeniedDialog(Activity context) {
    ConfirmDialog dialog = new ConfirmDialog(context).title("授权请求");
    dialog.message("您已永久拒绝权限，应用不能正常工作\n请前往设置为应用授予权限");
    dialog.setPositiveButton("确定", (dialog1, which) -> {
      dialog1.dismiss();
      // The package URI points the details screen at this app.
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", context.getPackageName(), null));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }).setNegativeButton("取消", null).show();
  }

  /**
   * 设置虚拟摄像头的静帧图
   */
  public static void startPausedVirtualCamera(V2TXLivePusher livePusher) {
    // Decoded without options, so unlike decodeBitmapForDensity the image is scaled to the screen
    // density.
    Bitmap bitmap = BitmapFactory.decodeResource(AppContext.get().getResources(), R.drawable.pause_publish);
    livePusher.startVirtualCamera(bitmap);
  }
}
