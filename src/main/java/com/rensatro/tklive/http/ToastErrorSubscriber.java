package com.rensatro.tklive.http;

import androidx.annotation.NonNull;


import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.DrawableUtils;

/**
 * Every error is shown as a toast with the message from DrawableUtils.getHttpExceptionMessage;
 * subclasses still handle success themselves.
 */
public abstract class ToastErrorSubscriber<T> extends HttpCallback<T> {

    @Override
    protected void onError(@NonNull Exception e) {
        BUtils.INSTANCE.showToast(DrawableUtils.getHttpExceptionMessage(e));
    }
}
