/*
 * Abstract base for painted list entries, holding a label and a height of the font's line height
 * plus two pixels.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ListItem {
   protected int itemHeight;
   protected String label;

   protected ListItem(Font font, String label) {
      this.itemHeight = font.getHeight() + 2;
      this.label = label;
   }

   public abstract void paintItem(Graphics graphics);
}
