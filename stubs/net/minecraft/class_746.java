/*
 * Stand-in for the host (Minecraft): the local player. Plain state: food, abilities, movement
 * input, the connection (field_3944) and the hands-busy flag, on top of what every player has; and
 * a plain walk on the stand-in's flat ground at y = 64, from the movement keys.
 */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {

    /** The height of the stand-in's flat ground. */
    public static final double GROUND = 64;

    public final FoodData food = new FoodData();
    public final Abilities abilities = new Abilities();
    public ClientInput field_3913 = new ClientInput();
    public ClientPacketListener field_3944;
    /** method_3144. */
    public boolean handsBusy;

    public class_746(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public FoodData method_7344() {
        return food;
    }

    public Abilities method_31549() {
        return abilities;
    }

    public boolean method_3144() {
        return handsBusy;
    }

    /**
     * One tick of movement: the movement keys set the input, the player walks (or sprints, once the
     * sprint key is held while going forward) along its yaw, jumps from the ground and falls back.
     */
    public void tickMovement(Options options) {
        setPos(x, y, z); // the previous position and rotation: where this tick starts
        float forward = axis(options.field_1894, options.field_1881);
        float sideways = axis(options.field_1913, options.field_1849);
        field_3913.movement = new class_241(forward, sideways);
        if (forward <= 0) sprinting = false;
        else if (options.field_1867.method_1434()) sprinting = true;
        double speed = sprinting ? 0.28 : 0.216;
        double sin = Math.sin(Math.toRadians(yaw));
        double cos = Math.cos(Math.toRadians(yaw));
        double vx = (sideways * cos - forward * sin) * speed;
        double vz = (forward * cos + sideways * sin) * speed;
        double vy = !onGround ? (velocity.field_1351 - 0.08) * 0.98 : options.field_1903.method_1434() ? 0.42 : 0;
        x += vx;
        y = Math.max(GROUND, y + vy);
        z += vz;
        onGround = y == GROUND;
        velocity = new class_243(vx, onGround ? 0 : vy, vz);
    }

    private static float axis(class_304 plus, class_304 minus) {
        return (plus.method_1434() ? 1 : 0) - (minus.method_1434() ? 1 : 0);
    }
}
