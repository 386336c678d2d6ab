/*
 * Command of screen type and priority 0 that takes only a label.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class MenuCommand extends Command {
	
	public MenuCommand(String label){
		super(label,Command.SCREEN,0);
	}
}
