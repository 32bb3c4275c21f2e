/*
 * Resolves a skin to a native GL texture id and paints the face crop, and optionally the hat crop,
 * as two textured quads over the same square in an ImGui draw list. The class_640 overload only
 * unpacks info and forwards to the skin overload. That overload runs the guards, the glId lookup
 * and the drawing inside one try block. Every call shares the static broken flag; once a caught
 * failure sets it, nothing in this class clears it.
 */
package dev.szero.render;

import com.mojang.blaze3d.textures.GpuTexture;

import dev.szero.SZeroClient;

import imgui.ImDrawList;

import net.minecraft.class_1044;
import net.minecraft.class_10868;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_8685;

/**
 * Draws a player's skin face — the front face of the head — into an ImGui
 * draw list as a textured quad, cropped straight out of the skin texture.
 *
 * A skin is a 64x64 sheet laid out in 8x8 cells; the head's front face is the
 * cell at (8,8)->(16,16). The optional hat layer is the cell at
 * (40,8)->(48,16), drawn on top as a second quad. Both are sampled as UVs
 * into the one skin texture.
 *
 * The GL id is pulled out of the {@link class_10868} backend behind one
 * chokepoint, and the whole draw is exception-firewalled. If anything about
 * the skin plumbing throws, {@link #broken} flips and {@link #draw} quietly
 * does nothing for the rest of the session — the HUD never dies, it just
 * loses its faces.
 */
public final class PlayerHeads {
    // Crops in UV space (0..1) off the 64x64 sheet:
    // face = cell (8..16, 8..16), hat = cell (40..48, 8..16).
    private static final float FACE_U0 = 8.0f / 64.0f;
    /**
     * Skin-sheet pixels divided by 64 give UVs: the face spans 0.125..0.25 on both axes, and the
     * hat spans 0.625..0.75 horizontally and 0.125..0.25 vertically.
     */
    private static final float FACE_V0 = 8.0f / 64.0f;
    private static final float FACE_U1 = 16.0f / 64.0f;
    private static final float FACE_V1 = 16.0f / 64.0f;
    private static final float HAT_U0 = 40.0f / 64.0f;
    private static final float HAT_V0 = 8.0f / 64.0f;
    private static final float HAT_U1 = 48.0f / 64.0f;
    private static final float HAT_V1 = 16.0f / 64.0f;

    /**
     * Set only in draw's catch block and never reset here; isBroken exposes it to callers.
     */
    private static boolean broken;

    private PlayerHeads() {}

    /** Draw {@code info}'s face at ({@code x,y}) as a square of side {@code size}. */
    public static boolean draw(ImDrawList list, class_640 info, float x, float y, float size, float alpha) {
        if (info == null) return false;
        // Forwards info's method_52810 result as the skin and its method_65195 result as the
        // showHat flag.
        return draw(list, info.method_52810(), x, y, size, alpha, info.method_65195());
    }

    /**
     * Draw the front face of a resolved {@code skin} at ({@code x,y}) as a
     * square of side {@code size}, with {@code alpha} 0..1. When
     * {@code showHat} is on, the hat layer is painted on top. Returns false
     * (and draws nothing) if drawing is broken, the draw list/size/alpha is
     * unusable, or the skin's GL texture can't be resolved.
     */
    public static boolean draw(ImDrawList list, class_8685 skin, float x, float y, float size, float alpha, boolean showHat) {
        if (broken || list == null || skin == null) return false;
        // Near-transparent or sub-pixel faces are rejected before any texture lookup is made.
        if (alpha <= 0.01f || size < 1.0f) return false;

        try {
            long id = glId(skin);
            if (id == 0) return false;

            // A white tint carrying the requested alpha; ImGui multiplies the texture by this
            // colour, so the skin keeps its own colours and only fades.
            int colour = Theme.col(0xffffff, alpha);
            list.addImage(id, x, y, x + size, y + size, FACE_U0, FACE_V0, FACE_U1, FACE_V1, colour);
            if (showHat) {
                // Uses the same rectangle and is drawn after the face, so the hat layer's opaque
                // pixels cover it.
                list.addImage(id, x, y, x + size, y + size, HAT_U0, HAT_V0, HAT_U1, HAT_V1, colour);
            }
            return true;
        } catch (RuntimeException | LinkageError e) {
            broken = true;
            SZeroClient.LOGGER.warn("Skin heads disabled — a skin texture could not be read", e);
            return false;
        }
    }

    /** The GL texture id behind a skin, or 0 if it can't be resolved or isn't GL-backed. */
    private static long glId(class_8685 skin) {
        class_310 mc = class_310.method_1551();
        // Each step of the lookup returns 0 on a null, and draw treats 0 as nothing to draw.
        if (mc.method_1531() == null) return 0;

        class_2960 location = skin.comp_1626().comp_3627();
        if (location == null) return 0;

        class_1044 texture = mc.method_1531().method_4619(location);
        if (texture == null) return 0;

        // Only the GL backend exposes a native handle.
        GpuTexture gpu = texture.method_68004();
        // The pattern match binds the GL texture; any other GpuTexture type yields 0.
        return gpu instanceof class_10868 gl ? gl.method_68427() : 0L;
    }

    public static boolean isBroken() { return broken; }
}
