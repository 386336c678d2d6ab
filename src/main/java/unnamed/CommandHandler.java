/*
 * Routes commands from a displayable: only the one identical to Commands.loginCommand acts, by
 * calling BaseCanvas.handleLogin, and others are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandHandler
implements CommandListener {
    public CommandHandler() { }

    public final void commandAction(final Command cmd, final Displayable disp)
    { if (cmd == Commands.loginCommand) BaseCanvas.handleLogin(); }
}
