/*
 * Sets the global device IDs from the arguments, then prints what getToken and getOpenDeviceIds
 * return; the IDs must be set before those calls.
 */
import android.app.Application
import com.eltenix.huawei.Huawei
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.huawei.hms.opendevice.OpenDevice

/** Plays the host: sets the stand-in device's IDs from the arguments; a missing one is unavailable. */
fun main(args: Array<String>) {
    // The limit-ad-tracking flag is always false here.
    AdvertisingIdClient.deviceInfo = args.getOrNull(0)?.let { AdvertisingIdClient.Info(it, false) }
    OpenDevice.deviceOdid = args.getOrNull(1)
    val huawei = Huawei(Application())
    println(huawei.getToken())
    println(huawei.getOpenDeviceIds())
}
