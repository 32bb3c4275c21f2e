/*
 * Draws the AutoSwap choices as a radial wheel on ImGui's foreground draw list, centred in the
 * window, with choice 0 at the top and the rest clockwise at equal angles. A single shared
 * Smoothed value drives opening and closing; render must run every frame so it keeps easing toward
 * its target, and reset snaps it shut when the host screen goes away.
 */
package dev.szero.gui;

import dev.szero.module.impl.AutoSwapModule;
import dev.szero.render.Fonts;
import dev.szero.render.GlassLayer;
import dev.szero.render.ItemIcons;
import dev.szero.render.Theme;
import dev.szero.util.Smoothed;

import imgui.ImDrawList;
import imgui.ImGui;

import java.util.List;

/**
 * Radial wheel of {@link AutoSwapModule}: every choice is a glass disc placed
 * around the screen centre on a shared glass body, and the selected one is lit.
 * Colours and effects come from the {@link Theme} glass tokens.
 *
 * <p>Animates open/close with scale and alpha.
 */
public final class SwapWheelRenderer {

	/**
	 * Distance from the wheel centre to each disc centre at full size.
	 */
	private static final float ORBIT = 108f;
	/**
	 * Disc radius at full size.
	 */
	private static final float DISC_RADIUS = 46f;

	/**
	 * Shared open amount from 0 (closed) to 1 (open), moved by approach once per render.
	 */
	private static final Smoothed OPEN = new Smoothed(120.0);

	private SwapWheelRenderer() {
	}

	public static boolean shouldRender() {
		AutoSwapModule module = AutoSwapModule.active();
		return module != null && module.isOpen() && !module.getChoices().isEmpty();
	}

	public static void reset() {
		OPEN.snapTo(0f);
	}

	public static void render(float windowWidth, float windowHeight) {
		AutoSwapModule module = AutoSwapModule.active();
		// Checked each frame, so the wheel fades out after the module closes instead of vanishing
		// at once.
		boolean closing = !(module != null && module.isOpen() && !module.getChoices().isEmpty());
		float open = OPEN.approach(closing ? 0f : 1f);
		if (open < 0.01f || module == null) return;

		List<AutoSwapModule.Choice> choices = module.getChoices();
		if (choices.isEmpty()) return;

		float cx = windowWidth * 0.5f;
		float cy = windowHeight * 0.5f;

		// Unfold from the middle: scale grows in while the wheel fades up.
		float scale = 0.85f + 0.15f * open;
		// open = 0 gives scale 0.85 and an orbit of 91.8; open = 1 gives 108.
		float orbit = ORBIT * scale;
		float discRadius = DISC_RADIUS * scale;

		var draw = ImGui.getForegroundDrawList();
		drawBody(draw, cx, cy, orbit, open);

		int selected = module.getSelected();
		// With 4 choices the step is 90 and the angles are -90, 0, 90 and 180; since y grows
		// downward, i = 0 sits straight above the centre and i = 1 to its right.
		float step = 360f / choices.size();
		for (int i = 0; i < choices.size(); i++) {
			double rad = Math.toRadians(i * step - 90.0);
			float ix = cx + (float) Math.cos(rad) * orbit;
			float iy = cy + (float) Math.sin(rad) * orbit;
			drawWedge(draw, choices.get(i), ix, iy, discRadius, i == selected, open);
		}

		// An out-of-range selection such as -1 shows the release-to-cancel hint.
		String centre = selected >= 0 && selected < choices.size()
				? choices.get(selected).label() : "Отпусти для отмены";
		drawCentre(draw, cx, cy, centre, open);
	}

	/** One translucent disc behind the whole wheel. */
	private static void drawBody(ImDrawList draw, float cx, float cy, float orbit, float open) {
		// Adds 0.9 of the unscaled disc radius, so at full size the body radius is 108 + 41.4 = 149.4.
		float r = orbit + DISC_RADIUS * 0.9f;
		GlassLayer.panel(cx - r, cy - r, cx + r, cy + r, r, open,
				0f, Theme.glassBlur() * 0.9f, Theme.glassRefract() * 1.1f,
				Theme.glassLiquid(), Theme.glassStrength() * 0.75f, 0.5f,
				Theme.glassTint(), Theme.accent());
		draw.addCircle(cx, cy, r, Theme.col(Theme.accent(), 0.22f * open), 96, 1.5f);
		// Faint inner core so empty space reads as glass, not a hole.
		draw.addCircle(cx, cy, orbit, Theme.col(0xFFFFFF, 0.06f * open), 96, 1f);
	}

	private static void drawWedge(ImDrawList draw, AutoSwapModule.Choice choice,
	                              float cx, float cy, float radius, boolean selected, float open) {
		// pop is 0 or 1 and raises refraction, strength, the extra effect and the accent share of
		// the tint on the selected disc only.
		float pop = selected ? 1f : 0f;
		// The selected disc grows 8%, e.g. 46 to 49.68.
		float r = radius * (selected ? 1.08f : 1f);

		// The selected wedge gets an accent halo; every wedge is a glass disc.
		if (selected) {
			Theme.glow(draw, cx - r, cy - r, cx + r, cy + r,
					Theme.accent(), 0.55f * open, 16f, r);
		}
		GlassLayer.panel(cx - r, cy - r, cx + r, cy + r, r, open,
				0f, Theme.glassBlur() * 0.5f, Theme.glassRefract() * (1f + pop * 0.4f),
				Theme.glassLiquid() * 0.8f, 0.5f + pop * 0.3f, pop * 0.6f,
				Theme.mixRgb(Theme.glassTintRaised(), Theme.accent(), 0.25f + pop * 0.35f),
				Theme.accent());
		draw.addCircle(cx, cy, r, Theme.col(Theme.accent(), (selected ? 0.6f : 0.2f) * open),
				48, selected ? 2f : 1f);

		if (choice.stack().method_7960()) {
			// "Cancel": a drawn cross, never an empty item-sprite quad.
			float arm = r * 0.32f;
			int col = Theme.col(Theme.TEXT_DIM, open);
			draw.addLine(cx - arm, cy - arm, cx + arm, cy + arm, col, 2f);
			draw.addLine(cx - arm, cy + arm, cx + arm, cy - arm, col, 2f);
		} else {
			// The icon's side equals the radius, so it covers the middle half of the disc's
			// diameter.
			float icon = r;
			ItemIcons.draw(draw, choice.stack(), cx - icon * 0.5f, cy - icon * 0.5f, icon, open);
		}

		// Label below the disc, clear of the icon.
		ImGui.pushFont(Fonts.small);
		float tw = ImGui.calcTextSizeX(choice.label());
		draw.addText(cx - tw * 0.5f, cy + r + 6f,
				Theme.col(selected ? Theme.TEXT : Theme.TEXT_DIM, open), choice.label());
		ImGui.popFont();
	}

	private static void drawCentre(ImDrawList draw, float cx, float cy, String text, float open) {
		// A 3 px accent dot marks the exact centre, with the text 14 px below it.
		draw.addCircleFilled(cx, cy, 3f, Theme.col(Theme.accent(), 0.80f * open), 24);

		ImGui.pushFont(Fonts.body);
		float tw = ImGui.calcTextSizeX(text);
		draw.addText(cx - tw * 0.5f, cy + 14f, Theme.col(Theme.TEXT, open), text);
		ImGui.popFont();
	}
}
