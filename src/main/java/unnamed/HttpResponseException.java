/*
 * An IOException that carries an HTTP status code and the URL that produced it. Its message reads
 * "Http error N", and toString gives "HTTP_RESPONSE_N" instead.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public final class HttpResponseException extends IOException
{
    public int statusCode;
    /**
     * The status text the exception was built from, e.g. "Http error 404".
     */
    public String reason;
    private String url;
    
    public HttpResponseException(final int statusCode, final String url, final Hashtable headers) {
        super("Http error " + statusCode);
        this.statusCode = statusCode;
        this.reason = getMessage();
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
