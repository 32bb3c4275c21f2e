/* Stand-in for the host (Minecraft): an item class, a bow. */
package net.minecraft;

public class class_1753 extends class_1792 {

    public class_1753(class_2960 id) {
        super(id);
    }

    /** Draw charge from 0 to 1 after the given ticks of pulling; plain: the share of a full 20-tick draw. */
    public static float method_7722(int ticks) {
        return Math.max(0f, Math.min(1f, ticks / 20f));
    }
}
