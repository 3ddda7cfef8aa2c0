/*
 * TaskQueue subclass whose only constructor passes false to the superclass.
 */
package app.dispatch;

import bridge.TaskQueue;

public final class SerialDispatcher
extends TaskQueue {
    public SerialDispatcher() {
        super(false);
    }
}
