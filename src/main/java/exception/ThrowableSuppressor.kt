/*
 * Records one throwable as suppressed by another. On API level 19 or above, or when no Android SDK
 * level can be read, it calls Throwable.addSuppressed directly; otherwise it falls back to the
 * SuppressionHelper superclass.
 */
package exception

import util.SuppressionHelper

public abstract class ThrowableSuppressor : SuppressionHelper() {
    private fun isSdkAtLeast(requiredVersion: Int): Boolean {
        val actualVersion = SdkVersion.sdkInt
        return actualVersion == null || actualVersion >= requiredVersion
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
            return
        }
        super.addSuppressed(cause, exception)
    }

    private object SdkVersion {
        @JvmField
        val sdkInt: Int?

        init {
            // Read through reflection; stays null when not running on Android
            val value = try {
                val version = Class.forName("android.os.Build\$VERSION")
                version.getField("SDK_INT").get(null)
            } catch (e: Throwable) {
                null
            }
            // Non-Int or non-positive values become null, which isSdkAtLeast treats as new enough.
            sdkInt = (value as? Int)?.takeIf { it > 0 }
        }
    }
}
