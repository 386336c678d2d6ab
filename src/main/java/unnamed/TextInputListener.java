/*
 * Command listener for a text entry screen. The OK command passes the field's text to the Log's
 * onTextInput, or null when there is no field or no text. Every command, OK or not, then returns
 * the display to the stored screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

final class TextInputListener implements CommandListener {
   private final Command okCommand;
   private final TextField inputField;
   private final Displayable returnScreen;
   private final Log log;

   TextInputListener(Log log, Command okCommand, TextField inputField, Displayable returnScreen) {
      this.log = log;
      this.okCommand = okCommand;
      this.inputField = inputField;
      this.returnScreen = returnScreen;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.okCommand) {
         if(this.inputField != null && this.inputField.getString() != null) {
            this.log.onTextInput(this.inputField.getString());
         } else {
            this.log.onTextInput(null);
         }
      }

      this.log.display.setCurrent(this.returnScreen);
   }
}
