package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas with a list of rows, one of them selected. UP/DOWN move, FIRE or a tap toggles or opens
 * a row, and a row's help text pops up when it stays selected for a moment. It is also the
 * listener of the help popup and of the upgrade check's dialogs.
 */
public abstract class AppCanvas extends BaseCanvas implements CommandListener {

    /**
     * Help text of each row, shown by HelpPopupTask.
     */
    String[] helpTexts;
    /**
     * The selected row.
     */
    int selectedRow;
    /**
     * Set by Cancel on the upgrade check's "Opening...." dialog; the check then drops its result.
     */
    boolean cancelled;

    private String[] rows;
    private int rowHeight;
    private int firstRow;
    private Timer helpTimer;

    protected AppCanvas(String title, String[] rows, String[] helpTexts) {
        setTitle(title);
        this.rows = rows;
        this.helpTexts = helpTexts;
        rowHeight = Math.max(Fonts.fontSmall.getHeight(), SkinManager.checkedIcon.getHeight()) + 6;
        setCommandListener(this);
    }

    /**
     * Toggles or opens the row.
     */
    protected abstract void selectRow(int row);

    /**
     * The row's checked or unchecked icon, or null for a row that opens something.
     */
    protected abstract Image getRowIcon(int row);

    /**
     * The dialog for upgrade check result 3: a new version is available.
     */
    Dialog createDialog() {
        TextViewer dialog = new TextViewer("There's a new version available\n\n"
                + ResponseReader.responseMessage, getWidth() * 4 / 5, getHeight() / 2);
        dialog.setCommands(Commands.okCommand, null);
        dialog.setListener(this);
        return dialog;
    }

    protected final void navigateKey(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP && selectedRow > 0) {
            moveTo(selectedRow - 1);
        } else if (action == DOWN && selectedRow < rows.length - 1) {
            moveTo(selectedRow + 1);
        } else if (action == FIRE) {
            cancelHelp();
            selectRow(selectedRow);
            repaint();
        }
    }

    /**
     * Selects the row, scrolls it into view and starts the help popup's wait anew.
     */
    private void moveTo(int row) {
        selectedRow = row;
        if (row < firstRow) {
            firstRow = row;
        } else if (row >= firstRow + visibleRows()) {
            firstRow = row - visibleRows() + 1;
        }
        cancelHelp();
        helpTimer = new Timer();
        helpTimer.schedule(new HelpPopupTask(this), 1500);
        repaint();
    }

    /**
     * Stops a pending help popup.
     */
    final void cancelHelp() {
        if (helpTimer != null) {
            helpTimer.cancel();
            helpTimer = null;
        }
    }

    private int visibleRows() {
        return (getHeight() - getOffsetY(0)) / rowHeight;
    }

    protected final void paintContent(Graphics g) {
        g.setColor(SkinManager.colorBackground);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(Fonts.fontSmall);
        int textX = SkinManager.checkedIcon.getWidth() + 10;
        for (int i = firstRow; i < rows.length && i < firstRow + visibleRows(); i++) {
            int y = (i - firstRow) * rowHeight;
            if (i == selectedRow) {
                g.setColor(SkinManager.colorAccent);
                g.fillRect(0, y, getWidth(), rowHeight);
            }
            Image icon = getRowIcon(i);
            if (icon != null) {
                g.drawImage(icon, 5, y + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            }
            g.setColor(SkinManager.colorFocusText);
            g.drawString(rows[i], textX, y + 3, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * A press on a row selects it and toggles or opens it, as FIRE does.
     */
    public final boolean handlePointer(byte type, int x, int y, int pressX, int pressY) {
        int row = firstRow + y / rowHeight;
        if (type == 1 && y >= 0 && row < rows.length) {
            selectedRow = row;
            cancelHelp();
            selectRow(row);
            repaint();
            return true;
        }
        return false;
    }

    /**
     * The help popup's and the upgrade check's commands: Ok and No close the dialog, Cancel also
     * drops the check's result, and Yes on the upgrade prompt (kind 1280) opens the address the
     * server gave.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == Commands.cancelCommand) {
            cancelled = true;
            BaseCanvas.closeDialog();
        } else if (c == Commands.yesCommand && BaseCanvas.currentDialog().getType() == 1280) {
            BaseCanvas.closeDialog();
            try {
                // True means the MIDlet must exit before the platform opens the address.
                if (Mp3Player.instance.platformRequest(ResponseReader.responseUrl)) {
                    Mp3Player.instance.quit();
                }
            } catch (ConnectionNotFoundException e) {
                Log.error(e);
            }
        } else if (c == Commands.okCommand || c == Commands.noCommand) {
            BaseCanvas.closeDialog();
        }
    }
}
