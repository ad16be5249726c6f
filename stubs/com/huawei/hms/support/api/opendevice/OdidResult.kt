// A stand-in for HMS Core's open-device-ID result, which no registry here serves.
package com.huawei.hms.support.api.opendevice

class OdidResult(val id: String)
