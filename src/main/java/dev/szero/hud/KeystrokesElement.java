/*
 * Draws a keystrokes panel with four letter keys in a two-row cross, an optional row of two
 * half-width mouse keys and an optional short bar labelled "___". Each key is lit according to its
 * class_304 mapping. render sizes the whole panel from the module's keySize, passes that box to
 * place, then reads x() and y() to lay out every key. drawKey fades each key through an Animation
 * kept per label across frames. Nothing is drawn until the module and mc.field_1690 both exist.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.module.impl.KeystrokesModule;
import dev.szero.render.Theme;
import dev.szero.util.Animation;

import imgui.ImDrawList;
import imgui.ImFont;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_304;

/** W/A/S/D with LMB/RMB, plus spacebar. */
public class KeystrokesElement extends HudElement {

    /**
     * Holds one fade state per key label, created on first draw and reused every frame, so every
     * key needs a distinct label.
     */
    private final Map<String, Animation> animations = new LinkedHashMap<>();

    public KeystrokesElement() {
        super(0.0F, 0.5F, 6.0F, 60.0F);
    }

    public String id() {
        return "keystrokes";
    }

    public String displayName() {
        return "Keystrokes";
    }

    @Override
    public boolean isActive() {

        KeystrokesModule module = SZeroClient.MODULES.get(KeystrokesModule.class);

        return module != null && module.isEnabled();
    }

    @Override
    public void render(HudManager.HudContext ctx) {

        KeystrokesModule module = SZeroClient.MODULES.get(KeystrokesModule.class);

        if (module == null || mc.field_1690 == null) {
            return;
        }

        ImFont font = font(ctx);

        float key = ctx.s(module.keySize.getFloat());
        float gap = ctx.s(2F);

        // Width spans three keys and two gaps, and height starts at two rows and one gap. With key
        // 20 and gap 2 that is 64 by 42; the mouse row adds 22 and the space row adds 16.4, giving
        // 80.4.
        float w = key * 3 + gap * 2;

        float h = key * 2 + gap;

        if (module.showMouse.isOn()) {
            h += key + gap;
        }

        if (module.showSpace.isOn()) {
            h += (key * 0.72F) + gap;
        }

        place(ctx, w, h);

        float x = x();

        float y = y();

        drawKey(ctx, module, font, "W", mc.field_1690.field_1894, x + key + gap, y, key, key);

        drawKey(ctx, module, font, "A", mc.field_1690.field_1913, x, y + key + gap, key, key);

        drawKey(ctx, module, font, "S", mc.field_1690.field_1881, x + key + gap, y + key + gap, key, key);

        drawKey(ctx, module, font, "D", mc.field_1690.field_1849, x + (key + gap) * 2, y + key + gap, key, key);

        float row = y + (key + gap) * 2;

        if (module.showMouse.isOn()) {
            // Two mouse keys plus one gap fill the panel width: with key 20 and gap 2, each is (64
            // - 2) / 2 = 31.
            float wide = (w - gap) * 0.5F;

            drawKey(ctx, module, font, "ЛКМ", mc.field_1690.field_1886, x, row, wide, key);

            drawKey(ctx, module, font, "ПКМ", mc.field_1690.field_1904, x + wide + gap, row, wide, key);

            row += key + gap;
        }

        if (module.showSpace.isOn()) {
            drawKey(ctx, module, font, "___", mc.field_1690.field_1903, x, row, w, key * 0.72F);
        }
    }

    private void drawKey(HudManager.HudContext ctx, KeystrokesModule module, ImFont font, String label, class_304 mapping, float x, float y, float w, float h) {

        Animation animation = animations.computeIfAbsent(label, k -> new Animation(140L));

        // The mapping's method_1434 result sets the animation direction, and update then yields
        // the lit amount that drives the fill, glow and text colour.
        animation.setForward(mapping.method_1434());

        float lit = (float) animation.update();

        ImDrawList list = ctx.list();

        int accent = ctx.settings().accent.getArgb() & 0xFFFFFF;

        glass(ctx, x, y, x + w, y + h, ctx.s(4F), lit);

        if (ctx.settings().border.isOn()) {
            rim(ctx, x, y, x + w, y + h, ctx.s(4F));
        }

        // The glow is skipped once the fade has almost gone.
        if (lit > 0.01F) {
            Theme.glow(list, x, y, x + w, y + h, accent, 0.55F * lit, ctx.s(9F), ctx.s(4F));
        }

        // The label is drawn at 82% of the scaled font size and centred in the key both ways.
        float size = font.getFontSize() * ctx.scale() * 0.82F;

        float textW = font.calcTextSizeAX(size, Float.MAX_VALUE, 0, label);

        int textColor = Theme.mix(Theme.TEXT_DIM, 0xFFFFFF, lit, 1F);

        plainText(list, font, size, x + (w - textW) * 0.5F, y + (h - size) * 0.5F, textColor, label);
    }
}
