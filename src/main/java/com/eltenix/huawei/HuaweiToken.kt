/*
 * Holds the chosen ID, the collected error text and the tracking-limit flag.
 */
package com.eltenix.huawei

data class HuaweiToken(
        var tokenId: String? = null,
        var exception: String? = null,
        var isLimitAdTrackingEnabled: Boolean = true
)
