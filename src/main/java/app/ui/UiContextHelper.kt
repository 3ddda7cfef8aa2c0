/*
 * Walks down the chain of ContextWrapper base contexts until it reaches an Activity or an
 * InputMethodService, and returns that context.
 */
package app.ui

object UiContextHelper {

    fun getUiContext(context: android.content.Context): android.content.Context {
        var currentContext = context
        while (currentContext is android.content.ContextWrapper) {
            if (currentContext is android.app.Activity) {
                return currentContext
            }
            if (currentContext is android.inputmethodservice.InputMethodService) {
                return currentContext
            }
            // A null base context stops the walk and returns the current wrapper rather than
            // throwing.
            val baseContext = currentContext.baseContext ?: return currentContext
            currentContext = baseContext
        }
        // Reached when the chain ends in a context that is not a ContextWrapper, before any
        // Activity or InputMethodService has been found.
        throw IllegalArgumentException("Context $context is not a UiContext")
    }
}
