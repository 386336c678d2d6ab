package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public final class DataLoader {

	public int flags = 0;
	String upgradeUrl = null;
	public String logUrl = null;
	public String serverUrl = null;
	public String query = null;
	public String title = null;
	private byte[] dbbuffer = null;
	private int version;
	
	public DataLoader(MIDlet midlet){
		loadData(midlet);
	}
	
    /**
     * Expected layout of "/data": int version; int length and title bytes; int length and
     * preference bytes; int count and that many skipped bytes; UTF domain; UTF upgrade segment; UTF
     * log segment; one unused UTF; UTF query; then an int flags field only when version > 2. On
     * any failure this returns null and the fields keep their defaults.
     */
    private byte[] loadData(MIDlet midlet) {
        InputStream stream = null;
        try {
        	stream = midlet.getClass().getResourceAsStream("/data");
        	DataInputStream dis = new DataInputStream(stream);
            byte[] f = new byte[dis.available()];
            dis.readFully(f);
        	dis.close();

            ByteArrayInputStream bais = new ByteArrayInputStream(f);
            DataInputStream ds = new DataInputStream(bais);

	    	version = ds.readInt();
	    	
	    	int s = ds.readInt();
            byte tss[] = new byte[s];
            ds.read(tss);
            int m = ds.readInt();
            byte tsm[] = new byte[m];
            ds.read(tsm);
            title = new String(tss);
            String preferences = new String(tsm);
            
            int x = ds.readInt();

            for (int i = 0; i < x; i++) {
                ds.readByte();
            }            	

            String domain = ds.readUTF();
            
            serverUrl = domain;

            upgradeUrl = domain;
            String segment = ds.readUTF();
            upgradeUrl = upgradeUrl + "/" + segment;

            logUrl = serverUrl;
            segment = ds.readUTF();
            logUrl = logUrl + "/" + segment;

            // this path segment is read but not used
            ds.readUTF();

            query = ds.readUTF();

            if(version > 2)
            	flags = ds.readInt();
            
            upgradeUrl = upgradeUrl + "?" + query;
            logUrl = logUrl + "?" + query;
            
            ds.close();
            
            // Covers the three length ints and their payloads, copied from just after the version.
            // Example: s=5, m=2, x=3 gives 22 bytes taken from offset 4.
            dbbuffer = new byte[4*3 + s + m + x];
            System.arraycopy(f,4,dbbuffer,0,dbbuffer.length);
            return dbbuffer;            	
        } catch(Exception e) {        
        	System.out.println("DataFailed "+e.getClass().getName()+":"+e.getMessage()); 
        	return null;
        }
    }		
}
