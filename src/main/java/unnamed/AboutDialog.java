/*
 * Draws the about box: the MIDlet's name in medium bold with its version in small type below, both
 * read from the application properties; keys and pointer events do nothing.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Graphics;

/**
 * Dialog showing the MIDlet's name and version from its JAD properties.
 */
public final class AboutDialog extends Dialog {

   public AboutDialog(int width, int height) {
      // A null title means BaseCanvas draws no title tab above the frame.
      super(null, width, height);
   }

   protected final void drawContent(Graphics graphics) {
      graphics.setColor(SkinManager.colorFocusText);
      graphics.setFont(Fonts.fontMediumBold);
      graphics.drawString(Mp3Player.instance.getAppProperty("MIDlet-Name"), 3, 0, Graphics.TOP | Graphics.LEFT);
      graphics.setFont(Fonts.fontSmall);
      // The version line starts 2 pixels below the bold name's font height.
      graphics.drawString("Version " + Mp3Player.instance.getAppProperty("MIDlet-Version"), 3, Fonts.fontMediumBold.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
   }

   public final void onKeyAction(int keyCode, int gameAction) {
   }

   public final boolean onPointerEvent(byte type, int x, int y) {
      return false;
   }
}
