/*
 * Keeps an invisible screen open while the AutoSwap wheel is held: each render frame passes the
 * cursor to the module, and the screen removes itself once the module is missing or closed.
 * Removal by any route while the module is still open cancels without swapping and resets the
 * wheel animation.
 */
package dev.szero.gui;

import dev.szero.module.impl.AutoSwapModule;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Invisible host screen for the AutoSwap wheel. It only mirrors the live cursor
 * into the module and closes itself once the wheel is no longer open.
 */
public final class SwapWheelScreen extends class_437 {

	public SwapWheelScreen() {
		super(class_2561.method_43470("SZero AutoSwap"));
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
		// The ImGui layer renders the wheel; a vanilla backdrop would just dim
		// the world.
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		AutoSwapModule module = AutoSwapModule.active();
		if (module == null || !module.isOpen()) {
			// The hold was released between frames; drop the screen.
			if (field_22787 != null) field_22787.method_1507(null);
			return;
		}
		// Uses half of field_22789 and field_22790 as the wheel centre for selection.
		module.updateSelection(mouseX, mouseY, field_22789 * 0.5, field_22790 * 0.5);
	}

	@Override
	public void method_25432() {
		AutoSwapModule module = AutoSwapModule.active();
		if (module != null && module.isOpen()) {
			// Closing the screen by any other route cancels — never swaps something
			// the player did not explicitly pick.
			module.close(false);
		}
		// Runs on every removal, so the next opening starts from the closed scale rather than
		// mid-fade.
		SwapWheelRenderer.reset();
	}
}
