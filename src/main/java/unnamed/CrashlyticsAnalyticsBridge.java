/*
 * Bridges an analytics connector to swappable listener and logger objects. Both fields are
 * volatile, so a value assigned on one thread is seen by callbacks on another. The constructor
 * subscribes to the connector at once. When the connector becomes available, a ListenerOrigin is
 * registered on the registry under the "clx" origin, or under "crash" if that is refused. Handlers
 * passed to the synchronized listener are forwarded to the current listener and, while that is a
 * DefaultListener, also recorded in pendingListeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current analytics listener and event logger; handlers registered while the
 * default listener is in place are also kept in a pending list.
 */
public class CrashlyticsAnalyticsBridge {
    public volatile AnalyticsListener listener;
    public volatile EventLogger logger;
    public final LazyConnector connector;
    public final List pendingListeners;

    public CrashlyticsAnalyticsBridge(
            LazyConnector connector,
            AnalyticsListener listener,
            EventLogger logger) {
        this.connector = connector;
        this.listener = listener;
        pendingListeners = new ArrayList<>();
        this.logger = logger;
        subscribeToConnector();
    }

    public EventLogger getLogger() {
        // Reads the logger field on every event instead of capturing it now, so a logger assigned
        // later is the one used.
        return (name, data) -> logger.logEvent(name, data);
    }

    public AnalyticsListener createSynchronizedListener() {
        return listener -> {
            // Locks on the bridge so the DefaultListener check, the pending add and the register
            // call all see the same listener value.
            synchronized (CrashlyticsAnalyticsBridge.this) {
                if (CrashlyticsAnalyticsBridge.this.listener instanceof DefaultListener) {
                    pendingListeners.add(listener);
                }

                CrashlyticsAnalyticsBridge.this.listener.register(listener);
            }
        };
    }

    // runs once the analytics connector becomes available
    public final void subscribeToConnector() {
        connector.whenAvailable(
                handle -> {
                    Logger2.getInstance().debug("AnalyticsConnector now available.");
                    AnalyticsRegistry registry = handle.get();
                    ConnectorCheck.verify(registry);
                    new OriginEventLogger(registry);
                    // A null result means both the "clx" and "crash" origins were refused.
                    if (registerCrashlyticsListener(registry, new ListenerOrigin()) == null) {
                        Logger2.getInstance().warn("Could not register Firebase Analytics listener; a listener is already registered.");
                    }
                });
    }

    public static AnalyticsRegistry.Registration registerCrashlyticsListener(final AnalyticsRegistry analytics, final ListenerOrigin analyticsEventListener) {
        // Tries the "clx" origin first; only on a null registration does it retry with "crash",
        // and that result, possibly still null, is returned.
        AnalyticsRegistry.Registration registration = analytics.registerListener("clx", analyticsEventListener);
        if (registration == null) {
            Logger2.getInstance().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            registration = analytics.registerListener("crash", analyticsEventListener);
        }
        return registration;
    }

    /**
     * Starts with DefaultListener and DefaultEventLogger; the delegated constructor subscribes to
     * the connector immediately.
     */
    public CrashlyticsAnalyticsBridge(LazyConnector connector) {
        this(connector, new DefaultListener(), new DefaultEventLogger());
    }
}
