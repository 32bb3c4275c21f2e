/*
 * Computes a hand offset and rotation for a custom swing animation from the chosen mode and
 * sliders. Callers fetch the enabled instance with active(), ask vanillaWeight() how much of the
 * native animation to keep, then call sample() with the swing progress and a hand side. sample()
 * clears and refills one shared Swing object, so each result must be read before the next call. In
 * the "Ваниль" mode sample() returns an all-zero Swing and vanillaWeight() returns 1.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

public class SwingAnimatorModule extends Module {

	public final ModeSetting animation = register(new ModeSetting("Анимация", "Форма замаха",
		"Слайс", "Ваниль", "Плавная", "1.7", "Рывок", "Круг", "Слайс", "Толчок", "Экзальт"));
	public final NumberSetting strength = register(new NumberSetting("Сила",
		"Насколько широко ходит рука", 1.0, 0.0, 2.0, 0.05));
	public final NumberSetting speed = register(new NumberSetting("Скорость",
		"Как быстро проигрывается замах", 1.0, 0.5, 3.0, 0.05));
	public final NumberSetting keepVanilla = register(new NumberSetting("Ваниль",
		"Сколько оставить от родной анимации", 0.0, 0.0, 1.0, 0.05));
	public final BooleanSetting offhand = register(new BooleanSetting("Левая рука",
		"Анимировать и вторую руку", false));

	public final NumberSetting sway = register(new NumberSetting("Покачивание",
		"Лёгкое дыхание руки в покое", 0.35, 0.0, 2.0, 0.05));

	/**
	 * One reused instance, so each sample() call overwrites what the previous call returned.
	 */
	private final Swing swing = new Swing();

	public SwingAnimatorModule() {
		super("SwingAnimator", "Своя анимация удара", Category.VISUALS);
		// These sliders are hidden in "Ваниль" because sample() and vanillaWeight() ignore them in
		// that mode.
		strength.visibleWhen(() -> !animation.is("Ваниль"));
		speed.visibleWhen(() -> !animation.is("Ваниль"));
		keepVanilla.visibleWhen(() -> !animation.is("Ваниль"));
	}

	/**
	 * Returns null when the module is missing or disabled, so callers must check for null.
	 */
	public static SwingAnimatorModule active() {
		SwingAnimatorModule module = SZeroClient.MODULES.get(SwingAnimatorModule.class);
		return module != null && module.isEnabled() ? module : null;
	}

	public float vanillaWeight() {
		return animation.is("Ваниль") ? 1f : keepVanilla.getFloat();
	}

	/**
	 * side multiplies every sideways term (x, rotY, rotZ), so passing -1 mirrors the pose for the
	 * other hand.
	 */
	public Swing sample(float raw, boolean swinging, float side) {
		swing.reset();
		if (animation.is("Ваниль")) {
			return swing;
		}

		float breathe = sway.getFloat();
		if (breathe > 0.001f) {
			// Idle sway runs on wall-clock time, not on raw, so it also plays while not swinging;
			// y uses the same rate as rotX but is shifted by 1.2 rad.
			double t = System.nanoTime() / 1_000_000_000d;
			swing.rotX += (float) Math.sin(t * 0.9) * breathe * 0.8f;
			swing.rotY += (float) Math.sin(t * 0.61) * breathe * 1.1f * side;
			swing.y += (float) Math.sin(t * 0.9 + 1.2) * breathe * 0.0035f;
		}

		// When not swinging, only the sway computed above is returned.
		if (!swinging || raw <= 0.0001f) {
			return swing;
		}

		// raw is clamped to [0,1] and raised to 1/speed, with speed floored at 0.05; e.g. raw 0.25
		// at speed 2 gives 0.5, so higher speeds move through the curve sooner.
		float p = (float) Math.pow(Math.max(0f, Math.min(1f, raw)), 1.0f / Math.max(0.05f, speed.getFloat()));
		float k = strength.getFloat();
		if (k <= 0.0001f) {
			return swing;
		}

		// amp is 0 at p=0 and p=1 and peaks at 1 when p=0.5, so every mode that scales by amp ends
		// back at rest; a is one full turn, used by "Круг".
		float amp = (float) Math.sin(p * Math.PI);
		float a = (float) (p * Math.PI * 2.0);

		switch (animation.get()) {
			case "Рывок" -> {
				swing.x -= amp * 0.04f * k * side;
				swing.z -= amp * 0.42f * k;
				swing.rotX -= amp * 8f * k;
			}
			case "1.7" -> {
				swing.x -= amp * 0.06f * k * side;
				swing.y += amp * 0.04f * k;
				swing.z -= amp * 0.14f * k;
				swing.rotX -= amp * 26f * k;
				swing.rotY -= amp * 10f * k * side;
				swing.rotZ += amp * 22f * k * side;
			}
			case "Плавная" -> {
				swing.y -= amp * 0.06f * k;
				swing.z -= amp * 0.1f * k;
				swing.rotX -= amp * 14f * k;
				swing.rotZ += amp * 6f * k * side;
			}
			case "Круг" -> {
				swing.x += (float) Math.sin(a) * 0.13f * k * side;
				// Subtracting 1 keeps y at 0 at both ends of the circle, since cos(0)=cos(2π)=1.
				swing.y += ((float) Math.cos(a) - 1f) * 0.13f * k;
				swing.z -= amp * 0.1f * k;
				swing.rotX -= amp * 12f * k;
				swing.rotZ += (float) Math.sin(a) * 26f * k * side;
			}
			case "Слайс" -> {
				swing.x -= amp * 0.1f * k * side;
				swing.y += amp * 0.03f * k;
				swing.z -= amp * 0.16f * k;
				swing.rotX -= amp * 58f * k;
				swing.rotZ += amp * 34f * k * side;
			}
			case "Толчок" -> {
				// For the first 32% of progress the hand leans back linearly up to 1, then lean
				// drops to 0 and a half-sine thrust runs over the remaining 68%; e.g. p=0.66 gives
				// thrust sin(π/2)=1.
				float lean = p < 0.32f ? p / 0.32f : 0f;
				float thrust = p >= 0.32f ? (float) Math.sin((p - 0.32f) / 0.68f * Math.PI) : 0f;
				swing.z += (lean * 0.14f - thrust * 0.44f) * k;
				swing.rotX += (lean * 16f - thrust * 30f) * k;
			}
			case "Экзальт" -> {
				swing.x += amp * 0.05f * k * side;
				swing.y -= amp * 0.05f * k;
				swing.z -= amp * 0.2f * k;
				swing.rotY += amp * 34f * k * side;
				swing.rotZ -= amp * 22f * k * side;
			}
			// Any other mode name leaves only the idle sway.
			default -> {
			}
		}
		return swing;
	}

	public static final class Swing {
		public float x, y, z, rotX, rotY, rotZ;

		void reset() {
			x = 0;
			y = 0;
			z = 0;
			rotX = 0;
			rotY = 0;
			rotZ = 0;
		}

		/**
		 * Uses exact float comparison, so it is true only when no term was added at all.
		 */
		public boolean isIdentity() {
			return x == 0 && y == 0 && z == 0 && rotX == 0 && rotY == 0 && rotZ == 0;
		}
	}

	@Override
	public String getDisplayInfo() {
		return animation.get();
	}
}
