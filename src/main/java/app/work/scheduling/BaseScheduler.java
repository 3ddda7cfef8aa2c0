/*
 * Abstract base that adds no members of its own to Delayable.
 */
package app.work.scheduling;

public abstract class BaseScheduler implements Delayable {
}
