package app.rpc

import rpcadapter.RpcCallAdapter
import rpccore.RpcCall

/**
 * RpcCall 安全扩展
 */
object SafeRpc {

    /**
     * 确保 RpcCall 安全
     *
     * 如果 descriptor 未标记为安全，
     * 会使用 RpcCallAdapter 包装
     */
    @JvmStatic
    fun RpcCall.ensureSafe(): RpcCall {
        // Safe calls are returned unwrapped; others get one RpcCallAdapter layer.
        return if (this.descriptor.isSafe()) {
            this
        } else {
            RpcCallAdapter(this)
        }
    }
}
