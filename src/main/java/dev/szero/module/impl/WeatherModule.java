/*
 * Forces weather and time of day on the client each tick. onEnable sets both Smoothed values to
 * the current levels from mc.field_1687, so easing starts from what is already shown. onTick then
 * moves them toward 0 or 1 targets and writes the results through method_8519 and method_8496. A
 * fixed time value is written through method_28104().method_165.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.ModeSetting;
import dev.szero.util.Smoothed;

public class WeatherModule extends Module {

	public final ModeSetting weather = register(new ModeSetting("Погода", "Что показывать вокруг",
		"Ясно", "Ясно", "Дождь", "Гроза", "Как есть"));
	public final ModeSetting time = register(new ModeSetting("Время", "Время суток на клиенте",
		"Как есть", "Как есть", "Утро", "Полдень", "Закат", "Ночь"));

	private final Smoothed rain = new Smoothed(600.0);
	private final Smoothed thunder = new Smoothed(600.0);

	public WeatherModule() {
		super("Weather", "Своя погода и время суток", Category.VISUALS);
	}

	@Override
	public void onEnable() {
		// Nothing is set when mc.field_1687 is null; the Smoothed values then keep their earlier
		// state.
		if (mc.field_1687 != null) {
			rain.snapTo(mc.field_1687.method_8430(1.0F));
			thunder.snapTo(mc.field_1687.method_8478(1.0F));
		}
	}

	@Override
	public void onTick() {
		if (mc.field_1687 == null) {
			return;
		}

		// "Как есть" leaves the weather alone. "Ясно" targets rain 0 and thunder 0, "Дождь"
		// targets rain 1 and thunder 0, and "Гроза" targets 1 for both.
		if (!weather.is("Как есть")) {
			float targetRain = weather.is("Ясно") ? 0f : 1f;
			float targetThunder = weather.is("Гроза") ? 1f : 0f;
			mc.field_1687.method_8519(rain.approach(targetRain));
			mc.field_1687.method_8496(thunder.approach(targetThunder));
		}

		// The fixed time is written again every tick; -1 skips the write.
		long ticks = timeOfDay();
		if (ticks >= 0) {
			mc.field_1687.method_28104().method_165(ticks);
		}
	}

	// Returns -1 when the server's time of day should be kept
	private long timeOfDay() {
		return switch (time.get()) {
			case "Утро" -> 23000L;
			case "Полдень" -> 6000L;
			case "Закат" -> 12000L;
			case "Ночь" -> 18000L;
			default -> -1L;
		};
	}

	@Override
	public void onDisable() {
	}

	@Override
	public String getDisplayInfo() {
		// Shows the weather mode unless it is "Как есть", then the time mode, and null when both
		// are "Как есть".
		if (!weather.is("Как есть")) {
			return weather.get();
		}
		return time.is("Как есть") ? null : time.get();
	}
}
