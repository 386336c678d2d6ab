/*
 * Turns a URL into playable items and opens the connections that read them. loadStream first asks
 * fetchPlaylist whether the URL serves a PLS or M3U playlist. If it does, loadStream builds a
 * sub-Playlist and calls itself for each listed http URL. Otherwise it reads the stream's tag over
 * HTTP through openHttpStream and, if that fails, over a raw socket through openSocketStream.
 * openHttp holds the request, status and redirect handling that both HTTP paths share, and every
 * opener returns a StreamHandle wrapping the connection, its input stream, an optional MIME type
 * and a mode byte.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Manager;

public final class StreamOpener{
static {
    // Creates a CommandHandler once, when the class is first initialised; the instance is not
    // kept.
    new CommandHandler();
}
/**
 * Returns the new sub-Playlist for a playlist URL, the StreamItem for a plain stream, or null when
 * neither transport could read it. An HttpResponseException from fetchPlaylist is not caught here,
 * so it ends the call before any fallback, and inside the loop it also stops the remaining
 * entries.
 */
public static MediaItem loadStream(String streamUrl, Playlist defaultMap, String parent) throws HttpResponseException{
    Log.info("XMX88XMX" + streamUrl + "XMX89XMX" + defaultMap.getTitle());
    // fetchPlaylist returns null, not an empty list, when the response is not a playlist type or
    // its body could not be read.
    ItemCollection streamItems=fetchPlaylist(streamUrl, null);
    StreamItem mediaItem=null;
    if (streamItems==null || streamItems.size()<=0){
        try{
        Hashtable headers = new Hashtable();
        String[] availableTypes=Manager.getSupportedContentTypes("http");
        StringBuffer acceptTypes=new StringBuffer();
        // Joins the platform's playable HTTP types with commas, e.g. {"audio/mpeg","audio/amr"}
        // becomes "audio/mpeg,audio/amr".
        for (int i = 0; i < availableTypes.length; i++) {
            acceptTypes.append(availableTypes[i]);
            if (i<availableTypes.length-1){
                acceptTypes.append(",");
        }
    }
    headers.put("accept", acceptTypes.toString());
    StreamItem item = new StreamItem(streamUrl);
    StreamHandle handle=openHttpStream(streamUrl, headers);
    try{
        item.readTag(handle, -1L);
    }finally{
        // The handle is closed even when tag reading throws, so a failed probe does not keep the
        // connection open.
        handle.close();
    }
    Log.info(item.getTitle()+"XMX92XMX"+item.path+"XMX93XMX"+item.contentType);
    mediaItem=item;
    }catch (IOException ex){
        // The error is only logged; mediaItem stays null, which sends control to the socket
        // fallback below.
        Log.error("XMX94XMX"+ex.getMessage());
    }
    }
	// parse playlist file
	else{
		Log.info("XMX90XMX"+streamItems.size()+"XMX91XMX");
		Playlist map=null;
		int index=0;
		ItemIterator iter=streamItems.iterator();
		// The sub-Playlist is added to defaultMap before its entries are loaded into it, so it
		// shows up even if some entries fail.
		map=new Playlist(streamUrl);
		map.setTitle(parent);
		defaultMap.addItem(map, true);
        while (iter.hasNext()){
            // Child titles are numbered from 1: a parent "Radio" gives "Radio_1", "Radio_2", and a
            // nested playlist gives "Radio_1_1".
            index++;
            String url=(String)iter.next();
            loadStream(url, map, parent+"_"+index);
        }
        // Returns at once, skipping both the socket fallback and the final add, because the map
        // was already added above.
        return map;
	}
	// fall back to a raw socket request if the HTTP request failed
    if (mediaItem==null){
        try{
            StreamItem item = new StreamItem(streamUrl);
            StreamHandle handle=openSocketStream(streamUrl, (byte)0);
            try{
                item.readTag(handle, -1L);
            }finally{
                handle.close();
            }
            Log.info(item.getTitle()+"XMX95XMX"+item.path+"XMX96XMX"+item.contentType);
			// A socket response gives no content type, so audio/mpeg is assumed.
			if (item.contentType==null) item.contentType="audio/mpeg";
            mediaItem=item;
            }catch (IOException ex){
                Log.error("XMX97XMX"+ex.getMessage());
            }
    }
    System.gc();
    if (mediaItem!=null && mediaItem instanceof MediaItem){
       // When id is 0 (the root) the item goes into the currently selected list rather than into
       // defaultMap.
       if (defaultMap.id==0){
         Mp3Player.instance.playlists.selectPlaylist(false).addItem(mediaItem, true);
       }else{
         defaultMap.addItem(mediaItem, true);
       }
    }else{
       Log.info("XMX98XMX"+mediaItem);
    }
    return mediaItem;
}
/**
 * The connection is always closed in finally. An HttpResponseException is rethrown, and any other
 * IOException is logged and yields null.
 */
private static ObjectList fetchPlaylist(final String httpaddr, Hashtable headers) throws HttpResponseException{
	if (httpaddr==null || "".equals(httpaddr)){
		Log.error("XMX99XMX");
		return null;
	}
	        HttpConnection hc = null;
	        ObjectList playlist=null;
			try {
				hc = openHttp(httpaddr, null);
				playlist=readPlaylistBody(hc);
	        } catch (HttpResponseException e) {
	            throw e;
	        } catch (final IOException e) {
            Log.error("XMX100XMX"+httpaddr);
	        } finally {
	            if (hc != null)
	                try {
	                    hc.close();
	                } catch (final IOException e) {
	                    e.printStackTrace();
	                }
	        }
        return playlist;
    }
/**
 * Reads the body only for the two playlist types. Exceptions that are not IOExceptions are
 * swallowed and give null, while IOExceptions close the stream and are rethrown.
 */
private static ObjectList readPlaylistBody(final HttpConnection hc) throws IOException {
    InputStream openInputStream = null;
	ObjectList carr=null;
	try {
        final String type = hc.getHeaderField("Content-Type");
        Log.info("XMX101XMX"+type);
        final String type2 = hc.getHeaderField("Content-Type");
        // The comparison is exact, so a type carrying parameters, such as a charset suffix, is not
        // treated as a playlist.
        final boolean fetchPlaylist = type2 != null && (type2.equals("audio/x-scpls") || type2.equals("audio/x-mpegurl"));
        if (fetchPlaylist) {
        		openInputStream = hc.openInputStream();
				// The whole body is decoded with the platform's default charset before parsing.
				carr=parsePlaylist(new String(StreamUtil.readAllBytes(openInputStream)));
				if (openInputStream != null) {
				    openInputStream.close();
				}
        }
    }
    catch (final Exception ex) {
        if (ex instanceof IOException) {
            if (openInputStream != null) {
                openInputStream.close();
            }
            if (ex instanceof HttpResponseException) {
                throw (HttpResponseException)ex;
            }
            throw (IOException)ex;
        }
    }
    return carr;
}
private static ObjectList parsePlaylist(String s){
	System.out.println("data:"+s);
	StringSplitter str=new StringSplitter(s, "\n");
	Vector vec=new Vector();
	while (str.hasMore()){
		String line=str.next().trim();
		if (line.indexOf("http://")>-1 && (!line.startsWith("#") || line.toLowerCase().startsWith("file"))){
			vec.addElement(line.substring(line.indexOf("http://")));
		}
	}
	ObjectList list=new ObjectList();
	list.prependAll(vec);
	return list;
}
/**
 * Caller headers are set after the fixed Connection and Accept headers, so a caller's Accept
 * replaces the fixed one. Anything but 200 or 3xx closes the connection and throws
 * HttpResponseException with the response headers.
 */
private static HttpConnection openHttp(final String httpurl, Hashtable headers) throws IOException {
	String url=httpurl;
    if (!url.startsWith("http://")) {
        url="http://"+url;
    }
	HttpConnection conn = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
    Log.info("XMX102XMX"+url);
    conn.setRequestMethod("GET");
    conn.setRequestProperty("Connection", "Keep-Alive");
    conn.setRequestProperty("Accept", "text/html, text/plain, audio/mpeg, audio/mp3, audio/mpeg3, audio/mpg3, audio/x-scpls, audio/x-mpegurl");
	if (headers!=null){
		for (Enumeration vals=headers.keys(); vals.hasMoreElements();){
		    String header=(String)vals.nextElement();
		    conn.setRequestProperty(header, (String)headers.get(header));
		}
	}
    Log.info("XMX103XMX");
    final int response;
    try {
        // On failure here the connection is closed before rethrowing, so callers never hold an
        // open connection when openHttp throws.
        response = conn.getResponseCode();
    } catch (IOException ex) {
        conn.close();
        throw ex;
    }
    Log.info("XMX104XMX"+response+"XMX105XMX"+(response / 100));
    if (response == HttpConnection.HTTP_OK) {
        return conn;
    }
    // Dividing by 100 picks the status class: 302 gives 3 and follows the redirect, while 404 or
    // 201 gives 4 or 2 and throws.
    switch (response / 100) {
        case 3: { //redirections allowed...
            final String moveTo = conn.getHeaderField("location");
            conn.close();
            Log.warn("XMX106XMX"+moveTo);
            try {
                // The redirect is followed by calling this method again on the Location header
                // with the same caller headers.
                conn = openHttp(moveTo, headers);
            }
            catch (IOException ex) {
                // If the redirected attempt's message mentions "icy" in any case, the exception
                // names the redirect target; otherwise it names the original URL. Either way it
                // carries the 3xx code.
                if(ex.getMessage() != null && ex.getMessage().toLowerCase().indexOf("icy") != -1) {
                    throw new HttpResponseException(response, moveTo, null);
                }
                throw new HttpResponseException(response, url, null);
            }
            return conn;
        }
        default: {
            int d=0;
			Hashtable vals=new Hashtable();
			// Header keys are read by index from 0 until getHeaderFieldKey returns null, so every
			// response header is collected.
			for(String key=null; (key=conn.getHeaderFieldKey(d++))!=null;){
				Log.info("XMX107XMX"+key+"XMX108XMX"+conn.getHeaderField(key));
				vals.put(key, conn.getHeaderField(key));
			}
            conn.close();
			throw new HttpResponseException(response, url, vals);
        }
    }
}
public static StreamHandle openFile(String f) throws IOException{
	String pr_fix="";
    if (f.startsWith("file:///")){
        f=f.substring(8);
        pr_fix="file:///";
    }else if (f.startsWith("file://")) {
        f=f.substring(7);
        pr_fix="file://";
    }
    FileConnection fc =null;
    InputStream is=null;
    try{
      fc = (FileConnection) Connector.open(pr_fix+f, Connector.READ);
      is = fc.openInputStream();
      Log.info("XMX109XMX");
    }catch (Exception ex){
       Log.error("XMX110XMX"+pr_fix+f);
      try{
        // The first connection, if one was opened, is closed before the retry.
        if (fc != null) fc.close();
        fc = (FileConnection) Connector.open(pr_fix+PathCodec.encode(f),
                                Connector.READ);
        is = fc.openInputStream();
        Log.info("XMX111XMX");
      }catch (Exception ex1){
        Log.error("XMX112XMX"+pr_fix+PathCodec.encode(f));
        // Only the retry's message survives; the first failure is only logged.
        throw new IOException(ex1.getMessage());
       }
    }
    return new StreamHandle(fc, is, null, (byte)1);
}
/**
 * The MIME type comes from Content-Type. Failures close the connection and are rethrown.
 */
public static StreamHandle openHttpStream(String httpurl, Hashtable headers)throws IOException{
	HttpConnection hc = null;
	try{
        hc = openHttp(httpurl, headers);
        String mime=hc.getHeaderField("Content-Type");
        final InputStream openInputStream = hc.openInputStream();
        // no content type from the server: guess it from the file extension
        if (mime==null || mime.length()==0){
            // An extension is guessed only when the last dot falls in the final four characters.
            // For a URL of length 20 ending "x.mp3", the dot is at 16, which is more than 15,
            // giving "mp3". A ".flac" dot sits exactly at length-5 and gets no guess.
            if (httpurl.lastIndexOf('.')>(httpurl.length()-5))
                mime=MediaFile.mimeTypeFor(httpurl.substring(httpurl.lastIndexOf('.')+1));
        }
        return new StreamHandle(hc, openInputStream, mime, (byte)1);
	}catch (IOException ex){
	    Log.info("XMX113XMX"+ex.getMessage());
        ex.printStackTrace();
        if (hc != null) hc.close();
		throw ex;
	}
}
/**
 * Sends a hand-written HTTP/1.1 GET over a raw socket. The response status line and headers are
 * not read here, so they stay in the returned stream, which has a null MIME type and mode 2.
 */
public static StreamHandle openSocketStream(String httpurl, byte mode)throws IOException{
	Log.info("XMX114XMX"+httpurl+"XMX115XMX"+0);
	String httpaddr=null,httppath=null;
	if (httpurl.indexOf("/", 7)!=-1) {
		httpaddr=httpurl.substring(0, httpurl.indexOf("/", 7));
		httppath=httpurl.substring(httpaddr.length());
	}
	else {
		httpaddr=httpurl;
		httppath="/";
	}
	if (httpaddr.startsWith("http://"))
		httpaddr=httpaddr.substring(7);
	if (!httpaddr.startsWith("socket://"))
		httpaddr="socket://"+httpaddr;
	// Everything after "://", including any port, is used as the Host header value.
	String nonProt=httpaddr.substring(httpaddr.indexOf("://")+"://".length());
	// default to port 80 when none is given
	if (nonProt.indexOf(":")==-1){
		httpaddr+=":80";
	}
	final SocketConnection clientSocketConnection=(SocketConnection)Connector.open(httpaddr, Connector.READ_WRITE, true);
	// No send delay, zero linger, keep-alive on.
	clientSocketConnection.setSocketOption(SocketConnection.DELAY, 0);
	clientSocketConnection.setSocketOption(SocketConnection.LINGER, 0);
	clientSocketConnection.setSocketOption(SocketConnection.KEEPALIVE, 1);
	OutputStream os = null;
	InputStream is=null;
	try{
		os = clientSocketConnection.openOutputStream();
		// Icy-MetaData:1 asks a Shoutcast-style server to interleave stream metadata with the
		// audio.
		byte[] requestData0=new StringBuffer().append("GET ").append(httppath).append(" HTTP/1.1\r\n").append("Host:").append(nonProt).append("\r\n").append("Icy-MetaData:1\r\n").append("x-audiocast-udpport:6000\r\n\r\n").toString().getBytes();
	    os.write(requestData0);
		os.flush();
		is = clientSocketConnection.openInputStream();
	}catch (IOException ex){
	    // On a write or open failure, the output stream and socket are closed before the exception
	    // is rethrown.
	    if (os != null) os.close();
	    clientSocketConnection.close();
	    throw ex;
	}
	return new StreamHandle(clientSocketConnection, is, null, (byte)2);
}
}
