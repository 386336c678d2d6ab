/*
 * Maps the fixed-width fields of an ID3v1 tag onto ID3v2 frame keys such as TIT2 and TPE1, and
 * builds a short text summary from them.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class Id3v1Tag extends MetadataBase {
  public Id3v1Tag() {
    super( 1);
  }

  public Id3v1Tag(byte mainBuffer[]) throws UnsupportedEncodingException {
    super(1);
    // ISO-8859-1 turns each byte into one char, so string offsets equal byte offsets; the buffer
    // must hold at least 125 bytes, starting at the title field.
    String s = new String(mainBuffer, 0, 125, "ISO-8859-1");
    entries.put("TIT2", s.substring(0, 30).trim());
    entries.put("TPE1", s.substring(30, 60).trim());
    entries.put("TALB", s.substring(60, 90).trim());
    entries.put("TYER", s.substring(90, 94).trim());
    entries.put("COMM", s.substring(94, 123).trim());
    // A zero byte before the last comment byte marks an ID3v1.1 track number
    if (s.charAt(122) == 0) {
      entries.put("TRCK", (new Byte( (byte) s.charAt(123))).toString());
    } else {
      entries.put("TRCK", "0");
    }
    // The genre byte is stored as a signed number, so values above 127 appear negative, for
    // example 200 as -56.
    entries.put("TCON", (new Byte( (byte) s.charAt(124))).toString());
  }

  public final String getSummary(int i) {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append( (new StringBuffer()).append(getString("TIT2")).append("\n").
                        toString());
    stringbuffer.append( (new StringBuffer()).append(getString("TALB")).append("\n").
                        toString());
    stringbuffer.append( (new StringBuffer()).append(getString("TPE1")).append("\n").
                        toString());
    stringbuffer.append(getString("TYER"));
    return stringbuffer.toString();
  }
}
