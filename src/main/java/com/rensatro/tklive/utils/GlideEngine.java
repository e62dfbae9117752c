package com.rensatro.tklive.utils;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CropFileEngine;

import java.util.ArrayList;

/**
 * Crop step of the PictureSelector picker: the picked image is cropped to ratioX:ratioY (free
 * when either is 0) before it is returned. title is the caption the picker shows for this step.
 */
public class GlideEngine implements CropFileEngine {
    public final Context context;
    public float ratioX;
    public float ratioY;
    public String title;

    public GlideEngine(Context context) {
        this.context = context;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource,
                            int requestCode) {
        boolean fixed = ratioX > 0 && ratioY > 0;
        DrawableUtils.startCrop(fragment, srcUri, destinationUri, fixed ? ratioX : null, fixed ? ratioY : null,
                requestCode);
    }
}
