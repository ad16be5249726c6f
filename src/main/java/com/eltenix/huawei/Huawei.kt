/*
 * Obtains a device tracking identifier from Huawei mobile services, preferring the advertising ID
 * and falling back to the open device ID (ODID). getToken reads the advertising ID synchronously,
 * then always calls getOpenDeviceIds. That call starts an asynchronous ODID request and waits on a
 * one-count latch for up to five seconds, while a success or failure listener fills a shared
 * ObjectRef. Both IDs are screened with isZeroOrEmptyId, and the error texts are merged into
 * HuaweiToken.exception.
 */
package com.eltenix.huawei

import android.content.Context
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.huawei.hms.opendevice.OpenDevice
import com.huawei.hms.support.api.opendevice.OdidResult
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class Huawei(
        val context: Context
) {

    companion object {
        /**
         * Stores the ODID and releases the latch; the error ref stays null, so the caller gets
         * (id, null).
         */
        private fun handleOdidSuccess(identifier: Ref.ObjectRef<String?>, result: OdidResult, countDownLatch: CountDownLatch) {
            identifier.element = result.id
            countDownLatch.countDown()
        }

        private fun handleOdidFailure(e: Exception?, exception: Ref.ObjectRef<String?>, head: String, countDownLatch: CountDownLatch) {
            // Error text is head, newline, tab, then the message, or the exception's string form
            // when there is no message.
            exception.element = "${head}\n\t${e?.message?:e.toString()}"
            countDownLatch.countDown()
        }
    }

    /**
     *  Returns tracking ID. Token contains either advertising Id or OpenDeviceIds or NULL
     */
    fun getToken(): HuaweiToken {
        var advertisingId: String? = null
        // Defaults to limited tracking, so a null info object still reports tracking as limited.
        var isLimitAdTrackingEnabled = true

        var exception: String? = null
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (info != null) {
                advertisingId = info.id
                isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled
            }
        } catch (e: Exception) {
            exception = "advertisingId is not available\n\t${e.message?:e.toString()}"
        }

        val openDeviceIds = getOpenDeviceIds()
        val openDeviceId: String? = openDeviceIds.first
        // Adds a newline only when an advertising-ID error exists; with that error and no ODID
        // error the text ends in "\nopen device identifier is empty".
        val exceptionOpenDeviceId = "${exception?:""}${if (exception.isNullOrEmpty()) "" else "\n"}${openDeviceIds.second ?: "open device identifier is empty"}"

        return when {
            advertisingId != null && !advertisingId.isZeroOrEmptyId() -> HuaweiToken(tokenId = advertisingId, isLimitAdTrackingEnabled = isLimitAdTrackingEnabled)
            // ODID tokens always report tracking as not limited and keep any advertising-ID error.
            openDeviceId != null && !openDeviceId.isZeroOrEmptyId() -> HuaweiToken(tokenId = openDeviceId, isLimitAdTrackingEnabled = false, exception = exception)

            else -> HuaweiToken(exception = exceptionOpenDeviceId, isLimitAdTrackingEnabled = true)
        }
    }

    fun getOpenDeviceIds(): Pair<String?, String?> {
        val countDownLatch = CountDownLatch(1)
        val head = "open device identifier is not available"
        val identifier = Ref.ObjectRef<String?>()
        val exception = Ref.ObjectRef<String?>()

        return try {
            // Results are handed over on a separate thread so the waiting latch is released off the callback thread
            OpenDevice.getOpenDeviceClient(context).odid
                    .addOnSuccessListener { result -> Thread { handleOdidSuccess(identifier, result, countDownLatch) }.start() }
                    .addOnFailureListener { e -> Thread { handleOdidFailure(e, exception, head, countDownLatch) }.start() }

            // Blocks the calling thread until one of the listeners counts down, for at most 5 seconds.
            if (!countDownLatch.await(5, TimeUnit.SECONDS)) throw TimeoutException("no answer in 5 seconds")
            Pair(identifier.element, exception.element)
        } catch (e: Exception) {
            // Covers timeout, interruption and client errors alike, returning no ID.
            Pair(null, "$head\n\t${e.message?:e.toString()}")
        }
    }

    fun String.isZeroOrEmptyId(): Boolean {
        // Treats IDs made only of zeros and dashes as absent; "0000-0000" becomes "00000000" and
        // yields true, and an empty string also yields true.
        return !replace("-", "").any { char -> char != '0' }
    }
}
