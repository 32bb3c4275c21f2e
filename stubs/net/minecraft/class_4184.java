/*
 * Stand-in for the host (Minecraft): the camera. Position, rotation and partial tick are plain
 * fields; update() places it at the player's eye, or behind it (method_19318's distance) when the
 * view is detached.
 */
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {

    public class_243 position = new class_243(0.0, 0.0, 0.0);
    public final Quaternionf rotation = new Quaternionf();
    public float yaw;
    public float pitch;
    public float partialTick;
    public boolean detached;
    /** The third-person distance the camera asks method_19318 for. */
    public float distance = 4.0f;

    /**
     * Places the camera for a frame: at the player's eye looking along its yaw/pitch (degrees),
     * moved back by method_19318(distance) when detached; mirrored when looking from the front.
     */
    public void update(class_746 player, boolean detached, boolean front, float partialTick) {
        this.partialTick = partialTick;
        this.detached = detached;
        float y = player.method_5705(partialTick);
        float p = player.method_5695(partialTick);
        if (detached && front) {
            y += 180f;
            p = -p;
        }
        this.yaw = y;
        this.pitch = p;
        // Yaw 0 looks along +Z, positive pitch looks down; the camera itself looks along -Z.
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(y), -(float) Math.toRadians(p), 0f);
        class_243 eye = player.method_5836(partialTick);
        if (detached) {
            Vector3f look = rotation.transform(new Vector3f(0f, 0f, -1f));
            float d = method_19318(distance);
            eye = new class_243(eye.field_1352 - look.x * d, eye.field_1351 - look.y * d, eye.field_1350 - look.z * d);
        }
        this.position = eye;
    }

    /** The third-person distance: what the caller asks for, clipped by nothing here. */
    public float method_19318(float requested) {
        return requested;
    }

    public Quaternionf method_23767() {
        return rotation;
    }

    public float method_55437() {
        return partialTick;
    }

    public class_243 method_71156() {
        return position;
    }
}
