/*
 * Draws volume sliders: a horizontal track with a speaker icon and a knob placed by
 * Settings.volume, and a vertical track whose shaded knob is placed by a volume argument from 0 to
 * 100.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class UiUtils {

  public static void drawSlider(Graphics g, int x, int y, int width, boolean focus) {
    g.drawImage(SkinManager.volumeIcon, x - 5, y, Graphics.VCENTER | Graphics.RIGHT);
    g.setColor(SkinManager.colorText);
    g.drawLine(x, y, x + width, y);
    g.setColor(SkinManager.colorAccent);
    // The 15 px knob is centred on the volume point; for example, x 10, width 100 and volume 50
    // give a left edge of 53.
    g.fillRoundRect((width * Settings.volume / 100) + x - 7, y - 3, 15, 7, 7, 7);
    if (focus) {
      g.setColor(SkinManager.colorFrame);
      g.drawRect(x - 7, (y - 3) - 2, width + 15, 10);
    }
  }

  public static void drawVerticalSlider(Graphics g, int x, int y, int height, int volume, boolean focus) {
    int tmp = g.getColor();
    g.setColor(SkinManager.colorText);
    int sliderHeight = (height - y) / 5;
    if (sliderHeight < 10) {
      sliderHeight = 10;
    }
    g.drawLine(x, y + sliderHeight / 2, x, height + sliderHeight / 2);

    // height is the bottom coordinate. Volume 100 puts the knob at y and volume 0 puts it at
    // height; for example, y 20, height 120 and volume 25 give 95.
    int sliderDrawOffset = (((height - y) * (Math.abs(volume - 100))) / 100) + y;

    g.setColor(ColorUtils.darkenColor(SkinManager.colorAccent, 18));

    for (int i = 0; i < 7; i++) {
      g.drawLine(x - 3 + i, sliderDrawOffset + (Math.abs(i - 3)), x - 3 + i, sliderDrawOffset + sliderHeight - (Math.abs(i - 3)));
      g.setColor(ColorUtils.brightenColor(g.getColor(), 6));
    }

    g.setColor(tmp);
  }

  public static boolean isSonyPlatform =
      System.getProperty("microedition.platform").
      toLowerCase().indexOf("sony") != -1;

}
