/*
 * Shortens strings for display.
 */
package at.sms.android.apps.mlc.util;

/**
 * String helpers.
 */
public class StringUtil {

    private static final String ELLIPSIS = "...";

    /**
     * Text longer than length is cut so that, with "...", it is length characters long. null
     * stays null.
     */
    public static String ellipsizeText(String text, int length) {
        if (text == null || text.length() <= length) {
            return text;
        }
        // For example, "Hello world" with length 8 gives "Hello" plus "...", which is 8
        // characters. For a length under 3 the result is "..." alone.
        return text.substring(0, Math.max(0, length - ELLIPSIS.length())) + ELLIPSIS;
    }

}
