/*
 * Holds the client UI's colours and roundings as mutable statics, packs RGB into ImGui colours,
 * and draws gradients, glows and shadows. sync rewrites the palette from the ClientModule
 * interface style, and apply copies it into the global ImGuiStyle, so sync must run before apply
 * for a style change to show. The accent and glass settings are read live on every call from
 * HudModule, ClientModule and the selected ThemePreset. Fixed fallbacks apply while the module
 * registry or the module is absent.
 */
package dev.szero.render;

import dev.szero.SZeroClient;
import dev.szero.module.impl.ClientModule;
import dev.szero.module.impl.HudModule;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImGuiStyle;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiStyleVar;

/**
 * Shared colours, roundings and drawing helpers for the client UI.
 */
public final class Theme {
    public static final int ACCENT = 0x38E8FF;

    /**
     * Not final because sync overwrites them. Until the first sync they hold these starting
     * values.
     */
    public static int PANEL = 0x0D1117;
    public static int PANEL_RAISED = 0x141B24;
    public static int PANEL_SUNKEN = 0x090D13;
    public static int BORDER = 0x1F2937;
    public static int GLASS = 0x080C12;
    public static int GLASS_LIGHT = 0x121A24;
    public static int ROW = 0x121924;
    public static int ROW_HOVER = 0x18222E;

    public static int TEXT = 0xE8EEF5;
    public static int TEXT_DIM = 0x8B98A8;
    public static int TEXT_FAINT = 0x55606E;
    public static int ON = ACCENT;
    public static int OFF = 0x39424F;

    public static float PANEL_ROUNDING = 16.0f;
    public static float CARD_ROUNDING = 10.0f;
    public static float WIDGET_ROUNDING = 6.0f;

    public static final float PAD_X = 16.0f;
    public static final float PAD_Y = 14.0f;
    public static final float GAP = 8.0f;

    private Theme() {
    }

    public static void sync() {
        // MODULES may still be null here. The default style name is then used, which matches
        // neither named style and so selects the last value of every ternary below.
        ClientModule client = SZeroClient.MODULES == null
            ? null
            : SZeroClient.MODULES.get(ClientModule.class);
        String style = client == null ? "SZero 1.5.0" : client.interfaceStyle.get();
        boolean synthwave = style.equalsIgnoreCase("SZero 1.0.0");
        boolean catLavan = style.equalsIgnoreCase("CatLavan");
        PANEL = catLavan ? 0x080808 : synthwave ? 0x10131A : 0x0d1117;
        PANEL_RAISED = catLavan ? 0x131313 : synthwave ? 0x191D27 : 0x141b24;
        PANEL_SUNKEN = catLavan ? 0x050505 : synthwave ? 0x0A0C11 : 0x090d13;
        BORDER = catLavan ? 0x323232 : synthwave ? 0x303744 : 0x1f2937;
        // The glass colours follow the sunken and raised panel colours instead of having their own
        // per-style values.
        GLASS = PANEL_SUNKEN;
        GLASS_LIGHT = PANEL_RAISED;
        ROW = catLavan ? 0x0E0E0E : synthwave ? 0x151A23 : 0x121924;
        ROW_HOVER = catLavan ? 0x191919 : synthwave ? 0x222A38 : 0x18222e;
        PANEL_ROUNDING = catLavan ? 2.0f : synthwave ? 6.0f : 16.0f;
        CARD_ROUNDING = catLavan ? 1.0f : synthwave ? 4.0f : 10.0f;
        WIDGET_ROUNDING = catLavan ? 1.0f : synthwave ? 3.0f : 6.0f;
        TEXT = 0xE8EEF5;
        TEXT_DIM = catLavan ? 0xa0a0a0 : 0x8b98a8;
        TEXT_FAINT = catLavan ? 0x666666 : 0x55606e;
        // ON copies the accent at this moment, so it follows later HUD or preset changes only when
        // sync runs again.
        ON = accent();
        OFF = catLavan ? 0x383838 : 0x39424f;
    }

    public static boolean isCatLavan() {
        ClientModule client = SZeroClient.MODULES == null ? null : SZeroClient.MODULES.get(ClientModule.class);
        return client != null && client.interfaceStyle.is("CatLavan");
    }

    public static boolean flatUi() { return true; }

    /**
     * Packs into ImGui's ABGR layout with alpha clamped to 0..1. For example, 0x38E8FF at alpha 1
     * splits into r 0x38, g 0xE8, b 0xFF and a 255, and returns 0xFFFFE838.
     */
    public static int col(int rgb, float alpha) {
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return a << 24 | b << 16 | g << 8 | r;
    }
    public static int col(int rgb) { return col(rgb, 1f); }

    public static int mix(int a, int b, float t, float alpha) {
        return col(mixRgb(a, b, t), alpha);
    }

    /**
     * Blends each channel linearly with t clamped to 0..1 and returns plain RGB with no alpha. For
     * example, 0x38E8FF toward white at 0.18 gives 92, 236 and 255, or 0x5CECFF, which is what
     * accentAlt returns for that accent.
     */
    public static int mixRgb(int from, int to, float t) {
        float k = Math.max(0f, Math.min(1f, t));
        int r = Math.round((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * k);
        int g = Math.round((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * k);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * k);
        return r << 16 | g << 8 | b;
    }

    /**
     * Falls back to AQUA until both the registry and ClientModule exist.
     */
    private static ThemePreset preset() {
        if (SZeroClient.MODULES == null) return ThemePreset.AQUA;
        ClientModule c = SZeroClient.MODULES.get(ClientModule.class);
        return c == null ? ThemePreset.AQUA : c.preset();
    }

    public static int accent() {
        // The HUD module's accent takes precedence over the preset.
        HudModule hud = SZeroClient.MODULES == null
            ? null
            : SZeroClient.MODULES.get(HudModule.class);
        if (hud != null) {
            // The mask drops the alpha byte so the result is plain RGB, like the preset accents,
            // and col can apply its own alpha. HudModule wins whenever it is registered, because
            // isEnabled is not checked.
            return hud.accentArgb() & 0x00FFFFFF;
        }
        return preset().getAccent();
    }
    public static int accentAlt() { return mixRgb(accent(), 0xFFFFFF, 0.18f); }
    /**
     * Blended 35% toward PANEL, so it also shifts when sync changes the panel colour.
     */
    public static int accentSoft() { return mixRgb(accent(), PANEL, 0.35f); }

    public static int glassTint() { return preset().getGlassTint(); }
    public static int glassTintRaised() { return preset().getGlassTintRaised(); }
    public static int glassTintHud() { return preset().getGlassTintHud(); }
    public static int waterShallow() { return preset().getWaterShallow(); }
    public static int waterDeep() { return preset().getWaterDeep(); }

    public static float glassBlur() {
        if (SZeroClient.MODULES == null) return 15f;
        ClientModule c = SZeroClient.MODULES.get(ClientModule.class);
        return c == null ? 15f : c.glassBlur.getFloat();
    }

    public static float glassRefract() {
        if (SZeroClient.MODULES == null) return 1f;
        ClientModule c = SZeroClient.MODULES.get(ClientModule.class);
        return c == null ? 1f : c.glassRefract.getFloat();
    }

    public static float glassLiquid() {
        if (SZeroClient.MODULES == null) return 1f;
        ClientModule c = SZeroClient.MODULES.get(ClientModule.class);
        return c == null ? 1f : c.glassLiquid.getFloat();
    }

    public static float glassStrength() {
        if (SZeroClient.MODULES == null) {
            return 0.40f;
        }
        ClientModule c = SZeroClient.MODULES.get(ClientModule.class);
        return c == null ? 0.40f : c.glassTint.getFloat();
    }

    /**
     * Derived from glassStrength. With the default 0.40, the raised strength is 0.30 (never below
     * 0) and the HUD strength is 0.44 (never above 0.9).
     */
    public static float glassStrengthRaised() { return Math.max(0f, glassStrength() - 0.10f); }
    public static float glassStrengthHud() { return Math.min(0.9f, glassStrength() + 0.04f); }
    /**
     * With the default blur of 15 this gives 9.
     */
    public static float glassBlurHud() { return glassBlur() * 0.6f; }

    public static float glassGloss() {
        if (SZeroClient.MODULES == null) return 1f;
        ClientModule c = SZeroClient.MODULES.get(ClientModule.class);
        return c == null ? 1f : c.glassGloss.getFloat();
    }

    public static boolean depth() {
        if (SZeroClient.MODULES == null) {
            return true;
        }
        ClientModule c = SZeroClient.MODULES.get(ClientModule.class);
        // Depth and parallax default to on, so they stay enabled until the module exists and turns
        // them off.
        return c == null || c.depth.isOn();
    }

    public static float depthAmount() {
        if (SZeroClient.MODULES == null) {
            return 1.0f;
        }
        ClientModule c = SZeroClient.MODULES.get(ClientModule.class);
        return c == null ? 1.0f : c.depthAmount.getFloat();
    }

    public static boolean parallax() {
        if (SZeroClient.MODULES == null) {
            return true;
        }
        ClientModule c = SZeroClient.MODULES.get(ClientModule.class);
        return c == null || c.parallax.isOn();
    }

    public static void gradientX(ImDrawList draw, float x1, float y1, float x2, float y2, float alpha, float rounding) {
        int left = col(accent(), alpha);
        int right = col(accentAlt(), alpha);
        // The corner colours run left, right, right, left, which gives a horizontal fade from
        // accent to accentAlt. With a positive rounding, the same fill is drawn inside a clip rect
        // of its own bounds.
        if (rounding <= 0.0f) {
            draw.addRectFilledMultiColor(x1, y1, x2, y2, left, right, right, left);
            return;
        }
        draw.pushClipRect(x1, y1, x2, y2, true);
        draw.addRectFilledMultiColor(x1, y1, x2, y2, left, right, right, left);
        draw.popClipRect();
    }

    public static void fadeY(ImDrawList draw, float x1, float y1, float x2, float y2, int rgb, float topAlpha, float bottomAlpha) {
        int top = col(rgb, topAlpha);
        int bottom = col(rgb, bottomAlpha);
        draw.addRectFilledMultiColor(x1, y1, x2, y2, top, top, bottom, bottom);
    }

    /**
     * Draws 12 nested rectangles from the widest (spread out, alpha 0) inward, each more opaque
     * than the last, so inner layers paint over outer ones. With strength 1 the innermost layer,
     * spread/12 out, has alpha of about 0.18.
     */
    public static void glow(ImDrawList draw, float x1, float y1, float x2, float y2, int rgb, float strength, float spread, float rounding) {
        int layers = 12;
        for (int i = layers; i > 0; i--) {
            float k = (float) i / layers;
            float grow = spread * i / layers;
            float alpha = strength * (1.0f - k) / layers * 2.4f;
            draw.addRectFilled(x1 - grow, y1 - grow, x2 + grow, y2 + grow,
                col(rgb, alpha), rounding + grow);
        }
    }

    /**
     * Writes the current static fields into the global ImGuiStyle, so values changed by sync reach
     * ImGui widgets only after this runs again.
     */
    public static void apply() {
        ImGuiStyle style = ImGui.getStyle();

        style.setWindowRounding(PANEL_ROUNDING);
        style.setChildRounding(CARD_ROUNDING);
        style.setFrameRounding(WIDGET_ROUNDING);
        style.setPopupRounding(CARD_ROUNDING);
        style.setScrollbarRounding(WIDGET_ROUNDING);
        style.setGrabRounding(WIDGET_ROUNDING);
        style.setTabRounding(WIDGET_ROUNDING);

        style.setWindowBorderSize(0.0f);
        style.setChildBorderSize(0.0f);
        style.setFrameBorderSize(0.0f);
        style.setPopupBorderSize(1.0f);

        style.setWindowPadding(0.0f, 0.0f);
        style.setFramePadding(10.0f, 7.0f);
        style.setItemSpacing(8.0f, 6.0f);
        style.setItemInnerSpacing(8.0f, 6.0f);
        style.setScrollbarSize(6.0f);
        style.setGrabMinSize(14.0f);
        style.setWindowTitleAlign(0.0f, 0.5f);
        style.setAntiAliasedLines(true);
        style.setAntiAliasedFill(true);

        // Window and child backgrounds stay fully transparent.
        setColor(ImGuiCol.WindowBg, PANEL, 0.0f);
        setColor(ImGuiCol.ChildBg, PANEL_RAISED, 0.0f);
        setColor(ImGuiCol.PopupBg, PANEL, 0.98f);
        setColor(ImGuiCol.Border, BORDER, 0.85f);
        setColor(ImGuiCol.BorderShadow, 0x000000, 0.0f);

        setColor(ImGuiCol.Text, TEXT, 1.0f);
        setColor(ImGuiCol.TextDisabled, TEXT_FAINT, 1.0f);

        setColor(ImGuiCol.FrameBg, PANEL_SUNKEN, 0.85f);
        setColor(ImGuiCol.FrameBgHovered, PANEL_RAISED, 0.95f);
        setColor(ImGuiCol.FrameBgActive, PANEL_RAISED, 1.0f);
        setColor(ImGuiCol.TitleBg, PANEL_SUNKEN, 1.0f);
        setColor(ImGuiCol.TitleBgActive, PANEL_SUNKEN, 1.0f);
        setColor(ImGuiCol.TitleBgCollapsed, PANEL_SUNKEN, 0.75f);

        setColor(ImGuiCol.Button, PANEL_RAISED, 0.9f);
        // Hover, active and selection colours come from accent and accentSoft, so they follow the
        // HUD or preset accent as it was when apply ran.
        setColor(ImGuiCol.ButtonHovered, accentSoft(), 0.35f);
        setColor(ImGuiCol.ButtonActive, accent(), 0.50f);
        setColor(ImGuiCol.Header, accentSoft(), 0.28f);
        setColor(ImGuiCol.HeaderHovered, accentSoft(), 0.40f);
        setColor(ImGuiCol.HeaderActive, accent(), 0.48f);

        setColor(ImGuiCol.SliderGrab, accent(), 0.95f);
        setColor(ImGuiCol.SliderGrabActive, accent(), 1.00f);
        setColor(ImGuiCol.CheckMark, accent(), 1.00f);

        setColor(ImGuiCol.ScrollbarBg, 0x000000, 0.0f);
        setColor(ImGuiCol.ScrollbarGrab, BORDER, 0.90f);
        setColor(ImGuiCol.ScrollbarGrabHovered, accentSoft(), 0.70f);
        setColor(ImGuiCol.ScrollbarGrabActive, accent(), 0.85f);

        setColor(ImGuiCol.Separator, BORDER, 0.70f);
        setColor(ImGuiCol.SeparatorHovered, accentSoft(), 0.70f);
        setColor(ImGuiCol.SeparatorActive, accent(), 0.90f);

        setColor(ImGuiCol.ResizeGrip, accentSoft(), 0.25f);
        setColor(ImGuiCol.ResizeGripHovered, accentSoft(), 0.50f);
        setColor(ImGuiCol.ResizeGripActive, accent(), 0.75f);
    }

    /**
     * Splits packed RGB into 0..1 floats for ImGuiStyle.setColor. Unlike col, it takes alpha
     * separately and does no ABGR packing.
     */
    private static void setColor(int target, int rgb, float alpha) {
        ImGui.getStyle().setColor(target,
            (rgb >> 16 & 0xFF) / 255f,
            (rgb >> 8 & 0xFF) / 255f,
            (rgb & 0xFF) / 255f,
            alpha);
    }

    /** Dark layered drop shadow, shifted 4 pixels down. */
    public static void shadow(ImDrawList draw, float x1, float y1, float x2, float y2, float rounding, float strength) {
        int layers = 18;
        // Draws 18 layers from the largest growth (39.6 pixels) inward, with alpha rising by the
        // square of closeness to the box. The strength argument scales every layer's alpha, so
        // strength 1 gives the innermost layer about 0.08.
        for (int i = layers; i > 0; i--) {
            float k = (float) i / layers;
            float grow = i * 2.2f;
            float alpha = strength * (1.0f - k) * (1.0f - k) * 0.09f;
            draw.addRectFilled(x1 - grow, y1 - grow + 4.0f, x2 + grow, y2 + grow + 4.0f,
                col(0x000000, alpha), rounding + grow);
        }
    }

    /**
     * Pushes two style vars, so every call must be matched by popCompact, which pops exactly two.
     */
    public static void pushCompact() {
        ImGui.pushStyleVar(ImGuiStyleVar.FramePadding, 8f, 5f);
        ImGui.pushStyleVar(ImGuiStyleVar.ItemSpacing, 6f, 5f);
    }

    public static void popCompact() {
        ImGui.popStyleVar(2);
    }
}
