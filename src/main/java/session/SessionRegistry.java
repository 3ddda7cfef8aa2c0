/*
 * Single shared list of all registered sessions plus the subset marked active, both returned as
 * read-only views that reflect later changes. The active list drives OmidTracker: adding to an
 * empty one starts it, and emptying it through removeSession stops it.
 */
package session;

import adsession.TrackedAdSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SessionRegistry {
    private static SessionRegistry INSTANCE = new SessionRegistry();
    private final ArrayList<TrackedAdSession> sessions = new ArrayList();
    private final ArrayList<TrackedAdSession> activeSessions = new ArrayList();

    private SessionRegistry() {
    }

    public static SessionRegistry getInstance() {
        return INSTANCE;
    }

    public void register(TrackedAdSession session) {
        this.sessions.add(session);
    }

    public Collection<TrackedAdSession> getSessions() {
        return Collections.unmodifiableCollection(this.sessions);
    }

    public void addActiveSession(TrackedAdSession session) {
        // Checked before adding so only the empty-to-nonempty step starts the tracker. Duplicates
        // are allowed, and ArrayList.remove drops one copy per call.
        boolean hadActive = hasActiveSession();
        this.activeSessions.add(session);
        if (!hadActive) {
            OmidTracker.getInstance().start();
        }
    }

    public Collection<TrackedAdSession> getActiveSessions() {
        return Collections.unmodifiableCollection(this.activeSessions);
    }

    public void removeSession(TrackedAdSession session) {
        boolean hadActive = hasActiveSession();
        this.sessions.remove(session);
        this.activeSessions.remove(session);
        // The tracker stops only when this removal emptied a list that had entries.
        if (hadActive && !hasActiveSession()) {
            OmidTracker.getInstance().stop();
        }
    }

    public boolean hasActiveSession() {
        return this.activeSessions.size() > 0;
    }
}
