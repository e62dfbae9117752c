/*
 * Static helpers for product material attachments: collect preview image Uris, choose a preview or
 * thumbnail URL, format a spec as text, and size a drawable to match a line of text.
 */
package com.rensatro.tklive.model;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CommodityMaterials {

    public static final ArrayList<Uri> previewPicUrls(MaterialItem materialItem) {
        ArrayList<Uri> list = new ArrayList<Uri>();
        Iterator iterator = materialItem.getAttachments().iterator();

        while(iterator.hasNext()) {
            MAttachMents attachment = (MAttachMents)iterator.next();
            if (attachment.getType() == 1) {
                if (StringsKt.startsWith(attachment.getUrl(), "http", false)) {
                    list.add(Uri.parse(attachment.getUrl()));
                } else {
                    list.add(Uri.parse(attachment.getSnapshot()));
                }
            }
        }

        return list;
    }
    public static final String previewUrl(MAttachMents attachment) {
        // An empty snapshot falls back to url; a null snapshot is not equal to "", so null is
        // returned.
        return Intrinsics.areEqual(attachment.getSnapshot(), "") ? attachment.getUrl() : attachment.getSnapshot();
    }

    public static final String thumbnailUrl(MAttachMents attachment) {
        String url = previewUrl(attachment);
        // The resize parameter is appended only when the URL has no '?': "a.jpg" becomes
        // "a.jpg?x-oss-process=image/format,png/resize,w_400", while a URL that already has a
        // query is left unchanged.
        if (StringsKt.indexOf(url, "?", 0, false) == -1) {
            url = url + "?x-oss-process=image/format,png/resize,w_400";
        }

        return url;
    }

    public static final String toStr(MSpecData data) {
        // Values are joined with no separator: label "Color" with values ["Red", "L"] gives
        // "Color:RedL".
        String result = data.getLabel() + ":";
        Iterator iterator = data.getValue().iterator();

        while(iterator.hasNext()) {
            String value = (String)iterator.next();
            result = result + value;
        }

        return result;
    }

    public static final void wrapperDrawable(Drawable drawable, Paint paint) {
        // Scales the drawable to the font's ascent-to-descent height, less 0.02 of scale. For
        // example, font height 40 with intrinsic 30x20 gives scale 1.98 and bounds 59x39 after int
        // truncation.
        float fontHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        float intrinsicHeight = (float)drawable.getIntrinsicHeight();
        float scale = fontHeight / intrinsicHeight - 0.02F;
        drawable.setBounds(0, 0, (int)((float)drawable.getIntrinsicWidth() * scale), (int)(intrinsicHeight * scale));
    }


}
