/*
 * Holds the maximum third-person camera distance (1 to 16, step 0.5) and gives an active() lookup
 * that returns null when the module is missing or disabled.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.NumberSetting;

import java.util.Locale;

public class ViewClipModule extends Module {

	public final NumberSetting distance = register(new NumberSetting("Дистанция",
		"Максимальное отдаление камеры", 4.0, 1.0, 16.0, 0.5));

	public ViewClipModule() {
		super("ViewClip", "Камера от третьего лица не упирается в блоки", Category.VISUALS);
	}

	public static ViewClipModule active() {
		ViewClipModule module = SZeroClient.MODULES.get(ViewClipModule.class);
		return module != null && module.isEnabled() ? module : null;
	}

	@Override
	public String getDisplayInfo() {
		// Locale.ROOT keeps a dot as the decimal separator, so 4.0 always shows as "4.0".
		return String.format(Locale.ROOT, "%.1f", distance.get());
	}
}
