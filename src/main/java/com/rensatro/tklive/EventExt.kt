package com.rensatro.tklive

import com.tclibrary.xlib.eventbus.EventData

object EventExt {
    /**
     * Runs onSuccess when the event's processing succeeded, else onError (if given).
     */
    @JvmStatic
    fun handleEvent(event: EventData, onSuccess: () -> Unit, onError: (() -> Unit)?) {
        if (event.isSuccess) onSuccess() else onError?.invoke()
    }

    /** Trailing-lambda form: the block runs on success only. */
    @JvmStatic
    fun handleEvent(event: EventData, onSuccess: () -> Unit) = handleEvent(event, onSuccess, null)
}

/**
 * Runs block with both values when neither is null; returns its result, else null.
 */
inline fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null
