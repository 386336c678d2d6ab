/*
 * Bundles a media input stream with its connection, content type and a type byte, so that both the
 * stream and the connection are closed together.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.StreamConnection;

public final class StreamHandle
{
    public InputStream stream;
    public byte type;
    public String contentType;

    private StreamConnection connection;

    public StreamHandle(StreamConnection connection, InputStream stream, String contentType, byte type)
    {
        this.type = -1;

        this.stream = stream;
        this.type = type;
        this.contentType = contentType;
        this.connection = connection;
    }

    /**
     * Both the stream and the connection are always closed, even if the first close fails. The
     * fields are then cleared and the last IOException is rethrown, so if both closes fail, the
     * connection's error is the one reported.
     */
    public final void close() throws IOException
    {
        IOException error = null;

        try
        {
            this.stream.close();
        }
        catch (IOException ex)
        {
        	error = ex;
        	ex.printStackTrace();
        }

        try
        {
            this.connection.close();
        }
        catch (IOException ex)
        {
        	error = ex;
        	ex.printStackTrace();
        }

        connection = null;
        stream = null;
        contentType = null;

        System.gc();
        
        if (error != null)
    		throw error;        	
    }
}
