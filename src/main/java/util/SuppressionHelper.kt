/*
 * Adds a suppressed exception through reflection and supplies a default Random, and subclasses may
 * override either. The lookup runs once, when SuppressedMethods is first accessed.
 */
package util

import java.lang.reflect.Method

abstract class SuppressionHelper {
    
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When no matching method was found, ?. skips the invoke and nothing is added.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }
    
    open fun createRandom(): kotlin.random.Random = kotlin.random.Random.Default
    
    // Throwable methods looked up by reflection; null when absent
    private object SuppressedMethods {
        
        /**
         * Takes the first public method named addSuppressed whose last parameter type is
         * Throwable.
         */
        val addSuppressedMethod: Method? = Throwable::class.java.methods.find { method ->
            method.name == "addSuppressed" && method.parameterTypes.lastOrNull() == Throwable::class.java
        }
        val getSuppressedMethod: Method? = Throwable::class.java.methods.find { method ->
            method.name == "getSuppressed"
        }
    }
}
