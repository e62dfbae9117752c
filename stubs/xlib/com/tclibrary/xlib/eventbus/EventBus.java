/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib.eventbus): the event bus. register()
 * opens a registration for a code or tag, obtain() a sender. A posted event first goes through the
 * processors registered for its code (off the main thread when a processor asks for it), then to
 * the listeners of that code on the main thread, with the outcome in EventData.
 */
package com.tclibrary.xlib.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final Map<Object, List<EventRegistration>> registrations = new HashMap<>();
    private final Map<Object, Integer> processing = new HashMap<>();
    private final ExecutorService worker = Executors.newCachedThreadPool();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventRegistration register(int code) {
        return DEFAULT.add(new EventRegistration(code));
    }

    public static EventRegistration register(String tag) {
        return DEFAULT.add(new EventRegistration(tag));
    }

    public static EventSender obtain(int code) {
        return new EventSender(code, null);
    }

    public static EventSender obtain(String tag) {
        return new EventSender(0, tag);
    }

    /** The event of code, to ask whether it is being processed. */
    public static EventSender find(int code) {
        return obtain(code);
    }

    /** Ends every registration of code. */
    public synchronized void unregister(int code) {
        registrations.remove(code);
    }

    /** Ends the registrations of code that target is the owner or the listener of. */
    public synchronized void unregister(int code, Object target) {
        List<EventRegistration> list = registrations.get(code);
        if (list == null) return;
        for (EventRegistration r : new ArrayList<>(list)) {
            if (r.owner == target || r.listener == target) list.remove(r);
        }
    }

    synchronized EventRegistration add(EventRegistration r) {
        List<EventRegistration> list = registrations.get(r.key);
        if (list == null) registrations.put(r.key, list = new ArrayList<>());
        list.add(r);
        return r;
    }

    synchronized void remove(EventRegistration r) {
        List<EventRegistration> list = registrations.get(r.key);
        if (list != null) list.remove(r);
    }

    private synchronized List<EventRegistration> snapshot(Object key) {
        List<EventRegistration> list = registrations.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private synchronized boolean isRegistered(EventRegistration r) {
        List<EventRegistration> list = registrations.get(r.key);
        return list != null && list.contains(r);
    }

    synchronized boolean isProcessing(Object key) {
        Integer n = processing.get(key);
        return n != null && n > 0;
    }

    private synchronized void countProcessing(Object key, int delta) {
        Integer n = processing.get(key);
        int v = (n == null ? 0 : n) + delta;
        if (v > 0) processing.put(key, v); else processing.remove(key);
    }

    void dispatch(EventData data) {
        Object key = data.getTag() != null ? data.getTag() : data.getCode();
        List<EventHandler> processors = new ArrayList<>();
        boolean background = false;
        for (EventRegistration r : snapshot(key)) {
            EventHandler p = r.processor;
            if (p != null) {
                processors.add(p);
                background |= p.runInBackground();
            }
        }
        if (processors.isEmpty()) {
            runOnMain(() -> deliver(key, data));
            return;
        }
        countProcessing(key, 1);
        Runnable work = () -> {
            try {
                for (EventHandler p : processors) p.handle(data);
            } catch (Throwable e) {
                data.fail(e);
            }
            runOnMain(() -> {
                countProcessing(key, -1);
                deliver(key, data);
            });
        };
        if (background) worker.execute(work); else runOnMain(work);
    }

    private void deliver(Object key, EventData data) {
        for (EventRegistration r : snapshot(key)) {
            EventResultListener l = r.listener;
            // a registration ended by an earlier listener of this event gets nothing more
            if (l != null && isRegistered(r)) l.onEvent(data);
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        new Handler(Looper.getMainLooper()).post(r);
    }
}
