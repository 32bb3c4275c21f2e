/*
 * Defines the selectable colour presets. Each is a title plus eight packed RGB values in a fixed
 * order: accent, alternate accent, soft accent, three glass tints and two water colours. Theme
 * reads the accent, glass tints and water colours of the preset that ClientModule returns. titles
 * and byTitle map between presets and their display names.
 */
package dev.szero.render;

public enum ThemePreset {
    /**
     * Arguments follow the constructor order, so each entry's second line holds the glass, raised
     * and HUD tints and its third line the shallow and deep water colours.
     */
    AQUA("Aqua", 0x38E8FF, 0x28B8D8, 0x1FA8C4,
         0x1A2330, 0x27333F, 0x1C2532,
         0x0E5C7A, 0x03131F),
    FROST("Frost", 0xCFE6FF, 0x8FB8E8, 0x6E93C4,
         0x202836, 0x2E3846, 0x222A38,
         0x2A5A86, 0x081420),
    EMBER("Ember", 0xFFA23A, 0xE8762A, 0xC45E1F,
         0x2A2118, 0x3A2E20, 0x2C2319,
         0x7A4A1E, 0x1A0E06),
    VERDANT("Verdant", 0x5CE8A0, 0x2FBE7A, 0x229960,
         0x182A22, 0x243A2E, 0x1A2C24,
         0x1E7A56, 0x04160E),
    CRIMSON("Crimson", 0xFF5A6E, 0xD8324A, 0xB02438,
         0x2A1A1E, 0x3A262A, 0x2C1C20,
         0x7A2436, 0x18060A),
    GRAPHITE("Graphite", 0xC8D2DE, 0x93A0AE, 0x6E7885,
         0x1E2228, 0x2C3238, 0x20242A,
         0x3E4A56, 0x0A0D11);

    private final String title;
    private final int accent;
    private final int accentAlt;
    private final int accentSoft;
    private final int glassTint;
    private final int glassTintRaised;
    private final int glassTintHud;
    private final int waterShallow;
    private final int waterDeep;

    ThemePreset(String title,
                int accent,
                int accentAlt,
                int accentSoft,
                int glassTint,
                int glassTintRaised,
                int glassTintHud,
                int waterShallow,
                int waterDeep) {
        this.title = title;
        this.accent = accent;
        this.accentAlt = accentAlt;
        this.accentSoft = accentSoft;
        this.glassTint = glassTint;
        this.glassTintRaised = glassTintRaised;
        this.glassTintHud = glassTintHud;
        this.waterShallow = waterShallow;
        this.waterDeep = waterDeep;
    }

    public String getTitle() { return title; }
    public int getAccent() { return accent; }
    public int getAccentAlt() { return accentAlt; }
    public int getAccentSoft() { return accentSoft; }
    public int getGlassTint() { return glassTint; }
    public int getGlassTintRaised() { return glassTintRaised; }
    public int getGlassTintHud() { return glassTintHud; }
    public int getWaterShallow() { return waterShallow; }
    public int getWaterDeep() { return waterDeep; }

    /**
     * Returns titles in declaration order, so an index into this array matches the preset's
     * ordinal.
     */
    public static String[] titles() {
        ThemePreset[] values = values();
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i].title;
        }
        return result;
    }

    /**
     * Matches case-insensitively and falls back to AQUA for an unknown or null title, so callers
     * always get a preset.
     */
    public static ThemePreset byTitle(String title) {
        for (ThemePreset preset : values()) {
            if (preset.title.equalsIgnoreCase(title)) return preset;
        }
        return AQUA;
    }
}
