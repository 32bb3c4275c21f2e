/*
 * Stand-in for the host (Minecraft): the game window, a real GLFW window whose framebuffer size
 * the game loop keeps up to date.
 */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {

    private final long handle;
    private int width;
    private int height;

    public class_1041(long handle, int width, int height) {
        this.handle = handle;
        this.width = width;
        this.height = height;
    }

    public long method_4490() {
        return handle;
    }

    public int method_4489() {
        return width;
    }

    public int method_4506() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void swapBuffers() {
        GLFW.glfwSwapBuffers(handle);
    }
}
