/* Stand-in for the host (Minecraft): the local player's movement input. Plain state only. */
package net.minecraft;

public class ClientInput {

    /** field_1342 forward, field_1343 sideways. */
    public class_241 movement = new class_241(0f, 0f);

    public class_241 method_3128() {
        return movement;
    }
}
