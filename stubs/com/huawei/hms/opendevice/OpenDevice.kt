// A stand-in for HMS Core's open-device-ID service, which no registry here serves: the host sets the device's ODID.
package com.huawei.hms.opendevice

import android.content.Context
import com.huawei.hms.support.api.opendevice.OdidResult

object OpenDevice {
    /** The device's open device ID; null when the service is unavailable. */
    var deviceOdid: String? = null

    var answers = true

    fun getOpenDeviceClient(context: Context) = OpenDeviceClient(deviceOdid, answers)
}

class OpenDeviceClient(odid: String?, answers: Boolean) {
    val odid = if (!answers) Task<OdidResult>(null, null) else Task(odid?.let(::OdidResult), if (odid == null) Exception("open device ID service is not available") else null)
}

/** Ends when made, or never: each listener is called at once if the task ended its way. */
class Task<T>(private val result: T?, private val error: Exception?) {
    /**
     * The real HMS Task calls listeners when it later completes, not at once.
     */
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { result?.let(listener) }

    fun addOnFailureListener(listener: (Exception) -> Unit) = apply { error?.let(listener) }
}
