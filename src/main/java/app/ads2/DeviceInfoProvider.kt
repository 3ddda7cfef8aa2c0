/*
 * Forwards device info requests to the proxy last given to setProxy; until one is set,
 * getDeviceInfo returns null.
 */
package app.ads2

/**
 * 设备信息提供者
 */
object DeviceInfoProvider {

    interface DeviceInfoProxy {
        fun getDeviceInfo(): String?
    }

    private var proxy: DeviceInfoProxy? = null

    /**
     * 设置 proxy
     */
    fun setProxy(deviceInfoProxy: DeviceInfoProxy) {
        this.proxy = deviceInfoProxy
    }

    /**
     * 获取设备信息
     */
    fun getDeviceInfo(): String? {
        return proxy?.getDeviceInfo()
    }
}
