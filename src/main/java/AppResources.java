/*
 * Builds shared font constants when the interface is first initialized: it requests the large,
 * medium and small plain system fonts and the default font, and keeps the small one.
 */
import javax.microedition.lcdui.Font;

public interface AppResources {
    Font smallFont = initSmallFont();
    boolean defaultFontReady = initDefaultFont();
    
    static Font initSmallFont() {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
    
    static boolean initDefaultFont() {
        Font.getDefaultFont();
        return true;
    }
}
