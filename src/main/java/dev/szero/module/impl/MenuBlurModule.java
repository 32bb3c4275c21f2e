/*
 * Holds the tuning values for the under-menu water shader and hands them out through active(). The
 * class has no tick or enable logic of its own. The constructor turns the module on through
 * setEnabledSilently, so it starts enabled.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.setting.NumberSetting;

/**
 * Настройки водяного шейдера под меню.
 *
 * Модуль включается сразу при создании.
 */
public class MenuBlurModule extends dev.szero.module.Module {

    public final NumberSetting opacity = register(new NumberSetting(
            "Плотность", "Насколько вода перекрывает игру",
            0.20, 0.0, 1.0, 0.02));

    public final NumberSetting speed = register(new NumberSetting(
            "Скорость волн", "Темп анимации поверхности",
            1.0, 0.1, 3.0, 0.05));

    public final NumberSetting waveScale = register(new NumberSetting(
            "Масштаб волн", "Крупные или мелкие волны",
            3.4, 1.0, 8.0, 0.1));

    /**
     * At 0 the blur option is hidden, since the constructor shows blur only while refraction
     * exceeds 0.001.
     */
    public final NumberSetting refraction = register(new NumberSetting(
            "Преломление", "Искажение игры под водой. 0 — вода станет непрозрачной",
            0.55, 0.0, 3.0, 0.05));

    public final NumberSetting blur = register(new NumberSetting(
            "Размытие", "Радиус размытия игры под водой",
            2.5, 0.0, 24.0, 0.5));

    public MenuBlurModule() {
        super("MenuWater", "Водяной шейдер под меню", Category.RENDER);
        blur.visibleWhen(() -> refraction.getFloat() > 0.001f);
        // Включён по умолчанию.
        setEnabledSilently(true);
    }

    /** Активный модуль или null. */
    public static MenuBlurModule active() {
        // Returns null both when the registry has no instance and when it is disabled, so callers
        // need only one null check.
        MenuBlurModule m = SZeroClient.MODULES.get(MenuBlurModule.class);
        return m != null && m.isEnabled() ? m : null;
    }
}
