/*
 * Base for playable items, holding a type byte, a path, a pid and an id that start at -1, and an
 * optional metadata header; subclasses read tags from a stream and supply the file name and title.
 */
package unnamed;

import java.io.IOException;

public abstract class MediaItem {

    protected MediaItem(byte dataType) {
        this.dataType = dataType;
    }

    protected MediaItem(byte dataType, String path) {
        this.dataType = dataType;
        this.path = path;
    }

    public abstract void readTag(StreamHandle handle, long streamSize) throws IOException;
    
    public void setId(int id) {
        this.id = id;
    }

    public final String getDirectory() {
        // Keeps everything up to and including the last separator, so "/music/a.mp3" gives
        // "/music/" when "/" is the separator. With no separator, lastIndexOf returns -1 and the
        // result is empty.
        return path.substring(0, path.lastIndexOf(FileBrowser.separator) + 1);
    }

    public boolean equals(Object obj) {
        if (obj instanceof MediaItem) {
            MediaItem mediaitem = (MediaItem) obj;
            if (pid == mediaitem.pid && id == mediaitem.id && path.equals(mediaitem.path)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Equal items share pid and id, so they hash alike. The AND keeps only bits set in both
        // pid<<16 and id; for example, pid 1 and id 3 give 0.
        return pid << 16 & id;
    }

    public abstract String getFileName();

    public abstract String getTitle();

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append((new StringBuffer()).append(" PID: ").append(pid).toString());
        buffer.append((new StringBuffer()).append(" ID: ").append(id).toString());
        buffer.append((new StringBuffer()).append(" DT: ").append(dataType).toString());
        buffer.append((new StringBuffer()).append(" PATH: ").append(path).toString());
        buffer.append((new StringBuffer()).append(" CT: ").append(contentType).toString());
        buffer.append((new StringBuffer()).append(" BR: ").append(0).toString());
        return buffer.toString();
    }

    public MetadataBase header;
    public int pid = -1;
    public int id = -1;
    public byte dataType;
    public String contentType;
    public String path;
    public boolean hasAlbumArt = false;
}
