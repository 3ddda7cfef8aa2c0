/*
 * Lets a plain function serve as a DataStore corruption handler, its result becoming the
 * replacement data.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

class CorruptionHandlerAdapter<T>(
    private val produceNewData: (CorruptionException) -> T,
) : CorruptionHandler<T> {

    override suspend fun handleCorruption(e: CorruptionException): T = produceNewData(e)
}
