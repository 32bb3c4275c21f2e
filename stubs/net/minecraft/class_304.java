/* Stand-in for the host (Minecraft): a key mapping; the game loop sets whether it is down. Plain state only. */
package net.minecraft;

public class class_304 {

    public final String name;
    /** GLFW key code, or GLFW mouse button when {@link #mouseButton} is true. */
    public final int key;
    public final boolean mouseButton;
    private boolean down;

    public class_304(String name, int key, boolean mouseButton) {
        this.name = name;
        this.key = key;
        this.mouseButton = mouseButton;
    }

    public boolean method_1434() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
