/*
 * Sets the stored equalizer band levels on the global AMMS equalizer and switches it on, doing
 * nothing when AMMS is absent.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.control.audioeffect.EqualizerControl;

/**
 * Applies the stored equalizer band levels through AMMS, if it is available.
 *
 */
public final class EqualizerSetup implements Runnable {

    public EqualizerSetup(Mp3Player m) {
    }

    public void run() {
        try {
            // Loading the class first makes a platform without AMMS throw here, and the empty
            // catch turns that into a silent no-op. Any later failure also ends the run without
            // error.
            Class.forName("javax.microedition.amms.control.audioeffect.EqualizerControl");
            EqualizerControl control = (EqualizerControl) GlobalManager.getControl("javax.microedition.amms.control.audioeffect.EqualizerControl");

            for (int i = 0; i < Settings.bandLevels.length; i++) {
                // The value at each array index is the level for the band with that index.
                control.setBandLevel(Settings.bandLevels[i], i);
            }
            control.setEnabled(true);
        } catch (Throwable ex) {
        }
    }
}
