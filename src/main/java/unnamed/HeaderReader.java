/*
 * Collects a stream's opening text, one byte per character, and adds to the shared
 * Settings.totalBytes counter.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class HeaderReader {
   // Reads up to a blank line or at most 512 characters
   public static String readHeaders(InputStream input) throws IOException {
      int value = 0;
      int count = 0;
      StringBuffer buffer = new StringBuffer();
      int bytesCounted = 0;

      while(value != -1) {
         value = input.read();
         buffer.append((char)value);
         // Two are counted for each byte read, so a full 512-byte read adds 1024.
         bytesCounted += 2;
         if(++count >= 512 || buffer.toString().endsWith("\r\n\r\n")) {
            break;
         }
      }

      Settings.totalBytes += bytesCounted;
      return buffer.toString();
   }
}
