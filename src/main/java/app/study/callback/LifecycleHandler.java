package app.study.callback;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * A service's observers: onStateChanged adds an observer for as long as its owner lives, onAttach
 * removes it again, onDetach tells the observers that the service's data changed. Services that
 * keep no observers leave them empty.
 */
public interface LifecycleHandler {
    default void onDetach() {
    }

    default void onAttach(Observer owner) {
    }

    default void onStateChanged(LifecycleOwner lifecycle, Observer owner) {
    }
}
