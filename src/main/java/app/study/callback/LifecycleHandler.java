package app.study.callback;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * Callbacks for attaching to an owner, detaching from it and following its state changes.
 */
public interface LifecycleHandler {
    void onDetach();

    void onAttach(Observer owner);

    void onStateChanged(LifecycleOwner lifecycle, Observer owner);
}
