/*
 * Draws a horizontal progress bar into an image that callers blit themselves. The empty part is
 * filled with SkinManager.colorHighlight. The filled part is built from a one-pixel-wide vertical
 * gradient, stamped column by column, that starts at colorMuted and passes each row's colour
 * through ColorUtils.darkenColor. setProgress draws only the change since the previous fill.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar {
    public Image image;
    private Image gradient;
    private int filled;
    private int height;

    public ProgressBar(int width, int height) {
        // The image and gradient are always 15 pixels tall, whatever height is passed.
        image = Image.createImage(width, 15);
        this.height = 15;
        createGradient();
        reset();
    }

    private void createGradient() {
        gradient = Image.createImage(1, height);
        Graphics graphics = gradient.getGraphics();
        int color = SkinManager.colorMuted;
        for (int i = 0; i < height; i++) {
            graphics.setColor(color);
            graphics.drawLine(0, i, 1, i);
            color = ColorUtils.darkenColor(color, 6);
        }
    }

    public final void reset() {
        filled = 0;
        Graphics graphics = image.getGraphics();
        graphics.setColor(SkinManager.colorHighlight);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        createGradient();
    }

    public final void setProgress(int value, int max) {
        if(max == 0) return;
        // Converts value to pixels, multiplying first so small ratios are not truncated to 0:
        // width 100, value 30 and max 120 give 25.
        int a = (image.getWidth() * value) / max;
        if (a == filled) return;
        Graphics graphics = image.getGraphics();
        // A larger fill draws only the new columns, one gradient stamp per pixel; a smaller one
        // repaints from a to the right edge with the background colour.
        if (a > filled) { while (a > filled)
            { graphics.drawImage(gradient, filled, 0, Graphics.TOP | Graphics.LEFT);
              filled++;
            } }
        else
        { graphics.setColor(SkinManager.colorHighlight);
          graphics.fillRect(a, 0, image.getWidth(), image.getHeight());
          filled = a;
        }
    }
}
