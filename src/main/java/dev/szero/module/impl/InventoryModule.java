/*
 * Declares the settings an inventory overlay reads: a slot size plus switches for which rows and
 * slot details to draw. The module has no behaviour of its own beyond reporting no display info.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.NumberSetting;

/** Настройки отрисовки инвентаря поверх игры. */
public class InventoryModule extends dev.szero.module.Module {

    /**
     * The slot side runs from 12 to 32 in whole steps, with a default of 18.
     */
    public final NumberSetting slotSize = register(new NumberSetting("Размер слота",
            "Сторона одного слота", 18, 12, 32, 1));

    public final BooleanSetting header = register(new BooleanSetting("Заголовок",
            "Шапка с названием и счётчиком", true));

    /**
     * Off by default because, as its description says, the bottom row is already on screen.
     */
    public final BooleanSetting hotbar = register(new BooleanSetting("Хотбар",
            "Нижний ряд — он уже виден в игре", false));

    public final BooleanSetting armor = register(new BooleanSetting("Броня",
            "Ряд надетой брони", true));

    public final BooleanSetting offhand = register(new BooleanSetting("Левая рука",
            "Слот второй руки рядом с бронёй", true));

    public final BooleanSetting counts = register(new BooleanSetting("Количество",
            "Число предметов в стаке", true));

    public final BooleanSetting durability = register(new BooleanSetting("Прочность",
            "Полоска износа под предметом", true));

    public final BooleanSetting cells = register(new BooleanSetting("Слоты",
            "Углубления под каждый предмет", true));

    /**
     * Off by default, so empty slots are drawn unless the user turns this on.
     */
    public final BooleanSetting hideEmpty = register(new BooleanSetting("Скрывать пустые",
            "Не рисовать пустые слоты", false));

    public InventoryModule() {
        super("InventoryHUD", "Инвентарь поверх игры", Category.HUD);
    }

    @Override
    public String getDisplayInfo() {
        return null;
    }
}
