package unnamed;

/**
 * Receives a time value together with a bounds tracker on each tick.
 */
public interface TimedListener {


    /**
     * Callback receiving a time value and a bounds tracker.
     *
     * @param time time value
     * 
     * @param bounds bounds tracker
     */
    void onTick(long time, BoundsTracker bounds);

}
