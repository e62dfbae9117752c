/*
 * Gets the device's last known coarse location for a fragment and asks for location permission
 * first when it is missing. startLocating stores the callback and either reads the location at
 * once or shows a rationale dialog whose confirm button starts an EasyPermissions request. The
 * result comes back through onRequestPermissionsResult, and EasyPermissions dispatches it to
 * onPermissionsGranted or onPermissionsDenied. Each reported fix goes to the most recently
 * registered callback as latitude, then longitude.
 */
package com.rensatro.tklive.common

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.location.Criteria
import android.location.LocationManager
import android.util.Log
import androidx.fragment.app.Fragment
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.utils.LivePushHelper
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils
import pub.devrel.easypermissions.EasyPermissions

class LocationHelper(private val fragment: Fragment) : EasyPermissions.PermissionCallbacks {
    interface LocationCallback {
        fun onLocation(lat: Double, lng: Double)
    }

    private val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Compared in onPermissionsGranted to tell this helper's request apart from other requests.
     */
    private val requestCode = 1234

    /**
     * Replaced on every startLocating call, so only the latest caller receives the location.
     */
    private var callback: LocationCallback? = null

    fun startLocating(callback: LocationCallback) {
        this.callback = callback
        if (hasLocationPermission()) {
            fetchLastLocation()
        } else {
            showRationale()
        }
    }

    fun checkPermission(permission: String): Boolean {
        return false
    }

    private fun hasLocationPermission(): Boolean {
        return EasyPermissions.hasPermissions(fragment.requireContext(), *permissions)
    }


    //显示定位权限使用说明
    private fun showRationale() {
        val dialog = ConfirmDialog(fragment.requireContext())
            .title("提示")
        dialog.message("为了个性化推荐附近的小店，请允许使用访问位置信息的权限")
        // Only the confirm button leads to a permission request, and nothing in this class calls
        // the callback after cancelling.
        dialog.setPositiveButton("确定") { dialogInterface, _ ->
                requestPermissionsFromDialog(dialogInterface)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun requestPermissionsFromDialog(dialog: DialogInterface) {
        dialog.dismiss()
        EasyPermissions.requestPermissions(
            fragment, "", requestCode, *permissions
        )
    }

    /**
     * Called only after hasLocationPermission passes or a grant result arrives, which the lint
     * suppression relies on.
     */
    @SuppressLint("MissingPermission")
    private fun fetchLastLocation() {
        val locationManager =
            fragment.requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val criteria = Criteria().apply {
            // 不需要获取海拔方向数据
            isAltitudeRequired = false
            // 不需要获取方位方向数据
            isBearingRequired = false
            // 不允许产生资费
            isCostAllowed = false
            // 要求低耗电
            powerRequirement = Criteria.POWER_LOW
            // 精度
            accuracy = Criteria.ACCURACY_COARSE
        }
        //获取provider
        val bestProvider = locationManager.getBestProvider(criteria, true)
            ?: LocationManager.NETWORK_PROVIDER
        // The best enabled provider, or the network provider when none matches, supplies a cached
        // fix. No new location update is requested here, so a device without a recent fix yields
        // null.
        val location = locationManager.getLastKnownLocation(bestProvider)
        if (location != null) {
            val locationLng = location.longitude

            val locationLat = location.latitude

            Log.e("LocationHelper", "lng = $locationLng, lat = $locationLat")
            callback?.onLocation(locationLat, locationLng)
        } else {
            // A missing fix is still reported as 0.0, 0.0, followed by a failure toast, so the
            // callback fires on this path too.
            callback?.onLocation(0.0,0.0)
            ToastHelper.show(ToastUtils.make(),"获取位置失败")
        }
    }


    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Proceeds once coarse location was granted in this result, since coarse accuracy suffices.
        if (requestCode == this.requestCode && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fetchLastLocation()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Permanently denied permissions go to LivePushHelper's dialog, and otherwise a one-button
        // dialog explains that locating needs the permission.
        if (EasyPermissions.somePermissionPermanentlyDenied(fragment, perms)) {
            LivePushHelper.showPermissionDeniedDialog(fragment.requireActivity())
        } else {
            val dialog = ConfirmDialog(fragment.requireContext())
            dialog.message("授予权限后才能获取定位")
            dialog.setPositiveButton("确定") { dialogInterface, which ->
                    dismissDialog(dialogInterface, which)
                }
                .show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The host must forward its permission results here, and EasyPermissions then calls back
        // into this helper with the granted and denied lists.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

}
