/*
 * Lets a caller ask for a media duration in milliseconds.
 */
package app.video;

public interface DurationProvider {

    int getDuration();
}
