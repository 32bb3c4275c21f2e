/*
 * Computes a horizontal projection factor so that the world appears at a chosen width-to-height
 * ratio, easing toward it over time when smoothing is on. Each scaleX call reads the window ratio
 * and gets the target from target(). It then moves the mutable current value using the real time
 * since the previous call, so it is meant to be called once per frame. Disabling the module clears
 * primed, so the next smoothed run starts again from a factor of 1.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

import java.util.Locale;

/**
 * Aspect: changes the aspect ratio of the camera. {@link #scaleX(float)}
 * gives the factor along X by which the projection is scaled so that the
 * world is drawn with the chosen ratio instead of the window's one,
 * optionally gliding to a new value instead of jumping.
 */
public class AspectModule extends Module {

    /** Presets + free input. */
    public final ModeSetting preset = register(new ModeSetting("Пресет",
            "Готовые соотношения",
            "21:9", "4:3", "16:10", "16:9", "21:9", "32:9", "Своё"));
    /** The value used by the custom preset. */
    public final NumberSetting ratio = register(new NumberSetting("Соотношение",
            "Ширина, поделённая на высоту", 2.39, 0.5, 6.0, 0.01));
    /** Either to glide to a new value, or just jump. */
    public final BooleanSetting smooth = register(new BooleanSetting("Плавно",
            "Переехать на новое значение, а не прыгать", true));
    /** The half-life of the transition, in ms. */
    public final NumberSetting speed = register(new NumberSetting("Скорость",
            "Время перехода, мс", 220, 40, 900, 20));

    /** The current coefficient applied now — with the smoothing it lags behind the target. */
    private double current = 1.0;
    /**
     * Holds the time of the previous scaleX call. The first call measures from construction, but
     * the delta is capped at 100 ms anyway.
     */
    private long lastFrame = System.nanoTime();
    /** Whether {@link #current} has been initialised since the module was enabled. */
    private boolean primed;

    public AspectModule() {
        super("Aspect", "Меняет соотношение сторон камеры", Category.RENDER);
        ratio.visibleWhen(() -> preset.is("Своё"));
        speed.visibleWhen(smooth::isOn);
    }

    /** The module if it is enabled, otherwise {@code null}. */
    public static AspectModule active() {
        AspectModule a = SZeroClient.MODULES.get(AspectModule.class);
        return a != null && a.isEnabled() ? a : null;
    }

    /** The target aspect to which the smoothing is progressing. */
    public float target() {
        // Any preset not listed here, in practice the custom one, falls back to the ratio setting,
        // which is bounded from 0.5 to 6.
        return switch (preset.get()) {
            case "4:3" -> 4f / 3f;
            case "16:10" -> 16f / 10f;
            case "16:9" -> 16f / 9f;
            case "21:9" -> 64f / 27f;
            case "32:9" -> 32f / 9f;
            default -> ratio.getFloat();
        };
    }

    /**
     * Coefficient along X, by which to multiply the projection.
     *
     * @param realAspect width/height of the window right now
     */
    public float scaleX(float realAspect) {
        // A non-finite or near-zero window ratio, such as 0 or NaN, returns 1 (no scaling) and
        // leaves the smoothing state untouched.
        if (!Float.isFinite(realAspect) || realAspect <= 0.01f) return 1f;

        float wanted = target();
        if (!Float.isFinite(wanted) || wanted <= 0.01f) return 1f;

        // X is scaled by (real / wanted) so that the picture gets the wanted ratio.
        float goal = realAspect / wanted;

        // Delta time in ms — we glide at a pace that is independent of fps.
        long now = System.nanoTime();
        // The 100 ms cap stops a long stall from covering most of the distance in one frame.
        // lastFrame is updated in the unsmoothed branch too, so the first smoothed frame after
        // switching measures only one frame.
        double dt = Math.min((now - lastFrame) / 1_000_000.0, 100.0);
        lastFrame = now;

        // Without smoothing the factor jumps straight to the goal. primed is set here, so turning
        // smoothing on later eases from this value rather than from 1.
        if (!smooth.isOn()) {
            current = goal;
            primed = true;
            return goal;
        }
        if (!primed) {
            // Start from "no stretching".
            current = 1.0;
            primed = true;
        }
        /*
         * Exponential approach. {@code speed} is the half-life of the
         * transition in ms.
         */
        double halfLife = Math.max(1.0, speed.get().doubleValue());
        // Example: a 16:9 window (1.778) with the 4:3 preset (1.333) gives a goal of 1.333. At 60
        // fps dt is about 16.7 ms, and with the default half-life of 220, keep is 2^(-0.076),
        // about 0.949. Starting from 1.0, the first frame gives 1.333 + (1.0 - 1.333) * 0.949,
        // which is about 1.017.
        double keep = Math.pow(2.0, -dt / halfLife);
        current = goal + (current - goal) * keep;

        // Snap to the goal once the remaining difference is negligible.
        if (Math.abs(current - goal) < 0.0005) current = goal;
        return (float) current;
    }

    @Override
    public void onDisable() {
        // Start from "no stretching" again next time.
        primed = false;
    }

    @Override
    public String getDisplayInfo() {
        // The custom preset shows its number to two decimals in the root locale, so the separator
        // is always a dot, as in 2.39. Any other preset shows its own label.
        return preset.is("Своё")
                ? String.format(Locale.ROOT, "%.2f", ratio.get()) : preset.get();
    }
}
