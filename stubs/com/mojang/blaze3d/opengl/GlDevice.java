/* Stand-in for the host (Minecraft, blaze3d): the OpenGL device. Its textures are real GL textures (made on first use). */
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.class_10868;

public class GlDevice implements GpuDevice {

    private final GlCommandEncoder encoder = new GlCommandEncoder();

    @Override
    public GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height, int depth, int mips) {
        if (width <= 0 || height <= 0 || depth <= 0 || mips <= 0) {
            throw new IllegalArgumentException("bad texture size " + width + "x" + height + "x" + depth + ", mips " + mips);
        }
        return new class_10868(label, usage, format, width, height, depth, mips);
    }

    @Override
    public CommandEncoder createCommandEncoder() {
        return encoder;
    }
}
