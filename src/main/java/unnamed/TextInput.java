package unnamed;

/**
 * Keypad multi-tap for the InputFields of FieldEditorForm. A digit key types the first of its
 * characters; the same key again on the same field within a second replaces that character with
 * the key's next one. Letters follow the case that # toggles.
 */
public final class TextInput {
    /**
     * Characters of the keys 0 to 9, each ending with the digit itself. The punctuation the keys
     * lack comes from CharacterSelector.
     */
    private static final String[] keyChars = {" 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6",
            "pqrs7", "tuv8", "wxyz9"};
    private static final int cycleTime = 1000;

    static boolean upperCase = false;

    private static int lastDigit = -1;
    private static InputField lastField;
    private static long lastTime;
    private static int charIndex;

    static void setUpperCase(boolean upper) {
        upperCase = upper;
    }

    /**
     * Backspace and delete as character codes, as keyboard phones send them. The -8 clear key is
     * handled by FieldEditorForm itself.
     */
    static boolean isDeleteKey(int keyCode) {
        return keyCode == 8 || keyCode == 127;
    }

    /**
     * With letters set the key's characters are cycled as above; without, the digit itself is
     * typed.
     */
    static void typeKey(int digit, InputField field, boolean letters) {
        long now = System.currentTimeMillis();
        if (!letters) {
            field.insertChar((char)('0' + digit));
            lastDigit = -1;
            return;
        }
        String chars = keyChars[digit];
        if (digit == lastDigit && field == lastField && now - lastTime < cycleTime) {
            charIndex = (charIndex + 1) % chars.length();
            field.replaceChar(caseOf(chars.charAt(charIndex)));
        } else {
            charIndex = 0;
            field.insertChar(caseOf(chars.charAt(0)));
        }
        lastDigit = digit;
        lastField = field;
        lastTime = now;
    }

    private static char caseOf(char c) {
        return upperCase ? Character.toUpperCase(c) : c;
    }
}
