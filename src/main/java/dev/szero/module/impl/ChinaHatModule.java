/*
 * Holds settings for the cone hat drawn over players: who gets it (via PlayerScope.setting with
 * "Себе"), maximum distance, brim radius, apex height, spin speed in radians per second, glow,
 * opacity and colour source. active() returns the enabled instance or null. rgb() resolves the
 * colour from either the theme or the custom picker.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.render.PlayerScope;
import dev.szero.render.Theme;
import dev.szero.setting.ColorSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

public class ChinaHatModule extends Module {

	public final ModeSetting scope = register(PlayerScope.setting(PlayerScope.SELF));

	public final NumberSetting range = register(new NumberSetting("Дальность",
		"Максимальная дистанция до игрока", 64.0, 8.0, 160.0, 4.0));
	public final NumberSetting radius = register(new NumberSetting("Радиус",
		"Радиус полей шляпы", 0.6, 0.3, 1.2, 0.05));
	public final NumberSetting height = register(new NumberSetting("Высота",
		"Высота вершины над полями", 0.3, 0.1, 0.8, 0.05));
	public final NumberSetting spinSpeed = register(new NumberSetting("Вращение",
		"Скорость вращения, радиан в секунду", 1.0, 0.0, 6.0, 0.1));
	public final NumberSetting glow = register(new NumberSetting("Свечение",
		"Сила мягкого ореола", 1.0, 0.0, 3.0, 0.1));
	public final NumberSetting opacity = register(new NumberSetting("Прозрачность",
		"Прозрачность линий", 0.8, 0.1, 1.0, 0.05));

	public final ModeSetting colourMode = register(new ModeSetting("Цвет", "Источник цвета",
		"Тема", "Тема", "Свой"));
	public final ColorSetting colour = register(new ColorSetting("Свой цвет", "Цвет шляпы",
		0xCC8B5CFF));

	public ChinaHatModule() {
		super("ChinaHat", "Конусная шляпа над головой игрока", Category.VISUALS);
		colour.visibleWhen(() -> colourMode.is("Свой"));
	}

	public static ChinaHatModule active() {
		ChinaHatModule module = SZeroClient.MODULES.get(ChinaHatModule.class);
		return module != null && module.isEnabled() ? module : null;
	}

	public int rgb() {
		return colourMode.is("Тема") ? Theme.accent() : colour.getArgb() & 0xFFFFFF;
	}
}
