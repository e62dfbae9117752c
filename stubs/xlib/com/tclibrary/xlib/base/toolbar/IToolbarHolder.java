/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib): the page a title bar belongs to; it
 * gets the title bar's back and right-button clicks.
 */
package com.tclibrary.xlib.base.toolbar;

import android.view.View;

public interface IToolbarHolder {
    void onBackPressed();

    void onTitleRightBtnClick(View v);
}
