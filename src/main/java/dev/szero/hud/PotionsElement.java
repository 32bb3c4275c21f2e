/*
 * Draws a panel of the entries in mc.field_1724's method_6026 collection, ordered by method_5584,
 * with optional icons, level numerals, times with a clock glyph and per-row progress bars. render
 * builds the filtered list through effects and updates per-type peak values in trackPeaks. It then
 * either hands off to renderCatLavan, or measures every row, sizes the box with place and draws
 * the header and rows in a second pass over cached strings. Progress fractions compare each
 * effect's method_5584 with the largest value seen since it appeared. With nothing to show, the
 * panel appears only in edit mode, as a fixed sample.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.module.impl.PotionsModule;
import dev.szero.render.Sprites;
import dev.szero.render.Theme;

import imgui.ImDrawList;
import imgui.ImFont;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1291;
import net.minecraft.class_1293;

public class PotionsElement extends HudElement {

    /**
     * Stores the largest method_5584 seen per type while that type stays shown, used as the
     * denominator for progress fractions.
     */
    private final Map<class_1291, Integer> peaks = new HashMap<>();
    /**
     * Scratch set of the types present this frame, rebuilt by trackPeaks to prune peaks.
     */
    private final Set<class_1291> live = new HashSet<>();
    /**
     * These buffers are refilled on every render, so their contents are valid only until the next
     * call; the three string lists are index-aligned with the effect list.
     */
    private final List<class_1293> shownEffects = new ArrayList<>();
    private final List<String> effectNames = new ArrayList<>();
    private final List<String> effectLevels = new ArrayList<>();
    private final List<String> effectTimes = new ArrayList<>();

    public PotionsElement() {
        super(1.0F, 1.0F, -6.0F, -6.0F);
    }

    public String id() {
        return "potions";
    }

    public String displayName() {
        return "Эффекты";
    }

    @Override
    public boolean isActive() {

        PotionsModule module = SZeroClient.MODULES.get(PotionsModule.class);

        // Requires the module to be enabled, field_1724 to be present and its method_6026
        // collection to be non-empty; render filters again, so the list it draws can still be
        // empty.
        return module != null && module.isEnabled() && mc.field_1724 != null && !mc.field_1724.method_6026().isEmpty();
    }

    @Override
    public void render(HudManager.HudContext ctx) {

        PotionsModule module = SZeroClient.MODULES.get(PotionsModule.class);

        if (module == null) {
            return;
        }

        List<class_1293> shown = effects(module);

        if (shown.isEmpty()) {
            // Outside edit mode nothing is drawn; in edit mode a sample is drawn so the box still
            // has a size and position.
            if (!ctx.editing()) {
                return;
            }

            drawPlaceholder(ctx, module);
            return;
        }

        // Peaks must be updated before either layout computes fractions.
        trackPeaks(shown);

        if (Theme.isCatLavan()) {
            renderCatLavan(ctx, shown, module);
            return;
        }

        ImFont font = font(ctx);
        ImFont small = smallFont(ctx);
        float size = font.getFontSize() * ctx.scale();
        float smallSize = small.getFontSize() * ctx.scale();
        float padX = ctx.s(8F);
        float padY = ctx.s(6F);
        float iconSize = module.icons.isOn() ? size * 1.3F : 0;
        float iconGap = iconSize > 0 ? ctx.s(6F) : 0;
        // Each row is as tall as the larger of the icon and the font, and bars add their gap and
        // height to every slot.
        float rowH = Math.max(iconSize, size);
        float rowGap = ctx.s(5F);
        float clockR = smallSize * 0.42F;
        float clockGap = ctx.s(4F);
        float columnGap = ctx.s(14F);
        float barH = Math.max(1.5F, ctx.s(2F));
        float barGap = ctx.s(3F);
        boolean bars = module.progress.isOn();
        float slotH = rowH + (bars ? barGap + barH : 0);
        effectNames.clear();
        effectLevels.clear();
        effectTimes.clear();
        float widest = 0;

        for (class_1293 effect : shown) {
            String name = effect.method_5579().comp_349().method_5560().getString();
            // Level text appears only for an amplifier above 0 and is shown one higher, so
            // amplifier 1 gives "II".
            String level = module.amplifier.isOn() && effect.method_5578() > 0 ? roman(effect.method_5578() + 1) : "";
            String time = module.duration.isOn() ? time(effect) : "";
            effectNames.add(name);
            effectLevels.add(level);
            effectTimes.add(time);
            // The first pass measures each row as icon, name, an optional level after a 5-unit
            // gap, and an optional time block made of column gap, clock diameter, clock gap and
            // text, keeping the widest. The strings are cached so the draw pass does not rebuild
            // them.
            float row = iconSize + iconGap + textWidth(font, name) * ctx.scale();
            if (!level.isEmpty()) row += ctx.s(5F) + textWidth(small, level) * ctx.scale();
            if (!time.isEmpty()) row += columnGap + clockR * 2F + clockGap + textWidth(small, time) * ctx.scale();
            widest = Math.max(widest, row);
        }

        String title = "Эффекты";
        String count = Integer.toString(shown.size());
        float headerH = 0;
        float headerGap = 0;
        float flaskSize = size * 0.95F;
        float flaskGap = ctx.s(6F);

        if (module.header.isOn()) {
            headerH = size;
            headerGap = ctx.s(7F);
            // The header width covers the flask, the title, a column gap and the count of shown
            // effects.
            float head = flaskSize + flaskGap + textWidth(font, title) * ctx.scale()
                    + columnGap + textWidth(small, count) * ctx.scale();
            widest = Math.max(widest, head);
        }

        float w = padX * 2 + widest;
        // Height stacks padding, the header and its gap, one slot per effect and a gap between
        // neighbours; with 3 effects that is 3 slots and 2 gaps.
        float h = padY * 2 + headerH + headerGap + shown.size() * slotH + (shown.size() - 1) * rowGap;

        place(ctx, w, h);

        float left = x();
        float right = left + w;
        float top = y();

        plate(ctx, left, top, right, top + h);

        ImDrawList list = ctx.list();

        float cursorY = top + padY;

        if (module.header.isOn()) {

            flask(ctx, left + padX, cursorY + (headerH - flaskSize) * 0.5F, flaskSize);

            text(ctx, font, size, left + padX + flaskSize + flaskGap, cursorY, Theme.col(Theme.TEXT), title);

            float countW = textWidth(small, count) * ctx.scale();

            text(ctx, small, smallSize, right - padX - countW, cursorY + (headerH - smallSize) * 0.5F, Theme.col(Theme.TEXT_FAINT), count);

            // headerGap is split 45/55 around the thin accent line, so the total advance equals
            // headerH + headerGap and matches the height measured above.
            cursorY += headerH + headerGap * 0.45F;

            accentBar(ctx, left + padX, cursorY, right - padX, cursorY + Math.max(1F, ctx.s(1F)), 0.5F);

            cursorY += headerGap * 0.55F;

        }

        for (int i = 0; i < shown.size(); i++) {
            class_1293 effect = shown.get(i);
            float rowY = cursorY + i * (slotH + rowGap);
            // The colour comes from method_5556 with alpha masked off when colouring is on, and it
            // tints both the name and the bar fill.
            int effectColor = module.colored.isOn() ? (effect.method_5579().comp_349().method_5556() & 0xFFFFFF) : Theme.TEXT;
            int nameColor = Theme.mix(effectColor, Theme.TEXT, 0.35F, 1F);
            float cursorX = left + padX;

            if (iconSize > 0) {
                float iconY = rowY + (rowH - iconSize) * 0.5F;
                Sprites.drawMobEffect(list, effect.method_5579(), cursorX, iconY, iconSize, 1F);
                cursorX += iconSize + iconGap;
            }

            String name = effectNames.get(i);
            text(ctx, font, size, cursorX, rowY + (rowH - size) * 0.5F, nameColor, name);
            cursorX += textWidth(font, name) * ctx.scale();

            String level = effectLevels.get(i);
            if (!level.isEmpty()) {
                cursorX += ctx.s(5F);
                text(ctx, small, smallSize, cursorX, rowY + (rowH - smallSize) * 0.5F, Theme.col(Theme.TEXT_DIM), level);
            }

            String time = effectTimes.get(i);
            if (!time.isEmpty()) {
                float timeW = textWidth(small, time) * ctx.scale();
                // The time text is right-aligned, and the clock is centred clockGap + clockR to
                // its left.
                float timeX = right - padX - timeW;
                // Finite entries with method_5584 under 100, which time shows as under 5 seconds,
                // are drawn in red.
                boolean low = !effect.method_48559() && effect.method_5584() < 100;
                text(ctx, small, smallSize, timeX, rowY + (rowH - smallSize) * 0.5F, low ? Theme.col(0xFF6B6B) : Theme.col(Theme.TEXT), time);
                clock(ctx, timeX - clockGap - clockR, rowY + rowH * 0.5F, clockR, Theme.col(Theme.TEXT_FAINT));
            }

            if (bars) {
                float barY = rowY + rowH + barGap;
                float barLeft = left + padX;
                float barRight = right - padX;

                sunken(ctx, barLeft, barY, barRight, barY + barH, barH * 0.5F, 1F);

                float fraction = fraction(effect);

                // A zero fraction leaves only the sunken track.
                if (fraction > 0) {
                    bar(ctx, barLeft, barY, barLeft + (barRight - barLeft) * fraction, barY + barH, barH * 0.5F, effectColor, 1F);
                }
            }
        }
    }

    private void renderCatLavan(HudManager.HudContext ctx, List<class_1293> shown, PotionsModule module) {
        ImFont font = font(ctx);
        ImFont small = smallFont(ctx);
        float size = font.getFontSize() * ctx.scale();
        float smallSize = small.getFontSize() * ctx.scale();
        // The CatLavan layout has a fixed 154-unit width and at most six rows, and it always shows
        // the time and a thin vertical bar at the right edge.
        int count = Math.min(6, shown.size());
        float width = ctx.s(154F);
        float headerH = ctx.s(27F);
        float rowH = ctx.s(21F);
        float height = headerH + count * rowH + ctx.s(6F);
        place(ctx, width, height);
        float left = x();
        float top = y();
        plate(ctx, left, top, left + width, top + height);
        text(ctx, font, size, left + ctx.s(10F), top + ctx.s(8F), Theme.col(Theme.accent()), "♨");
        text(ctx, font, size, left + ctx.s(25F), top + ctx.s(8F), Theme.col(Theme.TEXT), "Potions");
        for (int i = 0; i < count; i++) {
            class_1293 effect = shown.get(i);
            float yy = top + headerH + i * rowH;
            float icon = ctx.s(12F);
            if (module.icons.isOn()) {
                Sprites.drawMobEffect(ctx.list(), effect.method_5579(), left + ctx.s(9F), yy + ctx.s(4F), icon, 1F);
            }
            String name = effect.method_5579().comp_349().method_5560().getString();
            text(ctx, small, smallSize, left + ctx.s(27F), yy + ctx.s(5F), Theme.col(Theme.TEXT), name);
            String duration = time(effect);
            float tw = textWidth(small, duration) * ctx.scale();
            text(ctx, small, smallSize, left + width - ctx.s(13F) - tw, yy + ctx.s(5F), Theme.col(Theme.TEXT_DIM), duration);
            float fraction = fraction(effect);
            float barX = left + width - ctx.s(5F);
            ctx.list().addRectFilled(barX, yy + ctx.s(4F), barX + ctx.s(2F), yy + rowH - ctx.s(3F), Theme.col(0x25303A), ctx.s(1F));
            float bottom = yy + rowH - ctx.s(3F);
            // The bar fills upward over the track's height of rowH - 7; with rowH 21 and fraction
            // 0.5 the fill is 7 units tall, ending at the track bottom.
            float topFill = bottom - (rowH - ctx.s(7F)) * fraction;
            ctx.list().addRectFilled(barX, topFill, barX + ctx.s(2F), bottom, Theme.col(effect.method_5579().comp_349().method_5556() & 0xFFFFFF), ctx.s(1F));
        }
    }

    private void flask(HudManager.HudContext ctx, float x, float y, float size) {
        ImDrawList list = ctx.list();

        int accent = accentColor(ctx);

        float cx = x + size * 0.5F;
        float bottom = y + size;
        float shoulder = y + size * 0.34F;

        // The narrow neck runs from the top down to the shoulder at 34% of the size.
        list.addRectFilled(cx - size * 0.12F, y, cx + size * 0.12F, shoulder, accent);

        // The triangular body has its apex just above the shoulder, at 28% of the size, and its
        // base at the bottom with a half-width of 46%.
        list.addTriangleFilled(cx - size * 0.46F, bottom, cx + size * 0.46F, bottom, cx, shoulder - size * 0.06F, accent);

        float liquidTop = y + size * 0.72F;

        // t is the fraction of the body's height from the apex down to the liquid line: (0.72 -
        // 0.28) / (1 - 0.28) ≈ 0.61. The liquid's top half-width, 0.46 × 0.61 ≈ 0.28 of the size,
        // therefore matches the triangle's width at that height.
        float t = (liquidTop - (shoulder - size * 0.06F))
                / (bottom - (shoulder - size * 0.06F));

        float halfTop = size * 0.46F * t;

        // The liquid's bottom is inset to a half-width of 0.42 and lifted 4% so it stays inside
        // the body.
        list.addQuadFilled(cx - halfTop, liquidTop, cx + halfTop, liquidTop, cx + size * 0.42F, bottom - size * 0.04F, cx - size * 0.42F, bottom - size * 0.04F, Theme.col(Theme.mixRgb(Theme.accentAlt(), 0xFFFFFF, 0.45F), 0.85F));
    }

    private void clock(HudManager.HudContext ctx, float cx, float cy, float r, int color) {
        ImDrawList list = ctx.list();
        // Line thickness never drops below 1 at small scales.
        float t = Math.max(1F, ctx.s(1F));
        // Draws an outline circle with 14 segments, then a longer hand pointing up and a shorter
        // one toward the lower right.
        list.addCircle(cx, cy, r, color, 14, t);
        list.addLine(cx, cy, cx, cy - r * 0.55F, color, t);
        list.addLine(cx, cy, cx + r * 0.48F, cy + r * 0.16F, color, t);
    }

    private void drawPlaceholder(HudManager.HudContext ctx, PotionsModule module) {
        ImFont font = font(ctx);
        ImFont small = smallFont(ctx);
        float size = font.getFontSize() * ctx.scale();
        float smallSize = small.getFontSize() * ctx.scale();
        float padX = ctx.s(8F);
        float padY = ctx.s(6F);
        float flaskSize = size * 0.95F;
        float flaskGap = ctx.s(6F);
        String title = "Эффекты";
        String label = "Скорость II";
        String time = "0:30";
        float headW = flaskSize + flaskGap + textWidth(font, title) * ctx.scale();
        // The sample width mirrors the real layout's name, 14-unit column gap and time, without an
        // icon or clock.
        float rowW = textWidth(font, label) * ctx.scale() + ctx.s(14F) + textWidth(small, time) * ctx.scale();
        float w = padX * 2 + Math.max(headW, rowW);
        // The height fits the title line, the 7-unit header gap and one sample row.
        float h = padY * 2 + size + ctx.s(7F) + size;

        place(ctx, w, h);

        float left = x();
        float top = y();

        plate(ctx, left, top, left + w, top + h);

        if (module.header.isOn()) {
            flask(ctx, left + padX, top + padY, flaskSize);
        }

        text(ctx, font, size, left + padX + flaskSize + flaskGap, top + padY, Theme.col(Theme.TEXT), title);

        text(ctx, font, size, left + padX, top + padY + size + ctx.s(7F), Theme.col(Theme.TEXT_DIM), label);

        text(ctx, small, smallSize, left + w - padX - textWidth(small, time) * ctx.scale(), top + padY + size + ctx.s(7F) + (size - smallSize) * 0.5F, Theme.col(Theme.TEXT_FAINT), time);
    }

    private void trackPeaks(List<class_1293> shown) {
        live.clear();
        for (class_1293 effect : shown) {
            class_1291 key = effect.method_5579().comp_349();
            live.add(key);
            int duration = effect.method_5584();
            Integer peak = peaks.get(key);
            // A peak only grows: a type first seen at 600 and now at 300 gives a fraction of 0.5,
            // and if it rises to 900 the peak becomes 900.
            if (peak == null || duration > peak) peaks.put(key, duration);
        }
        // Types no longer shown are dropped, so a type that returns starts with a fresh peak.
        peaks.keySet().retainAll(live);
    }

    private float fraction(class_1293 effect) {
        // Entries for which method_48559 is true, shown as ∞ by time, always count as full.
        if (effect.method_48559()) return 1F;
        Integer peak = peaks.get(effect.method_5579().comp_349());
        if (peak != null && peak > 0) {
            return clamp((float) effect.method_5584() / peak, 0F, 1F);
        }
        // A missing or zero peak gives an empty bar rather than dividing by zero.
        return 0F;
    }

    private List<class_1293> effects(PotionsModule module) {
        shownEffects.clear();

        if (mc.field_1724 == null) {
            return shownEffects;
        }

        for (class_1293 effect : mc.field_1724.method_6026()) {

            // Entries with method_5591 set are skipped unless the ambient setting is on.
            if (!module.ambient.isOn() && effect.method_5591()) {
                continue;
            }

            shownEffects.add(effect);
        }

        // Sorting is ascending by method_5584, the value time displays, so the smallest value is
        // listed first.
        shownEffects.sort(Comparator.comparingInt(class_1293::method_5584));

        return shownEffects;
    }

    private String time(class_1293 effect) {

        if (effect.method_48559()) {
            return "∞";
        }

        // method_5584 is divided by 20 into whole seconds and printed as m:ss, so 1250 gives 62
        // seconds, shown as "1:02".
        int seconds = effect.method_5584() / 20;

        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    private String roman(int value) {

        String s;

        // Only 1 to 6 get numerals; any other value, such as 7, is printed in digits.
        switch (value) {

            case 1:
                s = "I";
                break;

            case 2:
                s = "II";
                break;

            case 3:
                s = "III";
                break;

            case 4:
                s = "IV";
                break;

            case 5:
                s = "V";
                break;

            case 6:
                s = "VI";
                break;

            default:
                s = String.valueOf(value);
                break;

        }

        return s;
    }
}
