/*
 * Declares the settings of a HUD module that lists nearby players. The settings are a radius, a
 * row limit, toggles for skin heads, distance, health and friend handling, and a sort mode, all
 * registered as the fields initialise. The module's only behaviour is hiding one toggle and
 * reporting the radius as its status text.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

public class BetterNearModule extends dev.szero.module.Module {

    public final NumberSetting range = register(new NumberSetting("Радиус",
            "Максимальное расстояние, метры", 500.0, 10.0, 1000.0, 10.0));
    public final NumberSetting limit = register(new NumberSetting("Сколько строк",
            "Ограничение длины списка", 8.0, 1.0, 20.0, 1.0));
    public final BooleanSetting heads = registerBoolean("Головы",
            "Показывать голову скина", true);
    public final BooleanSetting distance = registerBoolean("Расстояние",
            "Показывать, сколько метров", true);
    public final BooleanSetting health = registerBoolean("Здоровье",
            "Показывать здоровье", false);
    public final BooleanSetting friendsFirst = registerBoolean("Друзья сверху",
            "Поднимать друзей в начало списка", true);
    public final BooleanSetting onlyFriends = registerBoolean("Только друзья",
            "Не показывать остальных", false);
    public final ModeSetting sort = register(new ModeSetting("Сортировка",
            "Порядок строк", "По расстоянию", "По расстоянию", "По имени"));

    public BetterNearModule() {
        super("BetterNear", "Игроки рядом с головами скинов", Category.HUD);
        // Raising friends to the top means nothing when only friends are listed, so that toggle is
        // hidden while onlyFriends is on.
        friendsFirst.visibleWhen(() -> !onlyFriends.isOn());
    }

    @Override
    public String getDisplayInfo() {
        // Status text is the radius as a whole number, for example 500 with the default setting.
        return String.valueOf(range.getInt());
    }
}
