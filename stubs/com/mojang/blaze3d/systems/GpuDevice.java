/* Stand-in for the host (Minecraft, blaze3d): the GPU device, which makes textures and command encoders. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

public interface GpuDevice {

    GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height, int depth, int mips);

    CommandEncoder createCommandEncoder();
}
