/*
 * Single shared controller that stores the application context, a listener, and running and paused
 * flags. start marks it running and pushes the active state, true unless paused, to every session
 * in SessionRegistry; stop clears both flags and drops the listener.
 */
package session;

import android.content.Context;

import adsession.TrackedAdSession;

public class OmidController {
    private static OmidController INSTANCE = new OmidController();
    private Context context;
    private boolean paused;
    private Listener sessionListener;
    private boolean running;

    public interface Listener {
    }

    private OmidController() {
    }

    public static OmidController getInstance() {
        return INSTANCE;
    }

    private void updateSessionStates() {
        // Sessions are told they are active exactly when the controller is not paused, the same
        // rule isActive uses.
        boolean active = !this.paused;
        for (TrackedAdSession session : SessionRegistry.getInstance().getSessions()) {
            session.getStatePublisher().setActive(active);
        }
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.sessionListener = listener;
    }

    public void start() {
        this.running = true;
        updateSessionStates();
    }

    public void stop() {
        this.running = false;
        this.paused = false;
        this.sessionListener = null;
    }

    public boolean isActive() {
        return !this.paused;
    }
}
