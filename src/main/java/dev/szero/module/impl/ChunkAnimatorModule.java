/*
 * Sets how long a chunk section takes to fade in once the game shows it. ChunkAnimatorMixin hands
 * the game's own fade time to durationMillis, which returns it unchanged while the module is off
 * and the module's duration while it is on.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.NumberSetting;

public class ChunkAnimatorModule extends Module {

	public final NumberSetting duration = register(new NumberSetting("Длительность",
		"Время появления секции, в миллисекундах", 750.0, 0.0, 2000.0, 50.0));

	public ChunkAnimatorModule() {
		super("ChunkAnimator", "Плавное появление секций чанка", Category.VISUALS);
	}

	public static long durationMillis(long vanillaDuration) {
		ChunkAnimatorModule module = SZeroClient.MODULES.get(ChunkAnimatorModule.class);
		return module != null && module.isEnabled() ? module.duration.get().longValue() : vanillaDuration;
	}

	@Override
	public String getDisplayInfo() {
		return duration.getInt() + " мс";
	}
}
