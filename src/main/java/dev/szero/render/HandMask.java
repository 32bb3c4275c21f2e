/*
 * Keeps a DEPTH32 texture the same size as the main framebuffer, and copies that framebuffer's
 * depth attachment into it each time capture runs. ensure allocates the texture, or reallocates it
 * when the size changes. valid records whether this frame's copy succeeded. The hands pass checks
 * isValid and the width and height before wrapping its draw in bind and release. Any allocation or
 * copy exception goes through fail, which sets broken and frees the texture; nothing in this class
 * clears broken again.
 */
package dev.szero.render;

import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import dev.szero.SZeroClient;

import net.minecraft.class_10868;
import net.minecraft.class_276;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;

/**
 * A copy of the main depth buffer, made so the hands shader can rule on occlusion.
 *
 * <p>The main framebuffer's depth texture is copied to a private texture that the hands pass
 * samples from.
 *
 * <p>A failed allocation or copy is reported once and disables the feature.
 */
public final class HandMask {
    /** Usage flags the mask texture is created with. */
    private static final int USAGE = 13;

    /**
     * width and height record the size the texture was created at, and destroy zeroes them.
     * paramsSet records whether bind has applied sampler parameters to the current texture.
     */
    private static GpuTexture texture;
    private static int width;
    private static int height;
    private static boolean paramsSet;

    /** True once this frame's depth has been captured. */
    private static boolean valid;

    /** Latched down after a failure so the failure log happens once, not every frame. */
    private static boolean broken;

    private HandMask() {
    }

    /**
     * Grabs the current frame's depth buffer. Calling it twice re-copies the same source.
     */
    public static void capture() {
        if (broken) {
            return;
        }
        // valid drops before any early return, so a frame that cannot copy never reports the
        // previous frame's depth as current.
        valid = false;

        class_310 mc = class_310.method_1551();
        class_276 main = mc.method_1522();
        if (main == null || !main.field_1478) {
            // No depth buffer to copy.
            return;
        }
        GpuTexture source = main.method_30278();
        if (source == null) {
            return;
        }
        // The copy covers field_1482 by field_1481, and ensure sizes the texture to the same
        // values, so the copy region always fits.
        int w = main.field_1482;
        int h = main.field_1481;
        if (w <= 0 || h <= 0) {
            return;
        }
        if (!ensure(w, h)) {
            return;
        }

        try {
            // One subresource, regions at the origin on both sides.
            RenderSystem.getDevice().createCommandEncoder()
                    .copyTextureToTexture(source, texture, 0, 0, 0, 0, 0, w, h);
        } catch (RuntimeException e) {
            fail("depth copy rejected: " + e.getMessage());
            return;
        }
        valid = true;
    }

    /** Allocates (or reallocates on resize) the mask texture. */
    private static boolean ensure(int w, int h) {
        // The texture is reused only while it is open and exactly the requested size. Any mismatch
        // frees the old texture first, so at most one mask texture exists at a time.
        if (texture != null && !texture.isClosed() && w == width && h == height) {
            return true;
        }
        destroy();

        GpuDevice device = RenderSystem.getDevice();
        // A null device returns false without calling fail, so capture simply tries again on the
        // next call.
        if (device == null) {
            return false;
        }
        try {
            texture = device.createTexture("szero_hand_mask", USAGE, TextureFormat.DEPTH32, w, h, 1, 1);
        } catch (RuntimeException e) {
            fail("could not allocate mask texture: " + e.getMessage());
            return false;
        }
        // bind() needs the raw GL texture name, which only the OpenGL backend provides.
        if (!(texture instanceof class_10868)) {
            fail("mask texture is not an OpenGL texture");
            return false;
        }
        width = w;
        height = h;
        // A fresh texture has none of the parameters that bind sets, so the flag is cleared to
        // make the next bind apply them.
        paramsSet = false;
        return true;
    }

    private static void fail(String reason) {
        // From here on, capture returns at its first check on every call, and isValid stays false.
        broken = true;
        valid = false;
        destroy();
        SZeroClient.LOGGER.warn("HandsGlow mask unavailable, feature disabled — {}", reason);
    }

    /** True when this frame's copy exists and its texture is still open. */
    public static boolean isValid() {
        // The texture is checked as well as the flag, so a closed or freed texture reads as
        // invalid even while valid is still set.
        return valid && texture != null && !texture.isClosed();
    }

    /** The width the mask was captured at; used to tell when a resize invalidated it. */
    public static int getWidth() {
        return width;
    }

    /**
     * Paired with getWidth; both read 0 after destroy or after a failure.
     */
    public static int getHeight() {
        return height;
    }

    /**
     * Binds the mask to the given texture unit as an {@code sampler2D} for the hands pass.
     *
     * <p>On first bind the texture gets nearest filtering, edge clamping, a single mip level,
     * and {@code GL_TEXTURE_COMPARE_MODE} switched off so sampling returns the depth value
     * rather than a comparison result.
     */
    public static void bind(int unit) {
        // Does nothing unless ensure produced a class_10868, whose method_68427 supplies the name
        // passed to _bindTexture.
        if (!(texture instanceof class_10868 gl)) {
            return;
        }
        GlStateManager._activeTexture(GL13.GL_TEXTURE0 + unit);
        GlStateManager._bindTexture(gl.method_68427());
        // These parameters apply to whatever is bound to GL_TEXTURE_2D, which is this texture only
        // because it was bound just above.
        if (!paramsSet) {
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_BASE_LEVEL, 0);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_MODE, GL11.GL_NONE);
            paramsSet = true;
        }
        // The mask stays bound on the given unit while the active unit returns to 0, so later
        // bindings on unit 0 do not replace it.
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
    }

    /** Unbinds the given unit and resets the active unit to 0. Binding is raw GL, so it must be undone by hand. */
    public static void release(int unit) {
        GlStateManager._activeTexture(GL13.GL_TEXTURE0 + unit);
        GlStateManager._bindTexture(0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
    }

    /** Marks the current capture stale. */
    public static void invalidate() {
        valid = false;
    }

    /**
     * Frees the texture and resets every size and state flag. broken is left as it is, so calling
     * destroy does not re-enable a mask that has failed.
     */
    public static void destroy() {
        if (texture != null) {
            if (!texture.isClosed()) {
                texture.close();
            }
            texture = null;
        }
        width = 0;
        height = 0;
        paramsSet = false;
        valid = false;
    }
}
