package com.rensatro.tklive.activity.web;

import android.view.MenuItem;
import android.webkit.WebView;

/**
 * The "保存" item of the page's image context menu: saves the pressed image (its URL or base64
 * data) off the main thread, since loading it blocks.
 */
class SaveImageMenuListener implements MenuItem.OnMenuItemClickListener {
    final CommonWebActivity activity;
    final WebView.HitTestResult result;

    SaveImageMenuListener(CommonWebActivity activity, WebView.HitTestResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        new Thread(new SaveImageTask(this)).start();
        return true;
    }
}
