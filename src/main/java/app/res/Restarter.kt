package app.res

import android.os.Bundle
import androidx.lifecycle.Lifecycle

/**
 * Controls a [StateRegistry] on behalf of a [RestartOwner]: attaches it to the owner's
 * lifecycle and restores or saves its state through a [Bundle].
 */
class Restarter {
    private val owner: RestartOwner

    /**
     * The [StateRegistry] controlled by this object.
     */
    val registry: StateRegistry = StateRegistry()

    private var restored: Boolean = false

    /**
     * Instances are made only through create().
     */
    private constructor(owner: RestartOwner) {
        this.owner = owner
    }

    /**
     * Adds a [RestartObserver] to the owner's lifecycle and attaches the registry to it.
     *
     * Must be called while the owner's lifecycle is still [Lifecycle.State.INITIALIZED].
     *
     * This is automatically called during a first [performRestore] call, so generally
     * you don't need to call it manually.
     */
    fun register() {
        val lifecycle = owner.lifecycle
        // Checked before the observer is added, so a late call throws without leaving anything
        // attached to the lifecycle.
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException("Restarter must be created only during owner's initialization stage")
        }
        lifecycle.addObserver(RestartObserver(owner))
        registry.attach(lifecycle)
        restored = true
    }

    /**
     * Restores the registry's state from a bundle previously filled by [performSave].
     *
     * Throws [IllegalStateException] if the lifecycle is at or past the
     * [Lifecycle.State.STARTED] state.
     *
     * @param savedState A [Bundle] with the previously saved state or `null`.
     */
    fun performRestore(savedState: Bundle?) {
        // register() runs only once: it sets `restored`, so later calls (or an earlier manual
        // register()) skip it here.
        if (!restored) {
            register()
        }
        val lifecycle = owner.lifecycle
        // On the first call register() has already required INITIALIZED, so this check only
        // matters on later calls; for example, a call in CREATED passes.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            throw IllegalStateException(
                "performRestore cannot be called when owner is ${lifecycle.currentState}"
            )
        }
        registry.performRestore(savedState)
    }

    /**
     * Saves the registry's state.
     *
     * @param outBundle The bundle to save the state to.
     */
    fun performSave(outBundle: Bundle) {
        registry.performSave(outBundle)
    }

    companion object {
        /**
         * Creates [Restarter] associated with the given owner.
         */
        @JvmStatic
        fun create(owner: RestartOwner): Restarter {
            return Restarter(owner)
        }
    }
}
