package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base metadata.
 * 
 */
public abstract class MetadataBase {

	public Hashtable entries;

	public MetadataBase(final int kind) {
		entries = new Hashtable();
	}

	/**
	 * Returns all the stored values, one per line.
     * @return String
     */
	public final String joinValues() {
		StringBuffer buf = new StringBuffer();
		// Values come in Hashtable order, which is not defined.
		for (Enumeration values = entries.elements(); values.hasMoreElements();) {
			buf.append(values.nextElement() + "\n");
		}
		return buf.toString();
	}

	/**
	 * Reads the 125 bytes following the ID3v1 "TAG" header at the end of the
	 * stream, or null if there is none. The stream is three bytes in, past the ID3v2 probe.
	 */
	public static byte[] readId3v1Tag(InputStream is, long length)
			throws IOException {
		Log.debug("XMX116XMX");
		if (is == null) {
			return null;
		}
		// The ID3v1 tag is the last 128 bytes: "TAG" followed by 125 bytes. A shorter stream, or
		// one of exactly 128 bytes, gives null.
		if (length < 129) {
			is.close();
			return null;
		}
		long skip=length-131;
		try {
    		is.skip(skip);
		} catch (Exception e) {
				is.close();
            return null;
		}
		byte[] marker=new byte[3];
		if(is.read(marker, 0, 3)!=3)
        {
            is.close();
            return null;
        }
	        // If the three bytes are not "TAG", null is returned and the stream is not closed.
	        String value=new String(marker, 0, 3, "UTF-8");
	        if(!value.equals("TAG"))
	        {
	            return null;
	        }
	        byte[] tag=new byte[125];
	        is.read(tag, 0, 125);
	        
		return tag;
	}

	/**
	 * Checks the existence of ID3v2 tag.
	 * @return boolean whether found the header
	 * @param is
	 *            InputStream
	 */
	public static boolean hasId3v2Header(InputStream is) throws IOException {
		Log.debug("XMX117XMX");
		byte[] chars = new byte[3];
		// This consumes the first three bytes of the stream.
		if (is.read(chars) < 3) {
			return false;
		}
		String value = new String(chars, 0, 3);
		System.out.println("ID3? " + "ID3".equals(value));
		if ("ID3".equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	// ----------------------------------------------------------------------

	/**
	 * Returns the value for specified entry.
     * @return String
     * @param key The entry to retrieve
     */
	public final String getString(final String key) {
		// Missing keys and values that are not strings both give null.
		if (entries.get(key) != null && entries.get(key) instanceof String) {
			return (String) entries.get(key);
		}
		return null;
	}


	/**
	 * returns stored values. Each one starts on new row and is labeled with
	 * its key
     * @return String
     */
	public String toString() {
		StringBuffer b = new StringBuffer();
		// Lines come in Hashtable key order, which is not defined.
		for (Enumeration keys = entries.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			b.append(key + "='" + entries.get(key) + "'\n");
		}
		return b.toString();
	}

	public abstract String getSummary(int index);
}
