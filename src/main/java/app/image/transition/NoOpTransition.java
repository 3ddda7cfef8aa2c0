/*
 * A transition that never animates: transition returns false for any input, and the factory
 * returns the one shared INSTANCE whatever data source or first-resource flag it is given.
 */
package app.image.transition;

import com.bumptech.glide.load.DataSource;

public class NoOpTransition implements Transition {
    static final NoOpTransition INSTANCE = new NoOpTransition();
    private static final TransitionFactory factory = new NoOpTransitionFactory();

    public static TransitionFactory getFactory() {
        return factory;
    }

    public boolean transition(Object current, Transition.ViewAdapter adapter) {
        return false;
    }

    public static class NoOpTransitionFactory implements TransitionFactory {
        @Override
        public Transition build(DataSource dataSource, boolean isFirstResource) {
            return NoOpTransition.INSTANCE;
        }
    }
}
