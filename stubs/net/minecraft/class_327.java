/* Stand-in for the host (Minecraft): the font; every glyph has the same width. Plain state only. */
package net.minecraft;

public class class_327 {

    public static final int GLYPH_WIDTH = 6;

    public int method_27525(class_2561 text) {
        String s = text.getString();
        return s.codePointCount(0, s.length()) * GLYPH_WIDTH;
    }
}
