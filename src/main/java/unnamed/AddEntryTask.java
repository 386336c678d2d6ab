/*
 * Adds one file through FileBrowser.loadAndAdd to the playlist currently selected in the library.
 * If settings flag 1 is set, it then shows a confirmation naming either the playlist that was
 * created or the list the file went into. The dialog passed in is closed and the host repainted on
 * every path.
 */
package unnamed;

final class AddEntryTask implements Runnable {

    private final String fileName;
    private final Dialog msg;
    private final FileBrowser fb;

    AddEntryTask(FileBrowser fb, String fileName, Dialog msg) {
        this.fb = fb;
        this.fileName = fileName;
        this.msg = msg;
    }

    public final void run() {
        // selectPlaylist(false) is asked again for the message below. A null result skips the
        // confirmation.
        MediaItem ret = FileBrowser.loadAndAdd(fb, fileName, fb.library
                .selectPlaylist(false));
        if (ret != null) {
            boolean showConfirm = Settings.isFlagSet(1);
            if (showConfirm) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("Added ");
                if (ret instanceof Playlist) {
                    buffer
                            .append("New playlist '"
                                    + ret.getTitle()
                                    + "' with "
                                    + ((Playlist) ret)
                                            .childCount()
                                    + " items");
                } else {
                    buffer
                            .append("one file to "
                                    + fb.library
                                            .selectPlaylist(false).getTitle());
                }
                // Sized from the screen: a 240×320 screen gives a 200×160 dialog.
                Dialog msg2 = new TextViewer(buffer.toString(),
                        FileBrowser.getScreenWidth() * 5 / 6,
                        FileBrowser.getScreenHeight() * 3 / 6, true, "Do w/o confirmation");
                msg2.setCommands(Commands.confirmCommand, null);
                msg2.setListener(fb);
                msg2.setType(1);
                BaseCanvas.showDialog(msg2);
                fb.repaintHost();
            }
        }
        BaseCanvas.closeDialog(msg);
        fb.repaintHost();
    }

}
