// A stand-in for HMS Core's advertising-ID service, which no registry here serves: the host sets the device's ID.
package com.huawei.hms.ads.identifier

import android.content.Context
import java.io.IOException

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    /** The device's advertising ID and flag; null when HMS Core is missing. */
    var deviceInfo: Info? = null

    /**
     * The context is ignored here, whereas the real client uses it to reach HMS Core.
     */
    fun getAdvertisingIdInfo(context: Context): Info? = deviceInfo ?: throw IOException("HMS Core is not available")
}
