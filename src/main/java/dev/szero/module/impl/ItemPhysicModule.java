/*
 * Holds the mode and options for how dropped items are posed, with lying as the default. Callers
 * reach the enabled instance through active() and ask about the mode through lying() and
 * tumbling(). The constructor ties each option's visibility to the current mode.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

/** Выброшенные предметы лежат на земле, кувыркаются или держатся ровно. */
public class ItemPhysicModule extends dev.szero.module.Module {

    public final ModeSetting mode = register(new ModeSetting("Режим",
            "Как лежат выброшенные предметы", "Лежать", "Лежать", "Кувырок", "Ровно"));

    public final NumberSetting speed = register(new NumberSetting("Скорость",
            "Как быстро кувыркается", 1.0, 0.0, 4.0, 0.1));

    public final BooleanSetting spin = register(new BooleanSetting("Вращение",
            "Оставить поворот вокруг вертикали", false));

    public final BooleanSetting bob = register(new BooleanSetting("Парение",
            "Покачивание вверх-вниз", false));

    public final BooleanSetting randomYaw = register(new BooleanSetting("Случайный поворот",
            "Каждый предмет лежит под своим углом", true));

    public final NumberSetting height = register(new NumberSetting("Высота",
            "Насколько поднять над землёй", 0.0, 0.0, 0.5, 0.01));

    public ItemPhysicModule() {
        super("ItemPhysic", "Предметы лежат на земле, а не висят в воздухе", Category.VISUALS);
        // Speed appears only for tumbling, spin is hidden while tumbling, and bob is hidden while
        // lying, so lying shows spin but neither speed nor bob; random yaw and height are always
        // shown.
        speed.visibleWhen(() -> mode.is("Кувырок"));
        spin.visibleWhen(() -> !mode.is("Кувырок"));
        bob.visibleWhen(() -> !mode.is("Лежать"));
    }

    /** Активный экземпляр или null, если модуль выключен. */
    public static ItemPhysicModule active() {
        // Null when the module is missing or switched off.
        ItemPhysicModule m = SZeroClient.MODULES.get(ItemPhysicModule.class);
        return m != null && m.isEnabled() ? m : null;
    }

    /** Выбран режим «Лежать». */
    public boolean lying() {
        return mode.is("Лежать");
    }

    /** Выбран режим «Кувырок». */
    public boolean tumbling() {
        return mode.is("Кувырок");
    }

    @Override
    public String getDisplayInfo() {
        // Always returns the mode name, so unlike HandsModule this module always reports
        // something.
        return mode.get();
    }
}
