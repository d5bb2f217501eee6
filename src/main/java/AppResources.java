import javax.microedition.lcdui.Font;

/**
 * Constants are set when the interface is first loaded, so every implementing class shares the
 * same Font objects.
 */
public interface AppResources {
    Font smallFont = initSmallFont();
    boolean defaultFontReady = initDefaultFont();
    
    /**
     * Only the last call's result is kept; the earlier getFont calls don't affect the returned
     * font.
     */
    static Font initSmallFont() {
        final short[] sizes = {188, 205, 222, 239, 254};
        Font.getFont(0, 0, 16);
        Font.getFont(0, 0, 0);
        return Font.getFont(0, 0, 8);
    }
    
    static boolean initDefaultFont() {
        Font.getDefaultFont();
        return true;
    }
}
