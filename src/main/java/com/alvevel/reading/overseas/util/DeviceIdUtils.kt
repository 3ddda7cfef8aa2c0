package com.alvevel.reading.overseas.util

import com.alvevel.reading.overseas.util.upload.UpLoadDeviceInfoManager

/**
 * Device ids of the signed-in user: sent again with the device report after every account change.
 */
object DeviceIdUtils {

    @JvmStatic
    fun reportIds() {
        UpLoadDeviceInfoManager.getInstance().reportInfo()
    }
}
