/*
 * Represents a local media file: the constructor derives a MIME type from the extension, readTag
 * fills the header from an ID3v2 tag at the stream start or from an ID3v1 tag, and the title and
 * file name accessors build display text from that header or from the file name.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;

public final class MediaFile extends MediaItem
{
    protected MediaFile()
	{
        super((byte) 1);
	}

    public MediaFile(String path)
	{
        super((byte) 1, path);		
				
		// The extension is the text after the last '.'; a path with no dot passes the whole path.
		contentType = mimeTypeFor(path.substring(path.lastIndexOf('.') + 1));
	}

	/**
	 * Lowercases the extension first, so "MP3" matches. For mp3 and mid, candidate type names are
	 * tried in order against Manager.getSupportedProtocols, and the first one the device supports
	 * wins; if none is supported, the result is "". Unknown extensions are logged and also give
	 * "".
	 */
	public static String mimeTypeFor(String str) {
		str = str.toLowerCase();

		if (str.equals("mp3")) {
			if (Manager.getSupportedProtocols("audio/mp3").length > 0)
				return "audio/mp3";

			if (Manager.getSupportedProtocols("audio/mpeg").length > 0)
				return "audio/mpeg";

		} else if (str.equals("mp4"))
			return "audio/mp4";
		else if (str.equals("wav"))
			return "audio/x-wav";
		else if (str.equals("wma"))
			return "audio/ms-x-wma";
		else if (str.equals("aac"))
			return "audio/aac";
		else if (str.equals("amr"))
			return "audio/amr";
		else if (str.equals("mid")){
			if (Manager.getSupportedProtocols("audio/mid").length > 0)
				return "audio/mid";
			if (Manager.getSupportedProtocols("audio/midi").length > 0)
				return "audio/midi";
			if (Manager.getSupportedProtocols("audio/x-midi").length > 0)
				return "audio/x-midi";		
		}
		else Log.warn("XMX5XMX" + str + "XMX6XMX");

		return "";
	}

	/**
	 * Expects the stream to be at its start, since the ID3v2 header is checked there.
	 */
	public final void readTag(StreamHandle handle, long length) throws IOException {
		// An ID3v2 tag is read from the stream start; hasAlbumArt marks that it carried album art.
		if (MetadataBase.hasId3v2Header(handle.stream)) {
            Log.log("XMX7XMX");

			Id3v2Reader id3 = new Id3v2Reader();
			id3.parseTag(handle.stream);

			this.hasAlbumArt = (id3.albumArt != null);
			this.header = id3;

		} else if (handle.type == 0) {
			// The ID3v1 tag is read only for handles of type 0, using the stream length to find
			// it.
			byte[] id3v1Buffer = MetadataBase.readId3v1Tag(handle.stream, length);

			if (id3v1Buffer != null)
				this.header = new Id3v1Tag(id3v1Buffer);
		}

        Log.log("XMX8XMX");
	}
    
    public final void setId(int newId){
    	this.id = newId;
    }
    
    /**
     * Returns a display title: "artist - title" from TPE1 and TIT2, else the file name minus its
     * last four characters, e.g. "song.mp3" gives "song". Without a header the name is passed
     * through PathCodec.unescapePath.
     */
    public final String getTitle(){
    	if (this.header != null){
			StringBuffer sb = new StringBuffer();
			if (header.getString("TPE1") != null) sb.append(header.getString("TPE1"));
	    	if (header.getString("TIT2") != null) { 
	    		if (sb.length() > 0) sb.append(" - "); sb.append(header.getString("TIT2"));
	    	}
	    	// If both frames are missing or blank, the base name without its extension is used,
	    	// e.g. "track01.mp3" becomes "track01".
	    	if (sb.toString().trim().length() == 0) sb.append(this.getBaseName().substring(0, this.getBaseName().length() - 4));
	    	return sb.toString();
    	}
    	else return PathCodec.unescapePath(this.getBaseName().substring(0, this.getBaseName().length() - 4));
    }

    private String getBaseName(){
    	// Base name is the part after the last FileBrowser.separator.
    	return this.path.substring(path.lastIndexOf(FileBrowser.separator) + 1);
    }
    /**
     * Uses the header summary with argument 3 when a header exists, and falls back to the base
     * name when that summary is blank.
     */
    public final String getFileName(){
    	StringBuffer b = new StringBuffer();
    	if (this.header != null){ 
    		b.append(header.getSummary(3));
    	}
    	else b.append(this.getBaseName());
    	if (b.toString().trim().length() == 0) b.append(this.getBaseName());
    	return b.toString();
    }
}
