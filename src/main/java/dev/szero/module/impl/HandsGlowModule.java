/*
 * Holds the settings for a shader material on the hands and gives the renderer resolved values.
 * look() returns the five shader parameters, materialId() the number passed to the shader, and
 * advanceMain, advanceOff and advanceItemColor return per-call eased values. Presets use fixed
 * Look constants; only «Свой» builds a Look from the sliders. The Smoothed fields keep state
 * across calls. onDisable zeroes the weights and clears itemPrimed, so the next enable fades in
 * from nothing and takes the next item colour directly.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ColorSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

/**
 * HandsGlow — шейдерный материал на руках.
 */
public class HandsGlowModule extends dev.szero.module.Module {

    /**
     * Choices are matched by string in look(), materialId() and isCustom(), so renaming one means
     * changing those switches; an unmatched name falls through to Glass.
     */
    public final ModeSetting material = register(new ModeSetting("Материал",
            "Из чего сделаны руки. Стекло — жидкое стекло, блик течёт по руке. " +
                    "Хром — зеркало, видно горизонт, рука непрозрачная. " +
                    "Металл — шлифованный, блик тянется полосой по зерну. " +
                    "Галактика — туман и звёзды плывут по руке. " +
                    "Плазма — живая энергия, белое ядро и жилы. Свой — открываются все ползунки.",
            "Стекло", "Стекло", "Хром", "Металл", "Галактика", "Плазма", "Свой"));
    public final ModeSetting source = register(new ModeSetting("Цвет от",
            "Откуда брать цвет шейдера", "Тема", "Тема", "Свой", "Предмет"));
    public final ColorSetting color = register(new ColorSetting("Цвет",
            "Цвет шейдера", 0xCC5AC8FF));
    public final NumberSetting opacity = register(new NumberSetting("Яркость",
            "Насколько сильно светит", 1.0, 0.0, 1.0, 0.05));
    /** Ползунки режима «Свой»; значения по умолчанию совпадают со Стеклом. */
    public final NumberSetting fill = register(new NumberSetting("Заливка",
            "Насколько плотно шейдер покрывает руки", 0.7, 0.0, 1.0, 0.05));
    public final NumberSetting rim = register(new NumberSetting("Контур",
            "Яркость свечения по краю рук", 0.75, 0.0, 1.5, 0.05));
    public final NumberSetting radius = register(new NumberSetting("Ореол",
            "Насколько свет уходит за руки", 0.03, 0.0, 0.2, 0.005));
    public final NumberSetting bloom = register(new NumberSetting("Блум",
            "Насколько видна сама рука под шейдером",
            0.35, 0.0, 1.0, 0.05));
    public final NumberSetting swirl = register(new NumberSetting("Волны",
            "Живое движение по поверхности", 0.6, 0.0, 1.0, 0.05));
    public final BooleanSetting onSwing = register(new BooleanSetting("Вспышка",
            "Ярче в момент удара", true));
    public final BooleanSetting offhand = register(new BooleanSetting("Левая рука",
            "Светить и второй руке", true));
    public final BooleanSetting emptyHands = register(new BooleanSetting("Пустые руки",
            "Светить и без предмета", false));

    /** Параметры шейдера для одного материала. */
    public record Look(float fill, float rim, float radius, float bloom, float swirl) {}

    /**
     * Presets are shared immutable records, so look() returns the same instance each call; only
     * «Свой» allocates a new one.
     */
    private static final Look GLASS = new Look(0.7f, 0.75f, 0.03f, 0.35f, 0.6f);
    private static final Look CHROME = new Look(1.0f, 0.55f, 0.012f, 0.0f, 0.3f);
    private static final Look METAL = new Look(0.95f, 0.45f, 0.01f, 0.0f, 0.45f);
    private static final Look GALAXY = new Look(1.0f, 0.85f, 0.05f, 0.0f, 0.8f);
    private static final Look PLASMA = new Look(0.9f, 1.1f, 0.06f, 0.0f, 1.0f);

    public HandsGlowModule() {
        super("HandsGlow", "Шейдер на руках", Category.VISUALS);
        this.color.visibleWhen(() -> this.source.is("Свой"));
        this.fill.visibleWhen(this::isCustom);
        this.rim.visibleWhen(this::isCustom);
        this.radius.visibleWhen(this::isCustom);
        this.bloom.visibleWhen(this::isCustom);
        this.swirl.visibleWhen(this::isCustom);
    }

    /** Ползунки видны только в режиме «Свой». */
    private boolean isCustom() {
        return this.material.is("Свой");
    }

    /** Параметры выбранного материала; для «Свой» — из ползунков. */
    public Look look() {
        // default covers «Стекло» and any name not listed.
        return switch (this.material.get()) {
            case "Хром" -> CHROME;
            case "Металл" -> METAL;
            case "Галактика" -> GALAXY;
            case "Плазма" -> PLASMA;
            // Slider values are read fresh on every call, so changes apply on the next frame
            // without caching.
            case "Свой" -> new Look(this.fill.getFloat(), this.rim.getFloat(),
                    this.radius.getFloat(), this.bloom.getFloat(), this.swirl.getFloat());
            default -> GLASS;
        };
    }

    /** Номер материала для шейдера. */
    public int materialId() {
        // «Свой» shares id 0 with Glass, so a custom material differs from Glass only through its
        // Look values.
        return switch (this.material.get()) {
            case "Хром" -> 1;
            case "Металл" -> 2;
            case "Галактика" -> 3;
            case "Плазма" -> 4;
            default -> 0; // Стекло и «Свой»
        };
    }

    /** Сбрасывает веса рук в ноль и заново подхватывает цвет предмета. */
    @Override
    public void onDisable() {
        // snapTo sets the value without easing, so re-enabling starts from zero weight instead of
        // the last value.
        this.mainWeight.snapTo(0f);
        this.offWeight.snapTo(0f);
        this.itemPrimed = false;
    }

    /** Smoothed weight of the main hand. */
    private final dev.szero.util.Smoothed mainWeight = new dev.szero.util.Smoothed(120d);
    /** Offhand weight; eases to zero while «Левая рука» is off. */
    private final dev.szero.util.Smoothed offWeight = new dev.szero.util.Smoothed(120d);

    /** Плавно ведёт вес основной руки к target. */
    public float advanceMain(float target) {
        // Each call steps the smoothed value toward target and returns it, so it has to be called
        // every frame for the weight to move.
        return this.mainWeight.approach(target);
    }

    public float advanceOff(float target) {
        // Turning «Левая рука» off makes the weight ease out rather than vanish at once.
        return this.offWeight.approach(this.offhand.isOn() ? target : 0f);
    }

    /** Smoothed channels of the item colour. */
    private final dev.szero.util.Smoothed itemR = new dev.szero.util.Smoothed(160d);
    private final dev.szero.util.Smoothed itemG = new dev.szero.util.Smoothed(160d);
    private final dev.szero.util.Smoothed itemB = new dev.szero.util.Smoothed(160d);
    private boolean itemPrimed;

    /** Returns the item colour eased toward rgb. */
    public int advanceItemColor(int rgb) {
        // Takes the low three bytes as 8-bit channels and ignores the top byte, e.g. 0xFF8040
        // gives r 255, g 128, b 64.
        float r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        // the first colour after priming is taken as is, without easing in
        if (!this.itemPrimed) {
            // Snapping all three channels first makes the eased result equal the input on this
            // call.
            this.itemR.snapTo(r);
            this.itemG.snapTo(g);
            this.itemB.snapTo(b);
            this.itemPrimed = true;
        }
        // Each channel is clamped to 0–255 before packing, so no value spills into a neighbouring
        // channel's bits; the packed result's top byte is always zero.
        int sr = clamp255(this.itemR.approach(r));
        int sg = clamp255(this.itemG.approach(g));
        int sb = clamp255(this.itemB.approach(b));
        return sr << 16 | sg << 8 | sb;
    }

    private static int clamp255(float v) {
        // The cast truncates, e.g. 127.9 becomes 127.
        return (int) Math.max(0, Math.min(255, v));
    }

    @Override
    public String getDisplayInfo() {
        // Shows the material name as the module's display info.
        return this.material.get();
    }
}
