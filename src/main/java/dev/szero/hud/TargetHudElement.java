/*
 * Draws a panel for the class_1309 entity in mc.field_1692, showing its name, its health and,
 * optionally, its head, armor, distance and a health bar. With no target it draws fixed sample
 * values, but only while the HUD is being edited. Each isActive call runs refreshTarget, which
 * picks or drops the shared target field and drives the appear animation forward or back. render
 * then reads that field and the animation value k to fade and slide the panel. A target stays
 * shown for the module's fadeTime after it leaves the crosshair, and the field is cleared only
 * once the fade-out is no longer visible.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.module.impl.TargetHudModule;
import dev.szero.render.PlayerHeads;
import dev.szero.render.Theme;
import dev.szero.util.Animation;

import imgui.ImFont;

import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_742;
import net.minecraft.class_8685;

/**
 * TargetHUD: имя, здоровье, броня и дистанция цели под прицелом; без цели в редакторе показывает превью.
 */
public class TargetHudElement extends HudElement {
    /**
     * Fade driver built with 180; the value k from its update scales every color's alpha and the
     * vertical slide in both layouts.
     */
    private final Animation appear = new Animation(180);
    private class_1309 target;
    /**
     * Wall-clock milliseconds of the last frame the target was under the crosshair, compared
     * against fadeTime in refreshTarget.
     */
    private long lastSeen;

    public TargetHudElement() { super(0.50f, 0.50f, 0, 70); }
    @Override public String id() { return "target-hud"; }
    @Override public String displayName() { return "TargetHUD"; }

    @Override public boolean isActive() {
        TargetHudModule m = SZeroClient.MODULES.get(TargetHudModule.class);
        if (m == null || !m.isEnabled()) return false;
        // render never refreshes the target itself, so it draws whatever the latest isActive call
        // left in the target field.
        refreshTarget(m);
        // The element stays active while the fade-out is still visible, even after the target has
        // been judged gone.
        return target != null || appear.isVisible();
    }

    private void refreshTarget(TargetHudModule m) {
        class_1297 crosshair = mc.field_1692;
        // The crosshair entity becomes the target only if it is a class_1309, its method_5805
        // returns true and it is not mc.field_1724; each such hit resets lastSeen and runs the
        // animation forward.
        if (crosshair instanceof class_1309 living && living.method_5805() && living != mc.field_1724) {
            target = living;
            lastSeen = System.currentTimeMillis();
            appear.setForward(true);
            return;
        }

        // Keep the last target on screen for fadeTime seconds after it leaves the crosshair
        long hold = (long) (m.fadeTime.get().doubleValue() * 1000.0);
        // Example: with fadeTime 1.5 the hold is 1500 ms, so a target last seen 1600 ms ago counts
        // as gone, and one whose method_5805 is false is gone at once.
        boolean gone = target == null || !target.method_5805() || System.currentTimeMillis() - lastSeen > hold;
        if (gone) {
            appear.setForward(false);
            // The reference is kept until the fade-out ends, so render can go on drawing the old
            // target's data while it fades.
            if (!appear.isVisible()) target = null;
        }
    }

    @Override public void render(HudManager.HudContext ctx) {
        TargetHudModule m = SZeroClient.MODULES.get(TargetHudModule.class);
        if (m == null) return;

        boolean preview = target == null;
        if (preview && !ctx.editing()) return;
        // Preview draws at full strength; otherwise advancing the animation gives k, and values at
        // or below 0.01 skip drawing entirely.
        float k = preview ? 1f : (float) appear.update();
        if (k <= 0.01f) return;

        ImFont f = font(ctx), fs = smallFont(ctx);
        float fontPx = f.getFontSize() * ctx.scale();
        float smallPx = fs.getFontSize() * ctx.scale();
        String name = preview ? "Игрок" : target.method_5477().getString();
        float hp = preview ? 14f : Math.max(0f, target.method_6032());
        // Health is clamped at 0 and max at 1, so the later hp / max never divides by zero.
        float max = preview ? 20f : Math.max(1f, target.method_6063());
        float absorption = preview ? 0f : target.method_6067();

        StringBuilder details = new StringBuilder();
        // Example: hp 14.5, absorption 4 and max 20 build "14.5 +4 / 20", followed by the optional
        // armor and distance parts.
        details.append(String.format(Locale.ROOT, "%.1f", hp));
        if (absorption > 0) details.append(String.format(Locale.ROOT, " +%.0f", absorption));
        details.append(" / ").append(String.format(Locale.ROOT, "%.0f", max));
        if (m.showArmor.isOn()) details.append("   ").append(preview ? 8 : target.method_6096()).append(" бр.");
        if (m.showDistance.isOn()) {
            // Distance falls back to 3.2 in preview, or when mc.field_1724 is null.
            float d = preview || mc.field_1724 == null ? 3.2f : mc.field_1724.method_5739(target);
            details.append(String.format(Locale.ROOT, "   %.1f м", d));
        }
        String info = details.toString();

        float pad = ctx.s(9);
        float padY = ctx.s(8);
        // Bar height and gap become 0 when the health bar is off, so the height formula below
        // needs no branch.
        float barH = m.showHealthBar.isOn() ? ctx.s(4) : 0;
        float barGap = m.showHealthBar.isOn() ? ctx.s(6) : 0;

        class_8685 skin = null;
        if (m.showHead.isOn()) {
            // Preview borrows mc.field_1724's skin; a real target gets a head only if it is a
            // class_742.
            if (preview) skin = mc.field_1724 == null ? null : mc.field_1724.method_52814();
            else if (target instanceof class_742 player) skin = player.method_52814();
        }

        // The CatLavan layout has a fixed size and takes no info line, so armor, distance and
        // absorption are not shown there.
        if (Theme.isCatLavan()) {
            renderCatLavan(ctx, skin, name, hp, max, k);
            return;
        }

        // The head is square and as tall as the two text lines plus their gap; it is 0 when there
        // is no skin.
        float head = skin == null ? 0 : fontPx + ctx.s(3) + smallPx;
        float headGap = skin == null ? 0 : ctx.s(8);
        float textW = Math.max(textWidth(f, name) * ctx.scale(),
                textWidth(fs, info) * ctx.scale());
        // Width is at least ctx.s(150) and grows with the wider of the name and info lines, plus
        // padding and the head.
        float w = Math.max(ctx.s(150), textW + pad * 2f + head + headGap);
        float h = padY * 2f + fontPx + ctx.s(3) + smallPx + barGap + barH;
        place(ctx, w, h);
        // The panel sits lower by up to ctx.s(8) as k falls; at k = 0.5 the offset is ctx.s(4).
        float x = x(), y = y() + (1f - k) * ctx.s(8);
        plate(ctx, x, y, x + w, y + h);

        float textX = x + pad;
        if (skin != null) {
            PlayerHeads.draw(ctx.list(), skin, textX, y + padY, head, k, true);
            textX += head + headGap;
        }
        int nameColor = Theme.col(Theme.TEXT, k);
        text(ctx, f, fontPx, textX, y + padY, nameColor, name);
        float infoY = y + padY + fontPx + ctx.s(3);
        text(ctx, fs, smallPx, textX, infoY, Theme.col(Theme.TEXT_DIM, k), info);

        if (m.showHealthBar.isOn()) {
            float by = infoY + smallPx + barGap;
            float bw = w - pad * 2f;
            // Fill fraction, capped at 1; for example, hp 14 of max 20 fills 0.7 of bw.
            float p = Math.min(1f, hp / max);
            sunken(ctx, x + pad, by, x + pad + bw, by + barH, barH * .5f, .85f * k);
            if (p > 0f) {
                int warm = 0xE5484D;
                int cool = ctx.settings().accent.getArgb() & 0x00FFFFFF;
                // The fill color is mixed between warm and the accent's RGB by p; the accent's
                // alpha byte is masked off first.
                int c = Theme.mixRgb(warm, cool, p);
                bar(ctx, x + pad, by, x + pad + bw * p, by + barH, barH * .5f, c, k);
            }
            // Absorption is drawn as a second bar from the same left edge, over the health fill,
            // and is scaled against max rather than added to hp.
            if (absorption > 0f) {
                float ap = Math.min(1f, absorption / max);
                bar(ctx, x + pad, by, x + pad + bw * ap, by + barH, barH * .5f,
                        0xF5D90A, .85f * k);
            }
        }
    }

    /**
     * Fixed ctx.s(154) by ctx.s(49) panel with the head, name, right-aligned health value and an
     * accent bar; the slide here is at most ctx.s(6).
     */
    private void renderCatLavan(HudManager.HudContext ctx, class_8685 skin, String name, float hp,
                                float max, float k) {
        ImFont f = font(ctx), fs = smallFont(ctx);
        float size = f.getFontSize() * ctx.scale();
        float small = fs.getFontSize() * ctx.scale();
        float w = ctx.s(154), h = ctx.s(49);
        place(ctx, w, h);
        float x = x(), y = y() + (1f - k) * ctx.s(6);
        plate(ctx, x, y, x + w, y + h);
        float head = ctx.s(31);
        if (skin != null) PlayerHeads.draw(ctx.list(), skin, x + ctx.s(8), y + ctx.s(8), head, k, true);
        float tx = x + ctx.s(47);
        text(ctx, f, size, tx, y + ctx.s(9), Theme.col(Theme.TEXT, k), name);
        String health = String.format(Locale.ROOT, "%.1f", hp);
        float hw = textWidth(f, health) * ctx.scale();
        text(ctx, f, size, x + w - ctx.s(9) - hw, y + ctx.s(9),
                Theme.col(Theme.accent(), k), health);
        // p clamps max to at least 1 again, so this method does not rely on the caller's clamp.
        float by = y + ctx.s(33), bw = w - ctx.s(57), p = Math.min(1f, hp / Math.max(1f, max));
        // The dark track is drawn first and the accent fill over it, both with the same rounding.
        ctx.list().addRectFilled(tx, by, tx + bw, by + ctx.s(4), Theme.col(0x20262F, k), ctx.s(2));
        ctx.list().addRectFilled(tx, by, tx + bw * p, by + ctx.s(4),
                Theme.col(Theme.accent(), k), ctx.s(2));
    }
}
