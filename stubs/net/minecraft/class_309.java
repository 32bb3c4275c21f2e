/*
 * Stand-in for the host (Minecraft): the keyboard handler. A press goes to the open screen, else to
 * the key mappings; with no screen open, 1-9 select the hotbar slot and F5 turns the perspective.
 */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {

    /** One key event: a press goes to the open screen if any, else to the key mappings. */
    public void method_1466(long window, int action, class_11908 event) {
        class_310 client = class_310.method_1551();
        int key = event.comp_4795();
        if (action == GLFW.GLFW_RELEASE) {
            setMappings(client, key, false);
            return;
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.keyPressed(event);
            return;
        }
        setMappings(client, key, true);
        if (action != GLFW.GLFW_PRESS) return;
        if (key == GLFW.GLFW_KEY_F5) client.field_1690.cameraType = client.field_1690.cameraType.next();
        if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9 && client.field_1724 != null) {
            client.field_1724.method_31548().method_61496(key - GLFW.GLFW_KEY_1);
        }
    }

    private static void setMappings(class_310 client, int key, boolean down) {
        if (client.field_1690 == null) return;
        for (class_304 mapping : client.field_1690.keyMappings) {
            if (!mapping.mouseButton && mapping.key == key) mapping.setDown(down);
        }
    }
}
