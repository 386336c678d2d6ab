/*
 * Dialog that shows wrapped text one page at a time, with an optional checkbox below it. The text
 * is wrapped to 20 pixels less than the width, and it is rewrapped on construction, in setText and
 * on size changes. The page length in lines is recomputed on construction and on size changes.
 * Keys scroll by one line, and FIRE or a pointer press toggles the checkbox when it is shown. Key
 * codes are also matched against a fixed seven-key sequence that opens the log screen once it is
 * completed.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextViewer extends Dialog {
   private static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private TextWrapper wrappedText;
   private int linesPerPage = 0;
   private int scrollOffset = 0;
   private String text;
   private boolean showCheckbox;
   private String checkboxLabel;
   private boolean checked = false;
   /**
    * The key sequence, matched one key at a time by onKeyAction using konamiIndex.
    */
   private int[] konamiCode = new int[]{Canvas.KEY_NUM7, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM3, Canvas.KEY_NUM7};
   private int konamiIndex = 0;

   public TextViewer(String text, int width, int height) {
      this(text, width, height, false, null);
   }

   public TextViewer(String text, int width, int height, boolean showCheckbox, String checkboxLabel) {
      this(null, text, width, height, showCheckbox, checkboxLabel);
   }

   public TextViewer(String title, String text, int width, int height) {
      this(title, text, width, height, false, null);
   }

   public TextViewer(String title, String text, int width, int height, boolean showCheckbox, String checkboxLabel) {
      super(title, width, height);
      if(title != null) {
         // The title tab is just wide enough for the title in the small font.
         super.setTitleImage(new TabPainter().paintTab(Image.createImage(Fonts.fontSmall.stringWidth(title) + 3, Fonts.fontSmall.getHeight() + 3), SkinManager.colorBackground));
      }

      this.text = text;
      this.wrappedText = new TextWrapper(this.text, textFont, width - 20);
      this.showCheckbox = showCheckbox;
      this.checkboxLabel = checkboxLabel;
      if(this.showCheckbox && this.checkboxLabel == null) {
         this.checkboxLabel = "Don\'t show again";
      }

      // The page length is the height, less the checkbox icon when shown, in whole text lines; for
      // example, a height of 150, an icon of 15 and lines of 15 give 9.
      this.linesPerPage = (this.getHeight() - (this.showCheckbox ? SkinManager.checkedIcon.getHeight() : 0)) / textFont.getHeight();
   }

   public final void setText(String text) {
      this.text = text;
      this.wrappedText = new TextWrapper(this.text, textFont, this.getDialogWidth() - 20);
   }

   /**
    * Text is rewrapped for the new width, and the page length follows the new height.
    */
   protected final void onSizeChanged(int width, int height) {
      this.width = width;
      this.height = height;
      this.wrappedText = new TextWrapper(this.text, textFont, width - 20);
      this.linesPerPage = (height - (this.showCheckbox ? SkinManager.checkedIcon.getHeight() : 0)) / textFont.getHeight();
   }

   protected final void drawContent(Graphics graphics) {
      graphics.setColor(SkinManager.colorFocusText);
      graphics.setFont(textFont);

      // Drawing starts at scrollOffset and stops after the first line whose bottom passes the
      // height, less 30 pixels kept for the checkbox; that last line is drawn before the check.
      for(int line = this.scrollOffset; line < this.wrappedText.lines.length; ++line) {
         graphics.drawString(this.wrappedText.lines[line], 3, (line - this.scrollOffset) * textFont.getHeight(), Graphics.TOP | Graphics.LEFT);
         if((line - this.scrollOffset + 1) * textFont.getHeight() > this.height - (this.showCheckbox?30:0)) {
            break;
         }
      }

      if(this.showCheckbox) {
         graphics.drawImage(this.checked ? SkinManager.checkedIcon : SkinManager.uncheckedIcon, 6, this.height - 15, Graphics.BOTTOM | Graphics.LEFT);
         graphics.drawString(this.checkboxLabel, SkinManager.checkedIcon.getWidth() + 9, this.height - 15, Graphics.BOTTOM | Graphics.LEFT);
      }

   }

   public final boolean isChecked() {
      return this.checked;
   }

   public final void onKeyAction(int keyCode, int gameAction) {
      // A fixed key sequence opens the log screen
      if(keyCode == this.konamiCode[this.konamiIndex]) {
         ++this.konamiIndex;
      } else {
         this.konamiIndex = 0;
      }

      boolean codeEntered;
      if(this.konamiIndex == this.konamiCode.length) {
         this.konamiIndex = 0;
         Log.getLogScreen().showIn(Mp3Player.display);
         codeEntered = true;
      } else {
         codeEntered = false;
      }

      // The key that completes the sequence is not also used to scroll or toggle.
      if(!codeEntered) {
         // Scrolling down stops when the current page already reaches the last line.
         if(gameAction == Canvas.DOWN && this.wrappedText.lines.length > this.scrollOffset + this.linesPerPage) {
            ++this.scrollOffset;
            return;
         }

         if(gameAction == Canvas.UP && this.scrollOffset > 0) {
            --this.scrollOffset;
            return;
         }

         if(gameAction == Canvas.FIRE && this.showCheckbox) {
            this.checked = !this.checked;
         }
      }

   }

   public final boolean onPointerEvent(byte type, int x, int y) {
      // With the checkbox shown, a type 1 event anywhere in the dialog toggles it.
      if(this.showCheckbox && type == 1) {
         this.checked = !this.checked;
         return true;
      } else {
         return false;
      }
   }
}
