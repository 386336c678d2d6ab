/*
 * Base for positioned UI components with a font and a line spacing of the given line height plus
 * four, plus a repaint flag that consumeRepaint reads.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public abstract class UiComponent {
   public static int activeIndex = 0;
   static int[] palette = new int[]{255, 33535, 20630, 16777215, 0, 6579455};
   int posX;
   int posY;
   int width;
   int lineSpacing;
   Font font;
   private boolean forceRepaint = false;
   private boolean needsRepaint = true;

   protected UiComponent(int posX, int posY, int width, int lineHeight, Font font) {
      this.posX = posX;
      this.posY = posY;
      this.width = width;
      this.lineSpacing = lineHeight + 4;
      this.font = font;
   }

   public final int getY() {
      return this.posY;
   }

   public final void requestRepaint() {
      this.needsRepaint = true;
   }

   /**
    * While forced repaint is on, this returns true and keeps the pending flag; otherwise it
    * returns the flag once and clears it, so two calls after one request give true, then false.
    */
   protected final boolean consumeRepaint() {
      boolean repaint;
      if(this.forceRepaint) {
         repaint = true;
      } else {
         repaint = this.needsRepaint;
         this.needsRepaint = false;
      }

      return repaint;
   }

   public final void setForceRepaint(boolean force) {
      this.forceRepaint = force;
   }

   public static void setPaletteColor(int index, int color) {
      palette[index] = color;
   }
}
