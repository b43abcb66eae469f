package unnamed;

/**
 * Thread that drives periodic screen ticks.
 * Calls onTick on the current screen and on the registered hooks,
 * then repaints the region that was marked dirty.
 *
 * After 3 min without input the screen is no longer ticked.
 */
public class RenderThread extends Thread {

	/**
	 * This is set false here and cleared images go with it, so the cache is cleared once per time
	 * the screen goes away.
	 */
	protected static boolean running;
	private static ObjectList renderHooks;

	public void run() {
		long idleSleep = 50L;   // normal
		BoundsTracker bounds = new BoundsTracker();

		for (;;) {
			try {
				for (;;) {
					Thread.sleep(idleSleep);

					Widget screen = UiStyles.activeScreen;
					if (screen == null) {
						if (running) {
							UiStyles.clearImageCache();
							running = false;
						}
						// The sleep stays at 300 ms until a tick repaints something again.
						idleSleep = 300L;   // nothing visible, sleep longer
						continue;
					}

					long now = System.currentTimeMillis();

					// only tick while there was input in the last 3 min
					if (now - screen.lastInputTime < 180000L) {
						screen.onTick(now, bounds);

						// external hooks
						if (renderHooks != null) {
							Object[] hooks = renderHooks.toArray();
							for (int i = 0; i < hooks.length; ++i) {
								TimedListener hook = (TimedListener)hooks[i];
								// A null entry ends the hook pass.
								if (hook == null) break;
								hook.onTick(now, bounds);
							}
						}

						if (bounds.hasBounds()) {
							screen.repaintRegion(bounds.getMinX(), bounds.getMinY(),
								bounds.getWidth(), bounds.getHeight());
							bounds.reset();
							idleSleep = 50L;  // active — tick fast
						}
					}

					// screen was dismissed — tear down
					if (running && UiStyles.canvas.getCurrent() != screen) {
						UiStyles.activeScreen = null;
					}
				}
			}
			catch (InterruptedException e) {} catch (Throwable t) {}
		}
	}

	public static void addHook(TimedListener hook) {
		if (renderHooks == null) renderHooks = new ObjectList();
		if (!renderHooks.contains(hook)) renderHooks.add(hook);
	}

	public static void removeHook(TimedListener hook) {
		if (renderHooks != null) renderHooks.remove(hook);
	}
}
