/*
 * Runs a skin download off the UI thread and reports the outcome in the given dialog on the
 * startup screen.
 */
package unnamed;

final class SkinDownloadTask implements Runnable{
	private final TextViewer dialog;
	private final StartupScreen screen;
	
	SkinDownloadTask(StartupScreen screen, TextViewer dialog){
		this.screen = screen; this.dialog = dialog;
	}
	
	public final void run() {
		// Blocks until the skin fetch ends. If the download was cancelled meanwhile, the flag is
		// reset and the result dropped.
		final int status = SkinManager.fetchSkin(this.dialog);
		if (this.screen.cancelled){
			this.screen.cancelled = false;
			return;
		}
		// Success adds the continue command; an error or a connection failure changes the text and
		// falls through to an OK command with the screen as listener.
		if (status == SkinManager.statusOk){ 
			dialog.setText("New skin downloaded"); 
			this.screen.addCommand(screen.continueCommand);
		}
		else if (status == SkinManager.statusError) 
			dialog.setText("You haven't selected the new skin, please go create one at www.skin-studio.example/player/");
		else if (status == SkinManager.statusCancel){
			// On cancel, the startup screen is re-enabled and saved, and its offer dialog is shown
			// again.
			TextViewer offerDialog = this.screen.getDialog();
			Settings.showStartupScreen = true;
			Settings.save();
			BaseCanvas.showDialog(offerDialog);
			this.screen.repaint();
			return;
		}
		else if (status == -1) return;
		else dialog.setText("Connection error");
		this.dialog.setCommands(Commands.okCommand, null);
		this.dialog.setListener(this.screen);
		this.screen.repaint();
	}
}
