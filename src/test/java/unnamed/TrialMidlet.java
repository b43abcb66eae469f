package unnamed;

import m837783.CoreMidlet;

/**
 * Test MIDlet: CoreMidlet with the page flow built behind the licence check by
 * {@link BehindLicence}, so every page can be tried in MicroEmulator.
 */
public class TrialMidlet extends CoreMidlet {

    public void startApp() {
        if (store == null) {
            manager = GameCanvas.getInstance(this);
            try {
                store = BehindLicence.build(this);
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
        super.startApp();
    }
}
