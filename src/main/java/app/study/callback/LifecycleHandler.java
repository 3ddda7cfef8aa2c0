package app.study.callback;

import androidx.lifecycle.n_2;
import androidx.lifecycle.u_2;

/**
 * Callbacks for attaching to an owner, detaching from it and following its state changes.
 */
public interface LifecycleHandler {
    void onDetach();

    void onAttach(u_2 owner);

    void onStateChanged(n_2 lifecycle, u_2 owner);
}
