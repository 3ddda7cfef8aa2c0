/*
 * Declares one callback, earnExperience, which implementers run for a given Activity.
 */
package app.experience;

import android.app.Activity;

public interface ExperienceEarner {
    void earnExperience(Activity activity);
}
