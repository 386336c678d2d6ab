/*
 * Splits a string on a delimiter, giving one piece per next call until hasMore is false. Empty
 * pieces are kept: "a,,b" gives "a", "", "b", "a," gives "a" and "", and an empty source gives a
 * single empty piece.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class StringSplitter {

    private String source;
    private String delimiter;
    private int position;
    private int end;

    public StringSplitter(String aSource, String aDelimiter) {
        source = aSource;
        delimiter = aDelimiter;
        position = 0;
        end = source.indexOf(delimiter, position);
        
        if(end == -1)
            end = source.length(); // no delimiter found

    }

    public final boolean hasMore() { return !(end == -1 || position > end); }

    public final String next() {
        if (!hasMore())
            throw new NoSuchElementException();

        String output = source.substring(position, end);
        // Steps only one character past the match, so the delimiter is expected to be a single
        // character.
        position = (end + 1);
        end = source.indexOf (delimiter, position);

        if (end == -1) end = source.length();

        return output;
    }
}
