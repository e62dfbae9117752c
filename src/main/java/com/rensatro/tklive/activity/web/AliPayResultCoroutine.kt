/*
 * Passes the string held in a shared reference to the JS bridge callback, and does nothing when no
 * callback is given.
 */
package com.rensatro.tklive.activity.web

import com.github.lzyzsd.jsbridge.CallBackFunction
import kotlin.jvm.internal.Ref

fun CommonWebFragment.aliPayResultCoroutine(callback: CallBackFunction?, result: Ref.ObjectRef<String?>) {
    callback?.onCallBack(result.element)
}
