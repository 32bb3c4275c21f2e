/*
 * Holds the first-person hand offset, rotation and scale as sliders, and hands a renderer smoothed
 * values through sample(). onTick notices a preset change and overwrites all seven sliders once.
 * sample() then eases the live values toward the sliders on each call, so a preset switch glides
 * instead of jumping. onEnable snaps the live values first, so the hands start where the sliders
 * point. sample() writes into one shared Transform, which peek() returns without advancing it.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;
import dev.szero.util.Smoothed;

/** Позиция рук от первого лица. Значения ползунков подаются плавно через {@link Smoothed}. */
public class HandsModule extends dev.szero.module.Module {

    /**
     * The default and first option is the custom layout; picking it writes nothing, so the sliders
     * keep whatever the previous preset or the user left.
     */
    public final ModeSetting preset = register(new ModeSetting("Пресет",
            "Готовая раскладка рук", "Свои", "Свои", "Vanilla", "1.7", "Центр", "Низкие", "Далёкие"));

    public final NumberSetting posX = register(new NumberSetting("Позиция X",
            "Вбок", 0.0, -1.0, 1.0, 0.01));
    public final NumberSetting posY = register(new NumberSetting("Позиция Y",
            "Вверх и вниз", 0.0, -1.0, 1.0, 0.01));
    public final NumberSetting posZ = register(new NumberSetting("Позиция Z",
            "Ближе и дальше", 0.0, -1.0, 1.0, 0.01));
    public final NumberSetting rotX = register(new NumberSetting("Поворот X",
            "Наклон вперёд", 0.0, -90.0, 90.0, 1.0));
    public final NumberSetting rotY = register(new NumberSetting("Поворот Y",
            "Разворот вбок", 0.0, -90.0, 90.0, 1.0));
    public final NumberSetting rotZ = register(new NumberSetting("Поворот Z",
            "Заваливание", 0.0, -90.0, 90.0, 1.0));
    public final NumberSetting scale = register(new NumberSetting("Размер",
            "Масштаб рук", 1.0, 0.3, 2.0, 0.01));

    public final BooleanSetting mirrorOffhand = register(new BooleanSetting("Зеркалить левую",
            "Смещать вторую руку симметрично", true));

    public final BooleanSetting smoothSwing = register(new BooleanSetting("Плавный замах",
            "Смягчить анимацию удара", true));

    public final NumberSetting swingAmount = register(new NumberSetting("Сила замаха",
            "Насколько широко ходит рука", 0.6, 0.0, 1.5, 0.05));

    public final NumberSetting smoothing = register(new NumberSetting("Плавность",
            "Как быстро руки едут к новым значениям", 12.0, 1.0, 60.0, 1.0));

    /** Сглаженные текущие значения, которые тянутся к ползункам. */
    private final Smoothed liveX = new Smoothed(60), liveY = new Smoothed(60), liveZ = new Smoothed(60);
    private final Smoothed liveRotX = new Smoothed(60), liveRotY = new Smoothed(60), liveRotZ = new Smoothed(60);
    private final Smoothed liveScale = new Smoothed(60);

    /** Последний применённый пресет. */
    private String appliedPreset = "Свои";

    public HandsModule() {
        super("Hands", "Положение рук от первого лица", Category.VISUALS);
        // Сила замаха нужна только когда анимация смягчена.
        swingAmount.visibleWhen(smoothSwing::isOn);
    }

    /** Активный экземпляр или null, если модуль выключен. */
    public static HandsModule active() {
        // Returns null both when the module is not registered and when it is off, so callers need
        // only one null check.
        HandsModule m = SZeroClient.MODULES.get(HandsModule.class);
        return m != null && m.isEnabled() ? m : null;
    }

    @Override
    public void onEnable() {
        snapLive(); // руки сразу встают в текущие значения, без плавного подъезда
    }

    /** Применяет пресет, когда его выбор изменился. */
    @Override
    public void onTick() {
        // Comparing against the last applied name means a preset writes the sliders only once, so
        // later manual slider edits are not overwritten while the same preset stays selected.
        if (!preset.get().equals(appliedPreset)) {
            applyPreset(preset.get());
            appliedPreset = preset.get();
        }
    }

    private void applyPreset(String name) {
        switch (name) {
            case "Vanilla" -> write(0.00, 0.00, 0.00, 0, 0, 0, 1.0);
            case "1.7"     -> write(-0.08, 0.05, -0.06, 0, -6, 14, 1.0);
            case "Центр"   -> write(-0.34, 0.06, -0.14, 0, 0, 0, 0.92);
            case "Низкие"  -> write(0.05, -0.16, 0.00, 6, 0, 0, 1.0);
            case "Далёкие" -> write(0.06, 0.02, -0.28, 0, 8, 0, 0.85);
            // The custom layout and any unknown name leave the sliders untouched.
            default -> { }
        }
    }

    /** Разом заполняет все ползунки пресета. */
    private void write(double x, double y, double z, double rx, double ry, double rz, double s) {
        posX.set(x); posY.set(y); posZ.set(z);
        rotX.set(rx); rotY.set(ry); rotZ.set(rz);
        scale.set(s);
    }

    /** Сразу ставит сглаженные значения в текущие значения ползунков. */
    private void snapLive() {
        liveX.snapTo(posX.getFloat());
        liveY.snapTo(posY.getFloat());
        liveZ.snapTo(posZ.getFloat());
        liveRotX.snapTo(rotX.getFloat());
        liveRotY.snapTo(rotY.getFloat());
        liveRotZ.snapTo(rotZ.getFloat());
        liveScale.snapTo(scale.getFloat());
    }

    /** Подтягивает руки к ползункам; чем выше плавность, тем короче время полураспада. */
    public Transform sample() {
        // A smoothing of 12 gives 700/12 ≈ 58.3, a smoothing of 60 gives about 11.7 and a
        // smoothing of 1 gives 700; the floor of 1 only takes effect above a smoothing of 700.
        double halfLife = Math.max(1.0, 700.0 / smoothing.get().doubleValue());
        // The half-life is set again on every call, so a change to the smoothing slider takes
        // effect at once.
        liveX.setHalfLife(halfLife); liveY.setHalfLife(halfLife); liveZ.setHalfLife(halfLife);
        liveRotX.setHalfLife(halfLife); liveRotY.setHalfLife(halfLife); liveRotZ.setHalfLife(halfLife);
        liveScale.setHalfLife(halfLife);

        // Each call moves the live values toward the current sliders and writes them into the
        // shared transform; anyone holding the returned object sees it change on the next call.
        transform.x = liveX.approach(posX.getFloat());
        transform.y = liveY.approach(posY.getFloat());
        transform.z = liveZ.approach(posZ.getFloat());
        transform.rotX = liveRotX.approach(rotX.getFloat());
        transform.rotY = liveRotY.approach(rotY.getFloat());
        transform.rotZ = liveRotZ.approach(rotZ.getFloat());
        transform.scale = liveScale.approach(scale.getFloat());
        return transform;
    }

    /** Переиспользуемый объект, чтобы не аллоцировать его на каждый вызов. */
    private final Transform transform = new Transform();

    /** Последнее сглаженное значение без подтяжки к ползункам. */
    public Transform peek() {
        // Before the first sample() call this holds zero offsets and rotations with a scale of 1,
        // the Transform defaults.
        return transform;
    }

    /** Смещение, поворот и масштаб рук. */
    public static final class Transform {
        public float x, y, z;
        public float rotX, rotY, rotZ;
        /**
         * Defaults to 1, so a transform that was never sampled leaves the hands at normal size.
         */
        public float scale = 1.0f;
    }

    @Override
    public String getDisplayInfo() {
        // The custom layout reports nothing; any other preset reports its name.
        return preset.is("Свои") ? null : preset.get();
    }
}
