/*
 * A Retrofit converter factory that builds a multipart form body for methods carrying
 * MethodMarker. It returns null for every other method, so the next factory handles them.
 */
package com.rensatro.tklive.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.net.DownloadHelper;
import app.download.net.MethodMarker;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class FileUploadConverterFactory extends Converter.Factory {

    static FileUploadConverterFactory create() {
        return new FileUploadConverterFactory();
    }

    // Only methods marked as file uploads get a multipart body
    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        boolean isFileUpload = false;
        // Only method annotations are checked, not the declared body type, so a marked method's
        // @Body must be a File.
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof MethodMarker) {
                isFileUpload = true;
                break;
            }
        }

        if (isFileUpload) {
            return new FileRequestBodyConverter();
        }

        // Returning null tells Retrofit to try the next registered converter factory.
        return null;
    }

    public static class FileRequestBodyConverter implements Converter<File, RequestBody> {
        @Nullable
        @Override
        public RequestBody convert(@NonNull File file) {
            MultipartBody.Builder requestBody = new MultipartBody.Builder();
            requestBody.setType(MultipartBody.FORM);
            requestBody.addFormDataPart("type", "images");
            requestBody.addFormDataPart("name", "file");
            // The file part uses the file's own name as its filename and a media type derived by
            // DownloadHelper.getMimeType from the path.
            requestBody.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse(DownloadHelper.getMimeType(file.getPath())), file));
            return requestBody.build();
        }
    }
}
