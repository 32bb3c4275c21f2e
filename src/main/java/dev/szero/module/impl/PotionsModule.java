/*
 * Declares the HUD toggles for the active-effect list: header, icons, remaining time as text or as
 * a bar, level numeral, effect colour and beacon effects. The module has no tick or display logic
 * of its own, so these flags matter only to code that reads them.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.BooleanSetting;

public class PotionsModule extends Module {
    public final BooleanSetting header = register(new BooleanSetting("Заголовок",
            "Шапка с названием и счётчиком", true));
    public final BooleanSetting icons = register(new BooleanSetting("Иконки",
            "Игровые иконки эффектов", true));
    public final BooleanSetting duration = register(new BooleanSetting("Время",
            "Остаток действия", true));
    public final BooleanSetting progress = register(new BooleanSetting("Полоска",
            "Остаток действия полоской", true));
    public final BooleanSetting amplifier = register(new BooleanSetting("Уровень",
            "Римская цифра уровня", true));
    public final BooleanSetting colored = register(new BooleanSetting("Цвет эффекта",
            "Красить строку в цвет зелья", true));
    public final BooleanSetting ambient = register(new BooleanSetting("Маяк",
            "Показывать эффекты от маяка", true));

    public PotionsModule() {
        super("Potions", "Активные эффекты на HUD", Category.HUD);
    }

    @Override
    public String getDisplayInfo() {
        // No summary text is supplied here, unlike the modules that return a count or a mode
        // label.
        return null;
    }
}
