/*
 * Lazily created singleton that forwards volume changes to the active sessions and starts or stops
 * tracking alongside OmidController. init must run before start or stop, because both call the
 * VolumeObserver it creates with this tracker as listener. start registers with and starts the
 * controller, makes the walking call only if the controller reports active, then starts the
 * observer. stop makes the matching walking call, stops the controller and then the observer.
 * SessionRegistry calls start and stop as its active list fills and empties.
 */
package session;

import android.content.Context;
import android.os.Handler;

import adsession.TrackedAdSession;
import volume.VolumeChangeListener;
import volume.VolumeObserver;
import volume.VolumeObserverFactory;
import volume.VolumeSettingsProvider;

public class OmidTracker implements VolumeChangeListener, OmidController.Listener {
    private static OmidTracker INSTANCE;
    private final VolumeObserverFactory observerFactory;
    private VolumeObserver observer;
    private final VolumeSettingsProvider settings;
    private SessionRegistry sessionRegistry;
    private float volume = 0.0f;

    public OmidTracker(VolumeObserverFactory observerFactory, VolumeSettingsProvider settings) {
        this.observerFactory = observerFactory;
        this.settings = settings;
    }

    public static OmidTracker getInstance() {
        if (INSTANCE == null) {
            VolumeSettingsProvider settings = new VolumeSettingsProvider();
            VolumeObserverFactory observerFactory = new VolumeObserverFactory();
            // Built on the first call with a fresh settings provider and observer factory; later
            // calls return the same tracker.
            INSTANCE = new OmidTracker(observerFactory, settings);
        }
        return INSTANCE;
    }

    private SessionRegistry getSessionRegistry() {
        if (this.sessionRegistry == null) {
            this.sessionRegistry = SessionRegistry.getInstance();
        }
        return this.sessionRegistry;
    }

    @Override
    public void onVolumeChanged(float volume) {
        // Kept so getVolume returns the last value even when no session is active.
        this.volume = volume;
        for (TrackedAdSession session : getSessionRegistry().getActiveSessions()) {
            session.getStatePublisher().setVolume(volume);
        }
    }

    public void init(Context context) {
        this.observer = this.observerFactory.create(new Handler(), context, this.settings.getSettings(), this);
    }

    public void start() {
        OmidController.getInstance().setListener(this);
        OmidController.getInstance().start();
        if (OmidController.getInstance().isActive()) {
            com.iab.omid.library.vungle.walking.a_2.p().c();
        }
        this.observer.start();
    }

    public void stop() {
        com.iab.omid.library.vungle.walking.a_2.p().h();
        OmidController.getInstance().stop();
        this.observer.stop();
    }

    public float getVolume() {
        return this.volume;
    }
}
