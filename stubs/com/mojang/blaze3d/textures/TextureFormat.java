/* Stand-in for the host (Minecraft, blaze3d): a texture's pixel format. */
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    RGBA8,
    DEPTH32;

    public boolean hasDepth() {
        return this == DEPTH32;
    }
}
