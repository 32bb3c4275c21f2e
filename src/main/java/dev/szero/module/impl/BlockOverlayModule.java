/*
 * Holds the settings and per-frame state for a shader drawn on the block under the crosshair.
 * findTarget picks the block and setTarget stores it. Each frame, advance takes whether a block is
 * present and returns a fade value, or −1 when nothing should be drawn, while advanceBlockColor
 * eases a colour taken from the block. look and materialId turn the chosen material into shader
 * parameters: fixed presets for every mode except the custom one, which reads the sliders.
 * Disabling clears the target and both priming flags, so the next enable starts faded out.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ColorSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;
import dev.szero.util.Smoothed;

import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_3965;

/**
 * Шейдер на блоке под прицелом. Модуль хранит настройки, цель наведения
 * и состояние анимации (появление/угасание, плавно тянущийся цвет).
 */
public class BlockOverlayModule extends dev.szero.module.Module {

    public final ModeSetting material = register(new ModeSetting("Материал",
            "Из чего сделан блок. Стекло — жидкое стекло, блик течёт по грани. Хром — зеркало, " +
            "видно горизонт, грани отражают. Металл — шлифованный, блик тянется полосой по зерну. " +
            "Галактика — туман и звёзды плывут по блоку. Плазма — живая энергия, белое ядро и жилы. " +
            "Свой — открываются все ползунки.",
            "Стекло", "Стекло", "Хром", "Металл", "Галактика", "Плазма", "Свой"));

    public final ModeSetting source = register(new ModeSetting("Цвет от",
            "Откуда брать цвет шейдера", "Тема", "Тема", "Свой", "Блок"));

    public final ColorSetting color = register(new ColorSetting("Цвет",
            "Цвет шейдера", 0xCC5AC8FF));

    public final NumberSetting opacity = register(new NumberSetting("Яркость",
            "Насколько сильно светит", 1.0, 0.0, 1.0, 0.05));

    public final NumberSetting fill = register(new NumberSetting("Заливка",
            "Насколько плотно шейдер покрывает блок", 0.55, 0.0, 1.0, 0.05));
    public final NumberSetting rim = register(new NumberSetting("Контур",
            "Яркость свечения по краям", 0.85, 0.0, 1.5, 0.05));
    public final NumberSetting radius = register(new NumberSetting("Ореол",
            "Насколько свет уходит за блок", 0.02, 0.0, 0.2, 0.005));
    public final NumberSetting bloom = register(new NumberSetting("Блум",
            "Насколько виден сам блок под шейдером", 0.45, 0.0, 1.0, 0.05));
    public final NumberSetting swirl = register(new NumberSetting("Волны",
            "Живое движение по поверхности", 0.6, 0.0, 1.0, 0.05));

    public final NumberSetting edge = register(new NumberSetting("Рёбра",
            "Толщина линий по рёбрам блока. 0 — только силуэт", 1.5, 0.0, 6.0, 0.5));

    public final BooleanSetting shape = register(new BooleanSetting("По форме",
            "Светить по настоящей форме блока — ступени, плиты, забор. Выключи — будет один куб",
            true));

    public final BooleanSetting fadeOut = register(new BooleanSetting("Затухание",
            "Плавно гаснуть при отводе взгляда", true));

    /** Полный набор значений шейдера. Свой берёт их из ползунков, остальные — вшиты. */
    public record Look(float fill, float rim, float radius, float bloom, float swirl) {}

    /**
     * The glass preset equals the slider defaults (0.55, 0.85, 0.02, 0.45, 0.6), so switching to
     * the custom mode before moving a slider still looks like glass. Every other preset sets bloom
     * to zero.
     */
    private static final Look GLASS = new Look(0.55f, 0.85f, 0.020f, 0.45f, 0.60f);
    private static final Look CHROME = new Look(0.97f, 0.60f, 0.008f, 0.00f, 0.30f);
    private static final Look METAL = new Look(0.92f, 0.50f, 0.007f, 0.00f, 0.45f);
    private static final Look GALAXY = new Look(1.00f, 0.90f, 0.035f, 0.00f, 0.80f);
    private static final Look PLASMA = new Look(0.88f, 1.15f, 0.045f, 0.00f, 1.00f);

    /**
     * Its half-life is reset on every advance call, so the 90 here only matters until the first
     * one.
     */
    private final Smoothed alpha = new Smoothed(90);

    /**
     * One smoother per channel, so the block colour eases instead of jumping when the crosshair
     * moves to a block of another colour.
     */
    private final Smoothed blockR = new Smoothed(160);
    private final Smoothed blockG = new Smoothed(160);
    private final Smoothed blockB = new Smoothed(160);
    private boolean colorPrimed;

    private class_2338 target;
    /**
     * True while a block is fading in, shown or fading out; false means advance has nothing to
     * draw.
     */
    private boolean primed;

    public BlockOverlayModule() {
        super("BlockOverlay", "Шейдер на блоке под прицелом", Category.VISUALS);
        // The colour picker only matters when the colour source is the user's own, and the five
        // sliders only when the material is custom.
        color.visibleWhen(() -> source.is("Свой"));
        fill.visibleWhen(this::isCustom);
        rim.visibleWhen(this::isCustom);
        radius.visibleWhen(this::isCustom);
        bloom.visibleWhen(this::isCustom);
        swirl.visibleWhen(this::isCustom);
    }

    private boolean isCustom() {
        return material.is("Свой");
    }

    /** Тонкие настройки шейдера для текущего материала. */
    public Look look() {
        return switch (material.get()) {
            case "Хром" -> CHROME;
            case "Металл" -> METAL;
            case "Галактика" -> GALAXY;
            case "Плазма" -> PLASMA;
            // The custom mode builds a fresh Look from the sliders on every call, so slider
            // changes show on the next frame; other modes return shared constants.
            case "Свой" -> new Look(fill.getFloat(), rim.getFloat(), radius.getFloat(),
                    bloom.getFloat(), swirl.getFloat());
            default -> GLASS;
        };
    }

    /** Номер материала для шейдера. */
    public int materialId() {
        // The custom mode is not listed, so it gets 0 like glass; the two differ only through the
        // values look returns.
        return switch (material.get()) {
            case "Хром" -> 1;
            case "Металл" -> 2;
            case "Галактика" -> 3;
            case "Плазма" -> 4;
            default -> 0;
        };
    }

    @Override
    public void onDisable() {
        // Clearing both flags makes the next advance snap alpha to 0 and the next colour call snap
        // to the new colour, rather than easing from stale values.
        primed = false;
        target = null;
        colorPrimed = false;
        alpha.snapTo(0f);
    }

    // --- Цель под прицелом ---

    /** Непустой блок под прицелом или null. */
    public class_2338 findTarget() {
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1765 == null) return null;
        // Only a hit of type field_1332 carries a position to read; any other hit kind, or a
        // missing field, gives null.
        if (mc.field_1765.method_17783() != class_239.class_240.field_1332) return null;

        class_2338 pos = ((class_3965) mc.field_1765).method_17777();
        return mc.field_1687.method_8320(pos).method_26215() ? null : pos;
    }

    public class_2338 getTarget() { return target; }

    public void setTarget(class_2338 pos) { this.target = pos; }

    public boolean isPrimed() { return primed; }

    /** Сглаживает появление и угасание; вернёт −1, если блок пора выкинуть. */
    public float advance(boolean present) {
        // With fading off, a half-life of 1 makes alpha reach its goal almost at once, so the
        // overlay pops in and out.
        alpha.setHalfLife(fadeOut.isOn() ? 90 : 1);
        // On the first frame with a block, alpha starts from fully transparent so the overlay
        // fades in.
        if (present && !primed) { alpha.snapTo(0f); primed = true; }
        if (!primed) return -1f;
        float a = alpha.approach(present ? 1f : 0f);
        // Once a fade-out drops below 0.01, the state resets, so a later block starts a fresh
        // fade-in from 0.
        if (!present && a < 0.01f) { primed = false; return -1f; }
        return a;
    }

    /** Сглаженный цвет блока как RGB. */
    public int advanceBlockColor(int rgb) {
        // Only the low 24 bits are read: 0x336699 gives r 51, g 102 and b 153, and any byte above
        // them is ignored.
        float r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        if (!colorPrimed) {
            // Seeding on first use keeps the colour from easing in from black.
            blockR.snapTo(r); blockG.snapTo(g); blockB.snapTo(b);
            colorPrimed = true;
        }
        int sr = clamp255(blockR.approach(r));
        int sg = clamp255(blockG.approach(g));
        int sb = clamp255(blockB.approach(b));
        return (sr << 16) | (sg << 8) | sb;
    }

    private static int clamp255(float v) {
        // Keeps each channel within its byte and truncates toward zero, so 127.9 becomes 127.
        return (int) Math.max(0, Math.min(255, v));
    }

    @Override
    public String getDisplayInfo() {
        return material.get();
    }
}
