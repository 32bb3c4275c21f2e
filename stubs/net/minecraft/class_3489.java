/* Stand-in for the host (Minecraft): item tags. */
package net.minecraft;

public class class_3489 {

    /**
     * Holds only the id; the game's tag keys also name the item registry.
     */
    public static final TagKey<class_1792> field_18317 = tag("arrows");
    public static final TagKey<class_1792> field_42611 = tag("swords");
    public static final TagKey<class_1792> field_48296 = tag("chest_armor");
    public static final TagKey<class_1792> field_63257 = tag("spears");

    private static TagKey<class_1792> tag(String path) {
        return new TagKey<>(class_2960.method_60655("minecraft", path));
    }
}
