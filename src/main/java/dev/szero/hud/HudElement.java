/*
 * Base for draggable HUD cards: each subclass measures its content in render and hands the size to
 * place, which turns a screen-fraction anchor plus a pixel offset into an on-screen box and
 * records it. The editor-facing methods (contains, moveTo, reanchor, nudge, setPlacement) read
 * that recorded box and rewrite the anchor and offsets, so they work with the size from the last
 * drawn frame. The style helpers draw plates, glass strips, bars and text through the context's
 * draw list and GlassLayer, all sized through the context's scale.
 */
package dev.szero.hud;

import dev.szero.hud.HudManager.HudContext;
import dev.szero.render.Fonts;
import dev.szero.render.GlassLayer;
import dev.szero.render.Theme;

import imgui.ImDrawList;
import imgui.ImFont;

import net.minecraft.class_310;

public abstract class HudElement {
    /**
     * Static, so a single instance is shared by every subclass.
     */
    protected static final class_310 mc = class_310.method_1551();

    // Live placement fractions + offsets.
    private float anchorX;
    private float anchorY;
    private float offsetX;
    private float offsetY;
    /**
     * Per-element multiplier on the global HUD scale; setScale keeps it within 0.4 to 3.0 and
     * resetPlacement returns it to 1.
     */
    private float scale = 1.0f;

    /**
     * Constructor values kept unchanged so resetPlacement can restore the starting placement.
     */
    private final float defaultAnchorX;
    private final float defaultAnchorY;
    private final float defaultOffsetX;
    private final float defaultOffsetY;

    /**
     * Box from the last place call, in screen pixels; all zero until the first render has placed
     * the element.
     */
    private float boxX;
    private float boxY;
    private float boxW;
    private float boxH;
    /**
     * Stays false until place runs, so contains never reports a hit for an element that has not
     * been drawn yet.
     */
    private boolean measured;

    protected HudElement(float anchorX, float anchorY, float offsetX, float offsetY) {
        this.defaultAnchorX = anchorX;
        this.anchorX = anchorX;
        this.defaultAnchorY = anchorY;
        this.anchorY = anchorY;
        this.defaultOffsetX = offsetX;
        this.offsetX = offsetX;
        this.defaultOffsetY = offsetY;
        this.offsetY = offsetY;
    }

    public abstract String id();
    public abstract String displayName();
    public abstract boolean isActive();

    /**
     * Elements returning false are skipped while editing, since HudManager only draws placeable
     * ones in edit mode.
     */
    public boolean isPlaceable() {
        return true;
    }

    /** Draws this element; must call {@link #place} with its size when placeable. */
    public abstract void render(HudContext ctx);

    /**
     * Positions the element against its anchor and keeps the box on screen.
     */
    protected void place(HudContext ctx, float w, float h) {
        // The anchor fraction picks both the screen point and the point of the box that sits on
        // it: with a 1920x1080 screen, anchor (0,1), offset (6,-6) and a 200x100 box, boxX = 0 + 6
        // - 0 = 6 and boxY = 1080 - 6 - 100 = 974.
        this.boxW = w;
        this.boxH = h;
        this.boxX = this.anchorX * ctx.screenWidth() + this.offsetX - this.anchorX * w;
        this.boxY = this.anchorY * ctx.screenHeight() + this.offsetY - this.anchorY * h;
        // The clamp runs after positioning so the box stays on screen; the upper limit is floored
        // at zero, so a box larger than the screen pins to the left or top edge instead of getting
        // an inverted range.
        this.boxX = clamp(boxX, 0, Math.max(0, ctx.screenWidth() - w));
        this.boxY = clamp(boxY, 0, Math.max(0, ctx.screenHeight() - h));
        this.measured = true;
    }

    /**
     * Valid only after place has run in the same render call; subclasses draw from these
     * coordinates.
     */
    protected float x() {
        return boxX;
    }

    protected float y() {
        return boxY;
    }

    // ---- geometry ----

    public boolean isMeasured() {
        return measured;
    }

    public float getBoxX() {
        return boxX;
    }

    public float getBoxY() {
        return boxY;
    }

    public float getBoxWidth() {
        return boxW;
    }

    public float getBoxHeight() {
        return boxH;
    }

    /**
     * Edges are inclusive, and an unmeasured element never matches.
     */
    public boolean contains(float px, float py) {
        return measured && px >= boxX && px <= boxX + boxW && py >= boxY && py <= boxY + boxH;
    }

    /** Sets the offsets so the box origin lands on the given point under the current anchor. */
    public void moveTo(float newX, float newY, float screenWidth, float screenHeight) {
        // Inverse of the formula in place, using the last measured size: with anchor 1, a
        // 1920-wide screen, a 200-wide box and target x 1700, offsetX becomes 1700 - 1920 + 200 =
        // -20, and the next place puts the box back at 1700, still subject to its clamp.
        this.offsetX = newX - this.anchorX * screenWidth + this.anchorX * this.boxW;
        this.offsetY = newY - this.anchorY * screenHeight + this.anchorY * this.boxH;
    }

    /** Re-derives the anchor from the element's current centre, keeping its position. */
    public void reanchor(float screenWidth, float screenHeight) {
        // The origin is saved before the anchor changes, because moveTo must then solve new
        // offsets that keep this same origin under the new anchor.
        float originX = this.boxX;
        float originY = this.boxY;
        // The centre's screen fraction picks the nearest third, and Math.max(1, ...) keeps a zero
        // screen size from dividing by zero; a 200-wide box at x 0 on a 1920 screen has its centre
        // at 100, giving 0.052 and a left anchor.
        this.anchorX = anchorFor((this.boxX + this.boxW * 0.5f) / Math.max(1, screenWidth));
        this.anchorY = anchorFor((this.boxY + this.boxH * 0.5f) / Math.max(1, screenHeight));
        moveTo(originX, originY, screenWidth, screenHeight);
    }

    /**
     * Below 0.34 maps to 0, above 0.66 to 1, and everything between, including both thresholds, to
     * the centre.
     */
    private static float anchorFor(float fraction) {
        if (fraction < 0.34f) {
            return 0.0f;
        }
        if (fraction > 0.66f) {
            return 1.0f;
        }
        return 0.5f;
    }

    /** Shifts the offsets by {@code dx}/{@code dy}. */
    public void nudge(float dx, float dy) {
        // Only the offsets move; the anchor is unchanged and the clamp in place still keeps the
        // result on screen.
        this.offsetX += dx;
        this.offsetY += dy;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        this.scale = clamp(value, 0.4f, 3.0f);
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setPlacement(float anchorX, float anchorY, float offsetX, float offsetY) {
        // Any non-finite value rejects the whole call and keeps the old placement, so the element
        // is never left half updated.
        if (!Float.isFinite(anchorX) || !Float.isFinite(anchorY)
                || !Float.isFinite(offsetX) || !Float.isFinite(offsetY)) {
            return;
        }
        // Anchors are clamped to fractions of the screen; offsets stay unbounded and rely on the
        // clamp in place.
        this.anchorX = clamp(anchorX, 0.0f, 1.0f);
        this.anchorY = clamp(anchorY, 0.0f, 1.0f);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * The box fields are left as they are; the next place call recomputes them from the restored
     * values.
     */
    public void resetPlacement() {
        this.anchorX = defaultAnchorX;
        this.anchorY = defaultAnchorY;
        this.offsetX = defaultOffsetX;
        this.offsetY = defaultOffsetY;
        this.scale = 1.0f;
    }

    protected static float clamp(float value, float min, float max) {
        // Returns min when value is below it, otherwise the smaller of value and max, so it
        // assumes min is not greater than max.
        return value < min ? min : Math.min(value, max);
    }

    // ---- style ----

    /**
     * Draws the element's background plate: a flat skin for the CatLavan theme,
     * a glass panel with optional rim and accent bar otherwise.
     */
    protected void plate(HudContext ctx, float x1, float y1, float x2, float y2) {
        // This branch draws straight onto the draw list with its own fixed colours and returns, so
        // the border, accentBar, shadow and backgroundOpacity settings have no effect on it.
        if (Theme.isCatLavan()) {
            float round = ctx.s(6);
            ctx.list().addRectFilled(x1, y1, x2, y2, Theme.col(0x090B10, 0.96f), round);
            ctx.list().addRect(x1, y1, x2, y2, Theme.col(0xFFFFFF, 0.08f), round, 0,
                    Math.max(1.0f, ctx.s(1)));
            // The underline is inset by the corner radius on each side so it stays on the straight
            // part of the bottom edge.
            ctx.list().addRectFilled(x1 + round, y2 - ctx.s(2), x2 - round, y2,
                    Theme.col(Theme.accent(), 0.72f), ctx.s(1));
            return;
        }
        float round = ctx.s(5);
        // A lit value of 0 gives the plain card tint; the rim and accent bar are then layered on
        // top in that order.
        glass(ctx, x1, y1, x2, y2, round, 0f);
        if (ctx.settings().border.isOn()) {
            rim(ctx, x1, y1, x2, y2, round);
        }
        if (ctx.settings().accentBar.isOn()) {
            // A vertical strip 2.5 scaled pixels wide at the left edge, pulled in by half the
            // corner radius at top and bottom.
            accentBar(ctx, x1, y1 + round * 0.5f, x1 + ctx.s(2.5f), y2 - round * 0.5f, 1f);
        }
    }

    /**
     * A thin glass rim along the straight edges, skipping the rounded corners.
     * The top edge reads brighter than the bottom.
     */
    protected void rim(HudContext ctx, float x1, float y1, float x2, float y2, float round) {
        // Edge thickness never drops below one pixel at small scales.
        float t = Math.max(1f, ctx.s(1));
        float shoulder = round;

        // An edge is drawn only when its side is longer than two corner radii; with round 5 a side
        // must exceed 10 pixels, otherwise the straight part would be empty or inverted.
        if (x2 - x1 > shoulder * 2f) {
            rimEdge(ctx, x1 + shoulder, y1, x2 - shoulder, y1 + t, 0.30f);
            rimEdge(ctx, x1 + shoulder, y2 - t, x2 - shoulder, y2, 0.16f);
        }
        if (y2 - y1 > shoulder * 2f) {
            rimEdge(ctx, x1, y1 + shoulder, x1 + t, y2 - shoulder, 0.20f);
            rimEdge(ctx, x2 - t, y1 + shoulder, x2, y2 - shoulder, 0.20f);
        }
    }

    /**
     * One rim segment.
     */
    private void rimEdge(HudContext ctx, float x1, float y1, float x2, float y2, float strength) {
        // Segments are square (radius 0), with less blur and liquid than a card but 1.8 times the
        // refraction; the strength argument alone sets how bright each edge reads.
        GlassLayer.panel(x1, y1, x2, y2, 0, 1f,
                0f, Theme.glassBlurHud() * 0.25f, Theme.glassRefract() * 1.8f, Theme.glassLiquid() * 0.25f,
                strength, 0f, 0xFFFFFF, ctx.settings().accent.getArgb() & 0xFFFFFF);
    }

    /**
     * An accent-coloured glass strip, faded by the accent's alpha.
     */
    protected void accentBar(HudContext ctx, float x1, float y1, float x2, float y2, float opacity) {
        int accent = ctx.settings().accent.getArgb() & 0xFFFFFF;
        // The accent's alpha byte becomes a 0..1 factor: an alpha of 0x80 gives 128/255, about
        // 0.5, roughly halving the strip's strength.
        float a = ((ctx.settings().accent.getArgb() >>> 24) & 0xFF) / 255f;
        // The radius is limited to half the width so a narrow strip still fits its rounded ends.
        float r = Math.min(ctx.s(2), (x2 - x1) * 0.5f);
        GlassLayer.panel(x1, y1, x2, y2, r, 1f,
                0f, Theme.glassBlurHud() * 0.35f, Theme.glassRefract() * 1.6f, Theme.glassLiquid() * 0.40f,
                0.90f * opacity * a, 0f, accent, accent);
    }

    /**
     * A HUD card as a glass plate. {@code lit} mixes the accent into the tint
     * and raises the refraction and strength.
     */
    protected void glass(HudContext ctx, float x1, float y1, float x2, float y2, float round, float lit) {
        // backgroundOpacity scales the glass strength and lit adds to it: with lit 0 the strength
        // is glassStrengthHud times the opacity, while lit 1 adds 0.22, moves the tint 55% toward
        // the accent and raises refraction by half.
        float backgroundOpacity = ctx.settings().backgroundOpacity.getFloat();
        int accent = ctx.settings().accent.getArgb() & 0xFFFFFF;
        int tint = Theme.mixRgb(Theme.glassTintHud(), accent, lit * 0.55f);
        GlassLayer.panel(x1, y1, x2, y2, round, 1f,
                0f, Theme.glassBlurHud(), Theme.glassRefract() * (0.90f + lit * 0.5f), Theme.glassLiquid() * 0.55f,
                Theme.glassStrengthHud() * backgroundOpacity + lit * 0.22f,
                ctx.settings().shadow.isOn() ? 0.85f : 0f, tint, accent);
    }

    /**
     * A flush, well-glass surface for panels sitting inside a plate.
     */
    protected void sunken(HudContext ctx, float x1, float y1, float x2, float y2, float round, float opacity) {
        GlassLayer.panel(x1, y1, x2, y2, round, 1f,
                0f, Theme.glassBlurHud() * 0.5f, Theme.glassRefract() * 1.25f, Theme.glassLiquid() * 0.35f,
                0.70f * opacity, 0f, Theme.PANEL_SUNKEN, ctx.settings().accent.getArgb() & 0xFFFFFF);
    }

    /**
     * A filled glass bar in {@code color}; skipped when too thin or nearly
     * transparent.
     */
    protected void bar(HudContext ctx, float x1, float y1, float x2, float y2, float round, int color, float opacity) {
        // Bars narrower than half a pixel, or at 1% opacity or below, draw nothing.
        if (x2 - x1 < 0.5f || opacity <= 0.01f) {
            return;
        }
        GlassLayer.panel(x1, y1, x2, y2, round, 1f,
                0f, Theme.glassBlurHud() * 0.3f, Theme.glassRefract() * 0.7f, Theme.glassLiquid() * 0.9f,
                0.95f * opacity, 0f, color, color);
    }

    protected int accentColor(HudContext ctx) {
        return Theme.col(ctx.settings().accent.getArgb() & 0xFFFFFF,
                ((ctx.settings().accent.getArgb() >>> 24) & 0xFF) / 255f);
    }

    protected void text(HudContext ctx, ImFont font, float fontSize, float x, float y, int color, String text) {
        ImDrawList drawList = ctx.list();
        // The shadow is drawn first, one scaled pixel down and right, so the main text paints over
        // it.
        if (ctx.settings().textShadow.isOn()) {
            plainText(drawList, font, fontSize, x + ctx.s(1), y + ctx.s(1), Theme.col(0x000000, 0.55f), text);
        }
        plainText(drawList, font, fontSize, x, y, color, text);
    }

    /**
     * An unshadowed label.
     */
    protected void plainText(ImDrawList drawList, ImFont font, float fontSize, float x, float y, int color, String text) {
        // The size is rounded to a whole number before drawing, so 13.6 draws at 14.
        drawList.addText(font, Math.round(fontSize), x, y, color, text);
    }

    /** Text width at the font's own size. */
    protected float textWidth(ImFont font, String text) {
        // No width limit and no wrapping; callers multiply the result by their own scale, as
        // InventoryElement does.
        return font.calcTextSizeAX(font.getFontSize(), Float.MAX_VALUE, 0, text);
    }

    protected ImFont font(HudContext ctx) {
        // monoFont switches both this and smallFont, so primary and secondary text change face
        // together.
        return ctx.settings().monoFont.isOn() ? Fonts.mono : Fonts.body;
    }

    /** The small face used for secondary HUD text. */
    protected ImFont smallFont(HudContext ctx) {
        return ctx.settings().monoFont.isOn() ? Fonts.monoSmall : Fonts.small;
    }
}
