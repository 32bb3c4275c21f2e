/* Stand-in for the host (Minecraft): the ids of the sprite atlases. */
package net.minecraft;

public class class_10725 {

    /** The mob effect icons atlas. */
    public static final class_2960 field_56385 = class_2960.method_60655("minecraft", "mob_effects");
    /** The items atlas. */
    public static final class_2960 field_64477 = class_2960.method_60655("minecraft", "items");
}
