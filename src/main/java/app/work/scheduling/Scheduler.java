package app.work.scheduling;

/**
 * Marks what routes a chat's messages; the chat engine only passes it along.
 */
public interface Scheduler {
}
