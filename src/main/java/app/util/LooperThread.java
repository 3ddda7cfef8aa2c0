/*
 * Runs a message loop on its own thread and passes each message to the subclass's handleMessage2.
 * Messages enqueued before run has created the handler wait in a list and are sent in order once
 * the loop is ready. Once the loop has started, quit stops it, and enqueue then drops messages.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public abstract class LooperThread extends Thread {
    private class MessageHandler extends  Handler {
        @Override
        public void handleMessage(Message msg) {
            handleMessage2(msg);
        }
    }

    private ArrayList pendingMessages = new ArrayList();
    private Looper looper;
    private volatile Handler handler;

    public void quit() {
        if (looper != null) {
            looper.quit();
            looper = null;
            handler = null;
        }
    }

    public void enqueue(Message msg) {
        Handler h = handler;
        if (h == null) {
            // The handler is read again under the lock that run holds while flushing, so a message
            // either joins the list before the flush or goes straight to the handler, keeping
            // enqueue order.
            synchronized (this) {
                h = handler;
                if (h == null) {
                    if (pendingMessages != null) {
                        pendingMessages.add(msg);
                    }
                    return;
                }
            }
        }
        h.sendMessage(msg);
    }

    @Override
    public void run() {
        Logger2.verbose("enter");
        Looper.prepare();
        looper = Looper.myLooper();
        Handler newHandler = new MessageHandler();
        synchronized (this) {
            for (Object msg : pendingMessages) {
                newHandler.sendMessage((Message)msg);
            }
            handler = newHandler;
            pendingMessages = null;
        }
        Looper.loop();
        Logger2.verbose("exit");
    }

    protected abstract void handleMessage2(Message msg);
}
