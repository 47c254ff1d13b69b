package com.veltadex.document.engine.format;

/**
 * Alignment values. Any other value is centred; a justified paragraph's last line is placed by
 * the part after "justify" (plain "justify" centres it, justifyAll justifies it too).
 */
public class TextAlign {
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String JUSTIFY = "justify";
    public static final String JUSTIFY_LEFT = "justifyLeft";
    public static final String JUSTIFY_RIGHT = "justifyRight";
    public static final String JUSTIFY_ALL = "justifyAll";

    public static boolean isJustified(String textAlign) {
        return JUSTIFY.equals(textAlign) || JUSTIFY_LEFT.equals(textAlign)
                || JUSTIFY_RIGHT.equals(textAlign) || JUSTIFY_ALL.equals(textAlign);
    }
}
