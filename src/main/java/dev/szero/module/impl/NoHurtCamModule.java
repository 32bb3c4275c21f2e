/*
 * Replaces a camera option of mc.field_1690 with the strength setting every tick while enabled. It
 * keeps the value found on enable and restores it on disable. When mc.field_1690 is null, every
 * step is skipped.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.setting.NumberSetting;

import java.util.Locale;

/**
 * NoHurtCam — убирает покачивание камеры от урона, подменяя ванильную
 * силу наклона камеры при уроне.
 */
public class NoHurtCamModule extends dev.szero.module.Module {

    public final NumberSetting strength = register(new NumberSetting(
            "Сила",
            "Насколько сильно дёргает камеру",
            0.0, 0.0, 1.0, 0.05));

    /** Ванильное значение, снятое при включении. */
    private Double savedTilt;

    public NoHurtCamModule() {
        super("NoHurtCam", "Убирает тряску камеры от урона", Category.PLAYER);
    }

    /** Активный модуль или {@code null}. */
    public static NoHurtCamModule active() {
        NoHurtCamModule m = SZeroClient.MODULES.get(NoHurtCamModule.class);
        return m != null && m.isEnabled() ? m : null;
    }

    @Override
    public void onEnable() {
        if (mc.field_1690 != null && savedTilt == null) {
            // Saved only once per enable cycle; onDisable clears it for the next capture.
            savedTilt = mc.field_1690.method_48974().method_41753();
        }
    }

    @Override
    public void onTick() {
        if (mc.field_1690 == null) return;
        // Reapplied each tick, so slider changes show without re-enabling.
        mc.field_1690.method_48974().method_41748(strength.get());
    }

    @Override
    public void onDisable() {
        if (mc.field_1690 != null && savedTilt != null) {
            mc.field_1690.method_48974().method_41748(savedTilt);
        }
        savedTilt = null;
    }

    @Override
    public String getDisplayInfo() {
        double v = strength.get();
        // Values up to 0.001 read as off; otherwise the fraction prints as a rounded percent, so
        // 0.35 gives 35%.
        return v <= 0.001 ? "off" : String.format(Locale.ROOT, "%.0f%%", v * 100.0);
    }
}
