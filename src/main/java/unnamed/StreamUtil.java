/*
 * Reads a stream to its end in 1024-byte chunks and returns everything read as one byte array; the
 * input stream is left open.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil {
   public static byte[] readAllBytes(InputStream input) throws IOException {
      byte[] buffer = new byte[1024];
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      int read = 0;

      while(read != -1) {
         read = input.read(buffer);
         if(read != -1) {
            output.write(buffer, 0, read);
         }
      }

      byte[] bytes = output.toByteArray();
      output.close();
      return bytes;
   }
}
