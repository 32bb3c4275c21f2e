/*
 * Stand-in for the host (Minecraft, blaze3d): the OpenGL command encoder. A texture copy is a real
 * GL copy between the two textures' GL names (glCopyImageSubData, or a framebuffer blit without it).
 */
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.class_10868;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL43C;

public class GlCommandEncoder implements CommandEncoder {

    @Override
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int dstX, int dstY,
                                     int srcX, int srcY, int width, int height) {
        if (!(source instanceof class_10868 from) || !(destination instanceof class_10868 to)) {
            throw new IllegalArgumentException("copy needs two OpenGL textures");
        }
        if (from.isClosed() || to.isClosed()) throw new IllegalStateException("copy from or to a closed texture");
        if (from.format != to.format) throw new IllegalArgumentException("copy between formats " + from.format + " and " + to.format);
        // Bounds are checked against the base width and height whatever mipLevel is, and mipLevel
        // itself is not range-checked. The game's encoder rejects a level outside either texture's
        // mip count.
        if (srcX < 0 || srcY < 0 || dstX < 0 || dstY < 0 || width < 0 || height < 0
                || srcX + width > from.width || srcY + height > from.height
                || dstX + width > to.width || dstY + height > to.height) {
            throw new IllegalArgumentException("copy region out of bounds");
        }
        int src = from.method_68427();
        int dst = to.method_68427();
        if (GL.getCapabilities().glCopyImageSubData != 0L) {
            GL43C.glCopyImageSubData(src, GL11.GL_TEXTURE_2D, mipLevel, srcX, srcY, 0,
                    dst, GL11.GL_TEXTURE_2D, mipLevel, dstX, dstY, 0, width, height, 1);
            return;
        }
        blit(src, dst, from.format.hasDepth(), mipLevel, dstX, dstY, srcX, srcY, width, height);
    }

    private static void blit(int src, int dst, boolean depth, int mipLevel, int dstX, int dstY,
                             int srcX, int srcY, int width, int height) {
        int oldRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int oldDraw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int attachment = depth ? GL30.GL_DEPTH_ATTACHMENT : GL30.GL_COLOR_ATTACHMENT0;
        int readFbo = GL30.glGenFramebuffers();
        int drawFbo = GL30.glGenFramebuffers();
        try {
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFbo);
            GL30.glFramebufferTexture2D(GL30.GL_READ_FRAMEBUFFER, attachment, GL11.GL_TEXTURE_2D, src, mipLevel);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFbo);
            GL30.glFramebufferTexture2D(GL30.GL_DRAW_FRAMEBUFFER, attachment, GL11.GL_TEXTURE_2D, dst, mipLevel);
            if (depth) {
                GL11.glReadBuffer(GL11.GL_NONE);
                GL11.glDrawBuffer(GL11.GL_NONE);
            }
            GL30.glBlitFramebuffer(srcX, srcY, srcX + width, srcY + height, dstX, dstY, dstX + width, dstY + height,
                    depth ? GL11.GL_DEPTH_BUFFER_BIT : GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        } finally {
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, oldRead);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, oldDraw);
            GL30.glDeleteFramebuffers(readFbo);
            GL30.glDeleteFramebuffers(drawFbo);
        }
    }
}
