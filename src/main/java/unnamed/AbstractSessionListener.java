/*
 * Gives each SessionListener callback an empty body except the two-argument start and end
 * callbacks, which pass this listener to SessionListenerDefaults, so subclasses override only the
 * events they need.
 */
package unnamed;

public abstract class AbstractSessionListener implements Session.SessionListener {
	@Override
	public void onSessionStart(final Session which) {}

	@Override
	public void onSessionEnd(final Session which) {}

	@Override
	public void onSessionStart(final Session which, final boolean didStart) {
		SessionListenerDefaults.onSessionStart(this, which, didStart);
	}

	@Override
	public void onSessionCancel(final Session which) {}

	@Override
	public void onSessionEnd(final Session which, final boolean didQuit) {
		SessionListenerDefaults.onSessionEnd(this, which, didQuit);
	}

	@Override
	public void onSessionPause(final Session which) {}
}
