/*
 * Holds a tree under a root with id 0, whose first child is FastTrack and second is Default. It
 * also keeps an ordered vector of active playlists whose ids are passed to Settings. Track
 * selection serves the FastTrack head first. Otherwise shuffle draws indices across the children
 * of all active lists, tracked in shuffleHistory, and plain play steps through a list and on to
 * later active lists. Playlist ids come from record IDs in one record store, and the screen set
 * through setScreen reports the selected list and opens lists.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

// Keeps the playlist tree and the active playlists, and picks the tracks to play
final public class PlaylistManager {

    /**
     * Name of the record store whose existence is checked at startup and whose next record ID
     * nextStoreId hands out. It holds one record per playlist, the list's name, whose record ID is
     * the list's id.
     */
    private static String storeName = "mp3testStore";
    /**
     * Global indices already drawn in shuffle, oldest first. An index counts children across the
     * active lists in vector order. Every change builds a new array rather than editing this one.
     */
    private int[] shuffleHistory = new int[0];
    private PlaylistScreen screen;
    private Playlist root;
    /**
     * Active lists in insertion order, with addPlaylist adding nested lists before their parent.
     * This order drives the move between lists and the shuffle index mapping.
     */
    private Vector playlists;

    public PlaylistManager() {
        Log.debug("XMX138XMX");
        root = new Playlist("Base");
        Log.debug("XMX139XMX");
        // With id 0, findById returns root without searching.
        root.setId(0);
        playlists = new Vector();
        if (!storeExists()) {
            Log.info("XMX148XMX");
            Playlist def = new Playlist("Default");
            def.setTitle("Default");
            def.pid = 0;
            Log.info("XMX149XMX");
        } else {
            Log.info("XMX150XMX");
        }
        // FastTrack must be the first child of root, because previousTrack, firstTrack and
        // nextTrack all read it as root.getChild(0).
        Playlist ft = new Playlist(-10, "FastTrack");
        ft.setTitle("FastTrack");
        // Added without a store record, unlike Default below.
        root.addItem(ft, false);
        Playlist def = new Playlist(-1, "Default");
        def.setTitle("Default");
        // Default takes a record of its own too, so no later list gets the same id.
        root.addItem(def, true);
        Log.debug("XMX140XMX" + root.childCount() + "XMX141XMX");
    }

    /**
     * Replaces the array instead of emptying it. pickRandomTrack calls this when no unused index
     * is left and repeat is on.
     */
    public final synchronized void clearShuffleHistory() {
        synchronized (shuffleHistory) {
            shuffleHistory = new int[0];
        }
    }

    public final void setScreen(PlaylistScreen screen) {
        this.screen = screen;
    }

    public final Playlist getRoot() {
        return root;
    }

    public final void addPlaylist(Playlist list) {
        // FastTrack (-10) and root (0) never become active, and their nested lists are not reached
        // either. For A holding B, the vector gets B, then A.
        if (list.id != -10 && list.id != 0) {
            ItemIterator iterator = list.getChildren().iterator();
            while (iterator.hasNext()) {
                MediaItem item = (MediaItem) iterator.next();
                if (item instanceof Playlist) {
                    addPlaylist((Playlist) item);
                }
            }
            // Re-adding an active list leaves the vector and Settings unchanged, though its nested
            // lists are still visited. A Settings error is printed and the list stays active.
            if (!playlists.contains(list)) {
                playlists.addElement(list);
                try {
                    Settings.addPlaylistId(list.id);
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.debug("XMX142XMX" + list.id + "XMX143XMX" + list.getTitle());
        }
    }

    public final void removePlaylist(Playlist playlist) {
        // Only an active list is handled, so nested lists under an inactive parent stay active.
        if (playlists.contains(playlist)) {
            ItemIterator iterator = playlist.getChildren().iterator();
            while (iterator.hasNext()) {
                MediaItem item = (MediaItem) iterator.next();
                if (item instanceof Playlist) {
                    removePlaylist((Playlist) item);
                }
            }
            playlists.removeElement(playlist);
            try {
                Settings.removePlaylistId(playlist.id);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean containsPlaylist(Playlist playlist) {
        return playlists.contains(playlist);
    }

    public final Playlist findById(int id) {
        Log.debug("XMX144XMX" + id);
        // Root is returned directly. Other ids use a depth-first search that returns the first
        // match or null.
        if (id == 0) {
            return root;
        }
        return findInTree(root, id);
    }

    private Playlist findInTree(Playlist list, int id) {
        if (list.id == id) {
            return list;
        }
        for (int i = 0; i < list.childCount(); i++) {
            MediaItem item = list.getChild(i);
            if (item instanceof Playlist) {
                // A direct child is matched before the search descends into it.
                if (item.id == id) {
                    return (Playlist) item;
                }
                Playlist result = findInTree((Playlist) item, id);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * setScreen must have been called before this and openPlaylist.
     */
    public final Playlist selectPlaylist(boolean localOnly) {
        return screen.getSelectedList(localOnly);
    }

    public final void openPlaylist(Playlist list) {
        Log.debug("XMX145XMX" + list.id + "XMX146XMX" + list.getTitle() + "XMX147XMX" + list.pid);
        screen.openList(list);
    }

    /**
     * Nested playlists are deleted first. The RecordStoreException caught here comes from
     * deleting the list's record, which is done last.
     */
    public final void deletePlaylist(Playlist playlist) {
        try {
            ItemIterator iterator = playlist.getChildren().iterator();
            while (iterator.hasNext()) {
                MediaItem item = (MediaItem) iterator.next();
                if (item instanceof Playlist) {
                    deletePlaylist((Playlist) item);
                }
            }
            removePlaylist(playlist);
            root.removeItem(playlist);
            playlists.removeElement(playlist);
            // The list is already out of the tree and the active set when this runs, so a record
            // error leaves only the record behind.
            deleteStoreRecord(playlist.id);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * FastTrack takes priority: a current item taken from FastTrack is removed, and the new head
     * is returned. Without shuffle this steps to index - 1 and skips nested Playlist entries. With
     * none left before it, it uses the last child of the active list before currentList, and
     * returns null if that child is a Playlist. Here current.pid must resolve to a playlist.
     */
    public final synchronized MediaItem previousTrack(MediaItem current) {
        // With nothing playing, going back starts from the first track.
        if (current == null) {
            return firstTrack();
        }
        Playlist fastTrack = (Playlist) root.getChild(0);
        Playlist currentList = findById(current.pid);
        // Example: FastTrack [a, b] with current a removes a and returns b. With only [a],
        // FastTrack empties and normal play takes over.
        if (!fastTrack.isEmpty()) {
            if (currentList == fastTrack) {
                fastTrack.removeItem(current);
            }
            if (!fastTrack.isEmpty()) {
                return fastTrack.getChild(0);
            }
        }
        if (playlists.isEmpty()) {
            Log.debug("XMX151XMX");
            return null;
        }
        if (Settings.shuffle) {
            // Each call pops the last drawn index, so pressing back retraces the shuffle. A
            // Playlist entry is passed over by popping again.
            MediaItem next = pickRandomTrack(false);
            while (next != null && (next instanceof Playlist)) {
                Log.debug("XMX152XMX");
                next = pickRandomTrack(false);
            }
            return next;
        }
        int idx = currentList.indexOfChild(current);
        // Example: children [t1, P, t2] with current t2 at index 2. Index 1 holds P, so idx drops
        // to 1 and t1 is returned.
        while (idx > 0 && currentList.getChild(idx - 1) instanceof Playlist) {
            idx--;
        }
        if (idx > 0) {
            return currentList.getChild(idx - 1);
        }
        Playlist prevList = null;
        // Looks back one list only. If currentList is first, or the list before it ends with a
        // Playlist, the result is null.
        for (Enumeration e = playlists.elements(); e.hasMoreElements();) {
            Playlist list = (Playlist) e.nextElement();
            if (prevList != null) {
                if (list == currentList) {
                    if (!(prevList.getChild(prevList.childCount() - 1) instanceof Playlist)) {
                        return prevList.getChild(prevList.childCount() - 1);
                    }
                }
            }
            prevList = list;
        }
        return null;
    }

    /**
     * The FastTrack head wins. Otherwise the track comes from the first active list, in vector
     * order, whose firstTrack is not null.
     */
    private MediaItem firstTrack() {
        Playlist fastTrack = (Playlist) root.getChild(0);
        Log.debug("XMX153XMX" + fastTrack);
        if (!fastTrack.isEmpty()) {
            return fastTrack.getChild(0);
        }
        Log.debug("XMX154XMX" + playlists);
        if (!playlists.isEmpty()) {
            MediaItem ret = null;
            for (int i = 0; i < playlists.size(); i++) {
                Playlist plist = (Playlist) playlists.elementAt(i);
                System.out.println("Playlist:" + plist.getTitle() + " id:" + plist.id + " pid=" + plist.pid);
                ret = plist.firstTrack();
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * FastTrack is handled as in previousTrack. Without shuffle this steps to index + 1 and skips
     * nested Playlist entries. After that it tries the first track of later active lists. With
     * repeat it finally wraps to the earliest list that has a track.
     */
    public final synchronized MediaItem nextTrack(MediaItem current) {
        Log.debug("XMX155XMX" + current + "XMX156XMX" + Settings.shuffle + "XMX157XMX" + Settings.repeat);
        Playlist fastTrack = (Playlist) root.getChild(0);
        // current may be null. currentList then stays null and the FastTrack head is not removed.
        Playlist currentList = current == null ? null : findById(current.pid);
        Log.debug("XMX158XMX" + (currentList == null ? "XMX159XMX" : currentList.getTitle()));
        if (!fastTrack.isEmpty()) {
            Log.debug("XMX160XMX");
            if (currentList != null && currentList == fastTrack) {
                fastTrack.removeItem(current);
            }
            if (!fastTrack.isEmpty()) {
                MediaItem item = fastTrack.getChild(0);
                Log.debug("XMX161XMX" + item.getTitle());
                return item;
            }
        }
        if (playlists.isEmpty()) {
            Log.debug("XMX162XMX");
            return null;
        }
        // Shuffle is checked before the null-current case, so starting play under shuffle is
        // random too.
        if (Settings.shuffle) {
            Log.debug("XMX163XMX");
            MediaItem track = pickRandomTrack(true);
            while (track != null && track instanceof Playlist) {
                track = pickRandomTrack(true);
                Log.debug("XMX164XMX");
            }
            Log.debug("XMX165XMX" + ((track != null) ? track.getTitle() : "XMX166XMX"));
            return track;
        }
        if (current == null) {
            return firstTrack();
        }
        // If currentList is not active, the loop below never matches it either, so only the repeat
        // wrap can give a track.
        if (playlists.contains(currentList)) {
            int idx = currentList.indexOfChild(current);
            Log.debug("XMX167XMX" + idx);
            // Example: children [t1, t2, P, t3] with current t2 at index 1. P at index 2 is passed
            // over and t3 is returned. The loop does not run at the last index or for -1.
            while (idx != -1 && idx < currentList.childCount() - 1) {
                MediaItem item = currentList.getChild(idx + 1);
                if (item != null && !(item instanceof Playlist)) {
                    Log.debug("XMX168XMX" + item.getTitle());
                    return item;
                }
                idx++;
            }
        }
        MediaItem ret = null;
        Enumeration en = playlists.elements();
        Log.debug("XMX169XMX" + currentList.id);
        while (en.hasMoreElements()) {
            Playlist list = (Playlist) en.nextElement();
            Log.debug("XMX170XMX" + list.getTitle());
            if (!list.equals(currentList)) {
                continue;
            }
            Log.debug("XMX171XMX");
            // This inner loop drains the enumeration, so the outer loop also ends after the first
            // match.
            if (en.hasMoreElements()) {
                for (; en.hasMoreElements();) {
                    Playlist next = (Playlist) en.nextElement();
                    MediaItem first = next.firstTrack();
                    if (first != null) {
                        Log.debug("XMX172XMX" + list.getTitle() + "XMX173XMX" + first.getTitle());
                        return first;
                    }
                }
            }
        }
        // The wrap starts at the first active list, which may be currentList itself.
        if (Settings.repeat) {
            for (Enumeration e = playlists.elements(); e.hasMoreElements();) {
                Playlist list = (Playlist) e.nextElement();
                ret = list.firstTrack();
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    private synchronized MediaItem pickRandomTrack(boolean forward) {
        // The count includes nested Playlist children, and callers draw again when one comes back.
        int count = 0;
        for (Enumeration e = playlists.elements(); e.hasMoreElements();) {
            count += ((Playlist) e.nextElement()).childCount();
        }
        // When history holds count entries or more, no new index is left. Without repeat, shuffle
        // ends with null; with repeat, history restarts. In reverse, that reset leaves nothing to
        // pop, so null follows.
        if (count <= shuffleHistory.length) {
            if (!Settings.repeat) {
                return null;
            }
            clearShuffleHistory();
        }
        int track;
        if (forward) {
            // Forward play
            if (count == 0) {
                return null;
            }
            while (true) {
                // Draws until an index not in history appears. Taking abs of the remainder keeps
                // it in 0..count-1; for example, nextInt -7 with count 5 gives 2.
                track = Math.abs(new Random(System.currentTimeMillis()).nextInt() % count);
                if (!wasShuffled(track)) {
                    break;
                }
            }
            synchronized (shuffleHistory) {
                // Copies into an array one longer and puts the new index last: [4, 1] plus 3 gives
                // [4, 1, 3].
                int[] history = new int[shuffleHistory.length + 1];
                if (history.length > 1) {
                    System.arraycopy(shuffleHistory, 0, history,
                            0, shuffleHistory.length);
                }
                history[history.length - 1] = track;
                shuffleHistory = history;
            }
        } else {
            // Reverse play
            if (shuffleHistory.length == 0) {
                return null;
            }
            // Reverse pops the newest index and returns the track it maps to.
            track = shuffleHistory[shuffleHistory.length - 1];
            int[] old = shuffleHistory;
            shuffleHistory = new int[shuffleHistory.length - 1];
            if (shuffleHistory.length > 0) {
                System.arraycopy(old, 0, shuffleHistory, 0,
                        shuffleHistory.length);
            }
        }
        // Maps the global index onto a list. With lists of 3 and 4 children, index 5 passes the
        // first list (5 - 3 = 2) and returns child 2 of the second. An index past the total gives
        // null.
        for (Enumeration e = playlists.elements(); e.hasMoreElements();) {
            Playlist list = (Playlist) e.nextElement();
            if (track - list.childCount() < 0) {
                return list.getChild(track);
            }
            track -= list.childCount();
        }
        return null;
    }

    private boolean wasShuffled(int track) {
        // A linear scan, run on every forward draw attempt.
        for (int i = 0; i < shuffleHistory.length; i++) {
            if (shuffleHistory[i] == track) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens without creating, so a missing store gives false. A full store is printed and still
     * counts as existing.
     */
    private static boolean storeExists() {
        try {
            RecordStore rs = RecordStore
                    .openRecordStore(storeName, false);
            rs.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            return false;
        } catch (RecordStoreException e) {
            return false;
        }
        return true;
    }

    /**
     * Creates the store if absent and reports the ID the next added record would get, without
     * reserving it. Any record-store error gives -1.
     */
    public static int nextStoreId() {
        try {
            RecordStore rs = RecordStore
                    .openRecordStore(storeName, true);
            int id = rs.getNextRecordID();
            rs.closeRecordStore();
            return id;
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Adds a record holding the playlist's name and returns its record ID, which becomes the
     * playlist's id.
     */
    public static int addStoreRecord(String name) throws RecordStoreException {
        // Creates the store if needed and closes it in finally, even when adding fails. The name
        // is stored in the platform default encoding.
        RecordStore rs = RecordStore.openRecordStore(storeName, true);
        try {
            byte[] data = name.getBytes();
            return rs.addRecord(data, 0, data.length);
        } finally {
            rs.closeRecordStore();
        }
    }

    private static void deleteStoreRecord(int id) throws RecordStoreException {
        // Opens without creating, so with no store the open itself throws to the caller.
        RecordStore rs = RecordStore.openRecordStore(storeName, false);
        try {
            rs.deleteRecord(id);
        } finally {
            rs.closeRecordStore();
        }
    }
}
