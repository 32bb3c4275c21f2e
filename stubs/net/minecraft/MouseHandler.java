/*
 * Stand-in for the host (Minecraft): the mouse handler; whether the cursor is grabbed, and, with no
 * screen open, the cursor turning the player and the wheel moving the hotbar selection.
 */
package net.minecraft;

public class MouseHandler {

    public boolean grabbed;
    private double lastX = Double.NaN;
    private double lastY;

    public void method_1610() {
        grabbed = true;
    }

    public void method_1612() {
        grabbed = false;
    }

    /** The cursor moved: the player turns by the movement times the sensitivity, its pitch held within ±90°. */
    public void onMove(class_310 client, double x, double y) {
        class_746 player = client.field_1724;
        if (player != null && client.field_1755 == null && !Double.isNaN(lastX)) {
            double f = client.field_1690.method_42495().method_41753() * 0.6 + 0.2;
            double scale = f * f * f * 8 * 0.15;
            float yaw = (float) ((x - lastX) * scale);
            float pitch = (float) Math.max(-90 - player.pitch, Math.min(90 - player.pitch, (y - lastY) * scale));
            player.yaw += yaw;
            player.prevYaw += yaw;
            player.pitch += pitch;
            player.prevPitch += pitch;
        }
        lastX = x;
        lastY = y;
    }

    /** The wheel: a notch moves the selected hotbar slot by one, round the nine. */
    public void onScroll(class_310 client, double amount) {
        if (client.field_1724 == null || client.field_1755 != null || amount == 0) return;
        class_1661 inventory = client.field_1724.method_31548();
        inventory.method_61496(Math.floorMod(inventory.method_67532() - (int) Math.signum(amount), 9));
    }
}
