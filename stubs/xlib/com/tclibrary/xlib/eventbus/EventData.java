/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib.eventbus): one posted event. It carries
 * the code or tag it was posted under, the values the sender set, and what the processors made of
 * it (success flag, processed values, error).
 */
package com.tclibrary.xlib.eventbus;

import androidx.annotation.Nullable;

import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EventData {
    private final int code;
    private final String tag;
    private final Object[] values;
    private final List<Object> processedValues = new ArrayList<>();
    private volatile boolean success = true;
    private volatile Throwable error;

    EventData(int code, String tag, Object[] values) {
        this.code = code;
        this.tag = tag;
        this.values = values == null ? new Object[0] : values;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEvent(int code) {
        return tag == null && this.code == code;
    }

    public boolean isEvent(String tag) {
        return tag != null && tag.equals(this.tag);
    }

    /** The values in the order the sender set them. */
    public Object[] getValues() {
        return values;
    }

    /** The value at index, or null past the end. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(int index) {
        return index >= 0 && index < values.length ? (T) values[index] : null;
    }

    /**
     * The first value of the given class, or else the first processed value of it, or null. A
     * primitive class (Kotlin's Int::class.java) matches its boxed values.
     */
    public <T> T getValue(Class<T> cls) {
        Class<T> boxed = Primitives.wrap(cls);
        for (Object v : values) {
            if (boxed.isInstance(v)) return boxed.cast(v);
        }
        return getResult(boxed);
    }

    public <T> T getValueOrDefault(Class<T> cls, T defaultValue) {
        T v = getValue(cls);
        return v != null ? v : defaultValue;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** Adds a value computed by a processor; values of different types sit side by side. */
    public void setProcessedValue(Object value) {
        if (value != null) processedValues.add(value);
    }

    /** The processed value at index (in the order the processors set them), or null. */
    @SuppressWarnings("unchecked")
    public <T> T getResult(int index) {
        return index >= 0 && index < processedValues.size() ? (T) processedValues.get(index) : null;
    }

    /** The first processed value of the given class, or null. */
    public <T> T getResult(Class<T> cls) {
        return getResult((Type) cls);
    }

    /** The first processed value whose class fits the (raw) type, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getResult(Type type) {
        Class<?> raw = TypeToken.get(type).getRawType();
        for (Object v : processedValues) {
            if (raw.isInstance(v)) return (T) v;
        }
        return null;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    void fail(Throwable e) {
        success = false;
        error = e;
    }
}
