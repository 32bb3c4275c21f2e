/*
 * Holds only the keystrokes widget's options: key size from 12 to 40 in steps of 1 with a default
 * of 22, plus two toggles, both on by default, for the mouse row and the jump bar.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.NumberSetting;

/**
 * Keystrokes — on-screen key panel widget. This module owns the
 * user-tunable options (size + which sub-widgets are shown).
 */
public class KeystrokesModule extends dev.szero.module.Module {

    public final NumberSetting keySize = register(new NumberSetting("Размер клавиш",
            "Сторона квадратной клавиши", 22.0, 12.0, 40.0, 1.0));

    public final BooleanSetting showMouse = register(new BooleanSetting("Мышь",
            "Строка ЛКМ / ПКМ", true));

    public final BooleanSetting showSpace = register(new BooleanSetting("Пробел",
            "Полоса прыжка", true));

    public KeystrokesModule() {
        super("Keystrokes", "Отображение нажатых клавиш", Category.HUD);
    }
}
