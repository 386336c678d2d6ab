/*
 * Stand-in for JSR-234 (AMMS) javax.microedition.amms.GlobalManager, which MicroEmulator 2.0.4
 * lacks. Only getControl is given: it returns the one global equalizer (Equalizer) for the name
 * "javax.microedition.amms.control.audioeffect.EqualizerControl", and null for any other name.
 */
package javax.microedition.amms;

import javax.microedition.media.Control;

public class GlobalManager {

    private static final Equalizer equalizer = new Equalizer();

    private GlobalManager() {
    }

    public static Control getControl(String controlType) {
        if ("javax.microedition.amms.control.audioeffect.EqualizerControl".equals(controlType)) {
            return equalizer;
        }
        return null;
    }
}
