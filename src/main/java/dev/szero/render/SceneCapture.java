/*
 * Copies the current framebuffer into one reusable 2D texture for glass surfaces to sample.
 * capture saves the texture-unit-0 state on its first call, reallocates storage only when the
 * requested size changes, and then copies the frame. bind rebinds the texture later and release
 * restores the saved bindings. Any GL error goes through fail, which turns capture off for good
 * and releases the bindings.
 */
package dev.szero.render;

import dev.szero.SZeroClient;

/**
 * Copies the framebuffer into a GL texture so glass surfaces can sample the
 * scene behind them. One GL texture, re-allocated only when the viewport
 * changes size.
 *
 * <p>Any GL error marks capture as broken and disables it for good.
 */
public final class SceneCapture {
    private static int texture;
    private static int width;
    private static int height;
    /**
     * Set only by fail and never cleared, so after one error capture returns false for the rest of
     * the session, even after destroy.
     */
    private static boolean broken;

    /** Texture-unit-0 bindings in effect before we touched them, restored verbatim. */
    private static boolean bound;
    private static int savedActiveTexture;
    private static int savedUnit0Texture;

    private SceneCapture() {
    }

    /**
     * Copies the current framebuffer into the backdrop texture.
     *
     * @return {@code true} when {@link #bind()} will have real scene data.
     */
    public static boolean capture(int w, int h) {
        if (broken || w <= 0 || h <= 0) {
            return false;
        }

        // Saving only when not already bound keeps the first saved state. A second capture before
        // release would otherwise record the scene texture itself as the binding to restore.
        if (!bound) {
            savedActiveTexture = org.lwjgl.opengl.GL11.glGetInteger(
                org.lwjgl.opengl.GL13.GL_ACTIVE_TEXTURE
            );
            org.lwjgl.opengl.GL13.glActiveTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0);
            savedUnit0Texture = org.lwjgl.opengl.GL11.glGetInteger(
                org.lwjgl.opengl.GL11.GL_TEXTURE_BINDING_2D
            );
            bound = true;
        }

        if (texture == 0) {
            texture = org.lwjgl.opengl.GL11.glGenTextures();
            if (texture == 0) {
                fail("could not allocate the scene texture");
                return false;
            }
            // Forces the size check below to reallocate, since a freshly generated name has no
            // storage yet.
            width = 0;
        }

        org.lwjgl.opengl.GL11.glBindTexture(
            org.lwjgl.opengl.GL11.GL_TEXTURE_2D, texture
        );

        // Example: the first 1920x1080 call allocates. Later calls at that size skip straight to
        // the copy. A resize to 1280x720 reallocates storage with no pixel data, which the copy
        // then fills.
        if (w != width || h != height) {
            org.lwjgl.opengl.GL11.glTexImage2D(
                org.lwjgl.opengl.GL11.GL_TEXTURE_2D, 0,
                org.lwjgl.opengl.GL11.GL_RGB, w, h, 0,
                org.lwjgl.opengl.GL11.GL_RGB, org.lwjgl.opengl.GL11.GL_UNSIGNED_BYTE,
                (java.nio.ByteBuffer) null
            );
            org.lwjgl.opengl.GL11.glTexParameteri(
                org.lwjgl.opengl.GL11.GL_TEXTURE_2D,
                org.lwjgl.opengl.GL11.GL_TEXTURE_MIN_FILTER,
                org.lwjgl.opengl.GL11.GL_LINEAR
            );
            org.lwjgl.opengl.GL11.glTexParameteri(
                org.lwjgl.opengl.GL11.GL_TEXTURE_2D,
                org.lwjgl.opengl.GL11.GL_TEXTURE_MAG_FILTER,
                org.lwjgl.opengl.GL11.GL_LINEAR
            );
            org.lwjgl.opengl.GL11.glTexParameteri(
                org.lwjgl.opengl.GL11.GL_TEXTURE_2D,
                org.lwjgl.opengl.GL11.GL_TEXTURE_WRAP_S,
                org.lwjgl.opengl.GL12.GL_CLAMP_TO_EDGE
            );
            org.lwjgl.opengl.GL11.glTexParameteri(
                org.lwjgl.opengl.GL11.GL_TEXTURE_2D,
                org.lwjgl.opengl.GL11.GL_TEXTURE_WRAP_T,
                org.lwjgl.opengl.GL12.GL_CLAMP_TO_EDGE
            );
            width = w;
            height = h;

            int err = org.lwjgl.opengl.GL11.glGetError();
            if (err != org.lwjgl.opengl.GL11.GL_NO_ERROR) {
                fail("scene texture rejected (GL error 0x"
                    + Integer.toHexString(err) + ")");
                return false;
            }
        }

        // Copies a w by h block from the read framebuffer's lower-left origin into the texture's
        // origin, covering the whole allocated area.
        org.lwjgl.opengl.GL11.glCopyTexSubImage2D(
            org.lwjgl.opengl.GL11.GL_TEXTURE_2D, 0,
            0, 0, 0, 0, w, h
        );

        int err = org.lwjgl.opengl.GL11.glGetError();
        if (err != org.lwjgl.opengl.GL11.GL_NO_ERROR) {
            fail("frame copy failed (GL error 0x" + Integer.toHexString(err) + ")");
            return false;
        }

        return true;
    }

    /** Binds the captured texture to texture unit 0. */
    public static void bind() {
        if (texture == 0) {
            return;
        }
        org.lwjgl.opengl.GL13.glActiveTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0);
        org.lwjgl.opengl.GL11.glBindTexture(
            org.lwjgl.opengl.GL11.GL_TEXTURE_2D, texture
        );
    }

    /** Restores the texture-unit-0 bindings that were in effect before capture. */
    public static void release() {
        // Nothing was saved since the last release, so repeated release calls do nothing.
        if (!bound) {
            return;
        }
        org.lwjgl.opengl.GL13.glActiveTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0);
        org.lwjgl.opengl.GL11.glBindTexture(
            org.lwjgl.opengl.GL11.GL_TEXTURE_2D, savedUnit0Texture
        );
        // The unit-0 binding is restored while unit 0 is active, and only then is the originally
        // active unit reinstated.
        org.lwjgl.opengl.GL13.glActiveTexture(savedActiveTexture);
        bound = false;
    }

    private static void fail(String reason) {
        broken = true;
        SZeroClient.LOGGER.warn(
            "Scene capture disabled — {}; the glass will fall back to a flat tint",
            reason
        );
        release();
    }

    public static boolean isBroken() {
        return broken;
    }

    /** Frees the GL texture. Call only while the owning GL context is alive. */
    public static void destroy() {
        // Restores bindings before deleting, so the saved texture, not the deleted one, is left on
        // unit 0.
        release();
        if (texture != 0) {
            org.lwjgl.opengl.GL11.glDeleteTextures(texture);
            texture = 0;
            width = 0;
            height = 0;
        }
    }
}
