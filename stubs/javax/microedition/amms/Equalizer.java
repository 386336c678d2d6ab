/*
 * Stand-in for the phone's global JSR-234 equalizer (given by GlobalManager.getControl). It makes
 * no sound: it keeps five bands with their centre frequencies (milliHertz), a level per band
 * (millibels, kept within -1200..1200), the enable flag and its preset names.
 */
package javax.microedition.amms;

import javax.microedition.amms.control.audioeffect.EqualizerControl;

final class Equalizer implements EqualizerControl {

    private static final int MIN_LEVEL = -1200;
    private static final int MAX_LEVEL = 1200;

    private final int[] centers = { 60000, 230000, 910000, 3600000, 14000000 };
    private final int[] levels = new int[centers.length];
    private boolean enabled;

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String[] getPresetNames() {
        return new String[] { "flat" };
    }

    public int getMinBandLevel() {
        return MIN_LEVEL;
    }

    public int getMaxBandLevel() {
        return MAX_LEVEL;
    }

    public void setBandLevel(int level, int band) {
        levels[band] = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
    }

    public int getBandLevel(int band) {
        return levels[band];
    }

    public int getNumberOfBands() {
        return centers.length;
    }

    public int getCenterFreq(int band) {
        return centers[band];
    }

    /** The band whose centre frequency is nearest to the given one (milliHertz). */
    public int getBand(int frequency) {
        int best = 0;
        for (int i = 1; i < centers.length; i++) {
            if (Math.abs(centers[i] - frequency) < Math.abs(centers[best] - frequency)) {
                best = i;
            }
        }
        return best;
    }
}
