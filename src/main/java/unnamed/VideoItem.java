/*
 * Media item of data type 3 for video files, whose title and file name come from its path.
 * Building from a file name takes the text after the last dot as the extension and sets the
 * content type from it. Tag reading does nothing for these items.
 */
package unnamed;

public final class VideoItem extends MediaItem{
	public VideoItem(){
		super((byte)3);
	}
	
    public VideoItem(final String filename){
    	super((byte)3,filename);
    	// Example: "clips/a.3gp" gives extension "3gp" and content type video/3gpp; with no dot
    	// the whole name is used.
    	contentType=getMimeType(filename.substring(filename.lastIndexOf('.')+1));
    }
    /**
     * Matches the extension exactly and case-sensitively, so "MP4" is not recognised; an unknown
     * extension logs an error and leaves the result empty.
     */
    public static String getMimeType(String extension){
        String mimeType="";
        if(extension.equals("3gp") || extension.equals("3gpp")){
            mimeType="video/3gpp";
        }else if(extension.equals("mpg") || extension.equals("mpeg")){
            mimeType="video/mpeg";
        }else if(extension.equals("mp4")){
            mimeType="video/mp4";
        }else if(extension.equals("wmv")){
            mimeType="video/x-ms-wmv";
        }else{
            Log.error("XMX257XMX");
        }
        return mimeType;
    }
    public final void readTag(StreamHandle stream,long total) {}
    public final String getFileName(){
        // Returns the text after the last slash, or the whole path if there is none.
        if(path.indexOf('/')!=-1){
            return path.substring(path.lastIndexOf('/')+1);
        }
        return path;
    }
    public final String getTitle() {
        return path;
    }
}
