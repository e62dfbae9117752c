/*
 * Saves the bitmap held in the Ref to the gallery, reading it when invoked rather than when
 * constructed.
 */
package com.rensatro.tklive.fragment

import android.graphics.Bitmap
import com.rensatro.tklive.utils.BUtils
import kotlin.jvm.internal.Ref

class SaveBitmapAction(
    private val bitmap: Ref.ObjectRef<Bitmap>,
    private val fragment: VideoFragment
) : () -> Unit {
    override fun invoke() {
        BUtils.saveBitmapToGallery(bitmap.element, fragment.requireContext())
    }
}
