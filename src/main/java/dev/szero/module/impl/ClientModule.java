/*
 * Holds the client-wide appearance settings: the interface style, the palette, the glass surface
 * parameters and the 3D panel motion. The module switches itself on when it is constructed.
 * preset() turns the stored theme title back into a ThemePreset on each call, and the display info
 * shows the chosen interface style.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.render.ThemePreset;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

/**
 * Client module — client-wide appearance.
 */
public class ClientModule extends dev.szero.module.Module {

    /** The global design of ClickGUI and HUD. */
    public final ModeSetting interfaceStyle = register(new ModeSetting(
            "Интерфейс", "Глобальный дизайн ClickGUI и HUD",
            "SZero 1.5.0", "SZero 1.5.0", "SZero 1.0.0", "CatLavan"));

    /** The whole client palette. */
    public final ModeSetting theme = register(new ModeSetting("Тема",
            "Палитра всего клиента", ThemePreset.AQUA.getTitle(), ThemePreset.titles()));

    // ----- Glass — the surfaces behind the panels and dialogs ------------

    /** How hard the surface softens the world behind it. */
    public final NumberSetting glassBlur = register(new NumberSetting("Размытие",
            "Радиус размытия за стеклом", 15.0, 0.0, 40.0, 0.5));
    /** How far the surface bends the frame behind it. */
    public final NumberSetting glassRefract = register(new NumberSetting("Преломление",
            "Насколько край гнёт кадр за собой", 1.0, 0.0, 3.0, 0.05));
    /** Speed and strength of the living distortion. */
    public final NumberSetting glassLiquid = register(new NumberSetting("Текучесть",
            "Скорость и сила живого искажения", 1.0, 0.0, 3.0, 0.05));
    /** How much tint the glass drapes over the frame. */
    public final NumberSetting glassTint = register(new NumberSetting("Плотность",
            "Сколько тона стекло кладёт поверх кадра", 0.4, 0.0, 0.85, 0.01));
    /** How bright the highlights and caustics ride on the surface. */
    public final NumberSetting glassGloss = register(new NumberSetting("Блик",
            "Сила бликов и каустики на поверхности", 1.0, 0.0, 2.0, 0.05));

    // ----- 3D motion -------------------------------------------------------

    /** Master switch for the 3D motion of panels. */
    public final BooleanSetting depth = register(new BooleanSetting("3D-анимации",
            "Разворот панелей в перспективе", true));
    /** How far the panels lean into perspective. */
    public final NumberSetting depthAmount = register(new NumberSetting("Глубина",
            "Насколько сильно панель уходит в перспективу", 1.0, 0.2, 2.0, 0.05));
    /** Whether the panel tilts after the cursor. */
    public final BooleanSetting parallax = register(new BooleanSetting("Параллакс",
            "Наклон панели вслед за курсором", true));

    /**
     * Builds the module in the client category with its settings already registered as fields.
     */
    public ClientModule() {
        super("Клиент", "Тема и стекло", Category.CLIENT);
        // Starts enabled through setEnabledSilently rather than a normal toggle, so the appearance
        // settings are in force from the start.
        setEnabledSilently(true);
        // The depth amount means nothing once 3D motion is switched off.
        depthAmount.visibleWhen(depth::isOn);
    }

    /** The active palette, resolved from the current {@link #theme} choice. */
    public ThemePreset preset() {
        // The theme setting stores a title string, not the enum, so the preset is looked up again
        // on every call; the default choice is the title of AQUA.
        return ThemePreset.byTitle(theme.get());
    }

    @Override
    public String getDisplayInfo() {
        // The module list shows the selected interface style title next to the module name.
        return interfaceStyle.get();
    }
}
