/*
 * Invisible screen that hosts the Signal window, drawing nothing itself and telling SignalGui when
 * it is removed.
 */
package dev.szero.gui;

import dev.szero.SZeroClient;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Invisible host for the Signal window. Keep SignalGui.visible in sync with this
 * screen in both directions.
 */
public final class SignalScreen extends class_437 {
	public SignalScreen() {
		super(class_2561.method_43470("Signal"));
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
	}

	@Override
	public void method_25432() {
		// Lets SignalGui clear its flag and save when this screen is closed by any route.
		SZeroClient.SIGNAL_GUI.onScreenRemoved();
	}
}
