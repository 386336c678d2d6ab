package unnamed;

import java.io.IOException;

/**
 * Media item for a stream URL, holding the tag read from its ICY headers or the stream.
 */
public final class StreamItem extends MediaItem {
    /**
     * Media item of type 2.
     */
    protected StreamItem() {
        super((byte) 2);
    }
    
    public StreamItem(String url) {
        super((byte) 2, url);
    }

    /*
     * Artist and title lines, or the path when no tag is loaded.
     */
    public String getTitle() {
        // One line each for the artist (TPE1) and the title (TIT2). This is an empty string when
        // the tag has neither, and the path when no tag is loaded.
        if (header != null) {
            StringBuffer sb = new StringBuffer();
            if (header.getString("TPE1") != null) {
                sb.append(header.getString("TPE1") + "\n");
            }
            if (header.getString("TIT2") != null) {
                sb.append(header.getString("TIT2") + "\n");
            }
            return sb.toString();
        }
        else {
            return path;
        }
    }

    public String getFileName()
    {
        StringBuffer result = new StringBuffer();

        result.append(path + "\n");

        if (header != null) {
            result.append(header.getSummary(3));
        }

        return result.toString();
    }
    
    /**
     * Type 2 handles are read as ICY headers. Other handles try an ID3v2 tag at the stream start,
     * and type 0 then falls back to an ID3v1 tag located using streamSize.
     */
    public void readTag(StreamHandle handle, long streamSize) throws IOException
    {
        if (handle.type == 2) {
            MetadataBase tag = new IcyHeader(
                    HeaderReader.readHeaders(handle.stream));
            // Only fills an unset content type, so an earlier value wins.
            if (contentType == null && tag.getString("TCON") != null)
                contentType = tag.getString("TCON");

            Log.debug("XMX237XMX");
            header = tag;

        }
        else if (MetadataBase.hasId3v2Header(handle.stream)) {
            Log.debug("XMX238XMX");
            Id3v2Reader tag = new Id3v2Reader();
            // A failed parse keeps the previous header.
            if (tag.parseTag(handle.stream))
                header = tag;
        }
        // possible id3v1 tag, keep existing header otherwise
        else if (handle.type == 0) {
            byte[] data = MetadataBase.readId3v1Tag(handle.stream, streamSize);
            if (data != null) {
                Log.debug("XMX239XMX");
                header = new Id3v1Tag(data);
            }
        }
        // Falls back to the handle's content type when no tag supplied one.
        if (contentType == null) {
            contentType = handle.contentType;
        }
   
    }

}
