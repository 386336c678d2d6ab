/*
 * Stand-in for JSR-234 (AMMS) javax.microedition.amms.control.audioeffect.EqualizerControl, which
 * MicroEmulator 2.0.4 lacks. Only the members the application calls are declared. Levels are in
 * millibels, centre frequencies in milliHertz.
 */
package javax.microedition.amms.control.audioeffect;

import javax.microedition.amms.control.EffectControl;

public interface EqualizerControl extends EffectControl {

    int getMinBandLevel();

    int getMaxBandLevel();

    void setBandLevel(int level, int band);

    int getBandLevel(int band);

    int getNumberOfBands();

    int getCenterFreq(int band);

    int getBand(int frequency);
}
