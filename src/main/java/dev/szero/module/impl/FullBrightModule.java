/*
 * Saves the gamma value on enable, writes the brightness setting into it every tick and writes the
 * saved value back on disable.
 */
package dev.szero.module.impl;

import dev.szero.mixin.OptionInstanceAccessor;
import dev.szero.module.Category;
import dev.szero.setting.NumberSetting;

import java.util.Locale;

/** Raises world brightness by writing the gamma option directly. */
public class FullBrightModule extends dev.szero.module.Module {

	public final NumberSetting brightness = register(new NumberSetting(
		"Яркость", "Значение гаммы", 10, 1, 16, 0.5));

	/**
	 * Null means nothing is saved; a second enable without a disable keeps the first saved value.
	 */
	private Double savedGamma;

	public FullBrightModule() {
		super("FullBright", "Полная яркость мира", Category.VISUALS);
	}

	@Override
	public void onEnable() {
		if (mc.field_1690 == null) return;
		// Remember the player's original gamma so it can be restored on disable.
		if (savedGamma == null) {
			savedGamma = mc.field_1690.method_42473().method_41753();
		}
	}

	@Override
	public void onTick() {
		// Writing every tick makes changes to the setting (1 to 16 in steps of 0.5, default 10)
		// apply at once and overwrites any other change to the gamma.
		if (mc.field_1690 == null) return;
		// Reapply the gamma every tick.
		writeGamma(brightness.get().doubleValue());
	}

	@Override
	public void onDisable() {
		if (mc.field_1690 != null && savedGamma != null) {
			writeGamma(savedGamma);
		}
		// Cleared even when no write happened, so the next enable saves a fresh value.
		savedGamma = null;
	}

	/** Sets the value through the accessor, past the option's own range check. */
	private void writeGamma(double value) {
		((OptionInstanceAccessor) (Object) mc.field_1690.method_42473()).szero$setValue(value);
	}

	@Override
	public String getDisplayInfo() {
		// Locale.ROOT keeps a dot as the separator in any locale: 10 shows "10.0", 7.5 shows
		// "7.5".
		return String.format(Locale.ROOT, "%.1f", brightness.get());
	}
}
