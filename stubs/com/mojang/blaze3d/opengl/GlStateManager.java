/* Stand-in for the host (Minecraft, blaze3d): GL state calls, passed straight to LWJGL. */
package com.mojang.blaze3d.opengl;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

public class GlStateManager {

    public static void _activeTexture(int unit) {
        GL13.glActiveTexture(unit);
    }

    public static void _bindTexture(int texture) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }
}
