package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * IOException carrying an HTTP status. toString() gives, for example, "HTTP_RESPONSE_404".
 */
public final class HttpResponseException extends IOException
{
    public int statusCode;
    private String url;
    
    public HttpResponseException(final int statusCode, final String url, final Hashtable hashtable) {
        super("Http error " + statusCode);
        this.statusCode = statusCode;
        this.url = url;
        System.out.println("StreamException");
    }
    
    public final String getUrlWithoutScheme() {
        if (this.url.startsWith("http://")) {
            return this.url.substring(7);
        }
        return this.url;
    }
    
    public final String toString() {
        return "HTTP_RESPONSE_" + this.statusCode;
    }
}
