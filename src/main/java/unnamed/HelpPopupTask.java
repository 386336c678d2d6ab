/*
 * Timer task that pops up help for the screen's selected row, but only when no dialog is already
 * showing.
 */
package unnamed;

import java.util.TimerTask;

final class HelpPopupTask extends TimerTask{
private final AppCanvas screen;
HelpPopupTask(AppCanvas screen){
	this.screen=screen;
}
public final void run() {
	Dialog dialog = BaseCanvas.currentDialog();
	if (dialog == null) {
		// The width is four fifths of the screen width, e.g. (240 << 2) / 5 = 192, and the height
		// is half the screen height.
		dialog = new TextViewer("Help", screen.helpTexts[screen.selectedRow], (screen.getWidth() << 2) / 5, screen.getHeight() / 2, false, null);
		dialog.setCommands(Commands.okCommand, null);
		dialog.setListener(screen);
		BaseCanvas.showDialog(dialog);
		screen.repaint();
	}
}
}
