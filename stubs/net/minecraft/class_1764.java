/* Stand-in for the host (Minecraft): an item class, a crossbow. */
package net.minecraft;

public class class_1764 extends class_1792 {

    public class_1764(class_2960 id) {
        super(id);
    }

    /** Charged: the stack holds loaded projectiles (its field_49649 component). */
    public static boolean method_7781(class_1799 stack) {
        class_9278 loaded = (class_9278) stack.method_58694(class_9334.field_49649);
        return loaded != null && !loaded.projectiles.isEmpty();
    }
}
