/* Stand-in for the host (Minecraft): a texture held by the texture manager. Plain state only. */
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

public class class_1044 {

    public GpuTexture texture;

    public class_1044(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture method_68004() {
        return texture;
    }
}
