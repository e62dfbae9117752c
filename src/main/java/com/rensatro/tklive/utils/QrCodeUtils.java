/*
 * Builds square QR code bitmaps with ZXing. createQrCode and createQrCodeWithLogo both funnel into
 * createQrCodeWithColor, with black as the default color. That method paints each module in the
 * color on white into an RGB_565 bitmap, and overlayLogo adds an optional centred logo. Empty
 * content or an encoder error yields null.
 */
package com.rensatro.tklive.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具类封装
 */
public final class QrCodeUtils {

  /**
   * 给二维码图片加上logo
   */
  private static Bitmap overlayLogo(Bitmap src, Bitmap logo) {
    // A null or zero-sized source returns null. A null or zero-sized logo returns the source
    // unchanged.
    if (src == null) {
      return null;
    }
    if (logo == null) {
      return src;
    }
    int srcWidth = src.getWidth();
    int srcHeight = src.getHeight();
    int logoWidth = logo.getWidth();
    int logoHeight = logo.getHeight();
    if (srcWidth == 0 || srcHeight == 0) {
      return null;
    }
    if (logoWidth == 0 || logoHeight == 0) {
      return src;
    }
    //logo大小为二维码整体大小的1/5
    float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
    Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
    try {
      Canvas canvas = new Canvas(bitmap);
      canvas.drawBitmap(src, 0, 0, null);
      // The canvas is scaled about the centre, and the logo is then drawn where it would be
      // centred unscaled, so it ends up centred. Example: a 400x400 code and a 200x200 logo give a
      // factor of 400/5/200 = 0.4. The logo is placed at 100..300, which maps to 160..240, an
      // 80-pixel square. The width-based factor is used on both axes.
      canvas.scale(scaleFactor, scaleFactor, srcWidth / 2f, srcHeight / 2f);
      canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
      canvas.save();
      canvas.restore();
    } catch (Exception e) {
      // Any drawing failure discards the bitmap and returns null.
      bitmap = null;
      e.getStackTrace();
    }
    return bitmap;
  }


  /**
   * 创建二维码
   *
   * @param content 二维码内容
   * @param widthAndHeight 二维码尺寸
   */
  public static Bitmap createQrCode(String content, int widthAndHeight) {
    return createQrCodeWithLogo(content, widthAndHeight, null);
  }


  /**
   * 创建二维码
   *
   * @param content 二维码内容
   * @param widthAndHeight 二维码尺寸
   * @param colorID 二维码颜色
   * @param logo logo
   */
  public static Bitmap createQrCodeWithColor(String content, int widthAndHeight, @ColorInt int colorID, Bitmap logo) {
    try {
      if (TextUtils.isEmpty(content)) {
        return null;
      }
      //配置参数
      Map<EncodeHintType, Object> hints = new HashMap<>();
      // Level H is ZXing's strongest error correction, which leaves room for the logo covering the
      // centre. Margin 0 lets the matrix fill the whole bitmap.
      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
      //容错级别
      hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
      //设置空白边距的宽度
      hints.put(EncodeHintType.MARGIN, 0);

      //生成二维码
      BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE
          , widthAndHeight, widthAndHeight, hints);
      // Pixels are stored row by row, with module (x, y) at index y * size + x. In a 300-pixel
      // code, (5, 2) is index 605.
      int[] pixels = new int[widthAndHeight * widthAndHeight];
      for (int y = 0; y < widthAndHeight; y++) {
        for (int x = 0; x < widthAndHeight; x++) {
          if (bitMatrix.get(x, y)) {
            pixels[y * widthAndHeight + x] = colorID;
          } else {
            pixels[y * widthAndHeight + x] = Color.WHITE;
          }
        }
      }

      Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.RGB_565);
      bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
      if (logo != null) {
        return overlayLogo(bitmap, logo);
      }
      return bitmap;
    } catch (WriterException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 创建二维码
   *
   * @param content 二维码内容
   * @param widthAndHeight 二维码尺寸
   * @param logo logo
   */
  public static Bitmap createQrCodeWithLogo(String content, int widthAndHeight, Bitmap logo) {
    return createQrCodeWithColor(content, widthAndHeight, Color.BLACK, logo);
  }
}
