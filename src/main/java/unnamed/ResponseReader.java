/*
 * Opens the loader's upgradeUrl as a POST request and reads two strings with readUTF. It keeps
 * them in static fields, which callers read after sendRequest returns.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Reads a response URL and message from the server
 */
public final class ResponseReader {
    public static String responseUrl,responseMessage;

    /**
     * Send the request and return the result: 2 for an http URL, 3 for cancel, otherwise 1.
     */
    public static byte sendRequest(DataLoader loader)
    {
        HttpConnection serverConn=null;
        DataInputStream socketIn=null;
        try{
            Log.debug("XMX245XMX"+loader.upgradeUrl);
            serverConn=(HttpConnection) Connector.open(loader.upgradeUrl, Connector.READ);
            serverConn.setRequestMethod(HttpConnection.POST);

            socketIn=serverConn.openDataInputStream();
            // Each string is a two-byte length followed by modified UTF-8, the form written by
            // DataOutput.writeUTF.
            responseUrl=socketIn.readUTF();
            responseMessage=socketIn.readUTF();
            socketIn.close();
            serverConn.close();

            // Only the prefix is checked: a URL starting with http gives 2, one starting with
            // cancel gives 3, and anything else gives 1.
            if(responseUrl.startsWith("http")) return 2;
            if(responseUrl.startsWith("cancel")) return 3;
            return 1;
        }catch(IOException e)
        {
            Log.error(e);
            e.printStackTrace();
            try {
                if(socketIn!=null) socketIn.close();
                if(serverConn!=null) serverConn.close();
            } catch(IOException ex) { }
            // Failure also gives 1, and the static fields keep whatever was read before it.
            return 1;
        }
    }

}
