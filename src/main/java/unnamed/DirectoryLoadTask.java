/*
 * Fills the browser's entry list for its current path and resets its view. At the top level it
 * lists the file system roots. Elsewhere it opens the directory read-only, lists it after a parent
 * entry, and records the URL the connection reports as the new path. Names are inserted at
 * positions chosen by findInsertIndex, and the add-all commands appear only when some name has a
 * known file type. Access denial and other failures each show their own dialog, and the host is
 * repainted afterwards.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Loads directory entries on background.
 */
final class DirectoryLoadTask implements Runnable {

    private final FileBrowser browser;

    DirectoryLoadTask(FileBrowser browser) {
        this.browser = browser;
    }

    public final void run() {
        FileConnection conn = null;
        try {
            Enumeration en;
            boolean files = false;
            // Replaced before listing, so after a failure the browser keeps only what was added up
            // to the error.
            browser.entries = new Vector();
            Log.debug("XMX23XMX" + browser.currentPath);
            // Both forms mean the top level, which has no parent, so the back command is taken
            // away.
            if (FileBrowser.separatorString.equals(browser.currentPath)
                    || browser.currentPath.equals("file:///")) {
                Log.debug("XMX24XMX");
                en = FileSystemRegistry.listRoots();
                browser.removeCommand2(browser.backCommand);
            } else {
                if (browser.currentPath.startsWith("file:///")) {
                    conn = (FileConnection) Connector.open(browser.currentPath,
                            Connector.READ);
                } else {
                    conn = (FileConnection) Connector.open("file:///"
                            + browser.currentPath, Connector.READ);
                }
                Log
                        .debug("XMX25XMX"
                                + "["
                                + conn.getURL()
                                + ", "
                                + conn.exists()
                                + ", "
                                + conn.isDirectory()
                                + ", "
                                + conn.canRead()
                                + "]");
                browser.currentPath = conn.getURL();
                en = conn.list();
                browser.entries.addElement(new String(browser.parentDirName));
                browser.addCommand2(browser.backCommand);
            }
            while (en.hasMoreElements()) {
                String file = (String) en.nextElement();
                // Set once any name has a FileTypes type other than 0. It decides whether the
                // add-all commands are added at the end.
                if (!files
                        && FileTypes.typeOf(file, false) != 0) {
                    files = true;
                }
                // Find sorting index
                int idx = browser.findInsertIndex(file.toLowerCase());
                if (idx != -1) {
                    browser.entries.insertElementAt(file, idx);
                } else {
                    browser.entries.addElement(file);
                }
            }
            if (conn != null && conn.isOpen()) {
                conn.close();
            }
            // The view is reset only once the list is complete, and loading is cleared after that.
            browser.selectedIndex = 0;
            browser.topIndex = 0;
            browser.loading = false;
            browser.updateCommands();
            if (files) {
                browser.addCommand2(browser.addAllCommand);
                browser.addCommand2(browser.addToNewListCommand);
            }
        } catch (SecurityException se) {
            Dialog txt = new TextViewer(
                    "You need to allow access to file system! \nGo to http://www.player.example/helpme/ for help if unsure what to do.",
                    FileBrowser.getScreenWidth() * 5 / 6, FileBrowser.getScreenHeight() * 3 / 6);
            txt.setCommands(null, Commands.exitCommand);
            txt.setListener(browser);
            BaseCanvas.showDialog(txt);
        } catch (Throwable e) {
            Dialog noteM = new TextViewer("Can't open directory",
                    FileBrowser.getScreenWidth() * 5 / 6, FileBrowser.getScreenHeight() * 3 / 6);
            noteM.setType(1536);
            noteM.setCommands(Commands.confirmCommand, null);
            noteM.setListener(browser);
            BaseCanvas.showDialog(noteM);
            Log.error("XMX26XMX" + e.getMessage());
            Log.error(e);
            e.printStackTrace();
        } finally {
            // A listing that failed still closes its connection.
            try {
                if (conn != null && conn.isOpen()) conn.close();
            } catch (IOException e) {
            }
        }
        // Reached after success and after either handled error.
        Log.debug("XMX27XMX" + browser.entries.size());
        browser.repaintHost();
    }

}
