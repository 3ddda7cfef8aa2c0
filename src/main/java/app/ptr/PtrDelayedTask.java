/*
 * Runnable that runs once on its first start and passes control to a follow-up task when resumed.
 * state is 0 before start, 1 after run was called and 2 after resume. From 0, start runs the task;
 * from 2 it resumes again; from 1 it does nothing. reset returns the state to 0.
 */
package app.ptr;

public abstract class PtrDelayedTask implements Runnable {

    private byte state = 0;
    private Runnable nextTask;

    public void setNextTask(Runnable nextTask) {
        this.nextTask = nextTask;
    }

    public void start(Runnable nextTask) {
        if (null != nextTask) {
            this.nextTask = nextTask;
        }
        if (state != 0) {
            if (state == 2) {
                resume();
            }
        } else {
            state = 1;
            run();
        }
    }

    public void reset() {
        state = 0;
    }

    public void resume() {
        if (null != nextTask) {
            nextTask.run();
        }
        state = 2;
    }

    public void takeOver() {
        start(null);
    }
}
