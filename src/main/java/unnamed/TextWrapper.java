/*
 * Splits text into lines whose width, measured in the given font, stays within maxWidth, and
 * stores them in lines. Carriage returns, line feeds and form feeds force breaks. Other breaks are
 * placed after a space, comma, period or hyphen where one exists. Null text yields an empty array.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper
{
    public String[] lines;
    private Font font;
    private int maxWidth;
    private String breakChars;
    
    public TextWrapper(final String text, final Font font, final int maxWidth) {
        this.breakChars = " ,.-";
        this.font = font;
        this.maxWidth = maxWidth;
        this.wrap(text);
    }
    
    /**
     * Returns the number of lines. Each pass either emits the whole remainder as the last line or
     * cuts one line from the front and loops.
     */
    private int wrap(String substring) {
        final Vector vector = new Vector();
        if (substring != null) {
        wrapping:
            while (true) {
                int i = 0;
                do {
                    // The rest becomes the last line only if it fits by measured width and has no
                    // '\n'.
                    if (this.font.stringWidth(substring) <= this.maxWidth && substring.indexOf('\n') == -1) {
                        vector.addElement(substring);
                        break wrapping;
                    }
                    // Advances i while the prefix before it is narrower than maxWidth. Forced
                    // breaks found on the way emit a line, drop the break characters and restart
                    // at 0.
                    while (i < substring.length() && this.font.substringWidth(substring, 0, i) < this.maxWidth) {
                        final char char1 = substring.charAt(i);
                        // A CR LF or LF CR pair ends the line without trimming it, and both
                        // characters are dropped.
                        if (char1 == '\r' && i + 1 < substring.length() && substring.charAt(i + 1) == '\n') {
                            vector.addElement(substring.substring(0, i));
                            substring = substring.substring(i + 2);
                            i = 0;
                        }
                        else if (char1 == '\n' && i + 1 < substring.length() && substring.charAt(i + 1) == '\r') {
                            vector.addElement(substring.substring(0, i));
                            substring = substring.substring(i + 2);
                            i = 0;
                        }
                        else if (char1 == '\r' || char1 == '\n' || char1 == '\f') {
                            vector.addElement(substring.substring(0, i).trim());
                            substring = substring.substring(i + 1);
                            i = 0;
                        }
                        else {
                            ++i;
                        }
                    }
                    // Steps back to the last index whose prefix stayed under maxWidth, and once more
                    // if the line up to and including that index would be wider than maxWidth.
                    --i;
                    if (i > 0 && this.font.substringWidth(substring, 0, i + 1) > this.maxWidth) --i;
                } while (this.font.stringWidth(substring) <= this.maxWidth);
                // prefer to break the line after one of the break characters
                if (this.breakChars.indexOf(substring.charAt(i)) == -1) {
                    int n;
                    for (n = i; n > 0; --n) {
                        if (this.breakChars.indexOf(substring.charAt(n)) != -1) {
                            i = n;
                            break;
                        }
                    }
                }
                // The break character stays at the end of the emitted line and is then trimmed if
                // it is a space. For example, with a width that fits only "one two", "one two
                // three" yields "one two" and then "three".
                vector.addElement(substring.substring(0, i + 1).trim());
                substring = substring.substring(i + 1);
            }
        }
        this.lines = new String[vector.size()];
        for (int j = 0; j < vector.size(); ++j) {
            this.lines[j] = (String)vector.elementAt(j);
        }
        return this.lines.length;
    }
}
