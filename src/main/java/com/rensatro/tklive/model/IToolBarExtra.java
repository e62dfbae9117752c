/*
 * Contract for a host that owns a toolbar: hide its right button, show or hide a tab bar of
 * IdLabel items with a callback, and expose or adjust the right image and text views.
 */
package com.rensatro.tklive.model;

import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IToolBarExtra {

    void hideRightBtn();

    /**
     * Takes a Kotlin Function1 so callers can pass a lambda taking an IdLabel.
     */
    void showTabBar(IdLabel[] items, Function1<? super IdLabel, Unit> action);

    void hideTabBar();

    ImageView rightImageView();

    TextView rightTextView();

    /**
     * Passes the view to a Kotlin lambda instead of returning it.
     */
    void updateRightImageView(Function1<? super ImageView, Unit> action);

    void updateRightTextView(Function1<? super TextView, Unit> action);

}
