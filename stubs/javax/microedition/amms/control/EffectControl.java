/*
 * Stand-in for JSR-234 (AMMS) javax.microedition.amms.control.EffectControl, which MicroEmulator
 * 2.0.4 lacks. Only the members the application calls are declared.
 */
package javax.microedition.amms.control;

import javax.microedition.media.Control;

public interface EffectControl extends Control {

    void setEnabled(boolean enable);

    boolean isEnabled();

    String[] getPresetNames();
}
