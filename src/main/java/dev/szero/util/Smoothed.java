/*
 * Eases a value exponentially toward a target that may change each frame, so the remaining gap
 * halves every halfLifeMs of wall time. The first approach call jumps straight to the target.
 */
package dev.szero.util;

public class Smoothed {

    private double halfLifeMs;
    private double value;
    private boolean primed;
    private long lastUpdate = System.nanoTime();

    public Smoothed(double halfLifeMs) {
        this.halfLifeMs = Math.max(1, halfLifeMs);
    }

    public void setHalfLife(double halfLifeMs) {
        this.halfLifeMs = Math.max(1, halfLifeMs);
    }

    public float approach(float target) {
        long now = System.nanoTime();
        double deltaMs = Math.min((now - lastUpdate) / 1_000_000.0, 100);
        lastUpdate = now;

        if (!primed) {
            primed = true;
            value = target;
            return (float) value;
        }

        // With a 16 ms frame and a 16 ms half-life, keep is 0.5, so going from 0 toward 10 gives
        // 5.
        double keep = Math.pow(2.0, -deltaMs / halfLifeMs);
        value = target + (value - target) * keep;
        // Snapping within 0.05 lets the value actually arrive instead of creeping closer forever.
        if (Math.abs(target - value) < 0.05) value = target;
        return (float) value;
    }

    public float get() {
        return (float) value;
    }

    public void snapTo(float target) {
        value = target;
        // lastUpdate is left as it is, so the next approach still counts the time since the last
        // one, capped at 100 ms.
        primed = true;
    }
}
