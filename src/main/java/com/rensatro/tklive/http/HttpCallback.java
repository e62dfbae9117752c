package com.rensatro.tklive.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

import app.download.ApiResult;
import app.download.DownloadException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The app's observer of API calls. An answer whose status says not ok becomes a DownloadException
 * (the server's code and message) and takes the error path like a failed request. Subclasses
 * override what they need: onSuccess, onError or onFailure (by default the message is toasted),
 * and onResult, which hears both outcomes.
 */
public abstract class HttpCallback<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public final void onNext(T t) {
        if (t instanceof ApiResult && !((ApiResult<?>) t).isSuccess()) {
            ApiResult<?> result = (ApiResult<?>) t;
            fail(new DownloadException(result.getCode(), result.getMessage()));
            return;
        }
        onSuccess(t);
        onResult(true, t, null);
    }

    @Override
    public final void onError(Throwable e) {
        fail(e instanceof Exception ? (Exception) e : new RuntimeException(e));
    }

    @Override
    public void onComplete() {
    }

    private void fail(Exception e) {
        onError(e);
        onResult(false, null, e);
    }

    protected void onSuccess(T data) {
    }

    protected void onError(Exception e) {
        onFailure(e);
    }

    protected void onFailure(Exception e) {
        String message = e.getMessage();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    protected void onResult(boolean success, T data, Exception e) {
    }
}
