/*
 * Helpers for media file names: an MP3 extension check, a name rewriter, and a rename that tries
 * several URL forms. sanitizeName and canOpen work together: canOpen joins a directory and a name
 * and builds a media player for them as a test. sanitizeName uses that test first on the name as
 * given and then on its rewritten form. The rewritten name is returned only when the original
 * fails the test and the rewrite passes it. renameFile opens a file connection, trying the raw URL
 * and then two PathCodec-encoded forms, and returns the name that the file ends up with.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Manager;

public final class FileUtils
{
    /**
     * Characters that sanitizeName keeps unchanged. They are also matched in upper case, so
     * upper-case ASCII letters survive as well.
     */
    private static String allowedChars;
    
    static {
        // Appending the browser's separator lets path separators inside a name pass through
        // unchanged.
        FileUtils.allowedChars = ".()abcdefghijklmnopqrstuvwxyz_-1234567890" + FileBrowser.separator;
    }
    
    /**
     * The text after the last dot is compared case-insensitively. A name without a dot is never an
     * MP3.
     */
    public static boolean isMp3(final String s) {
        if (s.indexOf('.') != -1) {
            final String lowerCase = s.substring(s.lastIndexOf('.') + 1).toLowerCase();
            // Only these two extensions count, so "song.MP3" is an MP3 but "song.mp" is not.
            if (lowerCase.equals("mp3") || lowerCase.equals("mpeg3")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * s is the directory prefix and s2 the name; canOpen tests them as s + s2. A name ending in
     * the separator is a directory and is returned as is. A name that already opens is also
     * returned unchanged, so only unplayable names are rewritten.
     */
    public static String sanitizeName(final String s, final String s2) {
        final StringBuffer sb = new StringBuffer();
        final char[] charArray = s2.toCharArray();
        if (s2.endsWith(FileBrowser.separatorString)) {
            return s2;
        }
        if (canOpen(s, s2)) {
            return s2;
        }
        for (int i = 0; i < charArray.length; ++i) {
            // A character outside the allowed set, in either case, is replaced: a space becomes
            // '_', and anything else goes through the switch below.
            if (FileUtils.allowedChars.indexOf(charArray[i]) == -1 && FileUtils.allowedChars.toUpperCase().indexOf(charArray[i]) == -1) {
                if (charArray[i] == ' ') {
                    sb.append('_');
                }
                else {
                    // Fallback for any character the switch does not list. For example, 230, 240
                    // and 247 have no case and become '-'.
                    char char1 = '-';
                    final char lowerCase = Character.toLowerCase(charArray[i]);
                // The labelled loops only wrap the switch, and every branch breaks out to the
                // label, so the switch runs exactly once per character.
                Label_0192:
                    while (true) {
                        while (true) {
                            // The switch works on the lower-case form, so upper- and lower-case
                            // accented forms share one case. For example, 233 falls in the group
                            // that gives 'e'.
                            switch (lowerCase) {
                                default: {
                                    break Label_0192;
                                }
                                case 224:
                                case 225:
                                case 226:
                                case 227:
                                case 228:
                                case 229: {
                                    char1 = 'a';
                                    break Label_0192;
                                }
                                case 231: {
                                    char1 = 'c';
                                    break Label_0192;
                                }
                                case 232:
                                case 233:
                                case 234:
                                case 235: {
                                    char1 = 'e';
                                    break Label_0192;
                                }
                                case 236:
                                case 237:
                                case 238:
                                case 239: {
                                    char1 = 'i';
                                    break Label_0192;
                                }
                                case 241: {
                                    char1 = 'n';
                                    break Label_0192;
                                }
                                case 242:
                                case 243:
                                case 244:
                                case 245:
                                case 246:
                                case 248: {
                                    char1 = 'o';
                                    break Label_0192;
                                }
                                case 249:
                                case 250:
                                case 251:
                                case 252: {
                                    char1 = 'u';
                                    break Label_0192;
                                }
                                case 253:
                                case 254:
                                case 255: {
                                    char1 = 'y';
                                    break Label_0192;
                                }
                            }
                        }
                    }
                    // Case is restored from the original character. A non-lower-case input gets
                    // the upper-case base letter, and '-' stays '-' because it has no upper-case
                    // form.
                    sb.append(Character.isLowerCase(charArray[i]) ? char1 : Character.toUpperCase(char1));
                }
            }
            else {
                sb.append(charArray[i]);
            }
        }
        // The rewrite is kept only if the rewritten path can actually be opened; otherwise the
        // caller gets back the name it passed in.
        if (canOpen(s, sb.toString())) {
            return sb.toString();
        }
        return s2;
    }
    
    private static final boolean canOpen(String s, String s2) {
        s = s + s2;
        s2 = "";
        boolean b;
        try {
            if (s.startsWith("file:///")) {
                s = s.substring(8);
                s2 = "file:///";
            }
            else {
                if (s.startsWith("file://")) {
                    s = s.substring(7);
                }
                s2 = "file://";
            }
            // The player exists only as a test and is closed at once. Any exception, including one
            // from close, sends control to the encoded retry.
            Manager.createPlayer(s2 + s).close();
            b = true;
        }
        catch (Exception ex) {
            try {
                Manager.createPlayer(s2 + PathCodec.encode(s)).close();
                b = true;
            }
            catch (Exception ex2) {
                b = false;
            }
        }
        return b;
    }
    
    /**
     * string is the directory URL, str the current name and s the new name. The result is s once
     * the rename call returns, and str if every open attempt or the rename throws, so the caller
     * can always keep using the returned name.
     */
    public static String renameFile(String string, final String str, final String s) {
        FileConnection fileConnection = null;
        try {
            Log.debug("XMX41XMX" + str + "XMX42XMX" + s);
            string += str;
            Log.debug("XMX43XMX" + string);
            try {
                // First attempt: the joined path used exactly as given.
                fileConnection = (FileConnection)Connector.open(string, Connector.READ_WRITE);
            }
            catch (Exception ex2) {
                try {
                    Log.error("XMX44XMX" + ex2.getClass().getName());
                    Log.error(ex2.getMessage());
                    // Second attempt: the whole joined URL, including any scheme, passed through
                    // PathCodec.encode.
                    final String encode = PathCodec.encode(string);
                    Log.debug("XMX45XMX" + encode);
                    fileConnection = (FileConnection)Connector.open(encode, Connector.READ_WRITE);
                }
                catch (Exception ex) {
                    Log.error("XMX46XMX" + ex.getClass().getName());
                    Log.error(ex.getMessage());
                    string = (string.startsWith("file:///") ? ("file:///" + PathCodec.encode(string.substring(8))) : ("file:///" + PathCodec.encode(string)));
                    Log.debug("XMX47XMX" + string);
                    fileConnection = (FileConnection)Connector.open(string, Connector.READ_WRITE);
                }
            }
            Log.debug("XMX48XMX");
            // rename takes just the new name; the file stays in its directory.
            fileConnection.rename(s);
            fileConnection.close();
            return s;
        }
        catch (Exception ex3) {
            Log.error(ex3.getClass().getName());
            Log.error(ex3.getMessage());
            Log.error("XMX49XMX" + s);
            ex3.printStackTrace();
            try {
                // The connection is null when all three opens failed; when it is set, it is closed
                // here so that a failed rename does not leave it open.
                if (fileConnection != null) fileConnection.close();
            } catch (IOException ex) {
            }
            return str;
        }
    }
}
