/*
 * Static helpers for colors packed as 32-bit ARGB ints, with alpha in the top byte followed by
 * red, green and blue, used for building, splitting, fading and blending colors.
 */
package dev.szero.util;

import java.awt.Color;

public final class ColorUtil {

    private ColorUtil() {
    }

    public static int argb(int a, int r, int g, int b) {
        // Each channel is masked to 8 bits, so an out-of-range input wraps: red 256 becomes 0.
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public static int alpha(int argb) {
        // The mask removes the sign bits that the arithmetic shift copies in when alpha is 128 or
        // more.
        return (argb >> 24) & 0xFF;
    }

    public static int red(int argb) {
        return (argb >> 16) & 0xFF;
    }

    public static int green(int argb) {
        return (argb >> 8) & 0xFF;
    }

    public static int blue(int argb) {
        return argb & 0xFF;
    }

    public static int withAlpha(int argb, int a) {
        // Alpha is clamped here rather than masked: 300 becomes 255 and -5 becomes 0.
        return (argb & 0x00FFFFFF) | ((Math.max(0, Math.min(255, a)) & 0xFF) << 24);
    }

    public static int fade(int argb, float multiplier) {
        // Alpha 200 with multiplier 0.5 gives 100, while the RGB bits stay unchanged.
        return withAlpha(argb, (int) (alpha(argb) * Math.max(0, Math.min(1, multiplier))));
    }

    public static int lerp(int from, int to, float t) {
        float f = Math.max(0, Math.min(1, t));
        // The casts truncate, so blending 0 to 255 at t 0.5 gives 127.
        int a = (int) (alpha(from) + (alpha(to) - alpha(from)) * f);
        int r = (int) (red(from) + (red(to) - red(from)) * f);
        int g = (int) (green(from) + (green(to) - green(from)) * f);
        int b = (int) (blue(from) + (blue(to) - blue(from)) * f);
        return argb(a, r, g, b);
    }

    public static int hsb(float hue, float saturation, float brightness, int alpha) {
        // HSBtoRGB returns an opaque color, so its alpha byte is replaced.
        return withAlpha(Color.HSBtoRGB(hue, saturation, brightness), alpha);
    }
}
