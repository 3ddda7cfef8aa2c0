/*
 * Static hub that routes analytics calls to implementations installed at runtime. Setters store an
 * event logger, identity provider, session listener and preloader in static fields. logEvent,
 * logPurchase2 and preload forward to the logger or preloader when one is set, and otherwise do
 * nothing. A setter must run first: calls made before it are dropped, not queued, and the class
 * has only static members.
 */
package app.ads2;

import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

public abstract class AnalyticsFacade {
    /**
     * Event logger.
     */
    public interface EventLogger {

        /**
         * Log an event.
         *
         * @param eventName Event identifier
         * @param props     Event properties
         */
        void logEvent(String eventName, Bundle props);

        /**
         * Log a purchase event.
         *
         * @param amount Amount
         * @param ccy    Currency
         * @param params Parameters
         */
        void logPurchase(BigDecimal amount, Currency ccy,
                         Bundle params);
    }

    /**
     * Marker type with no methods; the facade only stores the instance it is given.
     */
    public interface AnalyticsIdentity {

    }

    public interface AnalyticsSessionListener {
        String getSmallPkgRoute(long bookid, String from);

        boolean isSmallPkgPurchased(long bookid);

        String getSmallPkgRoute(String from);
    }

    public interface Preloader {
        void preload();
    }

    private static EventLogger eventLogger;

    private static AnalyticsIdentity identityProvider;

    private static AnalyticsSessionListener sessionListener;

    private static Preloader preloader;

    /**
     * Drops the event silently while no logger is installed; passing null to setEventLogger
     * returns to that state.
     */
    public static void logEvent(String eventName, Bundle params) {
        if (eventLogger != null) {
            eventLogger.logEvent(eventName, params);
        }
    }

    public static void logPurchase2(BigDecimal amount, Currency ccy, Bundle params) {
        if (eventLogger != null) {
            eventLogger.logPurchase(amount, ccy, params);
        }
    }

    /**
     * Uses the same null guard as logEvent, so preload does nothing until setPreloader has stored
     * an instance.
     */
    public static void preload() {
        if (preloader != null) {
            preloader.preload();
        }
    }

    public static void setEventLogger(EventLogger eventLogger) {
        AnalyticsFacade.eventLogger = eventLogger;
    }

    public static void setIdentityProvider(AnalyticsIdentity identityProvider) {
        AnalyticsFacade.identityProvider = identityProvider;
    }

    public static void setSessionListener(AnalyticsSessionListener sessionListener) {
        AnalyticsFacade.sessionListener = sessionListener;
    }

    public static void setPreloader(Preloader preloader) {
        AnalyticsFacade.preloader = preloader;
    }
}
