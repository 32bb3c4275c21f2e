/*
 * Holds settings for wings drawn on players: who gets them (via PlayerScope.setting with "Себе"),
 * shape, maximum distance, size, spread, glow, opacity and colour source. active() returns the
 * enabled instance or null. rgb() resolves the colour from either the theme or the custom picker.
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

public class WingsModule extends Module {

	public final ModeSetting scope = register(PlayerScope.setting(PlayerScope.SELF));

	public final ModeSetting style = register(new ModeSetting("Форма", "Форма крыльев",
		"Стандарт", "Стандарт", "Демон", "Джетпак"));
	public final NumberSetting range = register(new NumberSetting("Дальность",
		"Максимальная дистанция до игрока", 64.0, 8.0, 160.0, 4.0));
	public final NumberSetting size = register(new NumberSetting("Размер",
		"Размер крыльев", 0.85, 0.45, 1.6, 0.05));
	public final NumberSetting spread = register(new NumberSetting("Размах",
		"Насколько широко раскрыты крылья", 1.0, 0.3, 1.8, 0.05));
	public final NumberSetting glow = register(new NumberSetting("Свечение",
		"Сила мягкого ореола", 1.4, 0.0, 3.0, 0.1));
	public final NumberSetting opacity = register(new NumberSetting("Прозрачность",
		"Прозрачность поверхности", 0.72, 0.1, 1.0, 0.05));

	public final ModeSetting colourMode = register(new ModeSetting("Цвет", "Источник цвета",
		"Тема", "Тема", "Свой"));
	public final ColorSetting colour = register(new ColorSetting("Свой цвет", "Цвет крыльев",
		0xCC8B5CFF));

	public WingsModule() {
		super("Wings", "Крылья, привязанные к позе торса", Category.VISUALS);
		// The picker is shown only in "Свой" mode because rgb() ignores it otherwise.
		colour.visibleWhen(() -> colourMode.is("Свой"));
	}

	public static WingsModule active() {
		WingsModule module = SZeroClient.MODULES.get(WingsModule.class);
		return module != null && module.isEnabled() ? module : null;
	}

	public int rgb() {
		// The custom colour is masked to 24-bit RGB, dropping its alpha, so the default 0xCC8B5CFF
		// becomes 0x8B5CFF. Theme.accent() is returned unmasked. Transparency comes from the
		// separate opacity setting.
		return colourMode.is("Тема") ? Theme.accent() : colour.getArgb() & 0xFFFFFF;
	}
}
