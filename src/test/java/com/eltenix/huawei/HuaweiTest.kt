/*
 * Checks under Robolectric how Huawei builds its token and open device ID from the two global
 * device objects. The advertising ID wins over the ODID. Each unavailable source adds its error
 * text, and the texts are joined by a newline. Tracking is marked limited only when both IDs are
 * missing. Every test goes through huawei() so that both globals are set afresh before an instance
 * is built.
 */
package com.eltenix.huawei

import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.huawei.hms.opendevice.OpenDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HuaweiTest {
    /**
     * Each error is a head line followed by its cause indented by a tab. The ad cause is the
     * IOException message thrown by getAdvertisingIdInfo.
     */
    private val adError = "advertisingId is not available\n\tHMS Core is not available"
    private val odidHead = "open device identifier is not available"
    private val odidError = "$odidHead\n\topen device ID service is not available"

    /** Sets both IDs of the stand-in device, which are shared state. */
    private fun huawei(advertisingId: String?, odid: String?): Huawei {
        AdvertisingIdClient.deviceInfo = advertisingId?.let { AdvertisingIdClient.Info(it, false) }
        OpenDevice.deviceOdid = odid
        // Reset to true so that a silent client set by an earlier test does not carry over.
        OpenDevice.answers = true
        return Huawei(RuntimeEnvironment.getApplication())
    }

    @Test
    fun tokenIsTheAdvertisingIdOverTheOdid() {
        assertEquals(HuaweiToken("ad-1", null, false), huawei("ad-1", "odid-1").getToken())
    }

    @Test
    fun allZeroAdvertisingIdFallsThroughToTheOdid() {
        assertEquals(HuaweiToken("odid-1", null, false), huawei("00000000-0000-0000-0000-000000000000", "odid-1").getToken())
    }

    @Test
    fun odidTokenKeepsTheAdvertisingIdError() {
        assertEquals(HuaweiToken("odid-1", adError, false), huawei(null, "odid-1").getToken())
    }

    @Test
    fun noIdJoinsBothErrorsAndLimitsTracking() {
        // The ad error comes first, then the ODID error, after one newline.
        assertEquals(HuaweiToken(null, "$adError\n$odidError", true), huawei(null, null).getToken())
    }

    /**
     * The timeout stops the run if a call waiting on a task that never ends fails to give up after
     * its 5 seconds.
     */
    @Test(timeout = 20000)
    fun openDeviceIdsGivesTheOdidOrItsError() {
        assertEquals(Pair("odid-1", null), huawei(null, "odid-1").getOpenDeviceIds())
        assertEquals(Pair(null, odidError), huawei(null, null).getOpenDeviceIds())
        val silent = huawei(null, "odid-1")
        // This is changed after construction and still takes effect, because the stub reads
        // answers only when a client is requested.
        OpenDevice.answers = false
        assertEquals(Pair(null, "$odidHead\n\tno answer in 5 seconds"), silent.getOpenDeviceIds())
    }
}
