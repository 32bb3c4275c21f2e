/* Stand-in for the host (Minecraft): the effect registry's holders; each is one stable object. */
package net.minecraft;

/**
 * Only four effects exist here, unlike Minecraft's registry, which holds many more.
 */
public class class_1294 {

    public static final class_6880<class_1291> field_5904 = register("speed", "Speed", 0x55CCFF);
    public static final class_6880<class_1291> field_5910 = register("strength", "Strength", 0xCC3333);
    public static final class_6880<class_1291> field_5916 = register("nausea", "Nausea", 0x55AA33);
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", "Fire Resistance", 0xFF9922);

    private static class_6880<class_1291> register(String path, String name, int color) {
        return new class_6880.Reference<>(new ResourceKey<>(class_2960.method_60655("minecraft", path)),
                new class_1291(name, color));
    }
}
