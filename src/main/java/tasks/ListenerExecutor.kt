package tasks

import java.util.concurrent.Executor

/**
 * Runs a task's completion listener at once on the thread that completes the task.
 */
internal object ListenerExecutor : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
