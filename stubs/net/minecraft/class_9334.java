/* Stand-in for the host (Minecraft): data component types. */
package net.minecraft;

public class class_9334 {

    /** Projectiles loaded into a crossbow. */
    public static final DataComponentType<?> field_49649 = new DataComponentType<>("minecraft:charged_projectiles");
    /** A potion's effects. */
    public static final DataComponentType<class_1844> field_49651 = new DataComponentType<>("minecraft:potion_contents");
    /** Marks an item that can stab (spears). */
    public static final DataComponentType<?> field_63631 = new DataComponentType<>("minecraft:stab");
}
