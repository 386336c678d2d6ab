package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Offers the skin made at the skin site for download and fetches it in its dialog. Behind the
 * dialog it shows the player's buttons in the current skin, so a downloaded skin shows at once.
 * Mp3Player shows it at start while Settings.showStartupScreen is set; Settings opens it with
 * "GetSkin".
 */
public final class StartupScreen extends BaseCanvas implements CommandListener {

    /**
     * Set by Cancel during the download; SkinDownloadTask then drops the result.
     */
    boolean cancelled;
    /**
     * Added by SkinDownloadTask after a good download; it leads back to the main screen.
     */
    Command continueCommand = new Command("Continue", Command.SCREEN, 0);

    private TextViewer dialog;

    public StartupScreen() {
        setTitle("GetSkin");
        dialog = new TextViewer("Skin", "", getWidth() * 5 / 6, getHeight() * 3 / 6);
        setCommandListener(this);
    }

    /**
     * The dialog, set to its download offer: Yes starts the download, No leaves.
     */
    public final TextViewer getDialog() {
        dialog.setText("Download your new skin now?");
        dialog.setCommands(Commands.yesCommand, Commands.noCommand);
        dialog.setListener(this);
        return dialog;
    }

    protected final void navigateKey(int keyCode) {
    }

    protected final void paintContent(Graphics g) {
        g.setColor(SkinManager.colorBackground);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The four buttons in a row; each one's normal frame is every second one: 0, 2, 4 and 6.
        int step = SkinManager.buttonSprite.getWidth() + 5;
        for (int i = 0; i < 4; i++) {
            SkinManager.buttonSprite.setFrame(i * 2);
            SkinManager.buttonSprite.setPosition(5 + i * step, 5);
            SkinManager.buttonSprite.paint(g);
        }
    }

    /**
     * Yes starts the download; its Cancel stops it. No leaves at once. Ok, shown once the download
     * has ended, and continueCommand clear Settings.showStartupScreen and lead to the main screen.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == Commands.yesCommand) {
            dialog.setText("Connecting...");
            dialog.setCommands(null, Commands.cancelCommand);
            new Thread(new SkinDownloadTask(this, dialog)).start();
        } else if (c == Commands.cancelCommand) {
            cancelled = true;
            SkinManager.fetching = false;
            leave();
        } else if (c == Commands.noCommand) {
            leave();
        } else if (c == Commands.okCommand || c == continueCommand) {
            Settings.showStartupScreen = false;
            Settings.save();
            leave();
        }
    }

    private void leave() {
        BaseCanvas.closeDialog(dialog);
        Mp3Player.instance.showMainScreen();
    }
}
