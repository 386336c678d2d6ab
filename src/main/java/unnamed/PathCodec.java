package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Percent-escaping of file paths and URLs the way JSR-75 locators want them: space, '%', '#' and
 * every non-ASCII character (as its UTF-8 bytes) become %XX; '/' and ':' are kept.
 */
public final class PathCodec {
    private static final String hexDigits = "0123456789ABCDEF";

    private PathCodec() {
    }

    /**
     * For example "file:///e:/My Music/#1.mp3" gives "file:///e:/My%20Music/%231.mp3".
     */
    public static String encode(String path) {
        byte[] bytes;
        try {
            bytes = path.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return path;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (b == ' ' || b == '%' || b == '#' || b > 0x7F) {
                sb.append('%').append(hexDigits.charAt(b >> 4)).append(hexDigits.charAt(b & 0xF));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    /**
     * Turns each run of %XX into the characters its UTF-8 bytes stand for; a '%' not followed by
     * two hex digits is kept as it is.
     */
    public static String unescapePath(String path) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < path.length()) {
            int start = i;
            while (i + 2 < path.length() && path.charAt(i) == '%'
                    && Character.digit(path.charAt(i + 1), 16) != -1
                    && Character.digit(path.charAt(i + 2), 16) != -1) {
                i += 3;
            }
            if (i == start) {
                sb.append(path.charAt(i));
                i++;
                continue;
            }
            byte[] bytes = new byte[(i - start) / 3];
            for (int k = 0; k < bytes.length; k++) {
                bytes[k] = (byte) Integer.parseInt(path.substring(start + k * 3 + 1, start + k * 3 + 3), 16);
            }
            try {
                sb.append(new String(bytes, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(path.substring(start, i));
            }
        }
        return sb.toString();
    }

    public static String replaceChar(String text, char from, char to) {
        return text.replace(from, to);
    }
}
