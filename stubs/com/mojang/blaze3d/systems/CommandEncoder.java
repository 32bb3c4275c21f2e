/* Stand-in for the host (Minecraft, blaze3d): records GPU commands; here they run at once. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;

public interface CommandEncoder {

    /** Copies a width x height region of mip level mipLevel from (srcX, srcY) of source to (dstX, dstY) of destination. */
    void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int dstX, int dstY,
                              int srcX, int srcY, int width, int height);
}
