package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Dialog choosing a sleep time in minutes with LEFT and RIGHT. Setting it is for the full version
 * only, so PlayerScreen answers its confirm with that text.
 */
public final class SleepDialog extends Dialog {
   private int minutes = 30;

   public SleepDialog(int width, int height) {
      super(null, width, height);
   }

   protected final void drawContent(Graphics graphics) {
      graphics.setColor(SkinManager.colorFocusText);
      graphics.setFont(Fonts.fontSmall);
      graphics.drawString("Stop playing after", 3, 0, Graphics.TOP | Graphics.LEFT);
      graphics.setFont(Fonts.fontMediumBold);
      graphics.drawString("< " + this.minutes + " min >", this.width / 2, Fonts.fontSmall.getHeight() + 4, Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * LEFT and RIGHT step 10 minutes, between 10 and 120.
    */
   public final void onKeyAction(int keyCode, int gameAction) {
      if(gameAction == Canvas.LEFT && this.minutes > 10) {
         this.minutes -= 10;
      } else if(gameAction == Canvas.RIGHT && this.minutes < 120) {
         this.minutes += 10;
      }
   }

   public final boolean onPointerEvent(byte type, int x, int y) {
      return false;
   }
}
