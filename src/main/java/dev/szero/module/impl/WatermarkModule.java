/*
 * Holds only watermark toggles for the logo, FPS, ping, game version and dividers. It contains no
 * drawing logic and starts enabled.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.BooleanSetting;

public class WatermarkModule extends Module {

	public final BooleanSetting showLogo = register(new BooleanSetting("Иконка",
		"Показывать значок клиента", true));
	public final BooleanSetting showFps = register(new BooleanSetting("FPS",
		"Показывать кадры в секунду", true));
	public final BooleanSetting showPing = register(new BooleanSetting("Пинг",
		"Показывать задержку до сервера", true));
	public final BooleanSetting showVersion = register(new BooleanSetting("Версия",
		"Показывать версию игры", false));
	public final BooleanSetting showDividers = register(new BooleanSetting("Разделители",
		"Полоски между значениями", true));

	public WatermarkModule() {
		super("Watermark", "Логотип клиента с FPS и пингом", Category.HUD);
		setEnabledSilently(true);
	}
}
