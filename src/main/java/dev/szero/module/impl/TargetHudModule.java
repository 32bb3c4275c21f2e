/*
 * Holds only settings for a target info panel: how many seconds it stays after the target is lost
 * (0 to 6, step 0.1) and toggles for armor, distance, health bar and skin head. It contains no
 * drawing logic.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.NumberSetting;

public class TargetHudModule extends Module {

	public final NumberSetting fadeTime = register(new NumberSetting("Задержка",
		"Секунды показа после потери цели", 1.5, 0.0, 6.0, 0.1));
	public final BooleanSetting showArmor = register(new BooleanSetting("Броня",
		"Значение брони цели", true));
	public final BooleanSetting showDistance = register(new BooleanSetting("Дистанция",
		"Расстояние до цели", true));
	public final BooleanSetting showHealthBar = register(new BooleanSetting("Полоса ХП",
		"Шкала здоровья под именем", true));
	public final BooleanSetting showHead = register(new BooleanSetting("Голова",
		"Голова скина слева от имени", true));

	public TargetHudModule() {
		super("TargetHUD", "Информация о цели под прицелом", Category.HUD);
	}
}
