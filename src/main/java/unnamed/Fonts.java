/*
 * Holds shared fonts as interface constants, created with Font.getFont when the interface is
 * initialised. The small default is plain proportional small; loadDefaultFont first requests two
 * monospace small fonts, but only its last request is returned.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public interface Fonts {
final Font fontSmall = loadDefaultFont ();

final Font fontSmallBold = Font.getFont (Font.FACE_PROPORTIONAL,
                                         Font.STYLE_BOLD,
                                         Font.SIZE_SMALL);

final Font fontMediumBold = Font.getFont (Font.FACE_PROPORTIONAL,
                                          Font.STYLE_BOLD,
                                          Font.SIZE_MEDIUM);

final boolean fontsInitialized = initExtraFonts ();

static Font loadDefaultFont () {
    Font f = Font.getFont (Font.FACE_MONOSPACE,
                           Font.STYLE_BOLD,
                           Font.SIZE_SMALL);
    f = Font.getFont (Font.FACE_MONOSPACE,
                      Font.STYLE_PLAIN,
                      Font.SIZE_SMALL);
    return Font.getFont (Font.FACE_PROPORTIONAL,
                         Font.STYLE_PLAIN,
                         Font.SIZE_SMALL);
}

/**
 * Requests a large bold proportional font and discards it; fontsInitialized is therefore always
 * true.
 */
static boolean initExtraFonts () {
    Font.getFont (Font.FACE_PROPORTIONAL,
                  Font.STYLE_BOLD,
                  Font.SIZE_LARGE);
    return true;
}
}
