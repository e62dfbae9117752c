/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib.eventbus): posts one event under a code
 * or tag with the values set before post().
 */
package com.tclibrary.xlib.eventbus;

public class EventSender {
    private final int code;
    private final String tag;
    private Object[] values = new Object[0];

    EventSender(int code, String tag) {
        this.code = code;
        this.tag = tag;
    }

    public EventSender setValues(Object... values) {
        this.values = values == null ? new Object[0] : values;
        return this;
    }

    public void post() {
        EventBus.getDefault().dispatch(new EventData(code, tag, values));
    }

    /** True while a processor is still working on an event of this code or tag. */
    public boolean isProcessing() {
        return EventBus.getDefault().isProcessing(tag != null ? tag : code);
    }
}
