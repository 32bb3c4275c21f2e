/*
 * Stand-in for the host (Minecraft): the main render target, a real GL framebuffer (made on first
 * use) with a colour texture and a depth texture of its size. The game loop binds it, clears it,
 * and blits its colour to the window.
 */
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class class_276 {

    /** Has a depth buffer. */
    public boolean field_1478 = true;
    /** Width and height. */
    public int field_1482;
    public int field_1481;
    public class_10868 colorTexture;
    public class_10868 depthTexture;
    private int framebuffer;

    public class_276(int width, int height) {
        resize(width, height);
    }

    /** The depth texture. */
    public GpuTexture method_30278() {
        return depthTexture;
    }

    /** Resizes: new textures of the new size, the framebuffer remade on next use. */
    public void resize(int width, int height) {
        release();
        field_1482 = Math.max(1, width);
        field_1481 = Math.max(1, height);
        colorTexture = new class_10868("main colour", 15, TextureFormat.RGBA8, field_1482, field_1481, 1, 1);
        depthTexture = field_1478
                ? new class_10868("main depth", 15, TextureFormat.DEPTH32, field_1482, field_1481, 1, 1)
                : null;
    }

    /** The GL framebuffer name, made on first use with the two textures attached. */
    public int framebufferId() {
        if (framebuffer == 0) {
            int previous = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
            int name = GL30.glGenFramebuffers();
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, name);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D,
                    colorTexture.method_68427(), 0);
            if (depthTexture != null) {
                GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D,
                        depthTexture.method_68427(), 0);
            }
            int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
            if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
                GL30.glDeleteFramebuffers(name);
                throw new IllegalStateException("main framebuffer incomplete: 0x" + Integer.toHexString(status));
            }
            framebuffer = name;
        }
        return framebuffer;
    }

    /** Clears colour and depth to the given colour and the far plane. */
    public void clear(float r, float g, float b, float a) {
        int previous = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebufferId());
        GL11.glClearColor(r, g, b, a);
        GL11.glClearDepth(1.0);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | (depthTexture != null ? GL11.GL_DEPTH_BUFFER_BIT : 0));
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
    }

    /** Copies its colour onto the window's framebuffer (width x height), scaled to fit. */
    public void blitToScreen(int width, int height) {
        int previousRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int previousDraw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, framebufferId());
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
        GL30.glBlitFramebuffer(0, 0, field_1482, field_1481, 0, 0, width, height,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousRead);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDraw);
    }

    /** Frees the framebuffer and both textures. */
    public void release() {
        if (framebuffer != 0) {
            GL30.glDeleteFramebuffers(framebuffer);
            framebuffer = 0;
        }
        if (colorTexture != null) colorTexture.close();
        if (depthTexture != null) depthTexture.close();
    }
}
