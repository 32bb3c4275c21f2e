/*
 * Stand-in for the host (Minecraft): an OpenGL texture. Its GL texture is real, made on the first
 * call of method_68427() (a GL context is needed then), sized from its fields and filled from
 * pixels (RGBA8, top row first) when given; pixels changed later are uploaded again when dirty.
 */
package net.minecraft;

import java.nio.ByteBuffer;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

public class class_10868 extends GpuTexture {

    /** RGBA8 pixels to upload (width * height * 4 bytes), or null. */
    public byte[] pixels;
    /** Set when pixels changed after the GL texture was made. */
    public boolean dirty;
    public int filter = GL11.GL_NEAREST;
    private int glName;

    public class_10868(String label, int usage, TextureFormat format, int width, int height, int depth, int mips) {
        super(label, usage, format, width, height, depth, mips);
    }

    /** An RGBA8 texture holding the given ARGB pixels (top row first). */
    public static class_10868 rgba(String label, int width, int height, int[] argb) {
        class_10868 texture = new class_10868(label, 5, TextureFormat.RGBA8, width, height, 1, 1);
        byte[] bytes = new byte[width * height * 4];
        for (int i = 0; i < width * height; i++) {
            int c = argb[i];
            bytes[i * 4] = (byte) (c >> 16);
            bytes[i * 4 + 1] = (byte) (c >> 8);
            bytes[i * 4 + 2] = (byte) c;
            bytes[i * 4 + 3] = (byte) (c >>> 24);
        }
        texture.pixels = bytes;
        return texture;
    }

    /** The GL texture name, made on the first call. */
    public int method_68427() {
        if (closed) throw new IllegalStateException("texture " + label + " is closed");
        if (glName == 0) {
            create();
        } else if (dirty) {
            int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, glName);
            upload();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous);
        }
        return glName;
    }

    private void create() {
        int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int name = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, name);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_BASE_LEVEL, 0);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, mips - 1);
        boolean depthFormat = format.hasDepth();
        int internal = depthFormat ? GL30.GL_DEPTH_COMPONENT32F : GL11.GL_RGBA8;
        int layout = depthFormat ? GL11.GL_DEPTH_COMPONENT : GL11.GL_RGBA;
        int type = depthFormat ? GL11.GL_FLOAT : GL11.GL_UNSIGNED_BYTE;
        for (int level = 0; level < mips; level++) {
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, level, internal, Math.max(1, width >> level),
                    Math.max(1, height >> level), 0, layout, type, (ByteBuffer) null);
        }
        glName = name;
        upload();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous);
    }

    /** Uploads pixels to the bound texture's level 0. */
    private void upload() {
        dirty = false;
        if (pixels == null || format.hasDepth()) return;
        ByteBuffer buffer = MemoryUtil.memAlloc(pixels.length);
        try {
            buffer.put(pixels).flip();
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
            GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
        } finally {
            MemoryUtil.memFree(buffer);
        }
    }

    @Override
    public void close() {
        if (glName != 0) {
            GL11.glDeleteTextures(glName);
            glName = 0;
        }
        super.close();
    }
}
