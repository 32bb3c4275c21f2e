/* Stand-in for the host (Minecraft, blaze3d): the render system, which holds the GPU device. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.opengl.GlDevice;

public class RenderSystem {

    public static GpuDevice device = new GlDevice();

    public static GpuDevice getDevice() {
        return device;
    }
}
