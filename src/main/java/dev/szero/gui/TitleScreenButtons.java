/*
 * Hooks screen initialisation so that on class_442 screens only, two half-width buttons are
 * appended that open the changelog and accounts GUIs, each given that screen. anyOpen and render
 * forward to those two GUIs, so callers can test and draw them as one.
 */
package dev.szero.gui;

import dev.szero.SZeroClient;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_442;

/**
 * Adds SZero shortcut buttons to the bottom row of the vanilla title screen.
 */
public final class TitleScreenButtons {
	private static final int WIDTH = 200;
	private static final int HEIGHT = 20;
	private static final int ROW_Y = 180;

	private TitleScreenButtons() {
	}

	public static void register() {
		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			if (!(screen instanceof class_442)) return;
			// Centres the 200 px row: a scaled width of 427 gives x = 113.
			int x = (scaledWidth / 2) - WIDTH / 2;
			int y = (scaledHeight / 4) + ROW_Y;
			/* Two side-by-side buttons sharing the vanilla row, each half the
			 * width with a 4 px gap. */
			int half = (WIDTH - 4) / 2;
			// half is 98, so the second button starts at x + 102 and both end at x + 200.
			Screens.getButtons(screen).add(button("Что нового", x, y, half,
					() -> SZeroClient.CHANGELOG_GUI.open(screen)));
			Screens.getButtons(screen).add(button("Аккаунты", x + half + 4, y, half,
					() -> SZeroClient.ALTS_GUI.open(screen)));
		});
	}

	private static class_4185 button(String label, int x, int y, int width, Runnable action) {
		// HEIGHT makes every button 20 px tall.
		return class_4185.method_46430(class_2561.method_43470(label), press -> action.run())
				.method_46434(x, y, width, HEIGHT)
				.method_46431();
	}

	public static boolean anyOpen() {
		return SZeroClient.CHANGELOG_GUI.isVisible() || SZeroClient.ALTS_GUI.isVisible();
	}

	public static void render(class_1041 window) {
		SZeroClient.CHANGELOG_GUI.render(window);
		SZeroClient.ALTS_GUI.render(window);
	}
}
