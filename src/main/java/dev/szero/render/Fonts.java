/*
 * Rebuilds the ImGui font atlas from bundled TTF resources and publishes six sized faces through
 * static fields. load clears the atlas and builds one shared glyph range set. It then adds each
 * face through add, which reads the bytes with read, builds the atlas, and frees every config it
 * created, even when an add throws.
 */
package dev.szero.render;

import dev.szero.SZeroClient;

import imgui.ImFont;
import imgui.ImFontAtlas;
import imgui.ImFontConfig;
import imgui.ImFontGlyphRangesBuilder;
import imgui.ImGui;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the bundled Inter and JetBrains Mono fonts into the ImGui font atlas.
 *
 * Glyph ranges are Default + Cyrillic plus a few extra symbols.
 */
public final class Fonts {
    private static final String PATH = "/assets/szero/fonts/";

    /** A few glyphs outside Cyrillic that the UI uses. */
    private static final String EXTRA_GLYPHS = "—–·…→←↑↓°±×✓✕∞";

    /**
     * Set by load and replaced on every later load; null before the first load.
     */
    public static ImFont title;
    public static ImFont heading;
    public static ImFont body;
    public static ImFont small;
    public static ImFont mono;
    public static ImFont monoSmall;

    private Fonts() {}

    /** Clears the atlas, adds all fonts and builds it. */
    public static void load() {
        ImFontAtlas atlas = ImGui.getIO().getFonts();
        // Clearing first means repeated load calls do not pile up fonts in the atlas.
        atlas.clear();

        ImFontGlyphRangesBuilder ranges = new ImFontGlyphRangesBuilder();
        ranges.addRanges(atlas.getGlyphRangesDefault());
        ranges.addRanges(atlas.getGlyphRangesCyrillic());
        ranges.addText(EXTRA_GLYPHS);
        // One range array is shared by all six fonts.
        short[] glyphRanges = ranges.buildRanges();

        List<ImFontConfig> configs = new ArrayList<>();
        try {
            title = add(atlas, configs, "Inter-Bold.ttf", 30, glyphRanges);
            heading = add(atlas, configs, "Inter-SemiBold.ttf", 19, glyphRanges);
            body = add(atlas, configs, "Inter-Medium.ttf", 16, glyphRanges);
            small = add(atlas, configs, "Inter-Medium.ttf", 13, glyphRanges);
            mono = add(atlas, configs, "JetBrainsMono-Medium.ttf", 16, glyphRanges);
            monoSmall = add(atlas, configs, "JetBrainsMono-Medium.ttf", 13, glyphRanges);

            // A failed build is only logged; the static fields still point at the fonts that were
            // added.
            if (!atlas.build()) {
                SZeroClient.LOGGER.error("ImGui font atlas failed to build");
            }
        } finally {
            // Configs are freed once the atlas has been built.
            for (ImFontConfig config : configs) {
                config.destroy();
            }
        }
    }

    private static ImFont add(ImFontAtlas atlas, List<ImFontConfig> configs, String file,
                              float sizePx, short[] glyphRanges) {
        byte[] data = read(file);
        // The fallback takes neither sizePx nor glyphRanges, so that slot gets the default face at
        // its own size.
        if (data == null) {
            return atlas.addFontDefault();  // keep the UI alive even if a font is missing
        }

        ImFontConfig config = new ImFontConfig();
        // Horizontal oversampling only, for sharper small text.
        config.setOversampleH(3);
        config.setOversampleV(1);
        config.setPixelSnapH(false);
        config.setRasterizerMultiply(1.08f);   // slightly bolder
        // Recorded so that load can destroy it after the atlas build.
        configs.add(config);

        return atlas.addFontFromMemoryTTF(data, sizePx, config, glyphRanges);
    }

    private static byte[] read(String file) {
        // The leading slash in PATH resolves the lookup from the classpath root;
        // try-with-resources closes the stream on every path.
        try (InputStream in = Fonts.class.getResourceAsStream(PATH + file)) {
            // A missing resource and a read error both return null, which add turns into the
            // default font.
            if (in == null) {
                SZeroClient.LOGGER.error("Missing bundled font {}", file);
                return null;
            }
            return in.readAllBytes();
        } catch (IOException e) {
            SZeroClient.LOGGER.error("Could not read bundled font {}", file, e);
            return null;
        }
    }
}
