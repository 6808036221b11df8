package com.app

import com.yao.guang.convert.Convert
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * The device facts the game server calls carry: the device id (as the SDK gives it), the account type, and the
 * device's last known location (its two coordinates also go by the names the score calls use).
 */
object Encoder {
    @JvmStatic
    fun deviceId(context: Context): String = AppContext.getClientId(context)

    @JvmStatic
    fun encode(context: Context): String = Convert.encode(deviceId(context))

    @JvmStatic
    fun getGid(): String = deviceId(AppContext.getContext())

    @JvmStatic
    fun getUserType(context: Context): Int = UserSession.getInstance().loginType

    @JvmStatic
    fun latitude(): Double = lastLocation()?.latitude ?: 0.0

    @JvmStatic
    fun longitude(): Double = lastLocation()?.longitude ?: 0.0

    @JvmStatic
    fun getFirstValue(): Double = longitude()

    @JvmStatic
    fun getSecondValue(): Double = latitude()

    @JvmStatic
    fun interactionValue(): Double = longitude()

    @JvmStatic
    fun rewardValue(): Double = latitude()

    /** The newest fix any provider holds; null without the location permission or a fix. */
    @SuppressLint("MissingPermission")
    private fun lastLocation(): Location? {
        val manager = AppContext.getContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }
}
