/* Stand-in for the host (Minecraft, blaze3d): a GPU texture, its size and format. Plain state only. */
package com.mojang.blaze3d.textures;

public abstract class GpuTexture implements AutoCloseable {

    public final String label;
    public final int usage;
    public final TextureFormat format;
    public final int width;
    public final int height;
    public final int depth;
    public final int mips;
    protected boolean closed;

    protected GpuTexture(String label, int usage, TextureFormat format, int width, int height, int depth, int mips) {
        this.label = label;
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.mips = mips;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only marks the texture closed; the game's GpuTexture leaves close() abstract.
        closed = true;
    }
}
