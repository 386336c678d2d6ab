/*
 * Lowers or raises each of the red, green and blue bytes of a packed 0xRRGGBB colour by one
 * amount, clamping each channel at 0 or 255 instead of letting it borrow from or carry into its
 * neighbour.
 */
package unnamed;

public final class ColorUtils {

    public static int darkenColor(int color, int amount) {
        int delta = amount & 0xff;
        int newColor = 0;
        // Red is tested while still in place; for example, darkenColor(0x804020, 0x50) gives
        // 0x304020 here, then green and blue would drop below zero, so both are cleared, giving
        // 0x300000.
        if ((color & 0xff0000) - (delta << 16) > 0) {
            newColor = color - (delta << 16);
        } else {
            newColor = color & 0xffff;
        }
        if ((newColor & 0xff00) - (delta << 8) > 0) {
            newColor -= delta << 8;
        } else {
            newColor &= 0xff00ff;
        }
        if ((newColor & 0xff) - delta > 0) {
            newColor -= delta;
        } else {
            newColor &= 0xffff00;
        }
        return newColor;
    }

    public static int brightenColor(int color, int amount) {
        int delta = amount & 0xff;
        int newColor = 0;
        if (((color >> 16) & 0xff) + delta < 255) {
            newColor = color + (delta << 16);
        } else {
            newColor = color | 0xff0000;
        }
        if (((newColor >> 8) & 0xff) + delta < 255) {
            newColor += delta << 8;
        } else {
            newColor |= 0xff00;
        }
        if ((newColor & 0xff) + delta < 255) {
            newColor += delta;
        } else {
            newColor |= 0xff;
        }
        return newColor;
    }

}
