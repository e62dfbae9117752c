/*
 * Parses the bridge JSON into a material item with a Gson built around the lenient adapter
 * factory. It then shows a media share dialog for that item through the parent fragment manager.
 * The callback is never used, and the Gson instance is rebuilt on every call.
 */
package com.rensatro.tklive.activity.web;

import android.util.Log;

import com.rensatro.tklive.api.LenientTypeAdapterFactory;
import com.rensatro.tklive.dialog.ShareMediaDialog;
import com.rensatro.tklive.model.MaterialItem;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.tclibrary.xlib.plugin.BaseFragmentPlugin;

/**
 * Description：分享素材
 */
public final class ShareMaterialHandler extends BaseFragmentPlugin implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        // 转换数据
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new LenientTypeAdapterFactory());
        Gson gson = gsonBuilder.create();

        MaterialItem item = null;
        try {
            // Gson's syntax errors extend JsonParseException, so malformed input is logged as a
            // warning here instead of escaping the handler.
            item = gson.fromJson(data, MaterialItem.class);
        } catch (JsonParseException e) {
            Log.w("ShareMaterialHandler", "handler: invalid data", e);
        }
        // A null item from empty or invalid input shows nothing and no callback is sent.
        if (item != null) {
            // Logs the item's string form at debug level before the dialog is built.
            Log.d("ShareMaterialHandler", "handler: " + item);
            ShareMediaDialog dialog = new ShareMediaDialog();
            dialog.setMaterialItem(item);
            dialog.show(mFragment.getParentFragmentManager(),ShareMediaDialog.class.getName());
        }
    }

}
