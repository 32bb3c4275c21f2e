/*
 * Easing curves for animation progress in 0..1.
 */
package dev.szero.util;

public final class Easing {

    private Easing() {
    }

    /**
     * Computes 1 - (1 - t)³, so t = 0.5 gives 0.875; a t outside 0..1 is not clamped.
     */
    public static double outCubic(double t) {
        double inv = 1 - t;
        return 1 - inv * inv * inv;
    }

    public static double clamp01(double value) {
        return Math.max(0, Math.min(1, value));
    }
}
