/*
 * Runs an upgrade check behind a cancellable "Opening...." dialog. It maps the byte returned by
 * ResponseReader.sendRequest to a result dialog: 1 means up to date, 2 asks yes or no with the
 * server message, and 3 uses the screen's own dialog and sets Settings.upgradeAvailable. The
 * setting is saved and the progress dialog closed before the result is shown, and any exception
 * shows a failure notice instead.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

final class UpgradeCheckTask implements Runnable{
private final AppCanvas screen;
UpgradeCheckTask(AppCanvas screen){
	this.screen=screen;
}
public final void run() {
    BaseCanvas.clearDialogs();
    final TextViewer textViewer = new TextViewer("Opening....", this.screen.getWidth()*5/6, this.screen.getHeight()*3/6);
    textViewer.setCommands(Commands.cancelCommand, null);
	textViewer.setListener(this.screen);
	BaseCanvas.showDialog(textViewer);
	this.screen.repaint();
	Dialog dialog=null;
	try {
		final byte result = ResponseReader.sendRequest(Mp3Player.instance.dataLoader);
		// After a cancel the method returns at once and resets the flag for the next check. It
		// closes no dialog, shows no result and does not save settings.
		if (screen.cancelled){
			screen.cancelled=false;
			return;
		}
		// Any other result leaves dialog null, so only the progress dialog is closed, though
		// settings are still saved.
		switch (result){
		case 1:
			dialog = new TextViewer("You already have the newest version",this.screen.getWidth()*4/5, this.screen.getHeight()/2);
			dialog.setCommands(Commands.okCommand, null);
			dialog.setListener(this.screen);
			Settings.upgradeAvailable=false;
			break;
		case 2:
			dialog = new TextViewer("There's a new version available, upgrade now? \n\n" + ResponseReader.responseMessage, this.screen.getWidth()*4/5, this.screen.getHeight()/2);
			dialog.setType(1280);
			dialog.setCommands(Commands.yesCommand, Commands.noCommand);
			dialog.setListener(this.screen);
			Settings.upgradeAvailable=false;
			break;
		case 3:
			dialog = this.screen.createDialog();
			Settings.upgradeAvailable=true;
			break;
		}
		Settings.save();
		Log.info("XMX198XMX"+Settings.upgradeAvailable);
    }
    catch (Exception ex) {
        dialog = new TextViewer("Upgrade check failed",this.screen.getWidth()*4/5, this.screen.getHeight()/2);
		dialog.setCommands(Commands.okCommand, null);
		dialog.setListener(this.screen);
    }
    BaseCanvas.closeDialog(textViewer);
    if (dialog != null) {
        BaseCanvas.showDialog(dialog);
        this.screen.repaint();
    }
}
}
