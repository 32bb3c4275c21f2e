/*
 * Stand-in for the host (Minecraft): the game window, a real GLFW window whose framebuffer size
 * the game loop keeps up to date.
 */
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public class class_1041 {

    private final long handle;
    private int width;
    private int height;

    public class_1041(long handle, int width, int height) {
        this.handle = handle;
        this.width = width;
        this.height = height;
    }

    /** Opens a window with an OpenGL 3.2 core context, current on this thread; null when there is no display. */
    public static class_1041 create(int width, int height, String title) {
        if (!GLFW.glfwInit()) return null;
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        long handle = GLFW.glfwCreateWindow(width, height, title, 0, 0);
        if (handle == 0) return null;
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        GLFW.glfwSwapInterval(1);
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetFramebufferSize(handle, w, h);
        class_1041 window = new class_1041(handle, w[0], h[0]);
        GLFW.glfwSetFramebufferSizeCallback(handle, (win, fw, fh) -> window.setSize(fw, fh));
        return window;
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
