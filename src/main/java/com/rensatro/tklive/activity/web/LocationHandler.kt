/*
 * Answers a web page's location request with a JSON LocationRes holding longitude and latitude as
 * strings. It first ensures fine-location permission, re-entering handler once the permission is
 * granted. It then picks an enabled provider, preferring network over GPS, and replies from the
 * last known fix when one exists. Otherwise it waits on a one-shot listener. Every failure path
 * (no provider, denial, exception, both providers disabled) replies with "0","0", so the page
 * always gets a response.
 */
package com.rensatro.tklive.activity.web

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import com.rensatro.tklive.model.LocationRes
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import com.tclibrary.xlib.plugin.BaseFragmentPlugin

class LocationHandler : BaseFragmentPlugin(), BridgeHandler {

    /**
     * Assigned in handler before any listener exists; OneShotLocationListener uses it to check
     * providers and to unregister itself.
     */
    private lateinit var locationManager: LocationManager

    @SuppressLint("MissingPermission")
    override fun handler(data: String?, callback: CallBackFunction?) {
        try {
            // Without permission the request starts and this call returns. On grant,
            // onPermissionResult calls handler again with the same data and callback, which then
            // passes this check.
            if (!PermissionX.isGranted(mFragment.requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionX.init(mFragment.requireActivity())
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .explainReasonBeforeRequest()
                    .onExplainRequestReason { scope, deniedList, beforeRequest ->
                        onPermissionsExplained(scope, deniedList, beforeRequest)
                    }
                    .request { granted, grantedList, deniedList ->
                        onPermissionResult(data, callback, granted, grantedList, deniedList)
                    }
                return
            }

            locationManager = mFragment.requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // getProviders(true) lists enabled providers only. With both network and GPS enabled,
            // NETWORK_PROVIDER is chosen.
            val providers: List<String> = locationManager.getProviders(true)
            var locationProvider: String? = null
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER
            }

            if (locationProvider == null) {
                ToastHelper.show(ToastUtils.make(), "没有可用的位置")
                callback?.onCallBack(Gson().toJson(LocationRes("0", "0")))
                return
            }

            // A cached fix is answered at once. Otherwise one listener is registered on both GPS
            // and network with a 100 ms minimum time and a 10000 m minimum distance, and the first
            // fix from either provider wins.
            val location = locationManager.getLastKnownLocation(locationProvider)
            if (location != null) {
                val locationRes = LocationRes(location.longitude.toString(), location.latitude.toString())
                callback?.onCallBack(Gson().toJson(locationRes))
            } else {
                val listener = OneShotLocationListener(callback)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 10000f, listener)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 10000f, listener)
            }
        } catch (e: Exception) {
            // Any exception, such as requireActivity on a detached fragment, still answers the
            // page with zero coordinates.
            callback?.onCallBack(Gson().toJson(LocationRes("0", "0")))
            ToastHelper.show(ToastUtils.make(), "定位失败")
        }
    }

    private fun onPermissionsExplained(scope: ExplainScope, deniedList: List<String>, beforeRequest: Boolean) {
        // The reason dialog is shown only before the first request, not after a denial.
        if (beforeRequest) {
            scope.showRequestReasonDialog(deniedList, "需要使用位置信息推荐内容", "确定", "取消")
        }
    }

    private fun onPermissionResult(
        data: String?, callback: CallBackFunction?,
        granted: Boolean, grantedList: List<String>, deniedList: List<String>
    ) {
        if (granted) {
            handler(data, callback)
        } else {
            callback?.onCallBack(Gson().toJson(LocationRes("0", "0")))
            ToastHelper.show(ToastUtils.make(), "开启定位才能使用位置信息")
        }
    }

    /**
     * hasLocation allows at most one reply: whichever comes first, a fix or the loss of both
     * providers, answers and removes the listener from both providers.
     */
    private inner class OneShotLocationListener : LocationListener {
        private var hasLocation = false
        private var callback: CallBackFunction? = null

        constructor(callback: CallBackFunction?) {
            this.callback = callback
        }

        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {
            // Answers with zeros only when GPS and network are both disabled; losing just one
            // leaves the other able to deliver a fix.
            if (!hasLocation && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                hasLocation = true
                locationManager.removeUpdates(this)
                callback?.onCallBack(Gson().toJson(LocationRes("0", "0")))
            }
        }

        override fun onLocationChanged(location: Location) {
            // LocationRes takes longitude first, then latitude, the same order as the cached-fix
            // path.
            val locationRes = LocationRes(location.longitude.toString(), location.latitude.toString())
            if (!hasLocation) {
                callback?.onCallBack(Gson().toJson(locationRes))
                hasLocation = true
                locationManager.removeUpdates(this)
            }
        }
    }

}
