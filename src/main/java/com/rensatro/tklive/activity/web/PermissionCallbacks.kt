package com.rensatro.tklive.activity.web

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.rensatro.tklive.utils.DrawableUtils
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener

class PermissionCallbacks : OnPermissionDescriptionListener {
    /**
     * requireView throws if the fragment has no view at this point.
     */
    override fun onDismiss(fragment: Fragment?) {
        DrawableUtils.resetPermissionState(fragment?.requireView() as ViewGroup)
    }

    override fun onPermissionDescription(fragment: Fragment?, permissions: Array<String>) {
        val root = fragment?.requireView()
        // A null fragment, or a root that is not a ViewGroup, leaves the permission state
        // unchanged.
        if (root is ViewGroup) {
            DrawableUtils.updatePermissionState(false, root, permissions)
        }
    }
}
