/*
 * Stand-in for the host (Minecraft): an entity. Plain state only: id, UUID, position and the
 * previous tick's position (for interpolation), velocity, rotation, size and plain flags.
 */
package net.minecraft;

import java.util.UUID;

public class class_1297 {

    private static int nextId = 1;

    public final ClientLevel level;
    public int id = nextId++;
    public UUID uuid = UUID.randomUUID();
    public double x, y, z;
    public double prevX, prevY, prevZ;
    public class_243 velocity = new class_243(0, 0, 0);
    public float yaw, pitch;
    public float prevYaw, prevPitch;
    public float width, height, eyeHeight;
    public boolean onGround;
    public boolean sneaking;
    public boolean sprinting;
    public boolean inWater;
    public boolean invisible;
    public boolean removed;
    public boolean passenger;
    /** method_5863. */
    public boolean pickable = true;
    /** method_49108. */
    public boolean projectileTarget = true;
    /** Fall distance. */
    public double field_6017;

    public class_1297(ClientLevel level) {
        this.level = level;
    }

    /** Places the entity, with the previous position and rotation the same (nothing to interpolate). */
    public void setPos(double x, double y, double z) {
        this.x = this.prevX = x;
        this.y = this.prevY = y;
        this.z = this.prevZ = z;
        this.prevYaw = yaw;
        this.prevPitch = pitch;
    }

    public int method_5628() {
        return id;
    }

    public boolean method_5863() {
        return pickable;
    }

    public boolean method_49108() {
        return projectileTarget;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5799() {
        return inWater;
    }

    public boolean method_5767() {
        return invisible;
    }

    public boolean method_31481() {
        return removed;
    }

    public boolean method_18276() {
        return sneaking;
    }

    public boolean method_5765() {
        return passenger;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** Yaw between the previous tick and now. */
    public float method_5705(float partialTick) {
        return prevYaw + (yaw - prevYaw) * partialTick;
    }

    /** Pitch between the previous tick and now. */
    public float method_5695(float partialTick) {
        return prevPitch + (pitch - prevPitch) * partialTick;
    }

    /** Position between the previous tick and now. */
    public class_243 method_30950(float partialTick) {
        return new class_243(prevX + (x - prevX) * partialTick, prevY + (y - prevY) * partialTick,
                prevZ + (z - prevZ) * partialTick);
    }

    /** Eye position between the previous tick and now. */
    public class_243 method_5836(float partialTick) {
        return method_30950(partialTick).method_1031(0, eyeHeight, 0);
    }

    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    public class_243 method_18798() {
        return velocity;
    }

    /** The movement the client knows of: the velocity. */
    public class_243 method_60478() {
        return velocity;
    }

    public float method_17681() {
        return width;
    }

    public float method_17682() {
        return height;
    }

    /** Squared distance between the positions. */
    public double method_5858(class_1297 other) {
        double dx = other.x - x;
        double dy = other.y - y;
        double dz = other.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Distance between the positions. */
    public float method_5739(class_1309 other) {
        return (float) Math.sqrt(method_5858(other));
    }
}
