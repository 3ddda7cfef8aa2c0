package app.work.scheduling;

/**
 * Abstract base that adds no members of its own to Scheduler.
 */
public abstract class SchedulerBase implements Scheduler {
}
