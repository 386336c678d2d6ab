package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.rms.RecordStoreException;

/**
 * Playlists use data type 99.
 */
public class Playlist extends MediaItem {
    private ObjectList children;
    private String title = "";
    public int savedRow = 0;
    public int savedScrollOffset = 0;
    
    public Playlist(final int id, final String name) {
        super((byte) 99, name);
        children = new ObjectList();
        contentType = "text/playlist";
        setId(id);
    }

    public Playlist(final String name) {
        super((byte) 99, name);
        children = new ObjectList();
        contentType = "text/playlist";
    }

    public Playlist()
    { super((byte) 99); children = new ObjectList(); }
        
    public final MediaItem getChild(int index) {
        return (MediaItem) children.get(index);
    }

    // Returns the first non-
    // list item, or null
    // if only lists are available
    public final MediaItem firstTrack () {
        Log.log ("XMX134XMX"+title);
        for (int i = 0; i < children.items.size(); i++)
        { if (!(children.get(i) instanceof Playlist))
          { return (MediaItem) children.get(i); } }
        return null;
    }
                                                    
    public final boolean hasItemNamed(String item) {
        ItemIterator iter = children.iterator();
        while (iter.hasNext())
        { if (((MediaItem)(iter.next())).path.equals(item)) return true; }
        return false;
    }

    public final void setTitle(String title)
    { this.title = title; }

    public final int indexOfChild(MediaItem child)
    { return children.items.indexOf(child); }

    public final boolean addItem(final MediaItem item, final boolean addToStore) {
        // The duplicate check compares paths with this list's children. A rejected item returns
        // false and is not changed.
        if (!Settings.allowDuplicates && hasItemNamed(item.path)) return false;
        item.pid = id; boolean tempId = false;
        // An id of -1 means none has been assigned. A playlist gets a new store id; a track gets
        // the child count before insertion, e.g. 2 when there are two children.
        if (item.id == -1) { tempId = true;
                             if (item instanceof Playlist) item.setId(PlaylistManager.nextStoreId());
                             else item.setId(childCount()); }
        // The first item added also registers this playlist with the manager.
        if (Mp3Player.instance.playlists != null) {
            if (!Mp3Player.instance.playlists.containsPlaylist(this))
            { Mp3Player.instance.playlists.addPlaylist(this); }
        }
        Log.log("XMX135XMX");
        // Playlists are inserted before the first child with id >= 0 whose title sorts higher.
        // If the item's id is not positive, i stays 0 and it goes to the front. Tracks are
        // appended.
        if (item instanceof Playlist && children.items.size() > 0) {
            int i = 0;
            if (item.id > 0) {
                for (i = 0; i < children.items.size(); i++)
                { if (((MediaItem) children.get(i)).id >= 0 && item.getTitle().compareTo(((MediaItem) children.get(i)).getTitle()) < 0)
                  { break; }}}
        children.insert(i, item);
        }
        else children.items.addElement(item);
        boolean res = true;
        if (addToStore) {
            try { if (item instanceof Playlist) {
                    // A playlist that had a temporary id gets -1 back.
                    if (tempId) item.setId(-1);
                    if (!(item instanceof RemotePlaylist)) {
                        // A new playlist then takes the id of its record, which holds its name.
                        if (tempId) item.setId(PlaylistManager.addStoreRecord(item.getTitle()));
                                                    }
                }
                else {
                    // The count now includes the new track, so a track that got id 2 above becomes
                    // 3.
                    item.setId(childCount());
                }
                
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
        Log.log("XMX136XMX"+item.getTitle()+"XMX137XMX"+title);
        return res;
    }

    
    
    public final MediaItem removeAt(int index)
    { return removeItem((MediaItem) children.get(index)); }

    public final MediaItem removeItem(MediaItem item) {
        // Only a direct child is removed; an item of a nested list gives null.
        if (!children.items.contains(item)) return null;
        children.items.removeElement(item);
        // Removing a sub-playlist also deletes it from the playlist manager.
        if (item instanceof Playlist) {
                Mp3Player.instance.playlists.deletePlaylist((Playlist) item);
            }
        return item;
    }
    
    
    public final boolean isEmpty () { return children.items.isEmpty(); }

    public final int childCount() {
        // Guards against a null children list and returns 0 in that case.
        if (children != null) return children.items.size();
        else return 0;
    }

    public final String getFileName() { return "NO INFO"; }

    /**
     * For a playlist the title is its name, which addItem uses to order sub-playlists.
     */
    public final String getTitle() { return title; }
    
    public final void readTag(final StreamHandle sh, final long offset) { ; }

    public final ObjectList getChildren()
    { return children; }    
}
