/* Stand-in for the host (Minecraft): the mouse handler; whether the cursor is grabbed. Plain state only. */
package net.minecraft;

public class MouseHandler {

    public boolean grabbed;

    public void method_1610() {
        grabbed = true;
    }

    public void method_1612() {
        grabbed = false;
    }
}
