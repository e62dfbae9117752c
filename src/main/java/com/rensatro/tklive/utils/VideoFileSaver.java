/*
 * Copies a video file into the device's camera folder, registers it with the media store, and
 * returns the saved path together with a content URI. Below API 29 it copies to an absolute camera
 * directory, reuses or inserts a MediaStore row keyed by the `_data` path, and requests a media
 * scan. From API 29 it works through MediaStore relative paths: it reuses an entry matched by
 * display name and folder, or inserts a new row and streams the bytes into it. Both branches
 * delete the source file before returning. The file name comes from the last segment of the video
 * URL's path.
 */
package com.rensatro.tklive.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Environment;
import android.provider.MediaStore.Video.Media;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.RomUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.text.StringsKt;

public final class VideoFileSaver {
   /**
    * Companion holds all the logic; the static `saveVideo` above only forwards to this instance.
    */
   public static final VideoFileSaver.Companion Companion = new VideoFileSaver.Companion();

   /** Companion.saveVideo, for callers that call it on the class. */
   public static Pair<String, Uri> saveVideo(Context context, File sourceFile, String videoUrl) throws IOException {
      return Companion.saveVideo(context, sourceFile, videoUrl);
   }

   public static final class Companion {
      private Companion() {
      }

      public final Pair<String, Uri> saveVideo(Context context, File sourceFile, String videoUrl) throws IOException {
         String cameraDir = this.getCameraDirectory();
         String fileName = this.getFileName(videoUrl);
         if (VERSION.SDK_INT < 29) {
            File destFile = this.createDestFile(cameraDir, fileName);
            this.copyFile(sourceFile, destFile);
            // The source is removed right after the copy, before registration, so a later failure
            // leaves only the copy in the camera folder.
            sourceFile.delete();
            String destFilePath = destFile.getAbsolutePath();
            // An existing row for the same absolute path is reused, so saving the same file twice
            // does not insert a second entry.
            Uri uri = this.findVideoUriByPath(context, destFilePath);
            if (uri == null) {
               ContentValues values = new ContentValues();
               values.put("mime_type", "video/*");
               values.put("_data", destFile.getAbsolutePath());
               values.put("_display_name", destFile.getName());
               ContentResolver contentResolver = context.getContentResolver();
               Uri externalVideoUri = Media.EXTERNAL_CONTENT_URI;
               Uri insertedUri = contentResolver.insert(externalVideoUri, values);
               if (insertedUri == null) {
                  if (VERSION.SDK_INT < 24) {
                     insertedUri = Uri.fromFile(destFile);
                  } else {
                     insertedUri = FileProvider.getUriForFile(context, "com.telmetia.jcx.file.provider", destFile);
                  }
               }

               uri = insertedUri;
            }

            // No callback is passed, so the scan is not awaited; the returned URI is the one found
            // or built above.
            MediaScannerConnection.scanFile(context, new String[]{destFile.getAbsolutePath()}, null, null);
            return TuplesKt.to(destFile.getAbsolutePath(), uri);
         } else {
            // The match is by display name within the camera directory. When an entry with this
            // name already exists there, its URI is returned and the source is not copied into it.
            Uri existingUri = this.findVideoUriByName(context, cameraDir, fileName);
            Uri insertedUri;
            Uri uri;
            if (existingUri == null) {
               insertedUri = this.insertVideoToMediaStore(context, cameraDir, fileName);
               if (insertedUri == null) {
                  throw new RuntimeException("create file uri field");
               }
               uri = insertedUri;

               BufferedInputStream inputStream = null;
               OutputStream outputStream = null;

               try {
                  inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
                  ContentResolver contentResolver = context.getContentResolver();
                  outputStream = contentResolver.openOutputStream(insertedUri);
                  if (outputStream != null) {
                     // 131072 bytes is a 128 KiB copy buffer.
                     byte[] buffer = new byte[131072];

                     while(true) {
                        int count = inputStream.read(buffer);
                        // `read` returns -1 only at end of stream; any other count, including 0,
                        // is written and the loop continues.
                        if (count != -1) {
                           outputStream.write(buffer, 0, count);
                        } else {
                           outputStream.flush();
                           break;
                        }
                     }
                     outputStream.close();
                  }
               } catch (IOException | RuntimeException e) {
                  // On failure the freshly inserted row is removed, so no empty entry is left in
                  // the gallery, and the exception is rethrown to the caller.
                  context.getContentResolver().delete(insertedUri, null, null);
                  throw e;
               } finally {
                  if (inputStream != null) {
                     inputStream.close();
                  }

                  if (outputStream != null) {
                     outputStream.close();
                  }

               }
            } else {
               uri = existingUri;
            }

            sourceFile.delete();
            // The returned path is relative, for example "DCIM/Camera/abc123.mp4", unlike the
            // absolute path returned below API 29.
            return TuplesKt.to(cameraDir + File.separator + fileName, uri);
         }
      }

      /**
       * Takes the text after the last slash of the URL path and adds ".mp4" only when it has no
       * dot anywhere. For example, the path "/v/abc123" gives "abc123.mp4", while "/v/clip.mov"
       * stays "clip.mov". A URL with an empty path gives ".mp4". A string that is not a valid URL
       * throws MalformedURLException.
       */
      private final String getFileName(String videoUrl) throws MalformedURLException {
         URL url = new URL(videoUrl);
         String path = url.getPath();
         String fileName = path.substring(path.lastIndexOf("/") + 1);
         return StringsKt.contains(fileName, ".", false) ? fileName : fileName + ".mp4";
      }

      // Below API 29 this is an absolute path; from API 29 on it is a relative path for MediaStore.
      private final String getCameraDirectory() {
         if (VERSION.SDK_INT < 29) {
            // On Vivo ROMs the camera folder is a top-level directory named 相机 under external
            // storage rather than DCIM/Camera.
            if (RomUtils.isVivo()) {
               File dir = new File(Environment.getExternalStorageDirectory(), "相机");
               return dir.getAbsolutePath();
            } else {
               File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
               return dir.getAbsolutePath();
            }
         } else {
            return Environment.DIRECTORY_DCIM + File.separator + "Camera";
         }
      }

      /**
       * Builds the target file and creates missing parent folders. The result of `mkdirs` is not
       * checked, so if the folder cannot be created, the failure shows up as an exception when
       * `copyFile` opens the output stream.
       */
      private final File createDestFile(String dirPath, String fileName) {
         File destFile = new File(dirPath, fileName);
         File dirFile = destFile.getParentFile();
         if (!dirFile.exists()) {
            dirFile.mkdirs();
         }

         return destFile;
      }

      private final void copyFile(File srcFile, File destFile) throws IOException {
         BufferedInputStream fis = null;
         BufferedOutputStream fos = null;

         try {
            fis = new BufferedInputStream(new FileInputStream(srcFile));
            fos = new BufferedOutputStream(new FileOutputStream(destFile), 131072);
            byte[] buffer = new byte[131072];

            int count;
            // The loop stops on the first count that is not positive. For file streams that is the
            // -1 returned at end of file.
            while((count = fis.read(buffer)) > 0) {
               fos.write(buffer, 0, count);
            }

         } finally {
            if (fis != null) {
               fis.close();
            }
            if (fos != null) {
               fos.close();
            }
         }
      }

      /**
       * Queries the external video table for a row whose `_data` column equals the absolute path.
       * It returns the first match's id as a content URI, or null when there is no match or the
       * cursor is null.
       */
      private final Uri findVideoUriByPath(Context context, String filePath) throws IOException {
         String[] projection = new String[]{"_id"};
         String selection = "_data=?";
         String[] selectionArgs = new String[]{filePath};
         Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
         if (cursor != null) {
            Throwable cause = null;

            try {
               if (cursor.moveToFirst()) {
                  long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                  Uri uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
                  return uri;
               }
            } catch (Throwable t) {
               cause = t;
               throw t;
            } finally {
               // `closeFinally` closes the cursor. If an exception is already propagating, an
               // error thrown by `close` is attached to it as suppressed instead of replacing it.
               kotlin.io.CloseableKt.closeFinally(cursor, cause);
            }
         }

         return null;
      }

      @RequiresApi(
         api = 29
      )
      private final Uri findVideoUriByName(Context context, String directory, String fileName) throws IOException {
         String[] projection = new String[]{"_id"};
         String selection = "_display_name=? AND relative_path=?";
         // The folder is queried with a trailing separator appended, for example "DCIM/Camera/",
         // while the insert below stores it without one.
         String[] selectionArgs = new String[]{fileName, directory + File.separator};
         Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
         if (cursor != null) {
            Throwable cause = null;

            try {
               if (cursor.moveToFirst()) {
                  long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                  Uri uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
                  return uri;
               }
            } catch (Throwable t) {
               cause = t;
               throw t;
            } finally {
               kotlin.io.CloseableKt.closeFinally(cursor, cause);
            }
         }

         return null;
      }

      @RequiresApi(
         api = 29
      )
      private final Uri insertVideoToMediaStore(Context context, String directory, String fileName) {
         // The file name fills the display name, title and description columns. The relative path
         // places the entry in the camera folder. `insert` returns null if the provider rejects
         // the row, which the caller turns into a RuntimeException.
         ContentValues values = new ContentValues();
         values.put("description", fileName);
         values.put("_display_name", fileName);
         values.put("title", fileName);
         values.put("mime_type", "video/*");
         values.put("relative_path", directory);
         ContentResolver contentResolver = context.getContentResolver();
         Uri externalVideoUri = Media.EXTERNAL_CONTENT_URI;
         return contentResolver.insert(externalVideoUri, values);
      }
   }
}
