/*
 * Shows the entries of one storage folder as a scrollable list, lets the user move a selection
 * with keys or touch, opens folders and adds supported media files to the current playlist.
 * navigateTo sets currentPath, raises loading and listPending and starts a DirectoryLoadTask
 * thread. paintContent draws entries from topIndex onward and asks for a listing while none is
 * pending. The selected entry is always entries[topIndex + selectedIndex], shared by the move
 * methods, activate, updateCommands and commandAction. activate may rename an unsafe name (at once
 * or through a yes/no dialog answered in commandAction), open a folder, or start an AddEntryTask
 * thread; loadItem, addEntries and loadAndAdd build the items.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Filechooser
 */
public final class FileBrowser extends Panel implements ScrollableList, CommandListener {

    /** The separator char */
    public static char separator = '/';

    /** The separator as string. */
    public static String separatorString;

    Command addAllCommand;

    /** Command for adding items to playlist */
    private Command addCommand;
    /**
     * openCommand and addCommand are swapped by updateCommands depending on whether the selected
     * entry is a folder; addAllCommand and addToNewListCommand follow the entry's type there.
     */
    private Command addAsListCommand;
    private Command openCommand;
    Command addToNewListCommand;
    Command backCommand;

    /**
     * Path of the listed folder, "/" at the root. Below the root it is built from folder entries
     * that end with the separator, so it ends with the separator too and a file name can be
     * appended directly.
     */
    String currentPath;

    /**
     * The entry that means one folder up; paint, activate, updateCommands and findInsertIndex all
     * compare entries with it.
     */
    String parentDirName;

    /**
     * Names in the current folder as Strings; folder names end with the separator.
     */
    Vector entries;

    /**
     * the font to use in painting the list of files
     */
    private Font font;

    /**
     * The top entry index
     */
    int topIndex;
    /**
     * Selected row, relative to the top entry
     */
    int selectedIndex;

    /**
     * How many rows fit into screen
     */
    private int visibleRows;

    /**
     * While true, paintContent shows only "Loading..." and handleKey ignores every key.
     */
    boolean loading;
    /**
     * Source of the playlist whose items get the selected note icon while painting, and of the
     * working playlist that loaded playlist files join.
     */
    PlaylistManager library;

    /**
     * Pixel height of one row: the font height, or the note icon height plus 2 when that is
     * larger.
     */
    private int rowHeight;

    /**
     * Extra top offset of row text; stays 0 unless the icon made rows taller than the font.
     */
    private int textOffset;

    /**
     * Game action recorded by handleKey and reset to 0 by onKeyReleased; UP or DOWN also starts
     * the host's key repeat.
     */
    private int lastKeyAction;
    /**
     * Set by navigateTo; while false, each paint requests a listing.
     */
    private boolean listPending;


    /**
     * New browser instance.
     * @param parent the parent screen
     * @param library The playlist library
     */

    public FileBrowser(TabbedScreen parent, PlaylistManager library) {
        super(parent, "Files");

        addAllCommand = new Command("Add All", Command.ITEM, 0);
        addCommand = new Command("Add", Command.ITEM, 0);
        addAsListCommand = new Command("Add as list", Command.ITEM, 0);
        openCommand = new Command("Open", Command.ITEM, 0);
        addToNewListCommand = new Command("Add to new list", Command.SCREEN, 0);
        backCommand = new Command("Back", Command.BACK, 0);

        // Starts true so nothing is drawn or handled before the first listing arrives.
        loading = true;
        parentDirName = "..";
        lastKeyAction=0;

        // separatorString is static and rebuilt from separator by each new browser.
        separatorString = "" + separator;
        this.library = library;
        entries = new Vector();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        rowHeight = font.getHeight();
        topIndex = 0;
        selectedIndex = 0;

        // The browser starts at the root, where navigateTo takes a chosen entry as the whole path.
        currentPath = separatorString;
        Log.debug("XMX18XMX"+separatorString);
        // Rows grow to fit the icon and text is centred in them. Example: font height 12 and icon
        // height 16 give rowHeight 18 and textOffset (18 - 12 + 2) / 2 = 4.
        if (SkinManager.noteIcon.getHeight() + 2 > rowHeight) {
            rowHeight = SkinManager.noteIcon.getHeight() + 2;
            textOffset = (rowHeight - font.getHeight() + 2) / 2;
        }

        // Whole rows only; for example a screen height of 180 and rowHeight 18 give 10 rows.
        visibleRows = getScreenHeight() / rowHeight;
        // openCommand is shown first; updateCommands swaps it for addCommand once a file is
        // selected.
        addCommand2(openCommand);
        setCommandListener(this);
    }


    protected final void paintContent(Graphics g) {
        // Until a listing has been requested, painting starts one through navigateTo.
        if (!listPending) {
            Log.debug("XMX19XMX" + currentPath);
            navigateTo(currentPath);
        }
        // Files already in this playlist get the selected note icon.
        Playlist pl = library.selectPlaylist(false);
        // set the font to use
        g.setFont(font);
        g.setColor(SkinManager.colorBackground);
        g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
        g.setColor(SkinManager.colorFocusText);
        if (loading) {
            g.drawString("Loading...", getScreenWidth() / 3,
                    getScreenHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        } else {
            // Draws up to visibleRows + 1 rows so a partly shown row at the bottom is filled, and
            // stops at the end of entries. Example: 25 entries with topIndex 20 draw 5 rows.
            for (int i = 0; i < entries.size() - topIndex
                    && i < visibleRows + 1; i++) {
                // The highlight is filled first so the icon and text are drawn over it.
                if (i == selectedIndex) {
                    g.setColor(SkinManager.colorFrame);
                    g.fillRect(0, i * rowHeight, getScreenWidth(), rowHeight);
                    g.setColor(SkinManager.colorFocusText);
                }
                String file = (String) entries.elementAt(i + topIndex);
                // Types 1 and 3 get the note and movie icons, type 2 gets no icon, 127 the text
                // "SK", 99 the playlist icon; any other type gets the folder icon only when the
                // entry is a folder or the parent entry.
                byte type = FileTypes.typeOf(file, true);
                boolean alreadyInPlaylist = pl.hasItemNamed(currentPath + file);
                if (type == 1) {
                    g.drawImage(alreadyInPlaylist ?
                            SkinManager.noteIconSelected : SkinManager.noteIcon,
                            0, i * rowHeight + 2, Graphics.TOP | Graphics.LEFT);
                } else if (type == 3) {
                    g.drawImage(SkinManager.movieIcon,
                            0, i * rowHeight + 2, Graphics.TOP | Graphics.LEFT);
                } else if (type != 2) {
                    if (type == 127) {
                        g.drawString("SK", 0, i * rowHeight, Graphics.TOP
                                | Graphics.LEFT);
                    } else if (type == 99) {
                        g.drawImage(SkinManager.playlistIcon,
                                0, i * rowHeight + 2, Graphics.TOP | Graphics.LEFT);
                    } else if (file.endsWith(separatorString) || file.equals(parentDirName)) {
                        g.drawImage(SkinManager.folderIcon, 0, i * rowHeight,
                                Graphics.TOP | Graphics.LEFT);
                        if (file.equals(parentDirName)) {
                            g.drawImage(SkinManager.parentIcon, 0, i
                                    * rowHeight, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                // Text starts one pixel right of a square icon column as wide as a row is high.
                g.drawString(file, rowHeight + 1, i * rowHeight + textOffset,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }


    public final void refreshLayout() {
        Log.debug("XMX20XMX"
                + library.selectPlaylist(false).getTitle());

        // Only the row count is recomputed from the current screen height; rowHeight and the
        // selection stay as they are.
        visibleRows = getScreenHeight() / rowHeight;
    }


    public final void repeatLastAction() {
        if (lastKeyAction != 0) {
            // onKeyReleased clears lastKeyAction and stops the host's key repeat, so the recorded
            // action does not run again.
            onKeyReleased(lastKeyAction);
        }
    }


    /**
     * @see unnamed.Panel#onKeyReleased(int)
     */
    protected final int onKeyReleased(int keyCode) {
        // Clearing the action and stopping the host's repeat ends the scrolling that handleKey
        // started for UP or DOWN.
        lastKeyAction = 0;
        if (getHost() instanceof MainScreen) {
            ((MainScreen) getHost()).stopKeyRepeat();
        }
        return -1;
    }


    /**
     * @see unnamed.Panel#onKeyPressed(int)
     */
    protected final int onKeyPressed(int keyCode) {
        return handleKey(keyCode, false);
    }


    /**
     * Moves marker and opens directories as they are selected.
     * @param buttonCode key that was pressed
     * @param fromTouch whether the command came from touch screen or not
     * @return always -1
     */

    private int handleKey(int buttonCode, boolean fromTouch) {
        // Keys are dropped while a listing loads, so the selection never indexes a list that is
        // being replaced.
        if (loading) {
            return -1;
        }
        int action = getHost().getGameAction(buttonCode);
        // A touch always means FIRE, whatever code it came with.
        if (fromTouch) {
            action = Canvas.FIRE;
        }
        lastKeyAction = action;

        switch (action) {
        case Canvas.DOWN:
            moveDown();
            break;
        case Canvas.UP:
            moveUp();
            break;
        case Canvas.FIRE:
            activate(false);
            break;
        default:
            break;
        }
        // Only scrolling repeats; FIRE would otherwise activate the same entry again and again.
        if (lastKeyAction == Canvas.UP || lastKeyAction == Canvas.DOWN) {
            if (getHost() instanceof MainScreen) {
                ((MainScreen) getHost()).startKeyRepeat(lastKeyAction, this);
            }
        }
        return -1;
    }


    /**
     * Activates the currently selected item. Checks if item is directory or
     * file and acts accordingly
     */
    private void activate(boolean checkSafeNamePassed) {
        // The selected entry is always the row offset plus the top index.
        String file = (String) entries.elementAt(selectedIndex + topIndex);

        // The name check runs only below the root, only for supported types, and is skipped when
        // activate(true) comes from the "No" answer so the original name is used.
        if (!currentPath.equals(separatorString) && !checkSafeNamePassed
                && FileTypes.typeOf(file, false) != 0) {
            // A skin file is imported instead of added, and activation ends there either way.
            if (file.endsWith(".gsk")) {
                try {
                    SkinManager.importSkinFile(currentPath + file);
                } catch (Exception ex) {
                    // If the skin import fails, the file error is shown and nothing else happens.
                    Mp3Player.showErrorMessage(4);
                    return;
                }
                return;
            }
            // When sanitizeName returns a different name, the file is not added on this pass. With
            // setting 1 on it is renamed at once; otherwise a yes/no dialog asks, with a checkbox
            // that stores the answer.
            String safeName = FileUtils.sanitizeName(currentPath, file);
            if (!file.equals(safeName)) {
                if (Settings.isEnabled(1)) {
                    String loc = FileUtils.renameFile(currentPath, file,
                            safeName);
                    // The entry is replaced by the name renameFile returns, so the list shows the
                    // new name without reloading.
                    entries.setElementAt(loc, selectedIndex + topIndex);
                } else {
                    TextViewer dlg = new TextViewer("File name contains some unsafe characters. Would you like to rename file to '"
                                    + safeName + "'",
                            getScreenWidth() * 5 / 6, getScreenHeight() * 3 / 6,
                            true, "Do w/o confirmation");
                    // The dialog carries the proposed name in payload; the yesCommand branch reads
                    // it back.
                    dlg.payload = safeName;
                    dlg.setCommands(Commands.yesCommand, Commands.noCommand);
                    dlg.setListener(this);
                    BaseCanvas.showDialog(dlg);
                }
                return;
            }

        }

        // Opening a folder or going up resets the selection to the first row before the new
        // listing loads.
        if (file.endsWith(separatorString) || file.equals(parentDirName)) {
            selectedIndex = 0;
            topIndex = 0;
            navigateTo(file);
        } else {
            byte type;
            if ((type = FileTypes.typeOf(file, false)) != 0) {
                System.out.println("SUPPORTED FILE FOUND");
                // Type 99 only shows a message; nothing is added.
                if (type == 99) {
                    StringBuffer message = new StringBuffer();
                    message.append("Playlist files are only supported in full version. ");
                    message.append("Go get your copy from http://www.vendor.example/player/");
                    Dialog dlg = new TextViewer(message.toString(),
                            getScreenWidth() * 5 / 6, getScreenHeight() * 3 / 6);
                    dlg.setCommands(Commands.confirmCommand, null);
                    dlg.setListener(this);
                    BaseCanvas.showDialog(dlg);
                    repaintHost();
                    return;
                }
                // Adding runs on its own thread. The dialog's Hide command goes to
                // Mp3Player.instance, not to this browser.
                Dialog dlg = new TextViewer("Adding...", getScreenWidth() * 5
                        / 6, getScreenHeight() * 3 / 6);
                dlg.setCommands(Commands.hideCommand, null);
                dlg.setListener(Mp3Player.instance);
                BaseCanvas.showDialog(dlg);
                // The task gets this browser, the file name and the dialog, so it can build the
                // item through this class.
                AddEntryTask task = new AddEntryTask(this, file, dlg);
                new Thread(task).start();
            } else {

                // Type 0 entries are not added; the dialog lists the supported types instead.
                StringBuffer message = new StringBuffer();
                message.append("Only MP3 is available on demo version");
                message.append("\n Full version supports these:\n");
                FileTypes.appendSupportedList(message);
                Dialog dlg = new TextViewer(message.toString(),
                        getScreenWidth() * 5 / 6, getScreenHeight() * 3 / 6);
                dlg.setCommands(Commands.confirmCommand, null);
                dlg.setListener(this);
                BaseCanvas.showDialog(dlg);
                repaintHost();
                Log.warn("XMX21XMX");
            }
        }
    }


    /**
     * move bookmark down, wrapping to the first entry after the last one
     */
    public final void moveDown() {

        // Moves down while not on the last entry: the marker moves until the last visible row,
        // then the list scrolls. Example: 30 entries and 10 rows, selectedIndex 9 with topIndex 5
        // becomes topIndex 6; on entry 29 it wraps to entry 0.
        if (selectedIndex + topIndex < entries.size() - 1) {
            if (selectedIndex < this.visibleRows - 1) {
                selectedIndex++;
            } else {
                topIndex++;
            }
        } else {
            selectedIndex = 0;
            topIndex = 0;
        }
        // Keeps the offered commands in line with the newly selected entry.
        updateCommands();
    }


    /**
     * move bookmark up.
     *  - either move currently selected index if topindex isn't on the top
     *  - move topindex backwards if possible
     *  - otherwise wrap to the last entry
     */
    public final void moveUp() {

        // Above the first entry the marker moves up, and from the top row the list scrolls back.
        if (topIndex + selectedIndex > 0) {
            if (selectedIndex > 0) {
                selectedIndex--;
            } else {
                topIndex--;
            }
        } else {
            // From the first entry it wraps to the last. Example: 30 entries and 10 rows give
            // topIndex 20 and selectedIndex 9, entry 29; with 4 entries selectedIndex becomes 3.
            if (entries.size() > visibleRows) {
                topIndex = entries.size() - visibleRows;
                selectedIndex = visibleRows - 1;
            } else {
                selectedIndex = entries.size() - 1;
                topIndex = 0;
            }

        }
        updateCommands();
    }


    void updateCommands() {
        String file = (String) entries.elementAt(selectedIndex + topIndex);
        byte type = FileTypes.typeOf(file, true);
        // Folders and the parent entry offer Open; any other entry offers Add.
        if (file.endsWith(separatorString) || file.equals(parentDirName)) {
            addCommand2(openCommand);
            removeCommand2(addCommand);
        } else {
            addCommand2(addCommand);
            removeCommand2(openCommand);
        }

        // Types 1 and 3 add the two list commands and type 99 removes them; other types leave them
        // as they were for the previous entry.
        switch (type) {
        case 1:
        case 3:
            addCommand2(addAllCommand);
            addCommand2(addToNewListCommand);
            break;
        case 99:
            removeCommand2(addAllCommand);
            removeCommand2(addToNewListCommand);
            break;
        default:
            break;
        }
    }


    /**
     * navigate to given place
     * @param to directory
     */
    private void navigateTo(final String to) {
        // At the root the chosen entry becomes the whole path, e.g. "e:/".
        if (currentPath.equals(separatorString)) {
            currentPath = to;
        } else if (to.equals(parentDirName)) {
            if (currentPath.equals(separatorString)) {
                return;
            }
            int lastSlash = currentPath.substring(0,
                    currentPath.length() - 1).lastIndexOf(separator);
            if(lastSlash!=-1)
            {
               currentPath = currentPath.substring(0, lastSlash + 1);
            }
            else
            {
                currentPath=separatorString;
            }
        } else {
            // Descending appends the folder entry, which already ends with the separator, e.g.
            // "e:/music/" + "rock/".
            currentPath = currentPath + to;
        }
        Log.debug("XMX22XMX" + currentPath);
        // Both flags are raised before the thread starts, so paint shows "Loading..." and does not
        // request the same listing again.
        loading = true;
        listPending = true;
        (new Thread(new DirectoryLoadTask(this))).start();
    }


    public final int getContentHeight() {
        // Pixel height of the whole list, e.g. 30 entries of 18 pixels give 540.
        return rowHeight * entries.size();
    }

    public final int getScrollPosition() {
        // Pixel offset of the first visible row, e.g. topIndex 5 with rowHeight 18 gives 90.
        return rowHeight * topIndex;
    }

    /**
     * Finds where a new name fits in a list ordered as parent entry, folders, then files, each by
     * name. Entries are lowercased before comparison; itemName is compared as given. Returns -1
     * when the name belongs at the end. Example: entries "..", "a/", "c/", "b.mp3" give 2 for
     * "b/", 3 for "a.mp3" and -1 for "z.mp3".
     */
    public final int findInsertIndex(String itemName) {
        boolean directory = false;
        if (itemName.endsWith(separatorString)) {
            directory = true;
        }
        for (int i = 0; i < entries.size(); i++) {
            String name = ((String) entries.elementAt(i)).toLowerCase();
            if (directory) {
                // A folder goes before the first file, or before the first folder that sorts after
                // it; the parent entry is always passed over.
                if (!name.equals(parentDirName)) {
                    if (!name.endsWith(separatorString)) {
                        return i;
                    }
                    if (name.compareTo(itemName) > 0) {
                        return i;
                    }
                }
            } else {
                // A file is compared only with other files, so it always lands after every folder.
                if (!name.endsWith(separatorString)) {
                    if (name.compareTo(itemName) > 0) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

	/**
	 * Commands are told apart by identity; several dialog commands share one instance, so the
	 * current dialog's type picks the action.
	 */
	public final void commandAction(final Command c, final Displayable d) {
		Log.debug("XMX28XMX" + c);
        if (c == addCommand || c == openCommand) {
            this.activate(false);
        } else if (c == addAllCommand || (c == Commands.confirmCommand && BaseCanvas
                .currentDialog().getType() == 1024) || c == addAsListCommand) {
            BaseCanvas.closeDialog();
            Dialog dlg = new TextViewer("Available in full version, go to www.vendor.example to get yourself a copy. You can add single files by clicking on them.",
                    getScreenWidth() * 5 / 6, getScreenHeight() * 3 / 6);
            dlg.setCommands(Commands.confirmCommand, null);
            dlg.setListener(this);
            BaseCanvas.showDialog(dlg);
        } else if (c == addToNewListCommand) {
            // A one-field form whose type 1024 sends its confirm to the branch above.
            Dialog dlg = new FieldEditorForm("Add to new", getScreenWidth() * 5
                    / 6, getScreenHeight() * 3 / 6, 1, new String[]{"Name"});
            dlg.setType(1024);
            String name=currentPath;
            Log.debug(name);
            // suggest the current folder's name
            name=name.substring(currentPath.lastIndexOf('/', name.length()-2)+1, name.length()-1);
            FieldEditorForm form = (FieldEditorForm) dlg;
            form.setFieldText(0, name);
            form.setCommands(Commands.confirmCommand, Commands.cancelCommand);
            form.setListener(this);
            BaseCanvas.showDialog(form);
        }else if (c == Commands.confirmCommand) {
            Dialog dlg = BaseCanvas.currentDialog();
            if (dlg != null) {
                // A type 1 dialog with its box checked turns setting 1 off; a type 1536 dialog
                // goes one folder up. The dialog is closed in every case.
                switch(dlg.getType()) {
                    case 1: {
                        TextViewer tv = (TextViewer) dlg;
                        if (tv.isChecked()) {
                            Settings.disable(1);
                        }
                    }
                    break;
                    case 1536: {
                        navigateTo(parentDirName);
                    }
                    default:
                }
                BaseCanvas.closeDialog();
            }
        } else if (c == Commands.clearCommand) {
            Dialog dlg = BaseCanvas.currentDialog();
            if (dlg instanceof FieldEditorForm) {
                FieldEditorForm form = (FieldEditorForm) dlg;
                form.clearField();
            }
        } else if (c == Commands.cancelCommand) {
            BaseCanvas.closeDialog();
        } else if (c == Commands.exitCommand) {
            Mp3Player.instance.quit();
        } else if (c == backCommand) {
            navigateTo(parentDirName);
        } else if (c == Commands.noCommand) {
            Dialog dialog = BaseCanvas.currentDialog();
            TextViewer viewer = (TextViewer) dialog;
            BaseCanvas.closeDialog(dialog);
            if (viewer.isChecked()) {
                Settings.setEnabled(1, false);
                Settings.save();
            }
            activate(true);
        } else if (c == Commands.yesCommand) {
            Dialog dialog = BaseCanvas.currentDialog();
            TextViewer viewer = (TextViewer) dialog;
            // This renames to the name the dialog carried in payload and shows the result in the
            // list. activate(false) then checks the new name again.
            String file = (String) entries.elementAt(selectedIndex + topIndex);
            String loc = FileUtils.renameFile(currentPath, file,
                    (String) viewer.payload);
            entries.setElementAt(loc, selectedIndex + topIndex);
            BaseCanvas.closeDialog(dialog);
            // A checked box stores setting 1 as on, so later unsafe names are renamed at once
            // without this dialog.
            if (viewer.isChecked()) {
                Settings.setEnabled(1, true);
                Settings.save();
            }
            activate(false);
        }
    }


    /**
     * Reads the whole file at currentPath + file as text, splits it on "\n", trims each line and
     * skips lines starting with "#". Other lines are built by loadItem relative to the current
     * folder and added; type 0 or 99 lines and lines loadItem cannot build are counted. Example: a
     * comment, one buildable entry and one type 0 entry return 1. Errors are logged and the count
     * so far is returned.
     */
    private int addEntries(Playlist playlist, String file) {
        int failed = 0;
        FileConnection fc = null;
        InputStream is = null;
        try {
            fc = (FileConnection) Connector.open(currentPath
                    + file, Connector.READ);
            is = fc.openInputStream();
            byte[] data = StreamUtil.readAllBytes(is);

            StringSplitter st = new StringSplitter(new String(data), "\n");
            is.close();
            fc.close();
            while (st.hasMore()) {
                String entry = st.next().trim();
                if (entry.startsWith("#")) {// entry is comment line
                } else {
                    byte type = FileTypes.typeOf(entry, false);
                    if (type == 0 || type == 99) {
                        failed++;
                    } else {
                        MediaItem newItem = loadItem(entry);
                        if (newItem != null) {
                            // A nested playlist built by loadItem is not added to this playlist.
                            if (!(newItem instanceof Playlist)) {
                                playlist.addItem(newItem, true);
                            }
                        } else {
                            failed++;
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.error("XMX32XMX" + ioe.getClass().getName() + ioe.getMessage());
        } catch (Exception e) {
            Log.error("XMX33XMX" + e.getClass().getName() + e.getMessage());
        } finally {
            // Closing again here covers an exception thrown before the closes in the try block;
            // close errors are ignored.
            try {
                if (is != null) is.close();
                if (fc != null) fc.close();
            } catch (IOException e) {
            }
        }
        Log.debug("XMX34XMX" + failed + "XMX35XMX");
        return failed;
    }

    private MediaItem loadItem(String file) {
        MediaItem newItem = null;
        // The type is taken from the name before any unescaping.
        byte type = FileTypes.typeOf(file, false);
        // When the folder path holds "%20", the file name is unescaped before it is joined to the
        // path.
        if (currentPath.indexOf("%20") != -1) {
            file = PathCodec.unescapePath(file);
            Log.debug("XMX36XMX");
        }
        Log.debug("XMX37XMX" + currentPath + file);

        // With tag reading on, an MP3 file is opened and its tag read using the file size; if
        // reading fails with an IOException the item is still created, only without tag data.
        if (Settings.readTagsWhenAdding && FileUtils.isMp3(file)) {
            Log.debug("XMX38XMX");
            FileConnection fc = null;
            DataInputStream dis = null;
            try {
                fc = (FileConnection) Connector.open(currentPath + file,
                        Connector.READ);
                dis = fc.openDataInputStream();
                newItem = new MediaFile(currentPath + file);
                Log.debug("XMX39XMX" + newItem.path);

                newItem.readTag(new StreamHandle(fc, dis, "audio/mpeg",
                        (byte) 0), fc.fileSize());
                dis.close();
                fc.close();
            } catch (IOException e) {
                Log.error(e.getMessage());
                newItem = new MediaFile(currentPath + file);
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (Throwable t) {
                    }
                }
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (Throwable t) {
                    }
                }
            }
        } else {
            // Otherwise the item depends on the type; any type other than 1, 3 and 99 gives null.
            if (type == 3) {
                newItem = new VideoItem(currentPath + file);
            } else if (type == 1) {
                newItem = new MediaFile(currentPath + file);
            } else if (type == 99) {
                // A playlist is named after the file up to its last dot, added to the working
                // playlist and opened in the library before its entries are read.
                String playlistName = file.substring(0, file.lastIndexOf('.'));
                Playlist playlist = new Playlist(playlistName);
                playlist.setTitle(playlistName);
                Log.debug("XMX31XMX" + playlistName);
                Playlist working = library.selectPlaylist(true);
                working.addItem(playlist, true);
                library.openPlaylist(playlist);
                newItem = playlist;
            }
        }
        if (newItem != null) {
            Log.debug("XMX40XMX" + newItem.getClass().getName());
        }
        return newItem;
    }


    public final boolean onPointerEvent(byte eventType, int x, int y) {
        // With no entries the event is reported as not handled and nothing is repainted.
        if (entries.size() > 0) {
            if (eventType == 1) {
                // Touch rows are counted from the top of the screen. Example: rowHeight 18 and y
                // 40 give row 2. Tapping the selected row activates it; tapping another row that
                // shows an entry only selects it.
                if (selectedIndex == y / rowHeight) {
                    // KEY_NUM5 is passed with fromTouch true, so handleKey turns it into FIRE.
                    handleKey(Canvas.KEY_NUM5, true);
                } else if (entries.size() - topIndex > y / rowHeight) {
                    // Only rows that show an entry can be selected; taps below the end of the list
                    // change nothing.
                    selectedIndex = y / rowHeight;
                }
            }
            // Any event type repaints the host while the list has entries.
            getHost().repaint();
            return true;
        }
        return false;
    }

    public final void onScroll(int percent) {
        // percent is of the scroll range. Example: 50 entries, 10 rows and percent 50 give
        // topIndex 20.
        this.topIndex = ((entries.size() - visibleRows) * percent) / 100;
        repaintHost();
    }

    /**
     * Loads the given file of the current folder and adds it to the given
     * playlist; playlist files get their entries loaded instead.
     */
    static MediaItem loadAndAdd(FileBrowser fileBrowser, String file, Playlist plist) {
        Log.debug("XMX29XMX" + file);
        // loadItem resolves the name against the browser's current folder.
        MediaItem newItem = fileBrowser.loadItem(file);
        if (newItem != null) {
            // A playlist is already in the working list at this point; here its entries are
            // loaded. Any other item is added to plist; one that plist refuses gives null.
            if (newItem instanceof Playlist) {
                fileBrowser.addEntries((Playlist) newItem, file);
            } else if (!plist.addItem(newItem, true)) {
                return null;
            }
            Log.debug("XMX30XMX"
                    + newItem.path);
        }
        // Returns the built item, a Playlist included, or null when none could be built or plist
        // refused it.
        return newItem;
    }

}
