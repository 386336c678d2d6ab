/*
 * Reads an ID3 version 2.3 tag from a stream and stores each decoded frame in the inherited
 * entries table, keyed by frame ID. The first byte read is taken as the major version, so the
 * stream must already be past the tag identifier. parseTag checks the 7 header bytes, then reads
 * frames one at a time while counting down the tag size, and hands each frame's bytes to
 * processFrame. APIC frames become a scaled album image, and text frames are decoded according to
 * their encoding byte and byte-order mark. getSummary then builds display lines from the stored
 * title, album, artist and year.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Image;

public final class Id3v2Reader extends MetadataBase {
    /**
     * Stays null unless an APIC frame was decoded while setting 4 was enabled.
     */
    public Image albumArt;
    
    public Id3v2Reader() {
        super(2);
        this.albumArt = null;
    }
    
    /**
     * Returns false when fewer than 7 bytes arrive, when the major version is not 3, when reserved
     * flag bits are set, or when an IOException occurs. Once the header is accepted it returns
     * true, even when frame reading stops early on a bad frame or an out-of-memory error.
     */
    public final boolean parseTag(final InputStream in) {
        try {
            final byte[] array = new byte[7];
            if (in.read(array) >= 7) {
                final byte major = array[0];
                final byte minor = array[1];
                Log.debug("XMX53XMX" + major + "XMX54XMX" + minor);
                if (major != 3) {
                    return false;
                }
                // flag 0x40 marks an extended header; the low four flag bits must be clear
                final boolean hasExtendedHeader = (array[2] & 0x40) != 0x0;
                final boolean b2 = (array[2] & 0xF) == 0x0;
                if (!b2) {
                    Log.warn("XMX55XMX");
                    return false;
                }
                final byte[] array2 = new byte[4];
                System.arraycopy(array, 3, array2, 0, 4);
                // The size is syncsafe: 7 bits from each byte. For example, 00 00 02 01 gives
                // 257.
                int n2 = (array2[0] & 0x7F) << 21 | (array2[1] & 0x7F) << 14 | (array2[2] & 0x7F) << 7 | array2[3] & 0x7F;
                Log.debug("XMX56XMX" + n2);
                if (hasExtendedHeader) {
                    Log.debug("XMX57XMX");
                    final byte[] array3 = new byte[4];
                    // The extended header's 4 size bytes are read and subtracted from the tag
                    // size. Its size is read as a plain big-endian number, not a syncsafe one.
                    final int read2 = in.read(array3);
                    final int bytesToInt = bytesToInt(array3);
                    n2 -= read2;
                    // The extended header's size does not count its own 4 size bytes, so all of it
                    // is skipped.
                    n2 -= (int)in.skip(bytesToInt);
                }
                try {
                    // n2 holds the tag bytes not yet consumed. Each frame is a 10-byte header
                    // (4-byte ID, 4-byte size and 2 flag bytes, which are only logged) followed by
                    // its body.
                    while (n2 > 0) {
                        final byte[] array4 = new byte[10];
                        // A stream may return fewer bytes than asked, so headers and frames are
                        // read whole.
                        new DataInputStream(in).readFully(array4);
                        n2 -= array4.length;
                        final String s;
                        // An ID with characters other than A–Z and 0–9, such as zero padding after
                        // the last frame, ends the walk normally.
                        if (!isFrameId(s = new String(array4, 0, 4))) {
                            return b2;
                        }
                        final byte[] array5 = { 0, 0, 0, 0 };
                        System.arraycopy(array4, 4, array5, 0, 4);
                        final int bytesToInt2 = bytesToInt(array5);
                        Log.debug("XMX58XMX" + Integer.toHexString(array4[8]));
                        // A size whose top bit is set reads as negative. For example, a frame
                        // claiming 200 bytes when only 100 remain stops the walk rather than
                        // reading past the tag.
                        if (bytesToInt2 < 0 || bytesToInt2 > n2) {
                            return b2;
                        }
                        final byte[] array6 = new byte[bytesToInt2];
                        new DataInputStream(in).readFully(array6);
                        n2 -= array6.length;
                        // processFrame returns false only for an empty frame body, and setting n2
                        // to 0 ends the loop.
                        if (processFrame(s, array6)) {
                            System.gc();
                        }
                        else {
                            n2 = 0;
                        }
                    }
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    Log.error("XMX59XMX");
                }
                return b2;
            }
        }
        catch (IOException ex) {
            return false;
        }
        return false;
    }
    
    /**
     * APIC body layout: encoding byte, NUL-terminated MIME type, picture-type byte, description,
     * then the image bytes. The readByte calls discard their value and only bounds-check the
     * offsets. An APIC frame returns true even when decoding fails, so the walk continues.
     */
    private boolean processFrame(final String s, final byte[] array) {
        if (array.length < 1) {
            return false;
        }
        if (s.equals("APIC")) {
            try {
                int read = 0;
                readByte(array, read, 1);
                ++read;
                final String s2;
                // The offset advances by the decoded string's length plus one terminator byte.
                if ((s2 = readString(array, read)) != null) {
                    read = read + s2.length() + 1;
                }
                readByte(array, read, 1);
                ++read;
                final String s3;
                // Encoding byte 1 means the description is UTF-16, so it is scanned two bytes at a
                // time instead of with readString.
                if (array[0] == 1) {
                    // A UTF-16 description ends with two zero bytes on a character boundary.
                    while (array[read] != 0 || array[read + 1] != 0) read += 2;
                    read += 2;
                }
                else if ((s3 = readString(array, read)) != null) {
                    read = read + s3.length() + 1;
                }
                final byte[] array2 = array;
                final int n = read;
                if (array2 == null) {
                    throw new NullPointerException("Byte array is null");
                }
                // If nothing follows the description, this throws and the catch below logs it; the
                // frame is then skipped without an image.
                if (n < 0 || n >= array2.length) {
                    throw new IndexOutOfBoundsException("Offset to byte array is out of bounds: offset = " + n + ", array.length = " + array2.length);
                }
                final int n2 = n;
                final int n3 = array2.length - n;
                final byte[] array3 = new byte[n3];
                System.arraycopy(array2, n2, array3, 0, n3);
                final byte[] data = array3;
                // With setting 4 off, the image bytes are copied but not decoded, and no "APIC"
                // entry is stored.
                if (Settings.isEnabled(4)) {
                    this.albumArt = ArtLoader.scaleToFit(Image.createImage(data, 0, data.length));
                    super.entries.put("APIC", "Yes");
                }
            }
            catch (Exception ex) {
                Log.error("XMX60XMX" + ex.getMessage());
                ex.printStackTrace();
            }
            return true;
        }
        String s4;
        // Non-text frames, text frames whose encoding byte is not 1, and those too short for a
        // BOM are decoded whole as ISO-8859-1. A leading encoding byte is then removed by trim().
        if ((s.charAt(0) != 'T' && s.charAt(0) != 'C') || array[0] != 1 || array.length < 3) {
            try {
                s4 = new String(array, "ISO-8859-1");
            }
            catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                s4 = new String(array);
            }
        }
        else {
            // Bytes 1 and 2 hold the byte-order mark: FE FF (-2, -1 as signed bytes) selects
            // big-endian, and FF FE selects little-endian.
            final byte[] array4 = new byte[2];
            array4[0] = array[1];
            array4[1] = array[2];
            boolean b = true;
            try {
                Log.debug(array4[0] + "XMX61XMX" + -1 + "XMX62XMX" + array4[1] + "XMX63XMX" + -2);
                if (array4[0] == -2 && array4[1] == -1) {
                    s4 = new String(array, 3, array.length - 3, "UTF-16BE");
                    Log.debug("XMX64XMX");
                }
                else if (array4[0] == -1 && array4[1] == -2) {
                    s4 = new String(array, 3, array.length - 3, "UTF-16LE");
                    Log.debug("XMX65XMX");
                }
                else {
                    b = false;
                    Log.warn("XMX66XMX" + Integer.toHexString(array4[0]) + "XMX67XMX" + Integer.toHexString(array4[1]));
                    // Without a recognised byte-order mark, the whole body, encoding byte
                    // included, is decoded as UTF-8; trim() later drops that leading control byte.
                    s4 = new String(array, "UTF-8");
                }
            }
            catch (Exception ex2) {
                Log.debug(b + "XMX68XMX" + ex2.getClass().getName() + "XMX69XMX" + ex2.getMessage());
                ex2.printStackTrace();
                final byte[] array5 = new byte[array.length - 3];
                System.arraycopy(array, 3, array5, 0, array5.length);
                // If a charset is unsupported, the bytes after the mark are decoded by hand as
                // little-endian UTF-16, whatever the mark said.
                s4 = decodeUTF16(array5);
            }
            // Line breaks become spaces so that each stored value shows as a single line.
            s4 = PathCodec.replaceChar(PathCodec.replaceChar(s4, '\n', ' '), '\r', ' ');
        }
        Log.debug(s + "XMX70XMX" + s4.trim());
        // A repeated frame ID overwrites the earlier value.
        super.entries.put(s, s4.trim());
        return true;
    }
    
    /**
     * Pairs are read low byte first, so 41 00 gives 'A'. A trailing odd byte is dropped.
     */
    private static String decodeUTF16(final byte[] array) {
        final char[] array2 = new char[array.length / 2];
        for (int i = 0; i < array2.length; ++i) {
            array2[i] = (char)((0xFF & array[i * 2]) + ((array[i * 2 + 1] & 0xFF) << 8));
        }
        return new String(array2);
    }
    
    /**
     * Big-endian over at most the first 4 bytes. For example, 00 00 01 00 gives 256, and a first
     * byte of 0x80 or more gives a negative result.
     */
    private static int bytesToInt(final byte[] array) {
        int n = 0;
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length && i < 4; ++i) {
            sb.append(Integer.toHexString(array[i] & 0xFF));
            n = (n << 8) + (array[i] & 0xFF);
        }
        return n;
    }
    
    /**
     * Title, then album, then artist (TPE1, or TOPE when TPE1 is missing), one per line. n2 counts
     * title and album and always adds one for the artist slot. The year is therefore added only
     * when title or album is missing: with both present n2 reaches 3 and the year is left out, and
     * with only a title it is 2 and the year is appended.
     */
    public final String getSummary(final int n) {
        int n2 = 0;
        final StringBuffer sb = new StringBuffer();
        if (this.getString("TIT2") != null) {
            sb.append(this.getString("TIT2") + "\n");
            ++n2;
        }
        if (this.getString("TALB") != null) {
            sb.append(this.getString("TALB") + "\n");
            ++n2;
        }
        if (this.getString("TPE1") != null) {
            sb.append(this.getString("TPE1") + "\n");
        }
        else if (this.getString("TOPE") != null) {
            sb.append(this.getString("TOPE") + "\n");
        }
        ++n2;
        if (this.getString("TYER") != null && n2 < 3) {
            sb.append(this.getString("TYER") + "\n");
        }
        return sb.toString();
    }
    
    /**
     * True only when every character is A–Z or 0–9, as in "TIT2". An empty string also passes.
     */
    private static boolean isFrameId(final String s) {
        boolean b = true;
        for (int i = 0; i < s.length(); ++i) {
            final char char1 = s.charAt(i);
            if ((char1 < 'A' || char1 > 'Z') && (char1 < '0' || char1 > '9')) {
                b = false;
            }
        }
        return b;
    }
    
    /**
     * Returns the signed byte at offset n. It throws when the array is null or n is outside the
     * array.
     */
    private static long readByte(final byte[] array, final int n, final int n2) {
        if (array == null) {
            throw new NullPointerException("Byte array is null");
        }
        if (n < 0 || n >= array.length) {
            throw new IndexOutOfBoundsException("Offset to byte array is out of bounds: offset = " + n + ", array.length = " + array.length);
        }
        long n3 = 0L;
        for (int i = n; i < n + 1; ++i) {
            n3 = (n3 << 8) + array[i];
        }
        return n3;
    }
    
    /**
     * Decodes the whole array with the platform charset and returns the text from offset n up to
     * the next NUL character, or to the end. The offset is checked against the decoded length, not
     * the byte count.
     */
    private static String readString(final byte[] bytes, final int n) {
        final String s = new String(bytes);
        if (n < 0 || n >= s.length()) {
            throw new IndexOutOfBoundsException("Offset to String is out of bounds: offset = " + n + ", string.length()" + s.length());
        }
        final int index;
        if ((index = s.indexOf(0, n)) >= 0) {
            return s.substring(n, index);
        }
        return s.substring(n);
    }
}
