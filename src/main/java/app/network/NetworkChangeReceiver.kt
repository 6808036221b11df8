/*
 * Listens for connectivity-change broadcasts and, when the active network is available, looks up
 * the device IP address in the background. After a lookup it compares the address with the stored
 * one, and on a change it saves the new value and sends a report through a ServerReporter. The
 * field lastCheckTime is shared across broadcasts and limits lookups to one per 30 seconds. The
 * ServerReporter is created only when the first report is sent.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import com.blankj.utilcode.util.NetworkUtils
import com.app.AppLogger
import com.app.MmkvHolder
import com.app.ServerReporter
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 网络状态变化监听
 * 网络可用且IP地址发生变化时，告知服务器当前IP地址
 */
class NetworkChangeReceiver(val context: Context) : BroadcastReceiver() {

    /**
     * Lazy, so no ServerReporter exists until a report is sent; after that, the same instance
     * serves every later report.
     */
    val serviceLazy = lazy { ServerReporter(context) }
    /**
     * Starts at construction time, so broadcasts in the first 30 seconds after the receiver is
     * created are also throttled.
     */
    var lastCheckTime = System.currentTimeMillis()
    val minIntervalMillis = 30 * 1000
    var connectivityManager: ConnectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun onReceive(context: Context?, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        if (intent.action != null && intent.action == "android.net.conn.CONNECTIVITY_CHANGE") {
            var netInfo: NetworkInfo? = null
            try {
                // If this throws, netInfo stays null and the broadcast takes the not-available
                // branch below.
                netInfo = connectivityManager.activeNetworkInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (netInfo != null && netInfo.isAvailable) {
                val currentCheckTime = System.currentTimeMillis()
                // Example: last lookup started at 100000 ms, now 120000 ms; 20000 < 30000, so this
                // broadcast is dropped.
                if (currentCheckTime - lastCheckTime < minIntervalMillis) {
                    return
                }

                NetworkUtils.getIPAddressAsync(true) { ipAddress ->
                    handleIpChange(context, this, ipAddress)
                }
                // Set when the lookup starts, not when the address arrives, so a slow lookup still
                // blocks new ones for the full window.
                lastCheckTime = currentCheckTime

            } else {
                AppLogger.log(TAG, "network is not available")
            }
        }
    }


    private fun handleIpChange(
        context: Context?,
        broadcastReceiver: NetworkChangeReceiver,
        ipAddress: String?
    ) {
        AppLogger.log(TAG, "ipAddress = $ipAddress")
        val kvStore = MmkvHolder.mmkvWithId(context, "")
        val oldIpAddress = kvStore.decodeString("")
        // Reports whenever nothing is stored yet, even if the new address is null or empty.
        // Otherwise it reports only for a non-empty address that differs from the stored one, so
        // an empty lookup result never overwrites a stored address.
        if (TextUtils.isEmpty(oldIpAddress) || (!TextUtils.isEmpty(ipAddress) && oldIpAddress != ipAddress)) {
            AppLogger.log(TAG, "告知服务器IP发生变化 ipAddress = $ipAddress")
            kvStore.putString("", ipAddress)
            // Reading value here creates the reporter on its first use.
            broadcastReceiver.serviceLazy.run { value.report(false, null, true, null, false, false, null, null) }

        }
    }


    companion object {
        private val TAG = ""
    }

}
