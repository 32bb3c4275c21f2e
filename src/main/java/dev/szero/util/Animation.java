/*
 * Tracks a progress value in 0..1 that moves toward 1 while forward and toward 0 otherwise,
 * covering the whole range in durationMs of wall time. The easing curve is applied only to the
 * value returned, never to the stored progress. update is meant to be called every frame, and it
 * measures time since construction or the previous update.
 */
package dev.szero.util;

import java.util.function.DoubleUnaryOperator;

public class Animation {

    private final long durationMs;
    private final DoubleUnaryOperator easing;

    private boolean forward;
    private double progress;
    private long lastUpdate = System.nanoTime();

    public Animation(long durationMs) {
        this(durationMs, Easing::outCubic);
    }

    public Animation(long durationMs, DoubleUnaryOperator easing) {
        // At least 1 ms, so the division in update never divides by zero.
        this.durationMs = Math.max(1, durationMs);
        this.easing = easing;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public boolean isForward() {
        return forward;
    }

    public double update() {
        long now = System.nanoTime();
        double deltaMs = (now - lastUpdate) / 1_000_000.0;
        lastUpdate = now;
        // A gap over 100 ms counts as 100: with duration 200, a 500 ms stall advances only 0.5
        // instead of finishing.
        deltaMs = Math.min(deltaMs, 100);

        double delta = deltaMs / durationMs;
        // A 16 ms frame at duration 200 moves progress by 0.08, then the result is clamped to
        // 0..1.
        progress = Easing.clamp01(progress + (forward ? delta : -delta));
        return getValue();
    }

    public double getValue() {
        return easing.applyAsDouble(progress);
    }

    public double getRawProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = Easing.clamp01(progress);
    }

    public void finish() {
        progress = forward ? 1 : 0;
    }

    public boolean isDone() {
        return forward ? progress >= 1 : progress <= 0;
    }

    /**
     * Uses raw progress, so it stays true until the reverse run has fully reached 0.
     */
    public boolean isVisible() {
        return progress > 0;
    }
}
