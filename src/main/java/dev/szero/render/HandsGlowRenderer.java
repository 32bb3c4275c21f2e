/*
 * Draws a fullscreen glow pass around the first-person hands, using the depth copy held by
 * HandMask. shouldRender and wantsMask report whether the pass and the depth capture are needed.
 * render repeats their checks, requires a valid mask at the window's size, then binds the mask to
 * UNIT_MASK for HandsGlowShader.draw and releases it afterwards. The colour comes from
 * resolveColor: a custom colour, a colour derived from the held item, or the theme accent, chosen
 * by the module's source setting.
 */
package dev.szero.render;

import dev.szero.SZeroClient;
import dev.szero.module.impl.HandsGlowModule;

import java.awt.Color;

import net.minecraft.class_1041;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_310;

/** Draws the colour aura that blooms up from behind the hands. */
public final class HandsGlowRenderer {
    /** Sampler unit for the mask. */
    private static final int UNIT_MASK = 1;

    private HandsGlowRenderer() {
    }

    /** The conditions the shader needs, without the depth mask they imply. */
    public static boolean shouldRender() {
        HandsGlowModule module = SZeroClient.MODULES.get(HandsGlowModule.class);
        if (module == null || !module.isEnabled()) {
            return false;
        }

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null || mc.field_1690 == null) {
            return false;
        }
        // First person only, and not while the HUD is hidden.
        return mc.field_1690.method_31044().method_31034() && !mc.field_1690.field_1842;
    }

    /**
     * Whether the mask is worth capturing at all: always when empty hands are shown, otherwise
     * only while the main hand (or, with the offhand setting on, the offhand) holds something.
     */
    public static boolean wantsMask() {
        HandsGlowModule module = SZeroClient.MODULES.get(HandsGlowModule.class);
        if (module == null || !module.isEnabled()) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null || mc.field_1690 == null) {
            return false;
        }
        if (!mc.field_1690.method_31044().method_31034() || mc.field_1690.field_1842) {
            return false;
        }
        if (module.emptyHands.isOn()) {
            return true;
        }
        // Only method_6047 decides on its own; method_6079 counts only while the offhand setting
        // is on.
        return !mc.field_1724.method_6047().method_7960()
                || (module.offhand.isOn() && !mc.field_1724.method_6079().method_7960());
    }

    /** Appends the fullscreen pass, sampling the mask taken by {@link HandMask#capture}. */
    public static void render(class_1041 window) {
        HandsGlowModule module = SZeroClient.MODULES.get(HandsGlowModule.class);
        if (module == null || !module.isEnabled() || !HandsGlowShader.isReady()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null || mc.field_1690 == null) {
            return;
        }
        if (!mc.field_1690.method_31044().method_31034() || mc.field_1690.field_1842) {
            return;
        }

        int screenW = window.method_4489();
        int screenH = window.method_4506();
        if (screenW <= 0 || screenH <= 0) {
            return;
        }

        // Without a copy from this frame's capture there is no depth to sample, so nothing is
        // drawn.
        if (!HandMask.isValid()) {
            return;
        }
        // A mask captured at another size does not line up with the screen.
        if (HandMask.getWidth() != screenW || HandMask.getHeight() != screenH) {
            return;
        }

        class_1799 mainHand = mc.field_1724.method_6047();
        class_1799 offHand = mc.field_1724.method_6079();

        // Each hand's weight ramps towards 1 while it should glow and towards 0 otherwise.
        boolean showEmpty = module.emptyHands.isOn();
        // A hand is wanted at 1 unless showEmpty is off and its stack is empty. The offhand's
        // target is computed regardless of the offhand setting that wantsMask checks.
        float wantMain = !showEmpty && mainHand.method_7960() ? 0.0f : 1.0f;
        float wantOff = !showEmpty && offHand.method_7960() ? 0.0f : 1.0f;
        // The ramps advance only on frames that reach this line, so any earlier return pauses them
        // at their current values. weight takes the larger of the two, so one glowing hand keeps
        // the pass alive.
        float weightMain = module.advanceMain(wantMain);
        float weightOff = module.advanceOff(wantOff);
        float weight = Math.max(weightMain, weightOff);
        if (weight <= 0.004f) {
            return;
        }

        float partialTick = mc.method_61966().method_60637(true);
        float swing = mc.field_1724.method_6055(partialTick);
        // sin(sqrt(swing) * PI) is 0 at swing 0 and at swing 1, and peaks at 1 when swing is 0.25.
        // The square root moves the peak early into the swing.
        float flash = module.onSwing.isOn()
                ? (float) Math.sin(Math.sqrt(swing) * Math.PI)
                : 0.0f;

        // Example: opacity 0.8 and weight 0.5 give alpha 0.4. Results at or below 0.004 skip the
        // draw.
        float alpha = module.opacity.getFloat() * weight;
        if (alpha <= 0.004f) {
            return;
        }

        int color = resolveColor(module, mainHand, offHand, weightMain, weightOff);

        HandsGlowModule.Look look = module.look();
        float bloom = look.bloom();
        // look.radius scales with the shorter screen side: 0.1 on 1920x1080 gives 108 px. The 2 px
        // floor keeps tiny values drawable.
        float radius = Math.max(2.0f, look.radius() * Math.min(screenW, screenH));

        // The mask is bound only for this draw and released right after, which leaves unit
        // UNIT_MASK empty for other passes.
        HandMask.bind(UNIT_MASK);
        // Shader time in seconds, wrapped every hour to keep float precision.
        HandsGlowShader.draw(screenW, screenH, color, alpha, (float) (System.nanoTime() / 1_000_000_000.0 % 3600.0),
                module.materialId(), look.fill(), look.rim(), radius, bloom, look.swirl(), flash);
        HandMask.release(UNIT_MASK);
    }

    /** The bloom's colour for the current source. */
    private static int resolveColor(HandsGlowModule module,
                                    class_1799 mainHand, class_1799 offHand,
                                    float weightMain, float weightOff) {
        // Source values are matched as exact strings. Any other value takes the theme accent.
        return switch (module.source.get()) {
            // The custom colour is used with its alpha stripped; opacity comes from alpha instead.
            case "Свой" -> module.color.getArgb() & 0x00FFFFFF;
            // Passes through the smoothed picker, using the hand with the stronger glow.
            case "Предмет" -> module.advanceItemColor(itemColor(
                    weightOff > weightMain ? offHand : mainHand));
            default -> Theme.accent();
        };
    }

    /**
     * Reads the stack's rarity colour. Common items, or rarities without a colour, get one
     * derived from their translation key so different items differ; empty stacks fall back to
     * the accent.
     */
    private static int itemColor(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return Theme.accent();
        }
        class_1814 rarity = stack.method_7932();
        if (rarity != class_1814.field_8906) {
            // The rarity's colour is used only when method_532 returns a non-null value. Otherwise
            // the code falls through to the hash-derived hue.
            Integer rarityColor = rarity.method_58413().method_532();
            if (rarityColor != null) {
                return rarityColor & 0x00FFFFFF;
            }
        }
        // Java's % keeps the sign, so adding 360 and taking % again folds negative hashes into
        // 0..359. Example: a hash of -725 gives -5, then 355, so the hue is about 0.986.
        // Saturation 0.62 and brightness 1 are fixed, and the alpha byte is masked off.
        int hash = stack.method_7909().method_7876().hashCode();
        float h = (((hash % 360) + 360) % 360) / 360f;
        return Color.HSBtoRGB(h, 0.62f, 1.0f) & 0x00FFFFFF;
    }
}
