/*
 * Holds shared HUD appearance and layout settings, and the module starts enabled from its
 * constructor. The accent colour is available both as one ARGB int and, through accentPacked(),
 * split again into RGB and an opacity fraction for Theme.col.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.render.Theme;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ColorSetting;
import dev.szero.setting.NumberSetting;

/** Общие настройки HUD; модуль включён по умолчанию. */
public class HudModule extends dev.szero.module.Module {

    // ---- общее ------------------------------------------------------------------------------

    public final NumberSetting scale = register(new NumberSetting("Размер",
            "Общий масштаб HUD", 1.0, 0.5, 2.0, 0.05));

    /**
     * The default has full alpha, so accentPacked() passes an opacity of 1 unless the stored alpha
     * changes.
     */
    public final ColorSetting accent = register(new ColorSetting("Акцент",
            "Цвет акцентов HUD", 0xFF38E8FF));

    /**
     * Runs from 0 to 1 in steps of 0.05; the default 0.55 is a fraction, not a percent.
     */
    public final NumberSetting backgroundOpacity = register(new NumberSetting("Прозрачность фона",
            "Плотность подложек", 0.55, 0.0, 1.0, 0.05));

    public final BooleanSetting shadow = register(new BooleanSetting("Тень",
            "Мягкая тень под элементами", true));

    public final BooleanSetting border = register(new BooleanSetting("Обводка",
            "Тонкая рамка вокруг подложек", true));

    public final BooleanSetting accentBar = register(new BooleanSetting("Акцентная полоса",
            "Цветная полоса слева от подложки", true));

    public final BooleanSetting textShadow = register(new BooleanSetting("Тень текста",
            "Читаемость поверх светлых блоков", true));

    public final BooleanSetting monoFont = register(new BooleanSetting("Моно-шрифт",
            "JetBrains Mono вместо Inter", false));

    // ---- список модулей ----------------------------------------------------------------------

    public final NumberSetting listMargin = register(new NumberSetting("Отступ",
            "Отступ списка и координат от края", 6.0, 0.0, 60.0, 1.0));

    public final BooleanSetting moduleList = register(new BooleanSetting("Список модулей",
            "Активные модули справа сверху", true));

    // ---- координаты --------------------------------------------------------------------------

    public final BooleanSetting coordinates = register(new BooleanSetting("Координаты",
            "Позиция игрока снизу слева", true));

    // ---- видимость ---------------------------------------------------------------------------

    public final BooleanSetting hideInMenu = register(new BooleanSetting("Скрывать в меню",
            "Прятать HUD, пока открыт ClickGUI", true));

    public HudModule() {
        super("HUD", "Общие настройки интерфейса", Category.HUD);
        // Включён по умолчанию.
        setEnabledSilently(true);
    }

    /** Цвет акцента в ARGB. */
    public int accentArgb() {
        return accent.getArgb();
    }

    /** Тот же акцент для {@code Theme.col}: RGB и прозрачность передаются отдельно. */
    public int accentPacked() {
        int a = accentArgb();
        // For the default 0xFF38E8FF the top byte 0xFF gives 255/255 = 1.0; an alpha of 0x80 would
        // give about 0.5.
        float opacity = ((a >>> 24) & 0xFF) / 255f;
        // The mask drops the alpha byte, so only the RGB bits go into the colour argument, here
        // 0x38E8FF.
        return Theme.col(a & 0xFFFFFF, opacity);
    }

    @Override
    public String getDisplayInfo() {
        // Always null, the same result HandsModule gives for the custom layout.
        return null;
    }
}
