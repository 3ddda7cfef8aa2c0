/*
 * Builds a Transition chosen from where the data came from and whether it is the first resource.
 */
package app.image.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory {
    Transition build(DataSource dataSource, boolean isFirstResource);
}
