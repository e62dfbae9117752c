/*
 * Uploads recent log files from the log/tencent/liteav folder to the server at most once a day.
 * The constructor registers a handler for the log upload event tag, bound to this object's
 * lifecycle. uploadLogIfDue posts that event once more than a day has passed since the saved time.
 * The handler zips the three newest files, uploads the zip to file/upload-file, then sends the
 * returned path with the saved phone number to app/log/log. Only after both requests succeed does
 * it mark the event successful and save the time.
 */
package com.rensatro.tklive.common;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.rensatro.tklive.utils.SpUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.google.gson.JsonParser;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventHandler;
import com.tclibrary.xlib.eventbus.EventRegistration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import core.app.util.AppContext;
import app.download.HttpManager;
import app.download.net.DownloadHelper;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogUploader {

    public LogUploader() {
        EventRegistration registration = EventBus.register("EventTag_LogUpload");
        registration.setProcessor(new LogUploadTask());
        registration.bindLifecycle(this);
    }

    private static class LogUploadTask implements EventHandler {

        @Override
        public void handle(@NonNull EventData data) throws IOException {
            String logDir = AppContext.get().getExternalFilesDir(null).getPath() +
                    File.separator +
                    "log" +
                    File.separator +
                    "tencent" +
                    File.separator +
                    "liteav";
            String filePath = AppContext.get().getExternalFilesDir(null).getPath() +
                    File.separator +
                    "tencentLogs.zip";
            File f = new File(filePath);
            // With no log files there is nothing to upload, and the time is not saved, so the next
            // due check tries again.
            List<File> files = latestLogFiles(3, logDir);
            if (files.size() == 0) {
                return;
            }

            // If zipping fails, nothing is sent and the upload time stays unchanged.
            if (!ZipUtils.zipFiles(files, f)) {
                return;
            }

            String url = HttpManager.getInstance().getBaseUrl();
            OkHttpClient client = HttpManager.getInstance().getClient();

            MultipartBody.Builder requestBody = new MultipartBody.Builder();
            requestBody.setType(MultipartBody.FORM);
            requestBody.addFormDataPart("name", "file");
            String mimeType = DownloadHelper.getMimeType(filePath);
            requestBody.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse(mimeType), f));
            MultipartBody body = requestBody.build();

            Request.Builder logReportRequest = new Request.Builder();
            logReportRequest.url(url + "file/upload-file");
            logReportRequest.post(body);
            // execute blocks until the response arrives, so the handler blocks its calling thread
            // for both requests.
            Response rsp = client.newCall(logReportRequest.build()).execute();

            if (!rsp.isSuccessful()) {
                rsp.close();
                return;
            }

            // The body must be a JSON object with a string path field. Any other body throws out
            // of handle before the second request.
            String path = new JsonParser()
                    .parse(rsp.body().string()).getAsJsonObject().get("path").getAsString();

            FormBody.Builder logRequestBody = new FormBody.Builder();
            logRequestBody.add("telephone", SpUtils.getPref("phone", ""));
            logRequestBody.add("file_path", path);

            Request.Builder fileUploadRequest = new Request.Builder();
            fileUploadRequest.url(url + "app/log/log");
            fileUploadRequest.post(logRequestBody.build());
            Response response = client.newCall(fileUploadRequest.build()).execute();
            // isSuccessful reads only the status code, so checking it after close still works.
            response.close();
            if (!response.isSuccessful()) {
                return;
            }

            data.setSuccess(true);
            // Saving the time here is what stops uploadLogIfDue from posting again within the next
            // day.
            recordUpload();
        }
    }

    static void recordUpload() {
        saveUploadTime();
    }

    private static List<File> listLogFiles(String logDir) {
        List<File> results = new ArrayList<>();
        collectFiles(logDir, results);
        if (results.size() > 0) {
            // Sorts newest first by lastModified, so latestLogFiles can take the head of the list.
            Collections.sort(results, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else if (o1.lastModified() == o2.lastModified()) {
                        return 0;
                    }
                    return -1;
                }
            });
        }

        return results;
    }

    /**
     * Walks the tree depth first, adding every regular file at any depth. A path that is not a
     * directory adds nothing.
     */
    private static List<File> collectFiles(String logDir, List<File> files) {
        File dir = new File(logDir);

        if (!dir.isDirectory()) {
            return files;
        }

        File[] fs = dir.listFiles();

        for (File f : fs) {
            if (f.isDirectory()) {
                collectFiles(f.getAbsolutePath(), files);
            } else {
                files.add(f);
            }
        }

        return files;
    }

    private static List<File> latestLogFiles(int count, String logDir) {
        List<File> arr = listLogFiles(logDir);
        if (arr.size() <= count) {
            return arr;
        }

        // Returns a view of the sorted list. For example, if five files are found, the three most
        // recent are returned.
        return arr.subList(0, count);
    }

    private static boolean isUploadDue() {
        // A missing pref defaults to 0, so the first check is always due.
        String uploadTime = SpUtils.getPref("upload_log_time", "0");
        long time = System.currentTimeMillis() - Long.parseLong(uploadTime);
        return time > DateUtils.DAY_IN_MILLIS;
    }

    private static void saveUploadTime() {
        SpUtils.putPref("upload_log_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Only decides whether to post the event. The upload and the saving of the time happen in the
     * registered handler.
     */
    public void uploadLogIfDue() {
        if (!isUploadDue()) {
            return;
        }

        EventBus.obtain("EventTag_LogUpload")
                .post();
    }
}
