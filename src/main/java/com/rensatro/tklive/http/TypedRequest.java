/*
 * Subclass of HttpSubscriber that adds only a public setter, so the inherited url can be replaced
 * after construction.
 */
package com.rensatro.tklive.http;

import androidx.annotation.NonNull;

import app.network.subscriber.HttpSubscriber;

import java.lang.reflect.Type;

public class TypedRequest extends HttpSubscriber {

    public TypedRequest(@NonNull String url, @NonNull Type type) {
        super(url, type);
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }
}
