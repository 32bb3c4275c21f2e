/*
 * Draws a one-row watermark panel while its module is enabled. Each render refills a reused
 * segment list from the module's FPS, ping and version switches. It then measures the row's width
 * from those segments, the logo and the fixed name, places the panel, and draws the pieces left to
 * right with the same spacing it measured. The CatLavan theme skips that layout and draws the
 * player name, server address, FPS and ping instead. Ping comes from the player list entry for the
 * local player's id, and is 0 whenever that entry cannot be found.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.module.impl.WatermarkModule;
import dev.szero.render.GlassLayer;
import dev.szero.render.Sprites;
import dev.szero.render.Theme;

import imgui.ImFont;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_640;

public class WatermarkElement extends HudElement {

    /**
     * A value drawn in TEXT color, followed by a unit in TEXT_FAINT; an empty unit skips both the
     * unit text and its gap.
     */
    private record Segment(String value, String unit) {}

    /**
     * Reused across frames and cleared at the start of each render, so it only ever holds the
     * current frame's segments.
     */
    private final List<Segment> segments = new ArrayList<>(3);

    public WatermarkElement() { super(0, 0, 6, 6); }

    @Override public String id() { return "watermark"; }
    @Override public String displayName() { return "Watermark"; }
    @Override public boolean isActive() {
        WatermarkModule w = SZeroClient.MODULES.get(WatermarkModule.class);
        return w != null && w.isEnabled();
    }

    @Override public void render(HudManager.HudContext ctx) {
        WatermarkModule w = SZeroClient.MODULES.get(WatermarkModule.class);
        if (w == null) return;

        ImFont f = font(ctx), fs = smallFont(ctx);
        float fontPx = f.getFontSize() * ctx.scale();
        float smallPx = fs.getFontSize() * ctx.scale();

        segments.clear();
        if (w.showFps.isOn()) segments.add(new Segment(Integer.toString(mc.method_47599()), "fps"));
        if (w.showPing.isOn()) segments.add(new Segment(Integer.toString(ping()), "ms"));
        if (w.showVersion.isOn()) segments.add(new Segment("1.21.11", ""));

        if (Theme.isCatLavan()) {
            renderCatLavan(ctx, w, f, fs, fontPx, smallPx);
            return;
        }

        float padX = ctx.s(7), padY = ctx.s(5);
        float gap = ctx.s(7), unitGap = ctx.s(2.5f);
        // The logo is square at 1.05 times the font height; when it is off it is 0, which also
        // sets logoGap to 0.
        float logoSize = w.showLogo.isOn() ? fontPx * 1.05f : 0;
        float logoGap = logoSize > 0 ? ctx.s(5) : 0;
        String clientName = "SZero";
        float nameW = textWidth(f, clientName) * ctx.scale();
        float width = padX * 2f + logoSize + logoGap + nameW;
        // Each segment adds a gap on both sides of its divider slot plus its text widths; this
        // must match the drawing loop below, or text will run past the plate.
        for (Segment s : segments) {
            width += gap * 2f + textWidth(fs, s.value()) * ctx.scale();
            if (!s.unit().isEmpty()) width += unitGap + textWidth(fs, s.unit()) * ctx.scale();
        }
        // Divider width is at least 1 and is added once per segment. For example, two segments add
        // 4 gaps plus 2 dividers plus their text widths.
        float dividerW = w.showDividers.isOn() ? Math.max(1f, ctx.s(1f)) : 0f;
        width += dividerW * segments.size();
        float height = padY * 2f + fontPx;
        place(ctx, width, height);

        float x = x(), y = y();
        plate(ctx, x, y, x + width, y + height);

        float cx = x + padX;
        if (logoSize > 0) {
            long logo = Sprites.glId(Sprites.LOGO);
            // A glId of 0 skips the image, but the logo's space is still reserved, so the name
            // keeps its position.
            if (logo != 0) {
                float ly = y + padY + (fontPx - logoSize) * .5f;
                ctx.list().addImage(logo, cx, ly, cx + logoSize, ly + logoSize,
                        0, 0, 1, 1, accentColor(ctx));
            }
            cx += logoSize + logoGap;
        }
        text(ctx, f, fontPx, cx, y + padY, accentColor(ctx), clientName);
        cx += nameW;
        // Segment text is centered vertically against the larger name font.
        float smallY = y + padY + (fontPx - smallPx) * .5f;
        for (Segment s : segments) {
            cx += gap;
            // With dividers, the divider sits between the two gaps; without them, the second gap
            // is simply added, so both paths advance by the 2 * gap measured above.
            if (dividerW > 0f) {
                divider(ctx, cx, y + padY * .9f, cx + dividerW, y + height - padY * .9f);
                cx += dividerW + gap;
            } else {
                cx += gap;
            }
            text(ctx, fs, smallPx, cx, smallY, Theme.col(Theme.TEXT), s.value());
            cx += textWidth(fs, s.value()) * ctx.scale();
            if (!s.unit().isEmpty()) {
                cx += unitGap;
                text(ctx, fs, smallPx, cx, smallY, Theme.col(Theme.TEXT_FAINT), s.unit());
                cx += textWidth(fs, s.unit()) * ctx.scale();
            }
        }
    }

    /** Layout: logo, player name, server address, FPS and ping in one row. */
    private void renderCatLavan(HudManager.HudContext ctx, WatermarkModule w, ImFont f, ImFont fs,
                                float size, float small) {
        // With no player the name falls back to "Player", and with no server data the address
        // falls back to "singleplayer".
        String player = mc.field_1724 == null ? "Player" : mc.field_1724.method_5477().getString();
        String server = mc.method_1558() == null ? "singleplayer" : mc.method_1558().field_3761;
        String fps = mc.method_47599() + " FPS";
        String ms = ping() + "ms";
        float pad = ctx.s(9), gap = ctx.s(14), height = size + ctx.s(12);
        float width = pad * 2f + ctx.s(16)
                + textWidth(f, player) * ctx.scale() + gap
                + textWidth(fs, server) * ctx.scale() + gap
                + textWidth(fs, fps) * ctx.scale() + gap
                + textWidth(fs, ms) * ctx.scale();
        place(ctx, width, height);
        float x = x(), y = y();
        plate(ctx, x, y, x + width, y + height);

        float cx = x + pad;
        long logo = Sprites.glId(Sprites.LOGO);
        float logoSize = ctx.s(12);
        // If the logo sprite has no id, a rounded accent square is drawn in its place.
        if (logo != 0) ctx.list().addImage(logo, cx, y + (height - logoSize) * .5f, cx + logoSize,
                y + (height + logoSize) * .5f, 0, 0, 1, 1, Theme.col(Theme.accent()));
        else ctx.list().addRectFilled(cx, y + (height - logoSize) * .5f, cx + logoSize,
                y + (height + logoSize) * .5f, Theme.col(Theme.accent()), ctx.s(3));
        cx += ctx.s(18);
        text(ctx, f, size, cx, y + ctx.s(6), Theme.col(Theme.TEXT), player);
        cx += textWidth(f, player) * ctx.scale() + gap;
        text(ctx, fs, small, cx, y + ctx.s(7), Theme.col(Theme.TEXT_DIM), server);
        cx += textWidth(fs, server) * ctx.scale() + gap;
        text(ctx, fs, small, cx, y + ctx.s(7), Theme.col(Theme.TEXT), fps);
        cx += textWidth(fs, fps) * ctx.scale() + gap;
        text(ctx, fs, small, cx, y + ctx.s(7), Theme.col(Theme.TEXT_DIM), ms);
    }

    private void divider(HudManager.HudContext ctx, float x1, float y1, float x2, float y2) {
        // The divider is a thin glass panel, tinted with the accent's RGB and using the theme's
        // HUD blur, refraction and liquid values scaled by fixed factors.
        int fill = ctx.settings().accent.getArgb() & 0x00FFFFFF;
        GlassLayer.panel(x1, y1, x2, y2, 0f,
                1f,
                0f, Theme.glassBlurHud() * .25f,
                Theme.glassRefract() * 1.8f,
                Theme.glassLiquid() * .25f,
                .22f, 0f, 0xFFFFFF, fill);
    }

    private int ping() {
        // Returns 0 when there is no network handler or local player, or when the player list has
        // no entry for the id from method_5667.
        if (mc.method_1562() == null || mc.field_1724 == null) return 0;
        class_640 e = mc.method_1562().method_2871(mc.field_1724.method_5667());
        return e == null ? 0 : e.method_2959();
    }
}
