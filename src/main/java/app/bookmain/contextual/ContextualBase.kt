/*
 * Declares one abstract operation that turns a contextual request and an optional list of book ids
 * into an RPC call.
 */
package app.bookmain.contextual

import app.request.ContextualRequest
import app.rpc.RpcCall

abstract class ContextualBase private constructor() {

    abstract fun getContextual(
        request: ContextualRequest,
        bookIds: List<Long> = emptyList()
    ): RpcCall
}
